/*
 * WeChat login built on BaseSSOImpl, which also acts as the IWXAPIEventHandler for WeChat replies.
 * registeExcute sends an auth request with the user-info scope. Replies are routed to onResp
 * through handleIntent, either right away from the activity's intent or later through callBack. A
 * successful reply is kept in auth, whose openId, tokens and userInfo feed thirdLogin, onRegist
 * and onLogin, so those must run only after a successful onResp.
 */
package com.landeza.baoxiao.sso.weixin;

import android.app.Activity;
import android.content.Intent;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landeza.baoxiao.sso.BaseSSOImpl;
import com.landeza.baoxiao.sso.model.UserTokenModel;
import com.landeza.baoxiao.sso.weixin.itf.IWeixinCallBack;
import com.landeza.baoxiao.sso.weixin.itf.IWeixinSSO;
import com.landeza.baoxiao.sso.weixin.model.WeixinUser;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信登录
 */
public class WeixinSSOImpl extends BaseSSOImpl implements IWeixinSSO, IWXAPIEventHandler {

	private final IWXAPI api;
	private IWeixinCallBack callBack;
	private SendAuth.Resp auth;

	public WeixinSSOImpl(Activity context, String appId) {
		// "1" is the thirdType sent to the server; the package name drives the installed-app
		// check.
		super(context, "1", "com.tencent.mm");
		api = WXAPIFactory.createWXAPI(context, appId);
		// Registers the app id with WeChat before any request is sent.
		api.registerApp(appId);
	}

	@Override
	public void registeCallBack(IWeixinCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void registeExcute() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		api.sendReq(req);
		// 微信客户端带着授权结果回到本应用，由 handleIntent 交给 onResp
		api.handleIntent(mcontext.getIntent(), this);
	}

	@Override
	public void callBack(int requestCode, int resultCode, Intent data) {
		api.handleIntent(data, this);
	}

	@Override
	public void onResp(BaseResp resp) {
		// Any non-zero code other than -2 is passed whole to onWeixinException; only 0 goes on to
		// the server lookup.
		if (resp.errCode == -2) {// 用户取消
			callBack.onWeixinCancel();
		} else if (resp.errCode != 0) {
			callBack.onWeixinException(resp);
		} else {
			// Stored before thirdLogin because onRegist and onLogin read it afterwards.
			auth = (SendAuth.Resp) resp;
			thirdLogin(auth.openId);
		}
	}

	@Override
	protected void onRegist() {
		try {
			// auth.userInfo is parsed as JSON; if parsing fails, the raw text is reported through
			// onWeixinFailed.
			WeixinUser user = new ObjectMapper().readValue(auth.userInfo, WeixinUser.class);
			callBack.onWeixinSuccessRegist(auth.openId, auth.accessToken, auth.refreshToken, user);
		} catch (Exception e) {
			callBack.onWeixinFailed(auth.userInfo);
		}
	}

	@Override
	protected void onLogin(UserTokenModel model) {
		callBack.onWeixinSuccessLogin(auth.openId, auth.accessToken, auth.refreshToken, model);
	}
}
