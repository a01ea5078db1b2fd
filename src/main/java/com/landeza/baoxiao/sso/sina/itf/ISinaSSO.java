/*
 * Weibo login contract that adds callback registration to the shared ISSO steps.
 */
package com.landeza.baoxiao.sso.sina.itf;

import com.landeza.baoxiao.sso.itf.ISSO;

public interface ISinaSSO extends ISSO {

	/**
	 * 注册登录回调方法
	 */
	void registeCallBack(ISinaCallBack callBack);
}
