/*
 * Callbacks through which a QQ login reports its outcome: a login with a server token, a new user
 * who still has to register, a failure message, an SDK error, or a cancel.
 */
package com.landeza.baoxiao.sso.qq.itf;

import com.landeza.baoxiao.sso.model.UserTokenModel;
import com.landeza.baoxiao.sso.qq.model.QQUser;
import com.tencent.tauth.UiError;

public interface IQQCallBack {

	
	/**
	 * qq登录成功
	 */
	void onQQSuccessLogin(String openId, String accesstoken, String expiresIn,UserTokenModel userTokenModel);

	/**
	 * qq登录成功
	 */
	void onQQSuccessRegist(String openId, String accesstoken, String expiresIn, QQUser user);

	/**
	 * qq登录失败
	 * 
	 */
	void onQQFailed(String error);

	/**
	 * qq登录错误
	 * 
	 * @param uiErr
	 */
	void onQQException(UiError uiErr);

	/**
	 * qq登录取消
	 */
	void onQQCancel();
}
