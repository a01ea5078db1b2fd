/*
 * Checks whether a package is installed, and hands an APK file to the system installer through an
 * ACTION_VIEW intent.
 */
package com.landeza.baoxiao.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 应用安装检查与安装
 */
public class ApkUtils {

	/** 是否装有包名为 packageName 的应用 */
	public static boolean checkApkExist(Context context, String packageName) {
		try {
			// Flag 0 requests no extra data; only whether the exception is thrown matters.
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 把安装包 apk 交给系统安装界面（7.0 起经 FileProvider 授权读取） */
	public static void install(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a context that is not an activity start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(apk);
		if (Build.VERSION.SDK_INT >= 24) {
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
