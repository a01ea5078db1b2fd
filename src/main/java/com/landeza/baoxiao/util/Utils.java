/*
 * Looks up this app's PackageInfo by its own package name on each call. Both getters share that
 * lookup and its failure handling.
 */
package com.landeza.baoxiao.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本
 */
public class Utils {

	/** 本应用的包信息，取不到时为 null */
	private static PackageInfo packageInfo(Context context) {
		try {
			// Flag 0 asks only for the basic fields, which include versionCode and versionName.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 版本号（versionCode），取不到时为 0 */
	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/** 版本名（versionName），取不到时为 "" */
	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? "" : info.versionName;
	}
}
