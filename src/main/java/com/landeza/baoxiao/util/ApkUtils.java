package com.landeza.baoxiao.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用安装检查
 */
public class ApkUtils {

	/** 是否装有包名为 packageName 的应用 */
	public static boolean checkApkExist(Context context, String packageName) {
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
