/*
 * Callbacks for WeChat login outcomes: registered users arrive with the server's token model,
 * unregistered ones with the WeChat user, plus failure, error response and cancel.
 */
package com.landeza.baoxiao.sso.weixin.itf;

import com.landeza.baoxiao.sso.model.UserTokenModel;
import com.landeza.baoxiao.sso.weixin.model.WeixinUser;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWeixinCallBack {

	/**
	 * 微信登录成功（已注册）
	 */
	void onWeixinSuccessLogin(String openId, String accessToken, String refreshToken, UserTokenModel userTokenModel);

	/**
	 * 微信授权成功（未注册）
	 */
	void onWeixinSuccessRegist(String openId, String accessToken, String refreshToken, WeixinUser user);

	/**
	 * 微信登录失败
	 */
	void onWeixinFailed(String error);

	/**
	 * 微信登录错误
	 */
	void onWeixinException(BaseResp resp);

	/**
	 * 微信登录取消
	 */
	void onWeixinCancel();
}
