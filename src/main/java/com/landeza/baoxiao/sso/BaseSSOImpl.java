/*
 * Shared login flow for third-party providers: a subclass obtains authorization and calls
 * thirdLogin with the provider's user id. With bUseMMSSO false the flow goes straight to onRegist;
 * otherwise the server is asked whether that id is known. A successful reply with a non-empty
 * token stores the user, registers it for push and hands a UserTokenModel to onLogin. An empty
 * token leads to onRegist. One static AsyncHttpClient serves every instance.
 */
package com.landeza.baoxiao.sso;

import android.app.Activity;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.http.RequestURL;
import com.landeza.baoxiao.model.responseJson.UserViewResponseJson;
import com.landeza.baoxiao.model.view.UserView;
import com.landeza.baoxiao.sso.itf.ISSO;
import com.landeza.baoxiao.sso.model.UserTokenModel;
import com.landeza.baoxiao.util.ApkUtils;
import com.landeza.baoxiao.util.XGManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

/**
 * QQ、微信登录的公共部分（同 SinaSSOImpl）：授权后到服务端查询，已注册则保存用户并登录，否则取第三方用户信息去注册
 */
public abstract class BaseSSOImpl implements ISSO {

	private static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

	protected final Activity mcontext;
	private final String thirdType;
	private final String packageName;
	/**
	 * Defaults to false, so until setbUseMMSSO(true) is called, every authorization skips the
	 * server lookup and goes to registration.
	 */
	private boolean bUseMMSSO = false;

	/**
	 * @param thirdType 第三方登录类型:1 微信; 2 QQ
	 * @param packageName 第三方客户端包名
	 */
	protected BaseSSOImpl(Activity context, String thirdType, String packageName) {
		this.mcontext = context;
		this.thirdType = thirdType;
		this.packageName = packageName;
	}

	@Override
	public void setbUseMMSSO(boolean bUseMMSSO) {
		this.bUseMMSSO = bUseMMSSO;
	}

	@Override
	public boolean isSupportSSOLogin() {
		return ApkUtils.checkApkExist(mcontext, packageName);
	}

	/**
	 * 授权成功：跳转到baoxiao服务端进行请求，查看当前授权是否已经登录注册
	 */
	protected void thirdLogin(String thirdId) {
		if (!bUseMMSSO) {
			onRegist();
			return;
		}
		Toast.makeText(mcontext, "授权成功,正在跳转...", Toast.LENGTH_LONG).show();
		// The query carries a fixed sourceId of 0, this instance's thirdType ("1" from the WeChat
		// subclass, "2" from the QQ one) and the provider's id.
		asyncHttpClient.get(mcontext, RequestURL.getBaseUrl() + "userLogin/thirdLogin.html?sourceId=0&thirdType="
				+ thirdType + "&thirdId=" + thirdId, new BaseJsonHttpResponseHandler<UserViewResponseJson>() {

			@Override
			protected UserViewResponseJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// Parses the raw body into the typed envelope; unknown keys are ignored, so extra
				// server fields do not break parsing.
				return new ObjectMapper().readValue(rawJsonData, UserViewResponseJson.class);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					UserViewResponseJson response) {
				// Both code "0" and result "true" are required; otherwise the server message is
				// shown and neither onRegist nor onLogin runs.
				if (!response.getCode().equals("0") || !response.getResult().equals("true")) {
					Toast.makeText(mcontext, response.getMessage(), Toast.LENGTH_LONG).show();
				} else if (response.getData().getToken().equals("")) {
					onRegist();
				} else {
					UserView user = response.getData();
					// The user is stored in the application before push registration and onLogin,
					// so later code can read it.
					BXApplication.getInstance().setUserView(user);
					// 注册信鸽云推送
					XGManager.registerAccountForXG(mcontext, user.getId());
					UserTokenModel model = new UserTokenModel();
					model.setToken(user.getToken());
					// Integer.valueOf needs a decimal id string: "1024" becomes 1024, while a
					// non-numeric id throws.
					model.setUserId(Integer.valueOf(user.getId()));
					onLogin(model);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					UserViewResponseJson errorResponse) {
				// A status of 0 shows the no-network message; any other status, such as 500, shows
				// the server-error message.
				Toast.makeText(mcontext, mcontext.getString(statusCode == 0 ? R.string.no_network
						: R.string.error_server), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 未注册：取第三方用户信息后回调注册
	 */
	protected abstract void onRegist();

	/**
	 * 已注册：回调登录成功
	 */
	protected abstract void onLogin(UserTokenModel model);
}
