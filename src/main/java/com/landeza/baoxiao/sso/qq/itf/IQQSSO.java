/*
 * Extends ISSO with a way to register the QQ login result callback.
 */
package com.landeza.baoxiao.sso.qq.itf;

import com.landeza.baoxiao.sso.itf.ISSO;

public interface IQQSSO extends ISSO {

	/**
	 * 注册登录回调方法
	 */
	void registeCallBack(IQQCallBack callBack);
}
