/*
 * Screen where a logged-in user sets a new password or requests an SMS code for their stored phone
 * number. onSetPasswordClick checks both fields, stores an MD5 hash of the password and calls
 * httpRequest with a tag. getResponseHandler and executeHttpRequest both branch on that tag. The
 * set-password request goes out as a POST carrying the hash, and on success the returned user view
 * replaces the application's current user and the screen closes. The SMS request is a plain GET
 * whose outcome is only shown as a toast.
 */
package com.landeza.baoxiao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.http.RequestURL;
import com.landeza.baoxiao.model.responseJson.PhoneRegisterResponseJson;
import com.landeza.baoxiao.model.responseJson.UserViewResponseJson;
import com.landeza.baoxiao.model.view.UserView;
import com.landeza.baoxiao.util.AbMd5;
import com.landeza.baoxiao.widget.Topbar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class setPassWordActivity extends AsyncHttpBaseActivity {

	private static final String LOG_TAG = "setPassWordActivity";

	private Topbar topbar;
	private EditText editPassWord;
	private EditText editPassWordAssert;
	/**
	 * Written in onSetPasswordClick just before httpRequest and read by executeHttpRequest; it
	 * stays null until a valid submit.
	 */
	private String passWordMd5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpassword);

		topbar = (Topbar) findViewById(R.id.topbar);
		topbar.getTitle().setText(R.string.set_password);
		topbar.getLeftView().setText(R.string.go_back);
		topbar.getLeftView().setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.back, 0, 0, 0);
		topbar.getLeftView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		editPassWord = (EditText) findViewById(R.id.edit_password);
		editPassWordAssert = (EditText) findViewById(R.id.edit_password_assert);
	}

	@Override
	public ResponseHandlerInterface getResponseHandler(final String tag) {
		// Each tag gets its own handler type; tags other than the two checked here get null.
		if (tag.equals("TAG_REQ_SMS_CODE")) {
			return new BaseJsonHttpResponseHandler<PhoneRegisterResponseJson>() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String rawJsonResponse,
						PhoneRegisterResponseJson response) {
					// Code "926" shows the server's data text; every other code is reported as
					// success.
					if (response.getCode().equals("926")) {
						showToast(response.getData());
					} else {
						showToast("验证码获取成功！");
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
					// Takes the first JSON value in the body as the response object.
					ObjectMapper mapper = new ObjectMapper();
					Iterator<PhoneRegisterResponseJson> iterator = mapper
							.readValues(new JsonFactory()
									.createParser(rawJsonData),
									PhoneRegisterResponseJson.class);
					return iterator.next();
				}
			};

		}else if (tag.equals("TAG_REQ_SET_PASSWORD")) {
			return new BaseJsonHttpResponseHandler<UserViewResponseJson>() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String rawJsonResponse, UserViewResponseJson response) {
					// A non-"0" code shows the server message and stops before the result flag is
					// checked.
					if (!response.getCode().equals("0")) {
						showToast(response.getMessage());
						return;
					}
					// 验证返回结果中的result标志
					if (response.getResult().equals("true")) {
						showToast("修改成功！");
						 debugHeaders(LOG_TAG, headers);
						 debugStatusCode(LOG_TAG, statusCode);
	
						if (response != null) {
							debugResponse(LOG_TAG, rawJsonResponse);
						}
	
						// The server's copy of the user replaces the application-wide user view
						// before the screen closes.
						UserView userView = response.getData();
						BXApplication.getInstance().setUserView(userView);
						setPassWordActivity.this.finish();

					} else {
						showToast(response.getMessage());
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String rawJsonData,
						UserViewResponseJson errorResponse) {
					showToast("修改失败！");
				}

				@Override
				protected UserViewResponseJson parseResponse(
						String rawJsonData, boolean isFailure) throws Throwable {
					ObjectMapper mapper = new ObjectMapper();
					Iterator<UserViewResponseJson> iterator = mapper
							.readValues(new JsonFactory()
									.createParser(rawJsonData),
									UserViewResponseJson.class);
					return iterator.next();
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
		return 0;
	}

	@Override
	public RequestHandle executeHttpRequest(AsyncHttpClient client, String URL,
			Header[] headers, HttpEntity entity,
			ResponseHandlerInterface responseHandler, String tag) {
		// 密码放在 POST 正文里，不进地址
		if (tag.equals("TAG_REQ_SET_PASSWORD")) {
			// The hash is sent as the "password" form field of a POST; the headers passed in are
			// not used on this path.
			return client.post(this, URL, new RequestParams("password", passWordMd5), responseHandler);
		}
		// Every other tag, including the SMS request, is a GET with the given headers.
		return client.get(this, URL, headers, null, responseHandler);
	}

	public void onSetPasswordClick(View view) {
		String strPassWord = editPassWord.getText().toString();
		// Length is measured after trimming, so "  abc12  " counts as 5 characters and is
		// rejected.
		if (strPassWord == null || strPassWord.trim().length() < 6) {
			showToast("密码最少6位");
			return;
		}
		strPassWord = strPassWord.trim();
		String strPassWordAssert = editPassWordAssert.getText().toString();
		if (strPassWordAssert != null) {
			// The confirmation is trimmed too, so surrounding spaces alone never cause a mismatch.
			strPassWordAssert = strPassWordAssert.trim();
		}

		if (!strPassWordAssert.equals(strPassWord)) {
			showToast("密码不一致");
			return;
		}

		// 设置密码
		passWordMd5 = AbMd5.MD5(strPassWord);
		// Runs only after both checks pass, so passWordMd5 is set by the time executeHttpRequest
		// reads it.
		httpRequest(RequestURL.getSetPasswordUrl(null), "TAG_REQ_SET_PASSWORD");
	}

	/**
	 * 获取验证码
	 */
	public void onSendSmsCode(View view) {
		// Uses the phone of the current user view, so a user must already be stored in the
		// application.
		httpRequest(RequestURL.getSmsCodeUrl(BXApplication.getInstance().getUserView()
				.getPhone()), "TAG_REQ_SMS_CODE");
	}

}
