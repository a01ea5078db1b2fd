/*
 * Root screen class with two static helpers: the app-wide disk cache and a check for whether a
 * view is partly hidden.
 */
package com.landeza.baoxiao.activity;

import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.util.ACache;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity {

	/** 应用的磁盘缓存 */
	public static ACache getACache() {
		return ACache.get(BXApplication.getInstance());
	}

	/** view 是否被（部分）遮住，即没有完整显示在屏幕上 */
	public static boolean isViewCovered(View view) {
		Rect rect = new Rect();
		// Covered when no part is visible, or when the visible rectangle is narrower or shorter
		// than the view; a 100x50 view showing only 100x30 counts as covered.
		return !view.getGlobalVisibleRect(rect) || rect.width() < view.getWidth()
				|| rect.height() < view.getHeight();
	}
}
