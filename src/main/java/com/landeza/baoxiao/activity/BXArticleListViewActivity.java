/*
 * Shows a paged article list in a pull-to-refresh XListView, choosing the hot list, the up list or
 * a type-and-tag list from intent extras. A cached copy of the current page is shown at once.
 * Refresh and load-more then fetch pages of 20 by GET through the base class. Each successful
 * response is cached under its URL and merged by dealResponseData. pageNum and isLoad are the
 * shared state: onLoad advances the page only when a page had items and clears isLoad, which gates
 * further load-more calls.
 */
package com.landeza.baoxiao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.adapter.XListViewAdapterArticle;
import com.landeza.baoxiao.adapter.XListViewAdapterNoData;
import com.landeza.baoxiao.global.Constants;
import com.landeza.baoxiao.http.RequestURL;
import com.landeza.baoxiao.model.pub.PubResponseJson;
import com.landeza.baoxiao.model.responseJson.ArticleViewListResponseJson;
import com.landeza.baoxiao.model.view.ArticleView;
import com.landeza.baoxiao.util.AbDateUtil;
import com.landeza.baoxiao.widget.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class BXArticleListViewActivity extends AsyncHttpNoTitleBaseActivity implements XListView.IXListViewListener, AbsListView.OnScrollListener {
	
	private static final String LOG_TAG = "BXArticleListViewActivity";
	
	private XListView mListView;
	/**
	 * Next page to request, starting at 0. It is reset only by onRefresh and advanced only in
	 * onLoad.
	 */
	private int pageNum = 0;
	XListViewAdapterArticle<BXArticleListViewActivity> mAdapterNew;
	private Handler mHandler;
	private ArrayList<ArticleView> items = new ArrayList<ArticleView>();
	private BXArticleListViewActivity mcontext;
	
	/**
	 * These defaults hold when the intent has no matching extra; bisHot and bisUp take effect only
	 * when equal to "1".
	 */
	private String typeId = "0";
	private String tagId = "0";
	private String bisHot = "0";
	private String bisUp = "0";
	private int mLastItemIndex;
	private int mCount;
	/**
	 * Starts true, so load-more is refused until a first response or failure has arrived.
	 */
	private boolean isLoad = true;
	private ImageView no_data_loading;	
	//title 
	private String titleColor;
	private String titleTextStr;
	private FrameLayout titleView;
	private TextView titleTextView;
	private int firstArticleId = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = this;
		setContentView(R.layout.activity_article_list);
		mListView = (XListView) findViewById(R.id.id_action_article_list);
		no_data_loading = (ImageView) findViewById(R.id.id_no_data_loading);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

		mListView.setOnScrollListener(this);

		mHandler = new Handler();
		
		if(getIntent().getStringExtra("bisHot") != null){
			bisHot = getIntent().getStringExtra("bisHot");
		}
		if(getIntent().getStringExtra("bisUp") != null){
			bisUp = getIntent().getStringExtra("bisUp");
		}
		if(getIntent().getStringExtra("typeId") != null){
			typeId = getIntent().getStringExtra("typeId");
		}
		if(getIntent().getStringExtra("tagId") != null){
			tagId = getIntent().getStringExtra("tagId");
		}
		if(getIntent().getStringExtra("titleColor") != null){
			titleColor = getIntent().getStringExtra("titleColor");
		}
		if(getIntent().getStringExtra("titleTextStr") != null){
			titleTextStr = getIntent().getStringExtra("titleTextStr");
		}
		titleView = (FrameLayout) findViewById(R.id.id_main_find_typeList_title);
		titleTextView = (TextView) findViewById(R.id.id_main_find_typeList_title_text);
		// Only null and blank values are screened out, so a present extra must be a string that
		// Color.parseColor accepts.
		if(titleColor != null && !titleColor.trim().equals("")){
			titleView.setBackgroundColor(Color.parseColor(titleColor));
		}
		if(titleTextStr != null && !titleTextStr.trim().equals("")){
			titleTextView.setText(titleTextStr);
		}
		initDefaultData();
		onRefresh(); // 打开时加载第一页
	}

	// 先显示缓存中的数据
	private void initDefaultData() {
		String url = getHttpUrl();
		// The cache key is the full URL, so only a stored copy of this list type at page 0 is
		// found. Showing it advances pageNum to 1 if it had items.
		if(BaseActivity.getACache().getAsObject(url) != null){
			ArticleViewListResponseJson response = (ArticleViewListResponseJson) BaseActivity.getACache().getAsObject(url);
			dealResponseData(response);
		}
	}
	
	public void onClickGoBack(View v){
		this.finish();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The 2 subtracted on both sides cancels out, so the two values are equal exactly when the
		// last row is visible: first 15 plus 5 visible against 20 total gives 18 and 18.
		mLastItemIndex = firstVisibleItem + visibleItemCount - 2;
		mCount = totalItemCount - 2;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load-more starts from scrolling only when the list rests at the bottom, the footer hint
		// is covered, the footer content has non-zero height and no load is in progress.
		if (mLastItemIndex == mCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (BaseActivity.isViewCovered(mListView.getmFooterView().getmHintView())
					&& mListView.getmFooterView().getmContentView().getLayoutParams().height != 0 && !isLoad) {
				mListView.startLoadMore();
			}
		}
	}
	
	private String getHttpUrl(){
		// Hot wins over up, and either wins over the type/tag list. The page size is always 20,
		// which matches the threshold in onLoad.
		return bisHot.equals("1") ? RequestURL.getArticleListHotUrl(String.valueOf(pageNum), Constants.xListPageSize) : (bisUp.equals("1") ? RequestURL.getArticleListUpUrl(String.valueOf(pageNum), Constants.xListPageSize) : RequestURL.getArticleListUrl(typeId, tagId, String.valueOf(pageNum), Constants.xListPageSize));
	}

	private void onLoad(int size) {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Clearing isLoad here re-opens onLoadMore and the scroll-triggered load.
		isLoad = false;
		if (pageNum == 0) {
			mListView.setRefreshTime(AbDateUtil.getCurrentDate(AbDateUtil.dateFormatYMDHMS));
		}
		// For example, if page 2 returns 7 items there is no toast, pull-load is turned off
		// because 7 < 20, and pageNum moves to 3. An empty page leaves pageNum unchanged and, past
		// page 0, shows the no-more toast.
		if (size <= 0 && pageNum > 0) {
			showToast("没有更多了");
		}
		 if(size < Integer.valueOf(Constants.xListPageSize)){
			 mListView.setPullLoadEnable(false);
		 } else {
			 mListView.setPullLoadEnable(true);
		 }
		if (size>0) {
			pageNum++;
		}
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// pageNum is reset inside the delayed task before the URL is built, so a refresh
				// always fetches the first page, and dealResponseData then clears the old items.
				pageNum = 0;
				httpRequest(getHttpUrl(), null);
			}
		}, Constants.refreshLoadMoreTime);

	}

	@Override
	public void onLoadMore() {
		// When a load is already in flight, this only stops the footer's loading state instead of
		// queuing a second request.
		if (!isLoad) {
			isLoad = true;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The request uses the current pageNum, which onLoad has already advanced past
					// the last page received.
					httpRequest(getHttpUrl(), null);
				}
			}, Constants.refreshLoadMoreTime);
		} else {
			mListView.stopLoadMore();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
        return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    //统计时长
	    MobclickAgent.onPageStart(BXArticleListViewActivity.this.getClass().getName());
	    MobclickAgent.onResume(BXArticleListViewActivity.this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd(BXArticleListViewActivity.this.getClass().getName());
	    MobclickAgent.onPause(BXArticleListViewActivity.this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public ResponseHandlerInterface getResponseHandler(String tag) {
		return new BaseJsonHttpResponseHandler<ArticleViewListResponseJson>() {
	        @Override
	        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ArticleViewListResponseJson response) {
	        	// Any answer ends the refresh or load-more and lets the next load-more go out.
	        	mListView.stopRefresh();
	        	mListView.stopLoadMore();
	        	isLoad = false;
	        	// A code other than "0" only shows the server message. Under code "0", result
	        	// "true" is the only case that caches and updates the list, and the loading dialog
	        	// is dismissed either way.
	        	if(!response.getCode().equals("0")){
	        		showToast(response.getMessage());
	        	}else{
	        		if(response.getResult().equals("true")){
	        			debugHeaders(LOG_TAG, headers);
		                debugStatusCode(LOG_TAG, statusCode);
		                if (response != null) {
		                	debugResponse(LOG_TAG, rawJsonResponse);
		                }
		                // The URL is rebuilt before dealResponseData can advance pageNum, so the
		                // cache key matches the page just fetched.
		                String url = getHttpUrl();
		                getACache().put(url, response);
		                dealResponseData(response);
	        		} else {
		        		showToast(response.getMessage());
		        	}
		        	dismissLoadingDialog();
	        	}
	        }
	        @Override
	        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ArticleViewListResponseJson errorResponse) {
	        	dismissLoadingDialog();
	        	mListView.stopRefresh();
				mListView.stopLoadMore();
				isLoad = false;
	        	
	        	// Status 0 is treated as no network, while 400 and above get the server-error
	        	// message.
	        	if (statusCode == 0) {
                    showToast(getString(R.string.no_network));
                } else {
                	if(statusCode >= 400){
                		showToast(getString(R.string.error_server));
                	}
	                debugHeaders(LOG_TAG, headers);
	                debugStatusCode(LOG_TAG, statusCode);
	                debugThrowable(LOG_TAG, throwable);
	                
	                if (errorResponse != null) {
	                	debugResponse(LOG_TAG, rawJsonData);
	                }
	                // The failure body is tried as a generic PubResponseJson to show its message,
	                // and any parse error here is swallowed.
	                try{
		                ObjectMapper mapper = new ObjectMapper();
		                JsonParser jP = new JsonFactory().createParser(rawJsonData);
		                MappingIterator<PubResponseJson> it = mapper.readValues(jP, PubResponseJson.class);
		                PubResponseJson pubJson = it.next();
		                showToast(pubJson.getMessage());
	                }catch(Exception e){
	                	dismissLoadingDialog();
	                }
	                dismissLoadingDialog();
                }
	        }
	        @Override
	        protected ArticleViewListResponseJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
	        	// Only the first JSON value of the body is read; any exception here is thrown to
	        	// the caller.
	        	ObjectMapper mapper = new ObjectMapper();
		        JsonParser jP = new JsonFactory().createParser(rawJsonData);
		        MappingIterator<ArticleViewListResponseJson> it = mapper.readValues(jP, ArticleViewListResponseJson.class);
		        return it.next();
	        }
		};
	}

	@Override
	public RequestHandle executeHttpRequest(AsyncHttpClient httpClient, String URL, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler, String tag) {
		// Always a GET: the entity argument is ignored and no request params are sent.
		return httpClient.get(this, URL, headers, null, responseHandler);
	}

	@Override
	public String getDefaultURL() {
		return null;
	}

	@Override
	public int getActivityTitle() {
		return 0;
	}
	
	//解析数据
	private void dealResponseData(ArticleViewListResponseJson response){
		// An answer without a data list counts as an empty page.
		List<ArticleView> articleList = response.getData() != null ? response.getData() : new ArrayList<ArticleView>();
		if (pageNum == 0) {
			items.clear();
		}
		for (ArticleView item : articleList) {
			items.add(item);
		}
		// An empty first page blocks the calling thread for one second, then swaps in a no-data
		// adapter.
		if(pageNum == 0 && articleList.size() <= 0){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			XListViewAdapterNoData mAdapterNoData = new XListViewAdapterNoData(mcontext);
			mAdapterNoData.setItemLayout(R.layout.no_data);
			mAdapterNoData.setImageRes(R.drawable.no_data_search);
			mListView.setAdapter(mAdapterNoData);
		}else if(pageNum == 0){//首次加载数据
			mAdapterNew = new XListViewAdapterArticle<BXArticleListViewActivity>(mcontext,items);
			mAdapterNew.setItemLayout(R.layout.activity_sub_article_list_item);
			mListView.setAdapter(mAdapterNew);
		}else{
			mAdapterNew.notifyDataSetChanged();
		}	
		// onLoad gets this page's size, not the running total, so paging decisions follow the last
		// response alone.
		onLoad(articleList.size());
		dismissLoadingDialog();
		no_data_loading.setVisibility(View.GONE);
	}
}
