/*
 * Logs a user in or registers them by phone number, using either an SMS code or a password.
 * `onSendSmsCode` checks the number and requests a code with the "TAG_REQ_SMS_CODE" tag; on
 * success, `task` runs a 60-second countdown on the button through the shared handler.
 * `onRegistOrLoginClick` checks the number and the code or password, then sends the
 * "TAG_REQ_SMS_LOGIN" tag. Both go through `httpRequest` to `executeHttpRequest`, which posts form
 * fields read from the inputs at send time, and `getResponseHandler` chooses the parser and result
 * handling by tag.
 */
package com.landeza.baoxiao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.home.http.HttpParams;
import com.landeza.baoxiao.home.utils.CommonRegex;
import com.landeza.baoxiao.home.utils.DeviceUtils;
import com.landeza.baoxiao.http.RequestURL;
import com.landeza.baoxiao.model.responseJson.PhoneRegisterResponseJson;
import com.landeza.baoxiao.model.responseJson.UserViewResponseJson;
import com.landeza.baoxiao.model.view.UserView;
import com.landeza.baoxiao.util.XGManager;
import com.landeza.baoxiao.widget.Topbar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.zr.library.StatusBarManager;

import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class BXGifRegisterActivity extends AsyncHttpBaseActivity {
	private final static String LOG_TAG = "BXGifRegisterActivity";
	private Topbar topbar;
	private EditText editPhoneNumber;
	private EditText editSmscodeOrPassword;
	private Button getSmsCodeButton;
	private Handler handler = new Handler();
	/**
	 * Prefix and suffix around the remaining seconds in the countdown label shown on the code
	 * button.
	 */
	String baseStrBegin = "重新获取(";
	String baseStrEnd = ")";
	/**
	 * Seconds left in the countdown; reset to 60 before each countdown starts.
	 */
	private int secondNum = 60;
	private boolean hasSendSms = false;

	/**
	 * One countdown tick, reposted every second while seconds remain. Example: from 60 it shows
	 * the label with 60, drops to 59 and reposts. After 60 ticks `secondNum` is 0, so the button
	 * becomes clickable again, turns red and shows its send label. This is the only place that
	 * re-enables it.
	 */
	private Runnable task = new Runnable() {

		@Override
		public void run() {

			if (secondNum > 0) {
				getSmsCodeButton.setText(baseStrBegin + secondNum + baseStrEnd);
				secondNum--;
				handler.postDelayed(this, 1000);
			} else {
				getSmsCodeButton.setClickable(true);
				getSmsCodeButton.setTextColor(getResources().getColor(
						R.color.red));
				getSmsCodeButton.setText("发送验证码");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bxgif_register);
		StatusBarManager.getsInstance().setColor(this, Color.rgb(255, 0, 0));
		topbar = (Topbar) findViewById(R.id.topbar);
		topbar.getTitle().setText(R.string.bxgif_register);
		topbar.getLeftView().setText(R.string.go_back);
		topbar.getLeftView().setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.back, 0, 0, 0);
		topbar.getLeftView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		editPhoneNumber = (EditText) findViewById(R.id.edit_phoneNumber);
		editPhoneNumber.setInputType(InputType.TYPE_CLASS_PHONE);

		editSmscodeOrPassword = (EditText) findViewById(R.id.smscode_password_edit);
		getSmsCodeButton = (Button) findViewById(R.id.getSmsCodeButtonId);

		// The code or password field starts masked and cannot be long-clicked.
		// `IME_FLAG_NO_EXTRACT_UI` keeps the keyboard from opening a full-screen editor.
		editSmscodeOrPassword
				.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
		editSmscodeOrPassword.setLongClickable(false);
		editSmscodeOrPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

	}

	@Override
	public ResponseHandlerInterface getResponseHandler(String tag) {
		// The tag passed to `httpRequest` selects the handler; any other tag gets null.
		if (tag.equals("TAG_REQ_SMS_CODE")) {

			return new BaseJsonHttpResponseHandler<PhoneRegisterResponseJson>() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String rawJsonResponse, PhoneRegisterResponseJson response) {
					// A code of "926" shows the server's data text and starts no countdown. Any
					// other code is treated as a sent code.
					if (response.getCode().equals("926")) {
						showToast(response.getData());
					} else {
						showToast("验证码获取成功！");
						secondNum = 60;
						getSmsCodeButton.setClickable(false);
						getSmsCodeButton.setTextColor(getResources().getColor(
								R.color.gray));
						// The first tick runs after 100 ms and disables nothing further; the
						// button was already made unclickable just above.
						handler.postDelayed(task, 100);

						// Once a code has been sent, the field switches from masked input to the
						// visible-password variation.
						editSmscodeOrPassword
								.setInputType(InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String rawJsonData,
						PhoneRegisterResponseJson errorResponse) {
					showToast("验证码获取失败！");

				}

				@Override
				protected PhoneRegisterResponseJson parseResponse(
						String rawJsonData, boolean isFailure) throws Throwable {
					ObjectMapper mapper = new ObjectMapper();
					JsonParser jp;
					JsonFactory f = new JsonFactory();
					jp = f.createParser(rawJsonData);
					Iterator<PhoneRegisterResponseJson> it = mapper
							.readValues(jp, PhoneRegisterResponseJson.class);
					return it.next();
				}
			};

		} else if (tag.equals("TAG_REQ_SMS_LOGIN")) {

			return new BaseJsonHttpResponseHandler<UserViewResponseJson>() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String rawJsonResponse, UserViewResponseJson response) {
					// Only code "0" with result "true" counts as a login; otherwise the server
					// message is shown and the screen stays open.
					if (!(response.getCode().equals("0"))) {
						showToast(response.getMessage());
						return;
					}
					if (response.getResult().equals("true")) {
						showToast("登录成功！");
						debugHeaders(LOG_TAG, headers);
						debugStatusCode(LOG_TAG, statusCode);
						if (response != null) {
							debugResponse(LOG_TAG, rawJsonResponse);
						}
						UserView userView = response.getData();
						// An empty nickname sends the user to `BXMindUserInfoActivity`, with the
						// phone number as the "userNickName" extra, and the user is not stored
						// here. Otherwise the user is stored in the application and registered
						// with `XGManager`. The screen closes either way.
						if (userView.getNickName().equals("")) {
							Intent intent = new Intent(BXGifRegisterActivity.this, BXMindUserInfoActivity.class);
							intent.putExtra("userNickName",editPhoneNumber.getText().toString());
							startActivity(intent);
						}else{
							BXApplication.getInstance().setUserView(userView);
							XGManager.registerAccountForXG(BXGifRegisterActivity.this, userView.getId());
						}
						finish();

					} else {
						showToast(response.getMessage());
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String rawJsonData,
						UserViewResponseJson errorResponse) {
					showToast("登录失败！");
				}

				@Override
				protected UserViewResponseJson parseResponse(
						String rawJsonData, boolean isFailure) throws Throwable {
					ObjectMapper mapper = new ObjectMapper();
					JsonParser jp;
					JsonFactory f = new JsonFactory();
					jp = f.createParser(rawJsonData);
					Iterator<UserViewResponseJson> it = mapper.readValues(jp,
							UserViewResponseJson.class);
					return it.next();
				}
			};
		}

		return null;
	}

	@Override
	public String getDefaultURL() {
		return null;
	}

	@Override
	public int getActivityTitle() {
		return R.string.bxgif_register;
	}

	@Override
	public RequestHandle executeHttpRequest(
			AsyncHttpClient asyncHttpClient, String URL, Header[] headers,
			HttpEntity entity, ResponseHandlerInterface responseHandler,
			String tag) {

		// The same fields are posted for both tags, so a code request also carries the phone and
		// the current contents of the code/password field.
		RequestParams requestParams = new RequestParams();
		requestParams.put("sourceId", HttpParams.getSourceType());
		requestParams.put("deviceCode", DeviceUtils.getImei(BXApplication.getInstance()));
		requestParams.put("versionNo", DeviceUtils.getVersionCode(BXApplication.getInstance()));
		String phoneNumber = editPhoneNumber.getText().toString().trim();
		requestParams.put("phone", phoneNumber);

		String smsCodeOrPassword = editSmscodeOrPassword.getText().toString()
				.trim();
		requestParams.put("smsPasswd", smsCodeOrPassword);
		requestParams.put("bisUrlSave", 0);

		return asyncHttpClient.post(this, URL, requestParams, responseHandler);
	}

	/**
	 * The number is trimmed and must be non-empty and pass `CommonRegex.matchCNMobileNumber`
	 * before anything is sent.
	 */
	public void onRegistOrLoginClick(View view) {
		String phoneNumber = editPhoneNumber.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNumber)) {
			showToast("请输入手机号");
		} else {
			boolean matchCNMobileNumber = CommonRegex
					.matchCNMobileNumber(phoneNumber);
			if (!matchCNMobileNumber) {
				showToast("请输入正确的手机号码");
			} else {
				String smsCodeOrPassword = editSmscodeOrPassword.getText()
						.toString();
				// The trimmed code or password must be at least 6 characters. Example: "12345 "
				// trims to length 5 and is rejected.
				if (smsCodeOrPassword == null
						|| smsCodeOrPassword.trim().length() < 6) {
					showToast("验证码或密码格式错误");
				} else {
					httpRequest(RequestURL.getSmsLoginUrl(), "TAG_REQ_SMS_LOGIN");
				}
			}

		}
	}

	public void onSendSmsCode(View view) {
		// Here the number is checked as typed, without trimming, and is also passed to
		// `getSmsCodeUrl` for the URL.
		String phoneNumber = editPhoneNumber.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {
			showToast("请输入手机号");
		} else {
			boolean matchCNMobileNumber = CommonRegex
					.matchCNMobileNumber(phoneNumber);
			if (!matchCNMobileNumber) {
				showToast("请输入正确的手机号码");
			} else {
				httpRequest(RequestURL.getSmsCodeUrl(phoneNumber),
						"TAG_REQ_SMS_CODE");
			}

		}
	}

}
