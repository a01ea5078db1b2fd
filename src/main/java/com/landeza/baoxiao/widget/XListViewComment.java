/*
 * Measures every row so an outer ScrollView scrolls the whole list.
 */
package com.landeza.baoxiao.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在 ScrollView 里的 XListView：测量时展开全部行，由外面的 ScrollView 滚动。
 */
public class XListViewComment extends XListView {

	public XListViewComment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 fits MeasureSpec's 30 size bits; AT_MOST lets ListView measure to its
		// full content height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
