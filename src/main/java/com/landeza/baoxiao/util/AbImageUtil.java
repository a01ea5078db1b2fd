/*
 * Decodes an image file at full resolution into a Bitmap, with no downsampling.
 */
package com.landeza.baoxiao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片工具
 */
public class AbImageUtil {

	/** 按原尺寸读出图片文件，读不出时为 null */
	public static Bitmap originalImg(File file) {
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
