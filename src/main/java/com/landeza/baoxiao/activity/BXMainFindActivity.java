/*
 * Shows the "find" screen: up to ten colored article-type tiles, a two-column list of article
 * tags, and a search box, each opening an article list or search screen. onCreate fills the tiles
 * and tags from the cache when an earlier run saved both lists. Otherwise it fires two GET
 * requests, and getResponseHandler sends each reply to a type or tag handler. A successful reply
 * is saved to the cache and drawn with initTypeView or initTagView, and a failed one falls back to
 * any cached copy. The back key shares the static double-press exit flag with BXMainTabActivity.
 */
package com.landeza.baoxiao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.http.RequestURL;
import com.landeza.baoxiao.model.pub.PubResponseJson;
import com.landeza.baoxiao.model.responseJson.ArticleTagListResponseJson;
import com.landeza.baoxiao.model.responseJson.ArticleTypeListResponseJson;
import com.landeza.baoxiao.model.view.model.ArticleTagModel;
import com.landeza.baoxiao.model.view.model.ArticleTypeModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class BXMainFindActivity extends AsyncHttpNoTitleBaseActivity {
	private static final String LOG_TAG = "BXMainFindActivity";
	/**
	 * Holds this activity so the anonymous editor listener can use it as the Context when it
	 * builds the search Intent.
	 */
	private BXMainFindActivity mcontext;
	
	/**
	 * Taken from the system service in onCreate before any view is built; initTagView uses it to
	 * create one row per pair of tags.
	 */
	private LayoutInflater inflater;
	private EditText searchText;
	private ScrollView scrollView;
	private LinearLayout tagLayout;
	/**
	 * Ten fixed tile slots looked up by id in initParam; initTypeView fills them in list order, so
	 * a type list longer than ten shows only its first ten entries.
	 */
	private LinearLayout typeLayout1;
	private LinearLayout typeLayout2;
	private LinearLayout typeLayout3;
	private LinearLayout typeLayout4;
	private LinearLayout typeLayout5;
	private LinearLayout typeLayout6;
	private LinearLayout typeLayout7;
	private LinearLayout typeLayout8;
	private LinearLayout typeLayout9;
	private LinearLayout typeLayout10;

	/**
	 * Title of each tile; its view tag holds "id_color", which onClickType splits apart again.
	 */
	private TextView typeView1;
	private TextView typeView2;
	private TextView typeView3;
	private TextView typeView4;
	private TextView typeView5;
	private TextView typeView6;
	private TextView typeView7;
	private TextView typeView8;
	private TextView typeView9;
	private TextView typeView10;
	
	/**
	 * Each image gets the same "id_color" tag as the text view in its tile.
	 */
	private ImageView typeImgView1;
	private ImageView typeImgView2;
	private ImageView typeImgView3;
	private ImageView typeImgView4;
	private ImageView typeImgView5;
	private ImageView typeImgView6;
	private ImageView typeImgView7;
	private ImageView typeImgView8;
	private ImageView typeImgView9;
	private ImageView typeImgView10;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Obtained before setContentView and initParam, because every later call that builds a
		// view depends on it.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mcontext = this;
		setContentView(R.layout.activity_main_find);
		initParam();
		// The two URLs also serve as the cache keys under which the success handlers store the
		// parsed responses.
		String urlType = RequestURL.getArticleTypeListUrl();
		String urlTag = RequestURL.getArticleTagListUrl();
		// 已更新过且有缓存时直接读取缓存
		if (BaseActivity.getACache().getAsString("hasTypeTagUpdate") != null
				&& BaseActivity.getACache().getAsObject(urlType) != null 
				&& BaseActivity.getACache().getAsObject(urlTag) != null) {
			// The cache holds the whole response object, so getData() gives the same lists a fresh
			// request would have drawn.
			ArticleTypeListResponseJson response = (ArticleTypeListResponseJson) BaseActivity.getACache().getAsObject(urlType);
			List<ArticleTypeModel> articleTypeList = response.getData();
			initTypeView(articleTypeList);
			
			ArticleTagListResponseJson responseTag = (ArticleTagListResponseJson) BaseActivity.getACache().getAsObject(urlTag);
			List<ArticleTagModel > articleTagList = responseTag.getData();
			initTagView(articleTagList);
			
		} else {
			// Both requests run at once and their replies may come back in either order; the tags
			// match the strings getResponseHandler compares against.
			showLoadingDialog();
			httpRequest(RequestURL.getArticleTypeListUrl(), "TAG_REQ_FIND_TYPE");
			httpRequest(RequestURL.getArticleTagListUrl(), "TAG_REQ_FIND_TAG");
		}
	}
	
	/**
	 * Must run after setContentView, since every findViewById here looks in the inflated
	 * activity_main_find layout.
	 */
	private void initParam(){
		searchText = (EditText)this.findViewById(R.id.id_main_find_search);
		scrollView = (ScrollView)this.findViewById(R.id.id_main_find_scroll);
		tagLayout = (LinearLayout)this.findViewById(R.id.id_main_find_tag_layout);
		
		typeLayout1 = (LinearLayout)this.findViewById(R.id.id_main_find_typeLayout_1);
		typeLayout2 = (LinearLayout)this.findViewById(R.id.id_main_find_typeLayout_2);
		typeLayout3 = (LinearLayout)this.findViewById(R.id.id_main_find_typeLayout_3);
		typeLayout4 = (LinearLayout)this.findViewById(R.id.id_main_find_typeLayout_4);
		typeLayout5 = (LinearLayout)this.findViewById(R.id.id_main_find_typeLayout_5);
		typeLayout6 = (LinearLayout)this.findViewById(R.id.id_main_find_typeLayout_6);
		typeLayout7 = (LinearLayout)this.findViewById(R.id.id_main_find_typeLayout_7);
		typeLayout8 = (LinearLayout)this.findViewById(R.id.id_main_find_typeLayout_8);
		typeLayout9 = (LinearLayout)this.findViewById(R.id.id_main_find_typeLayout_9);
		typeLayout10 = (LinearLayout)this.findViewById(R.id.id_main_find_typeLayout_10);
		
		typeView1 = (TextView)this.findViewById(R.id.id_main_find_type_1);
		typeView2 = (TextView)this.findViewById(R.id.id_main_find_type_2);
		typeView3 = (TextView)this.findViewById(R.id.id_main_find_type_3);
		typeView4 = (TextView)this.findViewById(R.id.id_main_find_type_4);
		typeView5 = (TextView)this.findViewById(R.id.id_main_find_type_5);
		typeView6 = (TextView)this.findViewById(R.id.id_main_find_type_6);
		typeView7 = (TextView)this.findViewById(R.id.id_main_find_type_7);
		typeView8 = (TextView)this.findViewById(R.id.id_main_find_type_8);
		typeView9 = (TextView)this.findViewById(R.id.id_main_find_type_9);
		typeView10 = (TextView)this.findViewById(R.id.id_main_find_type_10);
		
		typeImgView1 = (ImageView)this.findViewById(R.id.id_main_find_typeImg_1);
		typeImgView2 = (ImageView)this.findViewById(R.id.id_main_find_typeImg_2);
		typeImgView3 = (ImageView)this.findViewById(R.id.id_main_find_typeImg_3);
		typeImgView4 = (ImageView)this.findViewById(R.id.id_main_find_typeImg_4);
		typeImgView5 = (ImageView)this.findViewById(R.id.id_main_find_typeImg_5);
		typeImgView6 = (ImageView)this.findViewById(R.id.id_main_find_typeImg_6);
		typeImgView7 = (ImageView)this.findViewById(R.id.id_main_find_typeImg_7);
		typeImgView8 = (ImageView)this.findViewById(R.id.id_main_find_typeImg_8);
		typeImgView9 = (ImageView)this.findViewById(R.id.id_main_find_typeImg_9);
		typeImgView10 = (ImageView)this.findViewById(R.id.id_main_find_typeImg_10);
		
		// The int given to onEditorAction is the editor action id; only
		// EditorInfo.IME_ACTION_DONE starts a search.
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
			@Override  
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					// A blank or all-space entry opens nothing; the trimmed text is sent as
					// "searchKey", so "  tea " is sent as "tea".
					if (v.getText() != null && !v.getText().toString().trim().equals("")) {
						Intent intent = new Intent(mcontext, BXArticleSearchListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("searchKey", v.getText().toString().trim());
						intent.putExtras(bundle);
						startActivity(intent);
						// The box is cleared after the search screen starts, so coming back shows
						// an empty field.
						searchText.setText("");
					}
					break;
				}
				return false;
			}  
		});
		
		
		
	}

	/**
	 * 热门
	 * @param view
	 */
	public void onClickHot(View view){
		// Opens the shared article list screen with the "bisHot" flag set to "1" and a fixed
		// title.
		Intent intent = new Intent(this, BXArticleListViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("bisHot", "1");
		bundle.putString("titleTextStr","最热门");
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * 上升最快
	 * @param view
	 */
	public void onClickUp(View view){
		// Same list screen as onClickHot, but with the "bisUp" flag in place of "bisHot".
		Intent intent = new Intent(this, BXArticleListViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("bisUp", "1");
		bundle.putString("titleTextStr","上升最快");
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * 点击类型选项
	 * @param view
	 */
	public void onClickType(View view){
		// The clicked view must be a TextView whose tag is a String set by initTypeView; a tile
		// that was never filled has no tag to split.
		TextView typeView = (TextView)view;
		// Splits the "id_color" tag, for example "12_#3399ff" gives typeId "12" and color
		// "#3399ff".
		String[] tagList = ((String)typeView.getTag()).split("_");
		String typeId = tagList[0];
		String colorValue = "#ffffff";
		// A tag with no underscore, such as "12", keeps the white default "#ffffff" as the title
		// color.
		if (tagList.length > 1) {
			colorValue = tagList[1];
		}
		Intent intent = new Intent(this, BXArticleListViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("typeId", typeId);
		bundle.putString("titleTextStr", typeView.getText().toString());
		bundle.putString("titleColor", colorValue);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * 点击标签选项
	 * @param view
	 */
	public void onClickTag(View view){
		TextView tagView = (TextView)view;
		// The tag holds only the id as a string, as set by initTagView, and is passed on unchanged
		// as "tagId".
		String tagId = (String)tagView.getTag();
		Intent intent = new Intent(this, BXArticleListViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("tagId", tagId);
		bundle.putString("titleTextStr", tagView.getText().toString());
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * 标签
	 * @param articleTagList
	 */
	private void initTagView(List<ArticleTagModel > articleTagList){
		
		// Old rows are cleared only when there is new data, so a missing or empty list keeps
		// whatever tags were shown before.
		if (articleTagList == null) {
			return;
		}
		if (articleTagList != null && articleTagList.size() > 0) {
			tagLayout.removeAllViews();
		}
		TextView rightTagView = null;
		// The index i counts the tags placed so far and decides which column the next one goes
		// into.
		int i = 0;
		// A null entry ends the loop, and every tag after it is dropped.
		for(ArticleTagModel model : articleTagList){
			if (model == null) {
				break;
			}
			// Even indexes inflate a new row and fill its left view; odd indexes fill the right
			// view of that row. Five tags give three rows, and the third row's right view keeps
			// the state set in its layout XML.
			if(i%2 == 0){
				View row = inflater.inflate(R.layout.activity_main_find_tag, null);
				TextView tagView = (TextView)row.findViewById(R.id.id_main_find_tag);
				rightTagView = (TextView)row.findViewById(R.id.id_main_find_tag_r);
				tagView.setText(model.getName());
				tagView.setTag(String.valueOf(model.getId()));
				tagView.setVisibility(View.VISIBLE);
				tagLayout.addView(row);
				
			}else{
				// rightTagView still points to the right view of the row made on the previous, even
				// step.
				rightTagView.setText(model.getName());
				rightTagView.setTag(String.valueOf(model.getId()));
				rightTagView.setVisibility(View.VISIBLE);
			}
			i++;
		}
	}
	
	/**
	 * 类型
	 * @param articleTypeList 
	 */
	private void initTypeView(List<ArticleTypeModel> articleTypeList){
		// The nested ifs fill slots in order and stop at the end of the list or at the first null
		// entry. With the list [A, null, C], only tile 1 appears and C is never shown.
		if (articleTypeList != null && articleTypeList.size() > 0) {
			ArticleTypeModel model = articleTypeList.get(0);
			if (model != null) {
				// A null or blank color leaves the layout's XML background. Color.parseColor
				// expects a string such as "#RRGGBB".
				if (model.getColor() != null && !model.getColor().trim().equals("")) {
					typeLayout1.setBackgroundColor(Color.parseColor(model.getColor()));
				}
				typeLayout1.setVisibility(View.VISIBLE);
				typeView1.setText(model.getName());
				// The tag is the id and the raw color joined by "_", for example id 7 with
				// "#ff6600" gives "7_#ff6600", which onClickType later splits.
				typeView1.setTag(String.valueOf(model.getId()) + "_" + model.getColor());
				typeImgView1.setTag(String.valueOf(model.getId()) + "_" + model.getColor());
				// Each deeper level repeats this slot's steps for the next index, using the
				// matching layout, text and image fields, up to index 9 and slot 10.
				if (articleTypeList.size() > 1) {
					ArticleTypeModel model1 = articleTypeList.get(1);
					if (model1 != null) {
						if (model1.getColor() != null && !model1.getColor().trim().equals("")) {
							typeLayout2.setBackgroundColor(Color.parseColor(model1.getColor()));
						}
						typeLayout2.setVisibility(View.VISIBLE);
						typeView2.setText(model1.getName());
						typeView2.setTag(String.valueOf(model1.getId()) + "_" + model1.getColor());
						typeImgView2.setTag(String.valueOf(model1.getId()) + "_" + model1.getColor());
						if (articleTypeList.size() > 2) {
							ArticleTypeModel model2 = articleTypeList.get(2);
							if (model2 != null) {
								if (model2.getColor() != null && !model2.getColor().trim().equals("")) {
									typeLayout3.setBackgroundColor(Color.parseColor(model2.getColor()));
								}
								typeLayout3.setVisibility(View.VISIBLE);
								typeView3.setText(model2.getName());
								typeView3.setTag(String.valueOf(model2.getId()) + "_" + model2.getColor());
								typeImgView3.setTag(String.valueOf(model2.getId()) + "_" + model2.getColor());
								if (articleTypeList.size() > 3) {
									ArticleTypeModel model3 = articleTypeList.get(3);
									if (model3 != null) {
										if (model3.getColor() != null && !model3.getColor().trim().equals("")) {
											typeLayout4.setBackgroundColor(Color.parseColor(model3.getColor()));
										}
										typeLayout4.setVisibility(View.VISIBLE);
										typeView4.setText(model3.getName());
										typeView4.setTag(String.valueOf(model3.getId()) + "_" + model3.getColor());
										typeImgView4.setTag(String.valueOf(model3.getId()) + "_" + model3.getColor());
										if (articleTypeList.size() > 4) {
											ArticleTypeModel model4 = articleTypeList.get(4);
											if (model4 != null) {
												if (model4.getColor() != null && !model4.getColor().trim().equals("")) {
													typeLayout5.setBackgroundColor(Color.parseColor(model4.getColor()));
												}
												typeLayout5.setVisibility(View.VISIBLE);
												typeView5.setText(model4.getName());
												typeView5.setTag(String.valueOf(model4.getId()) + "_" + model4.getColor());
												typeImgView5.setTag(String.valueOf(model4.getId()) + "_" + model4.getColor());
												if (articleTypeList.size() > 5) {
													ArticleTypeModel model5 = articleTypeList.get(5);
													if (model5 != null) {
														if (model5.getColor() != null && !model5.getColor().trim().equals("")) {
															typeLayout6.setBackgroundColor(Color.parseColor(model5.getColor()));
														}
														typeLayout6.setVisibility(View.VISIBLE);
														typeView6.setText(model5.getName());
														typeView6.setTag(String.valueOf(model5.getId()) + "_" + model5.getColor());
														typeImgView6.setTag(String.valueOf(model5.getId()) + "_" + model5.getColor());
														if (articleTypeList.size() > 6) {
															ArticleTypeModel model6 = articleTypeList.get(6);
															if (model6 != null) {
																if (model6.getColor() != null && !model6.getColor().trim().equals("")) {
																	typeLayout7.setBackgroundColor(Color.parseColor(model6.getColor()));
																}
																typeLayout7.setVisibility(View.VISIBLE);
																typeView7.setText(model6.getName());
																typeView7.setTag(String.valueOf(model6.getId()) + "_" + model6.getColor());
																typeImgView7.setTag(String.valueOf(model6.getId()) + "_" + model6.getColor());
																if (articleTypeList.size() > 7) {
																	ArticleTypeModel model7 = articleTypeList.get(7);
																	if (model7 != null) {
																		if (model7.getColor() != null && !model7.getColor().trim().equals("")) {
																			typeLayout8.setBackgroundColor(Color.parseColor(model7.getColor()));
																		}
																		typeLayout8.setVisibility(View.VISIBLE);
																		typeView8.setText(model7.getName());
																		typeView8.setTag(String.valueOf(model7.getId()) + "_" + model7.getColor());
																		typeImgView8.setTag(String.valueOf(model7.getId()) + "_" + model7.getColor());
																		if (articleTypeList.size() > 8) {
																			ArticleTypeModel model8 = articleTypeList.get(8);
																			if (model8 != null) {
																				if (model8.getColor() != null && !model8.getColor().trim().equals("")) {
																					typeLayout9.setBackgroundColor(Color.parseColor(model8.getColor()));
																				}
																				typeLayout9.setVisibility(View.VISIBLE);
																				typeView9.setText(model8.getName());
																				typeView9.setTag(String.valueOf(model8.getId()) + "_" + model8.getColor());
																				typeImgView9.setTag(String.valueOf(model8.getId()) + "_" + model8.getColor());
																				if (articleTypeList.size() > 9) {
																					ArticleTypeModel model9 = articleTypeList.get(9);
																					if (model9 != null) {
																						if (model9.getColor() != null && !model9.getColor().trim().equals("")) {
																							typeLayout10.setBackgroundColor(Color.parseColor(model9.getColor()));
																						}
																						typeLayout10.setVisibility(View.VISIBLE);
																						typeView10.setText(model9.getName());
																						typeView10.setTag(String.valueOf(model9.getId()) + "_" + model9.getColor());
																						typeImgView10.setTag(String.valueOf(model9.getId()) + "_" + model9.getColor());
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the shared exit flag so that a first back press made before leaving this screen
		// does not count toward exiting.
		BXMainTabActivity.isExit = false;
		MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the page and session started in onResume; the calls are paired so each visit to the
		// page is counted once.
		MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
	}
	
	//监听回退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Set only for the back key, which is consumed here; any other key goes to the superclass.
		boolean callSuccess = false;
		switch(keyCode){
			//监听回退键
			case KeyEvent.KEYCODE_BACK:
				// The first press arms the flag and shows a prompt, and a second press while the
				// flag is still set finishes the activity.
				if(!BXMainTabActivity.isExit){
					BXMainTabActivity.isExit = true;
					Toast.makeText(BXMainFindActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					// Timer(true) runs on a daemon thread, and after BXMainTabActivity.exitTime
					// milliseconds it clears the flag, so a later press counts as a first press
					// again.
					Timer timer = new Timer(true); 
	                TimerTask task = new TimerTask() { 
	                    public void run() { 
	                    	BXMainTabActivity.isExit = false;
	                    } 
	                };
	                timer.schedule(task, BXMainTabActivity.exitTime);
				}else{
					// The flag is reset after finish so the next screen that reads it starts in
					// the unarmed state.
					finish();
					BXMainTabActivity.isExit = false;
				}
				// Returning true here keeps the default back handling from also closing the
				// activity.
				callSuccess = true;//事件已经处理掉
				break;
		}
		if(callSuccess){
			return callSuccess;
		}
		return super.onKeyDown(keyCode, event);	
	}
	
	@Override
	public ResponseHandlerInterface getResponseHandler(final String tag) {
		// Only the exact tag "TAG_REQ_FIND_TYPE" gets the type handler; any other tag, including
		// null, gets the tag-list handler.
		return "TAG_REQ_FIND_TYPE".equals(tag) ? new BaseJsonHttpResponseHandler<ArticleTypeListResponseJson>() {


			protected ArticleTypeListResponseJson parseResponse(
					String rawJsonData, boolean isFailure) throws Throwable {

				// Reads the first JSON value from the raw body into the response class;
				// parseResponse is used for both success and failure bodies.
				ObjectMapper objectMapper = new ObjectMapper();
				return objectMapper.readValues(
						new JsonFactory().createParser(rawJsonData),
						ArticleTypeListResponseJson.class).next();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ArticleTypeListResponseJson response) {

				// Only code "0" counts as success; any other code shows the server's message and
				// closes the loading dialog.
				if (!response.getCode().equals("0")) {
					showToast(response.getMessage());
					dismissLoadingDialog();
				} else {

					// Within code "0", result must also be "true" before anything is cached or
					// drawn; otherwise only the message is shown.
					if (response.getResult().equals("true")) {

						debugHeaders(LOG_TAG, headers);
						debugStatusCode(LOG_TAG, statusCode);
						if (response != null) {
							debugResponse(LOG_TAG, rawJsonResponse);
						}
						List<ArticleTypeModel> articleTypeList = response.getData();
						String url = RequestURL.getArticleTypeListUrl();
						
						// The response is stored under its request URL, which is the same key that
						// onCreate and onFailure read back.
						BaseActivity.getACache().put(url, response);
						// The flag lets onCreate skip the network on later launches, but onCreate
						// also needs both lists cached, so a flag set by only one reply is not
						// enough.
						BaseActivity.getACache().put("hasTypeTagUpdate", "1");
						initTypeView(articleTypeList);
						
					} else {
						showToast(response.getMessage());
					}
					
					dismissLoadingDialog();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ArticleTypeListResponseJson errorResponse) {
				
				// On failure the last cached type list is drawn, if there is one, so the tiles can
				// still appear offline.
				String url = RequestURL.getArticleTypeListUrl();
				
				//如果缓存存在则读取缓存
				if (BaseActivity.getACache().getAsObject(url) != null) {
					ArticleTypeListResponseJson response = (ArticleTypeListResponseJson) BaseActivity.getACache().getAsObject(url);
					List<ArticleTypeModel> articleTypeList = response.getData();	
					initTypeView(articleTypeList);
				}

				dismissLoadingDialog();
				
				// Status 0 means no HTTP response arrived, so the no-network message is shown and
				// the body is not parsed.
				if (statusCode == 0) {
					showToast(getString(R.string.no_network));
				} else {
					
					// Status 400 or above also shows the server-error message before any message
					// from the body is tried.
					if (statusCode >= 400) {
						showToast(getString(R.string.error_server));
					}
					
					debugHeaders(LOG_TAG, headers);
					debugStatusCode(LOG_TAG, statusCode);
					debugThrowable(LOG_TAG, throwable);
					if (errorResponse != null) {
						debugResponse(LOG_TAG, rawJsonData);
					}
					try {

						// Tries to read the error body as the common response shape and show its
						// message; any parse error is caught and only closes the dialog.
						PubResponseJson pubJson = new ObjectMapper().readValues(
								new JsonFactory().createParser(rawJsonData),
								PubResponseJson.class).next();
						showToast(pubJson.getMessage());
					} catch (Exception e) {
						dismissLoadingDialog();
					}
					
					dismissLoadingDialog();
				}
			}

		} : new BaseJsonHttpResponseHandler<ArticleTagListResponseJson>() {


			// Same first-value Jackson parse as the type handler, but into
			// ArticleTagListResponseJson.
			protected ArticleTagListResponseJson parseResponse(
					String rawJsonData, boolean isFailure) throws Throwable {

				ObjectMapper objectMapper = new ObjectMapper();
				return objectMapper.readValues(
						new JsonFactory().createParser(rawJsonData),
						ArticleTagListResponseJson.class).next();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ArticleTagListResponseJson response) {

				// Same code "0" and result "true" checks as the type handler, ending in
				// initTagView instead of initTypeView.
				if (!response.getCode().equals("0")) {
					showToast(response.getMessage());
					dismissLoadingDialog();
				} else {

					if (response.getResult().equals("true")) {

						debugHeaders(LOG_TAG, headers);
						debugStatusCode(LOG_TAG, statusCode);
						if (response != null) {
							debugResponse(LOG_TAG, rawJsonResponse);
						}
						List<ArticleTagModel> articleTagList = response.getData();
						String url = RequestURL.getArticleTagListUrl();
						
						// Stored under the tag-list URL; together with the type entry it lets
						// onCreate take the cached path.
						BaseActivity.getACache().put(url, response);
						BaseActivity.getACache().put("hasTypeTagUpdate", "1");
						initTagView(articleTagList);
						
					} else {
						showToast(response.getMessage());
					}
					
					dismissLoadingDialog();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ArticleTagListResponseJson errorResponse) {
				
				// Offline fallback for tags: the cached list is drawn before any error message is
				// shown.
				String url = RequestURL.getArticleTagListUrl();
				
				//如果缓存存在则读取缓存
				if (BaseActivity.getACache().getAsObject(url) != null) {
					ArticleTagListResponseJson response = (ArticleTagListResponseJson) BaseActivity.getACache().getAsObject(url);
					List<ArticleTagModel> articleTagList = response.getData();	
					initTagView(articleTagList);
				}
				
				dismissLoadingDialog();
				
				// Same status split as the type handler: 0 shows no network, 400 and above show a
				// server error, and then the body message is tried.
				if (statusCode == 0) {
					showToast(getString(R.string.no_network));
				} else {
					
					if (statusCode >= 400) {
						showToast(getString(R.string.error_server));
					}
					
					debugHeaders(LOG_TAG, headers);
					debugStatusCode(LOG_TAG, statusCode);
					debugThrowable(LOG_TAG, throwable);
					if (errorResponse != null) {
						debugResponse(LOG_TAG, rawJsonData);
					}
					try {

						// A body that is not valid JSON throws here and is caught below, so only
						// the generic status message remains.
						PubResponseJson pubJson = new ObjectMapper().readValues(
								new JsonFactory().createParser(rawJsonData),
								PubResponseJson.class).next();
						showToast(pubJson.getMessage());
					} catch (Exception e) {
						dismissLoadingDialog();
					}
					
					dismissLoadingDialog();
				}
			}

		};
	}
	
	@Override
	public String getDefaultURL() {
		// Returns null because this screen always passes its URLs to httpRequest directly.
		return null;
	}

	@Override
	public int getActivityTitle() {
		// Returns 0 for the title resource.
		return 0;
	}
	
	@Override
	public RequestHandle executeHttpRequest(AsyncHttpClient client, String URL, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler, final String tag) {
		// Every request is a plain GET with the given headers and no parameters; the entity and
		// tag are not used when the request is sent.
		return client.get(this, URL, headers, null, responseHandler);
	}
}
