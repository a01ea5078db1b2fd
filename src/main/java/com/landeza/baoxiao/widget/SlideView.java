/*
 * A bare View that draws nothing and only has a code constructor.
 */
package com.landeza.baoxiao.widget;

import android.content.Context;
import android.view.View;

/**
 * 消息条目 MessageItem 引用的视图类型。
 */
public class SlideView extends View {

	public SlideView(Context context) {
		super(context);
	}
}
