/*
 * Adds no behavior to ProgressBar; it only gives the buffering spinner its own type.
 */
package com.landeza.baoxiao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 视频缓冲时显示的转圈。
 */
public class Loading extends ProgressBar {

	public Loading(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
