/*
 * Issues one asynchronous GET for the version record. Every decision happens in the success
 * callback, and failures are ignored. The callback compares the installed versionCode with both
 * version and forceVersion, and writes an ACache key for that version before showing the dialog.
 */
package com.landeza.baoxiao.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.landeza.baoxiao.home.http.JsonResponseHandler;
import com.landeza.baoxiao.http.RequestURL;
import com.landeza.baoxiao.model.responseJson.VersionViewResponseJson;
import com.landeza.baoxiao.model.view.VersionView;
import com.landeza.baoxiao.service.UpdateService;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.Header;

/**
 * 版本检查（同 BXMainIndexActivity）：服务器版本高于本机时提示更新，12 小时内不再提示（强制更新除外）；
 * 确定后由 UpdateService 下载 url，强制更新时取消即关闭当前页面。
 */
public class UpdateManager {

	public static void update(final Activity activity) {
		new AsyncHttpClient().get(RequestURL.getAndroidVersionUrl(), new JsonResponseHandler<VersionViewResponseJson>(VersionViewResponseJson.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VersionViewResponseJson response) {
				// The response can arrive after the page has closed, so a finishing activity gets
				// no dialog. A code other than "0", or a result other than "true", ends here too.
				if (activity.isFinishing() || !"0".equals(response.getCode()) || !"true".equals(response.getResult())) {
					return;
				}
				final VersionView version = response.getData();
				int current = Utils.getVersionCode(activity);
				final boolean force = version.getForceVersion() > current;
				String shownKey = "bisShowVersionUpdate_" + version.getVersion();
				// Example: installed 5, version 7, forceVersion 6 makes force true, so the prompt
				// shows even when the key exists. With forceVersion 5, an existing key suppresses
				// the prompt.
				if (version.getVersion() <= current || (ACache.get(activity).getAsString(shownKey) != null && !force)) {
					return;
				}
				// The key is stored before the dialog shows, so the 43200-second window starts at
				// the prompt, whatever button is pressed.
				ACache.get(activity).put(shownKey, "0", 43200);
				new AlertDialog.Builder(activity).setTitle("版本更新")
						.setMessage(force ? "检测到重大更新版本" + version.getVersionName() + "，请点击确定下载！"
								: "是否更新版本" + Utils.getVersionName(activity) + "到最新版本" + version.getVersionName())
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(activity, UpdateService.class);
								intent.putExtra("url", version.getUrl());
								activity.startService(intent);
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (force) {
									activity.finish();
								}
							}
						}).setCancelable(false).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VersionViewResponseJson errorResponse) {
			}
		});
	}
}
