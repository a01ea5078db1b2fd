package com.landeza.baoxiao.sso.itf;

import android.content.Intent;

/**
 * 第三方登录
 */
public interface ISSO {

	/**
	 * 授权后是否到服务端查询登录（false 时直接取第三方用户信息去注册）
	 */
	void setbUseMMSSO(boolean bUseMMSSO);

	/**
	 * 是否装有第三方客户端
	 */
	boolean isSupportSSOLogin();

	/**
	 * 开始授权
	 */
	void registeExcute();

	/**
	 * 授权结果（在 Activity 的 onActivityResult 中调用）
	 */
	void callBack(int requestCode, int resultCode, Intent data);
}
