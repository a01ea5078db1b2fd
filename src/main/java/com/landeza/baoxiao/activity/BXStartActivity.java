/*
 * Splash screen that waits 500 ms and then decides where the app goes next. Meanwhile it sets up
 * analytics and push registration, and refreshes one user setting. A TimerTask fires once on a
 * timer thread and posts an empty message to the Handler, so navigation runs on the thread that
 * created the activity. The Handler opens the guide screen on first launch. Otherwise a launch
 * counter stored under "show_ad" chooses between the advertisement and the main tab screen, and
 * then the activity finishes. The AsyncHttpInterface methods form a pipeline: httpRequest gathers
 * the client, headers, entity and a tag-chosen handler, runs them through executeHttpRequest and
 * keeps the returned handle.
 */
package com.landeza.baoxiao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.home.Configs.SettingsManager;
import com.landeza.baoxiao.home.http.BXHttpAgent;
import com.landeza.baoxiao.home.http.HttpParams;
import com.landeza.baoxiao.home.http.JsonResponseHandler;
import com.landeza.baoxiao.home.utils.SettingUtils;
import com.landeza.baoxiao.http.AsyncHttpInterface;
import com.landeza.baoxiao.model.pub.PubResponseJson;
import com.landeza.baoxiao.model.responseJson.UserSettingsResponse;
import com.landeza.baoxiao.model.view.UserView;
import com.landeza.baoxiao.util.AdvertiseManager;
import com.landeza.baoxiao.util.XGManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class BXStartActivity extends Activity implements AsyncHttpInterface {
	
	private static final String LOG_TAG = "BXStartActivity";
	/**
	 * Static, so one client is shared by every instance, and setAsyncHttpClient replaces it for
	 * all of them.
	 */
	private static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    /**
     * Filled by addRequestHandle, which drops null handles.
     */
    private final List<RequestHandle> requestHandles = new LinkedList<RequestHandle>();
	
	/**
	 * Created in onCreate and cancelled in handleMessage, so the Handler relies on onCreate having
	 * run first.
	 */
	private Timer timer;
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("TPStartActivity", "in handleMessage!");
            // The task is one-shot, so cancelling here ends the Timer's background thread.
            timer.cancel();
            
            // Clears the cached notification article id before moving on.
            BaseActivity.getACache().remove("notification_articleId");
            if (SettingsManager.isFirstLaunch()) {
				Intent intent = new Intent(BXStartActivity.this, BXGuideActivity.class);
				startActivity(intent);
			} else {
            	//广告
        		int launchCount = SettingUtils.getSharedPreferences(BXStartActivity.this,
        				"show_ad", 0);
        		// With a condition of 3, stored counts 0, 1 and 2 each go to the main screen and
        		// increment. From 3 on, the ad is shown every launch. The stored value is reset to
        		// the condition, so a lowered condition also pulls a larger count down to it.
        		if (launchCount >= AdvertiseManager.getAdShowCondition(getApplicationContext())) {
        			SettingUtils.setEditor(BXStartActivity.this, "show_ad",
        					AdvertiseManager.getAdShowCondition(getApplicationContext()));
        			
        			AdvertiseManager adManager = new AdvertiseManager(BXStartActivity.this);
        			adManager.showAdvertise();
        		} else {
        			// Incremented and saved before leaving, so each launch below the threshold
        			// moves the count one step.
        			launchCount++;
        			SettingUtils.setEditor(BXStartActivity.this, "show_ad", launchCount);
                	
                	Intent intent = new Intent(BXStartActivity.this, BXMainTabActivity.class);
                	startActivity(intent);
        		}
			}
            // Runs in every branch, so the splash screen is not left on the back stack.
            BXStartActivity.this.finish();
            super.handleMessage(msg);
        };
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.start);
		timer = new Timer();
		// Single delayed run after 500 ms, with no repeat period.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 500);
		
		MobclickAgent.setDebugMode(false);
		// 设置错误日志收集
		MobclickAgent.setCatchUncaughtExceptions(true);
		//加密传输
		MobclickAgent.enableEncrypt(true);
		
        //XG推送 注册设备
		XGManager.registerXG(getApplicationContext());
		UserView userView = BXApplication.getInstance().getUserView();
		// The user view may be null when nobody is logged in, so both push account registration
		// and the settings request are guarded.
		if (userView != null) {
			if (userView.getId() != null) {
				// XG推送 注册帐号
				XGManager.registerAccountForXG(getApplicationContext(), userView.getId());
			}
		}
		if (userView != null) {
			if (!TextUtils.isEmpty(userView.getToken())) {
				// Sent only when a token exists; the result feeds SettingsManager's
				// comment-message flag.
				BXHttpAgent.post("userextend/getExtend.html", HttpParams.getBasicRequestParams(),
						new JsonResponseHandler<UserSettingsResponse>(
								UserSettingsResponse.class) {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String rawJsonResponse,
									UserSettingsResponse response) {
								Logger.d("settings result:" + (response != null && response.getData() != null ? response.getData().getbRefuseReplyMsg() : null));
								if (response != null) {
									// Code "0" turns comment reminders on and any other code turns
									// them off. A null response leaves the stored flag unchanged.
									if (response.getCode().equals("0")) {
										// 评论提醒开启
										SettingsManager.setReceiveCommentMessage(true);
									} else {
										SettingsManager.setReceiveCommentMessage(false);
									}
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									String rawJsonData,
									UserSettingsResponse errorResponse) {
								// Failures are only logged; the previous setting stays in place.
								Logger.d("settings result:" + throwable.toString());
							}
						});
			}
		}
	}
	// /oncreate结束

	//友盟sdk--begin
	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking uses the class name, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}
	//友盟sdk--end

	public void onDestory() {
		super.onDestroy();
	}

	@Override
	public ResponseHandlerInterface getResponseHandler(String tag) {
		// Handler for the push-message request: a result of "true" marks the first entry into the
		// main screen as done, and failures change nothing.
		if ("TAG_REQ_MAIN_PUSHMSG".equals(tag)) {
			return new BaseJsonHttpResponseHandler<PubResponseJson>() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
                                      String rawJsonResponse,
                                      PubResponseJson response) {
					// 设置首次登陆成功
					if (response.getResult().equals("true")) {
						SettingsManager.setFirstEntryMain(false);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PubResponseJson errorResponse) {

				}

				@Override
				protected PubResponseJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					// Parses only the first JSON value of the body, using a new ObjectMapper each
					// call; the library uses it for both success and failure bodies.
					ObjectMapper mapper = new ObjectMapper();
					Iterator<PubResponseJson> iterator = mapper.readValues(new JsonFactory().createParser(rawJsonData), PubResponseJson.class);
					return iterator.next();
				}
			};
		}
		// Fallback handler for every other tag.
		return new BaseJsonHttpResponseHandler<PubResponseJson>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, PubResponseJson response) {
				// Any code other than "0" ends handling at once.
				if (!response.getCode().equals("0")) {
					return;
				}
				if (response.getResult().equals("true")) {
				}
			}

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable,
                                  String rawJsonData,
                                  PubResponseJson errorResponse) {
                if (statusCode == 0) {// 无网络
                    String url_cached = "";
                    if (BaseActivity.getACache().getAsObject(url_cached) != null) {
                        PubResponseJson responseJson = (PubResponseJson) BaseActivity.getACache().getAsObject(url_cached);
                    }
                }

            }

			@Override
			protected PubResponseJson parseResponse(String rawJsonData,
													boolean isFailure)
					throws Throwable {
				ObjectMapper mapper = new ObjectMapper();
				Iterator<PubResponseJson> iterator = mapper.readValues(new JsonFactory().createParser(rawJsonData), PubResponseJson.class);
				return iterator.next();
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
	public RequestHandle executeHttpRequest(AsyncHttpClient client, String URL,
			Header[] headers, HttpEntity entity,
			ResponseHandlerInterface responseHandler, String tag) {
		// Always a GET: the entity and tag are ignored and no request params are sent.
		return  client.get(this, URL, headers, null, responseHandler);
	}

	@Override
	public List<RequestHandle> getRequestHandles() {
		return this.requestHandles;
	}

	@Override
	public void addRequestHandle(RequestHandle handle) {
		if (handle != null) {
			this.requestHandles.add(handle);
		}
	}

	@Override
	public void setAsyncHttpClient(AsyncHttpClient client) {
        BXStartActivity.asyncHttpClient = client;
	}

	@Override
	public AsyncHttpClient getAsyncHttpClient() {
		return BXStartActivity.asyncHttpClient;
	}

	@Override
	public Header[] getRequestHeaders() {
		// Always an empty array, so requests carry no extra headers.
		List<Header> headers = new ArrayList<Header>();
		return headers.toArray(new Header[headers.size()]);
	}

	@Override
	public HttpEntity getRequestEntity() {
		return null;
	}
	
	/**
	 * Order matters: the handler is picked by tag before the request starts, and the returned
	 * handle is then recorded in requestHandles.
	 */
	public void httpRequest(String URL, String tag) {
        this.addRequestHandle(this.executeHttpRequest(getAsyncHttpClient(), URL, getRequestHeaders(),
                getRequestEntity(), getResponseHandler(tag), tag));
    }
}
