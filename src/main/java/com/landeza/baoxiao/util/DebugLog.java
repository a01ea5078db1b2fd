/*
 * Writes info and debug messages to logcat under one fixed tag.
 */
package com.landeza.baoxiao.util;

import android.util.Log;

/**
 * 调试日志
 */
public class DebugLog {

	private static final String TAG = "baoxiao";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
