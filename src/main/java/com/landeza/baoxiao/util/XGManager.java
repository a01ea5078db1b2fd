/*
 * Registers the device, or the device under an account, with XGPushManager.
 */
package com.landeza.baoxiao.util;

import android.content.Context;

import com.tencent.android.tpush.XGPushManager;

/**
 * 信鸽推送注册
 */
public class XGManager {

	/** 注册设备 */
	public static void registerXG(Context context) {
		XGPushManager.registerPush(context);
	}

	/** 注册帐号（用户 id；退出登录时传 ""） */
	public static void registerAccountForXG(Context context, String account) {
		XGPushManager.registerPush(context, account);
	}
}
