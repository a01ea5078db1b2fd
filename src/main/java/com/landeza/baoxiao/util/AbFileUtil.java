/*
 * Works on two app-specific external directories taken from the application instance. The cache
 * directory is measured, deleted and used as the download target. The pictures directory holds
 * full-size images. Callers must handle a null result from either one.
 */
package com.landeza.baoxiao.util;

import android.os.Environment;

import com.landeza.baoxiao.app.BXApplication;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * 文件工具：应用在外部存储上的缓存目录（下载的文件）和大图目录
 */
public class AbFileUtil {

	/** 文件缓存目录，无外部存储时为 null */
	private static File cacheDir() {
		return BXApplication.getInstance().getExternalCacheDir();
	}

	/** 文件缓存的字节数 */
	public static long getFileSize() {
		File dir = cacheDir();
		// A missing cache directory, or a path that is not a directory, counts as 0 bytes.
		return dir != null && dir.isDirectory() ? FileUtils.sizeOfDirectory(dir) : 0;
	}

	/** 字节数转为 B、K、M、G 表示 */
	public static String formetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// Each unit is 1024 of the one below. Example: 1536 is under 1024*1024, so 1536/1024.0
			// = 1.5 and the result is "1.50K".
			return df.format(size / 1024.0) + "K";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "M";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "G";
	}

	/** 删除全部文件缓存 */
	public static void removeAllFileCache() {
		// deleteQuietly removes the directory itself along with its contents, and returns without
		// throwing on null or on failure.
		FileUtils.deleteQuietly(cacheDir());
	}

	/** 大图（拍照、裁剪）目录，无外部存储时为 null */
	public static String getFullImageDownPathDir() {
		File dir = BXApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		return dir == null ? null : dir.getAbsolutePath();
	}

	/**
	 * 把 url 下载到文件缓存目录下的 name 文件（已有则覆盖），返回文件路径；失败时为 null
	 */
	public static String downFileToSDForce(String url, String name) {
		File dir = cacheDir();
		if (dir == null) {
			return null;
		}
		File file = new File(dir, name);
		try {
			// The connect timeout is 10 s and the read timeout 30 s. Any IOException, including a
			// malformed URL, makes the method return null.
			FileUtils.copyURLToFile(new URL(url), file, 10000, 30000);
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
