/*
 * WeChat login contract that adds callback registration to the shared ISSO steps.
 */
package com.landeza.baoxiao.sso.weixin.itf;

import com.landeza.baoxiao.sso.itf.ISSO;

public interface IWeixinSSO extends ISSO {

	/**
	 * 注册登录回调方法
	 */
	void registeCallBack(IWeixinCallBack callBack);
}
