/*
 * Collects a free-text suggestion and an optional contact, then posts them as a form to the
 * suggestion-save URL. onCreate wires the top bar's back action, the submit area and the contact
 * field, where the first tap asks which kind of contact will be typed. executeHttpRequest builds
 * the POST from the fields suggestType, currentContactType and the two edit texts. The handler
 * from getResponseHandler parses the JSON reply into a PubResponseJson, shows its message and
 * closes the screen once the save succeeds.
 */
package com.landeza.baoxiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.home.http.HttpParams;
import com.landeza.baoxiao.home.utils.DeviceUtils;
import com.landeza.baoxiao.home.utils.KeyBoardUtils;
import com.landeza.baoxiao.http.RequestURL;
import com.landeza.baoxiao.model.pub.PubResponseJson;
import com.landeza.baoxiao.widget.ChoosePictureDialog;
import com.landeza.baoxiao.widget.Topbar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.umeng.analytics.MobclickAgent;
import com.zr.library.StatusBarManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.util.Iterator;

public class BXMainConfigSuggestActivity extends AsyncHttpBaseActivity {
	/**
	 * Tag passed to the debug helpers in the response handler.
	 */
	private static final String LOG_TAG = "BXMainMindSuggestActivity";

	private BXMainConfigSuggestActivity mcontext; 
	
	private Topbar topbar;
	
	private RelativeLayout submitLayout;
	
	private EditText contentView;
	private TextView contactType;
	private EditText contact;
	
	/**
	 * -1 means no contact type has been chosen yet; the touch listener opens the chooser only
	 * while it holds -1, and the request sends 0 in its place.
	 */
	private int currentContactType = -1;
	
	
	/**
	 * Sent to the server as the "type" form field.
	 */
	private int suggestType =  0;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcontext = this;
		setContentView(R.layout.activity_main_config_suggest);
		
		StatusBarManager.getsInstance().setColor(BXMainConfigSuggestActivity.this, 0xffff0000);
		
		topbar = (Topbar)findViewById(R.id.topbar);
		topbar.getTitle().setText("意见或建议");
		topbar.getLeftView().setText(R.string.go_back);
		topbar.getLeftView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.back, 0, 0, 0);
		topbar.getLeftView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// A missing "suggestType" extra leaves the value at 0.
		suggestType = getIntent().getIntExtra("suggestType", 0);	
		
		
		submitLayout = (RelativeLayout)findViewById(R.id.id_config_suggest_layout_submit);
		
		contentView = (EditText)findViewById(R.id.id_config_suggest_content);
	
		submitLayout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				// Text that is empty or only whitespace, such as "   ", trims to "" and sends
				// nothing.
				if(contentView.getText() == null || contentView.getText().toString().trim().equals("")){
					showToast("请输入内容");
				}else{
		        	// The response handler's success and failure paths dismiss this dialog.
		        	showLoadingDialog();
		        	httpRequest(getHttpUrl(), null);
				}
			}
		});
		
		
		
		contactType = (TextView)findViewById(R.id.contactType);
		contact = (EditText)findViewById(R.id.contact);
		
		// On first touch, ask the user which kind of contact they will enter
		contact.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Reacting only to ACTION_UP means one tap opens one dialog, not one each for the
				// down and move events.
				if(event.getAction() == MotionEvent.ACTION_UP){
					// Once a type is chosen, later taps skip the dialog because no shown path sets
					// the value back to -1.
					if(currentContactType == -1){
						new ChoosePictureDialog(BXMainConfigSuggestActivity.this,new ChoosePictureDialog.IChooseContactTypeListener() {
							
							@Override
							public void onChooseContactType(int type) {
								// Stored before the keyboard opens so that the next submit sends
								// the chosen type, while the label beside the field shows its
								// text.
								currentContactType = type;
								KeyBoardUtils.openKeyboard(BXMainConfigSuggestActivity.this.contact, BXMainConfigSuggestActivity.this);
								contactType.setText(getContactTypeString(type));
							}
						}).show();
					}
				}
				// Returning false leaves the touch to the EditText, so focus and cursor placement
				// still happen.
				return false;
			}
		});
	}

	private String getHttpUrl(){
		return RequestURL.getSuggestSaveUrl();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Handle options menu selections in the action bar
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		return super.onOptionsItemSelected(menuItem);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        MobclickAgent.onPageStart(getClass().getName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName()); //统计页面
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}


	@Override
	public ResponseHandlerInterface getResponseHandler(String tag) {
		// parseResponse below turns the raw body into the PubResponseJson that both callbacks
		// receive.
		return new BaseJsonHttpResponseHandler<PubResponseJson>() { 
			@Override 
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					PubResponseJson response) {
				// Any code other than "0" counts as a server-side error, and the server's own
				// message is shown.
				if(!response.getCode().equals("0")){
					showToast(response.getMessage());
					dismissLoadingDialog();
					return;
				}
				// A result of "true" means the suggestion was saved; both keyboards are closed
				// before finish so none stays open over the previous screen.
				if(response.getResult().equals("true")){
					debugHeaders(LOG_TAG, headers);
					debugStatusCode(LOG_TAG, statusCode);
					if(response != null) debugResponse(LOG_TAG, rawJsonResponse);
					dismissLoadingDialog();
					showToast("意见提交成功");
					
					KeyBoardUtils.closeKeyboard(contact,BXMainConfigSuggestActivity.this);
					KeyBoardUtils.closeKeyboard(contentView,BXMainConfigSuggestActivity.this);
					finish();
				}else{
					showToast(response.getMessage());
				}
				dismissLoadingDialog();

			} 
			@Override 
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PubResponseJson errorResponse) {
				getHttpUrl();
				// A status of 0 is treated as no network, so this branch shows that toast.
				if(statusCode == 0){
					showToast(getString(R.string.no_network));
					dismissLoadingDialog();
				}else{
					// For statuses of 400 or more a generic server-error toast appears first. The
					// body is then parsed, and when that works the server's message is shown as
					// well.
					if(statusCode >= 400){
						showToast(getString(R.string.error_server));
					}
					debugHeaders(LOG_TAG, headers);
					debugStatusCode(LOG_TAG, statusCode);
					debugThrowable(LOG_TAG, throwable);
					if(errorResponse != null) debugResponse(LOG_TAG, rawJsonData);
					// Parses the body the same way parseResponse does; a null or malformed body
					// throws and lands in the catch, which only dismisses the dialog.
					try{
						ObjectMapper objectMapper = new ObjectMapper();
						JsonFactory jfactory = new JsonFactory();
						JsonParser jp = jfactory.createParser(rawJsonData);
						Iterator<PubResponseJson> it = objectMapper.readValues(jp, PubResponseJson.class);
						PubResponseJson  response = it.next();
						showToast(response.getMessage());
					}catch(Exception e){
						dismissLoadingDialog(); 
					}
					dismissLoadingDialog();
				}

			}
			@Override 
			protected PubResponseJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				ObjectMapper objectMapper = new ObjectMapper();
				JsonFactory jfactory = new JsonFactory();
				JsonParser jp = jfactory.createParser(rawJsonData);
				Iterator<PubResponseJson> it = objectMapper.readValues(jp, PubResponseJson.class);
				return it.next();  
			}
		};
	}

	@Override
	public String getDefaultURL() {
		return null;
	}

	@Override
	public int getActivityTitle() {
		return 0;
	}

	@Override
	public RequestHandle executeHttpRequest(AsyncHttpClient client, 
			String URL, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler, String tag) {
		// Device, version and login fields go with every submission along with the suggestion
		// itself.
		RequestParams  params = new RequestParams();
		params.put("sourceId", HttpParams.getSourceType());
		params.put("deviceCode", DeviceUtils.getImei(BXApplication.getInstance()));
		params.put("versionNo", DeviceUtils.getVersionCode(BXApplication.getInstance()));
		// Without a logged-in user view an empty token is sent.
		String token = BXApplication.getInstance().getUserView() == null ? "": BXApplication.getInstance().getUserView().getToken();

		params.put("token", token);	
		params.put("type", suggestType);
		params.put("content", contentView.getText());
		// An unchosen type (-1) is sent as 0, the same code getContactTypeString maps to its
		// default label.
		params.put("contactType", currentContactType == -1 ? 0: currentContactType);
		params.put("contact", contact.getText().toString());
		
		return client.post(this, URL, params, responseHandler);  
	}

	/**
	 * Maps codes 0 to 4 to a field label; any other code keeps the initial label, the same one as
	 * case 0.
	 */
	private String getContactTypeString(int type){
		String typeString = "其他方式:";
		switch(type){
		case 0:
			typeString = "其他方式:";
			break;
		case 1:
			typeString = "微信号:";
			break;
		case 2:
			typeString = "QQ号:";
			break;
		case 3:
			typeString = "手机号:";
			break;
		case 4:
			typeString = "邮箱:";
			break;
		}
		return typeString;
	}
	
	/**
	 * These hold the same label texts that getContactTypeString uses in its cases.
	 */
	private static final String PHONE_NUM = "手机号:";
	private static final String EMAIL = "邮箱:";
	private static final String QQ_NUM = "QQ号:";
	private static final String WECHAT_NUM = "微信号:";
	private static final String OTHER = "其他方式:";
}
