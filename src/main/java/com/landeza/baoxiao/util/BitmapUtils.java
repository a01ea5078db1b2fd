/*
 * Reads the screen size in pixels, either from system resources or from a given context, and
 * scales an image to the screen width minus margins while keeping its aspect ratio.
 */
package com.landeza.baoxiao.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕与图片尺寸
 */
public class BitmapUtils {

	/** 屏幕 {宽, 高}（像素） */
	public static int[] getScreenSize() {
		// Resources.getSystem() needs no context but returns system-level display metrics.
		return size(Resources.getSystem().getDisplayMetrics());
	}

	/** 屏幕 {宽, 高}（像素） */
	public static int[] getScreenSize(Context context) {
		return size(context.getResources().getDisplayMetrics());
	}

	private static int[] size(DisplayMetrics dm) {
		return new int[]{dm.widthPixels, dm.heightPixels};
	}

	/**
	 * 宽 width、高 height 的图片铺满屏宽（两侧各留 margin 像素，再乘 scale）时的 {宽, 高}，保持宽高比
	 */
	public static float[] getBitmapSize(Context context, float width, float height, float scale, int margin) {
		return fit(getScreenSize(context)[0], width, height, scale, margin);
	}

	/** 同上，用系统的屏幕尺寸 */
	public static float[] getBitmapSize(float width, float height, float scale, int margin) {
		return fit(getScreenSize()[0], width, height, scale, margin);
	}

	private static float[] fit(int screenWidth, float width, float height, float scale, int margin) {
		float w = (screenWidth - 2 * margin) * scale;
		// Example: screen 1080, margin 20, scale 1 gives w = 1040, so a 400×300 image becomes
		// 1040×780. A width of 0 yields an infinite or NaN height.
		return new float[]{w, w * height / width};
	}
}
