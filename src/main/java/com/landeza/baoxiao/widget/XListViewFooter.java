/*
 * Holds a centered row with a spinner and a hint inside mContentView; setState picks the hint and
 * shows the spinner only while loading. XListView drives the pull through getBottomMargin and
 * setBottomMargin, hides or shows the row with setShown, and reads state directly.
 */
package com.landeza.baoxiao.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * XListView 底部的加载更多：提示文字和进度圈放在 mContentView 里，
 * 不能加载更多时 mContentView 的高度为 0，上拉时用它的底边距拉伸。
 */
public class XListViewFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;
	public final static int STATE_NOMORE = 3;

	private final LinearLayout mContentView;
	private final ProgressBar mProgressBar;
	private final TextView mHintView;
	/**
	 * Package-visible so XListView.stopLoadMore can check for the loading state.
	 */
	int state;

	public XListViewFooter(Context context) {
		super(context);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		mContentView = new LinearLayout(context);
		mContentView.setGravity(Gravity.CENTER);
		mContentView.setPadding(padding, padding, padding, padding);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mContentView.addView(mProgressBar);
		mHintView = new TextView(context);
		mHintView.setTextColor(Color.GRAY);
		mHintView.setPadding(padding, 0, 0, 0);
		mContentView.addView(mHintView);
		addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Sets the hint text at once so the footer never shows blank.
		setState(STATE_NORMAL);
	}

	/**
	 * 0 查看更多，1 松开载入更多，2 正在加载，3 没有更多了
	 */
	public void setState(int state) {
		this.state = state;
		mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		// Any value outside 1 to 3 shows the same hint as STATE_NORMAL.
		mHintView.setText(state == STATE_READY ? "松开载入更多" : state == STATE_LOADING ? "正在加载..."
				: state == STATE_NOMORE ? "没有更多了" : "查看更多");
	}

	int getBottomMargin() {
		return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
	}

	void setBottomMargin(int margin) {
		LayoutParams params = (LayoutParams) mContentView.getLayoutParams();
		// Negative margins are clamped to 0, so an over-shrink leaves the row at its normal size.
		params.bottomMargin = Math.max(margin, 0);
		mContentView.setLayoutParams(params);
	}

	/** 显示或隐藏（高度为 0）加载更多 */
	void setShown(boolean shown) {
		LayoutParams params = (LayoutParams) mContentView.getLayoutParams();
		// Height 0 hides the content but keeps the footer row in the list.
		params.height = shown ? LayoutParams.WRAP_CONTENT : 0;
		mContentView.setLayoutParams(params);
	}

	public View getmHintView() {
		return mHintView;
	}

	public View getmContentView() {
		return mContentView;
	}
}
