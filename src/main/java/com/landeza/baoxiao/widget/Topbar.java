/*
 * Builds a title bar from three white TextViews added in code, aligned left, centered and right,
 * each vertically centered; pages fill them through the getters.
 */
package com.landeza.baoxiao.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landeza.baoxiao.R;

/**
 * 顶部标题栏：左边按钮、居中标题、右边按钮，内容由各页面自己设置。
 */
public class Topbar extends RelativeLayout {
	private final TextView leftView;
	private final TextView title;
	private final TextView rightView;

	public Topbar(Context context) {
		this(context, null);
	}

	public Topbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 10 dp in pixels; the bar is at least five paddings tall, e.g. density 2 gives padding 20
		// and minimum height 100.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		setMinimumHeight(padding * 5);
		// A background from the layout attributes is kept; only a view without one gets the red
		// color resource.
		if (getBackground() == null) {
			setBackgroundColor(getResources().getColor(R.color.red));
		}
		leftView = addTextView(context, ALIGN_PARENT_LEFT, 15, padding);
		title = addTextView(context, CENTER_HORIZONTAL, 18, padding);
		rightView = addTextView(context, ALIGN_PARENT_RIGHT, 15, padding);
	}

	private TextView addTextView(Context context, int rule, float textSize, int padding) {
		TextView view = new TextView(context);
		view.setTextColor(Color.WHITE);
		// Sizes 15 and 18 are in sp, TextView's default unit.
		view.setTextSize(textSize);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setCompoundDrawablePadding(padding / 2);
		view.setPadding(padding, padding, padding, padding);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(rule);
		params.addRule(CENTER_VERTICAL);
		addView(view, params);
		return view;
	}

	public TextView getTitle() {
		return title;
	}

	public TextView getLeftView() {
		return leftView;
	}

	public TextView getRightView() {
		return rightView;
	}
}
