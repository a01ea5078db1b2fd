/*
 * Callbacks for Weibo login outcomes: registered users arrive with the server's token model,
 * unregistered ones with the Weibo user for sign-up, plus failure, exception and cancel.
 */
package com.landeza.baoxiao.sso.sina.itf;

import com.landeza.baoxiao.sso.model.UserTokenModel;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.models.User;

public interface ISinaCallBack {

	/**
	 * 微博登录成功（已注册）
	 */
	void onSinaSuccessLogin(Oauth2AccessToken accessToken, UserTokenModel userTokenModel);

	/**
	 * 微博授权成功（未注册）
	 */
	void onSinaSuccessRegist(Oauth2AccessToken accessToken, User user);

	/**
	 * 微博登录失败
	 */
	void onSinaFailed(String message);

	/**
	 * 微博登录错误
	 */
	void onSinaException(WeiboException e);

	/**
	 * 微博登录取消
	 */
	void onSinaCancel();
}
