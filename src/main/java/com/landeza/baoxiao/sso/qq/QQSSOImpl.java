/*
 * QQ login built on BaseSSOImpl. registeExcute starts the Tencent login, whose result must be fed
 * back through callBack from the activity. On completion the openid, token and expiry are kept in
 * fields, and thirdLogin then chooses between onLogin and onRegist. Both report to the IQQCallBack
 * with the stored values. registeCallBack must be called before login, because every listener path
 * uses the callback.
 */
package com.landeza.baoxiao.sso.qq;

import android.app.Activity;
import android.content.Intent;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landeza.baoxiao.sso.BaseSSOImpl;
import com.landeza.baoxiao.sso.model.UserTokenModel;
import com.landeza.baoxiao.sso.qq.itf.IQQCallBack;
import com.landeza.baoxiao.sso.qq.itf.IQQSSO;
import com.landeza.baoxiao.sso.qq.model.QQUser;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ 登录
 */
public class QQSSOImpl extends BaseSSOImpl implements IQQSSO {

	private final Tencent mTencent;
	private IQQCallBack callBack;
	private String openId;
	private String accessToken;
	private String expiresIn;

	public QQSSOImpl(Activity context, String appId) {
		// "2" is the thirdType sent to the server; the package name drives the installed-app
		// check.
		super(context, "2", "com.tencent.mobileqq");
		mTencent = Tencent.createInstance(appId, context);
	}

	@Override
	public void registeCallBack(IQQCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void registeExcute() {
		mTencent.login(mcontext, "all", new Listener() {
			@Override
			public void onComplete(Object response) {
				JSONObject values = (JSONObject) response;
				// optString never returns null, so a reply missing a key still gives thirdLogin a
				// string.
				openId = values.optString("openid");
				accessToken = values.optString("access_token");
				expiresIn = values.optString("expires_in");
				// The three fields are set before thirdLogin because onRegist and onLogin read
				// them later.
				thirdLogin(openId);
			}
		});
	}

	@Override
	public void callBack(int requestCode, int resultCode, Intent data) {
		mTencent.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRegist() {
		new UserInfo(mcontext, mTencent.getQQToken()).getUserInfo(new Listener() {
			@Override
			public void onComplete(Object response) {
				try {
					// If the user info JSON fails to parse, the raw response is reported through
					// onQQFailed instead.
					QQUser user = new ObjectMapper().readValue(response.toString(), QQUser.class);
					callBack.onQQSuccessRegist(openId, accessToken, expiresIn, user);
				} catch (Exception e) {
					callBack.onQQFailed(response.toString());
				}
			}
		});
	}

	@Override
	protected void onLogin(UserTokenModel model) {
		callBack.onQQSuccessLogin(openId, accessToken, expiresIn, model);
	}

	/**
	 * 授权、取用户信息的错误和取消都交给回调
	 */
	private abstract class Listener implements IUiListener {
		@Override
		public void onError(UiError e) {
			callBack.onQQException(e);
		}

		@Override
		public void onCancel() {
			callBack.onQQCancel();
		}
	}
}
