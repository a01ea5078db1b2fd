/*
 * Reports whether the active network is connected and is of the requested type, WiFi or mobile.
 */
package com.landeza.baoxiao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络类型
 */
public class NetWorkUtils {

	/** 是否连着 WiFi */
	public static boolean isWifiConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	/** 是否连着移动网络 */
	public static boolean isMobileConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	private static boolean isConnected(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only the active network counts. No active network, a disconnected one, or another type
		// all give false.
		return info != null && info.isConnected() && info.getType() == type;
	}
}
