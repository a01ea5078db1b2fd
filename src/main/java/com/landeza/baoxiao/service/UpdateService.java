/*
 * Started service that downloads an installer on a worker thread and shows percent progress in an
 * ongoing notification. Afterwards it returns to the main thread to clear the notification, then
 * either opens installation or shows a failure toast. Each start ends with stopSelf on its own
 * startId. Every start writes the same update.apk in the external cache directory.
 */
package com.landeza.baoxiao.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.landeza.baoxiao.R;
import com.landeza.baoxiao.home.utils.ToastUtils;
import com.landeza.baoxiao.util.ApkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：下载 String 参数 "url" 指向的安装包到文件缓存目录，通知栏显示下载进度，下载完交给系统安装界面。
 */
public class UpdateService extends Service {

	/**
	 * A single id shared by every progress update and by the final cancel, so they all replace one
	 * notification.
	 */
	private static final int NOTIFY_ID = 230;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent and a missing url both stop this start at once, with no restart requested.
		final String url = intent == null ? null : intent.getStringExtra("url");
		if (url == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// Handler on the main looper, so the cancel, the install call and the toast run on the UI
		// thread after the worker finishes.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File apk = new File(getExternalCacheDir(), "update.apk");
				final boolean done = download(url, apk);
				main.post(new Runnable() {
					@Override
					public void run() {
						notificationManager().cancel(NOTIFY_ID);
						if (done) {
							ApkUtils.install(UpdateService.this, apk);
						} else {
							ToastUtils.showShortToast(UpdateService.this, "下载失败，请稍后再试");
						}
						// Per the Android contract, stopSelf with a startId stops the service only
						// if no later start has arrived.
						stopSelf(startId);
					}
				});
			}
		}).start();
		return START_NOT_STICKY;
	}

	/** 下载到 file，每多 1% 更新一次通知栏进度；成功返回 true */
	private boolean download(String url, File file) {
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(getString(R.string.app_name))
				.setContentText("正在下载新版本").setOngoing(true);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// getContentLength gives -1 when the server sends no length; total is then not
			// positive, and the bar is indeterminate and stays at 0.
			long total = conn.getContentLength();
			// Creates the cache directory before the output stream is opened, because opening the
			// stream needs the parent directory to exist.
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				long read = 0;
				int shown = -1;
				for (int n; (n = in.read(buf)) != -1; ) {
					out.write(buf, 0, n);
					read += n;
					// Long arithmetic keeps read * 100 from overflowing. Example: total 2,000,000
					// with 1,000,000 read gives 50. The notification is rebuilt only when this
					// integer changes, so a known length causes at most 101 updates.
					int percent = total > 0 ? (int) (read * 100 / total) : 0;
					if (percent != shown) {
						shown = percent;
						notificationManager().notify(NOTIFY_ID, builder.setProgress(100, percent, total <= 0).build());
					}
				}
			} finally {
				// These close calls run after success and after a read or write exception; in the
				// exception case the catch still returns false.
				out.close();
				in.close();
				conn.disconnect();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
