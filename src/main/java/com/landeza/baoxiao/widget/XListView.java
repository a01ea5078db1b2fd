/*
 * Tracks raw finger Y and turns vertical drags into header height at the top of the list or footer
 * bottom margin at the bottom, both scaled by OFFSET_RADIO. On release, a stretch beyond
 * mHeaderHeight starts a refresh or a load and calls the listener; the caller ends them with
 * stopRefresh or stopLoadMore, which clear the flags that block further pulls. Every event still
 * reaches ListView for normal scrolling.
 */
package com.landeza.baoxiao.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的 ListView。
 * 头部是第一个 header 行，平时高度为 0；底部 XListViewFooter 是 footer 行。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * A 90 px finger move stretches the header or footer by 50 px.
	 */
	private final static float OFFSET_RADIO = 1.8f; // 手指移动距离与拉伸距离之比

	private final LinearLayout mHeaderContent;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	private final XListViewFooter mFooterView;
	private final int mHeaderHeight; // 刷新时头部的高度，也是触发刷新/加载更多的拉伸距离
	private IXListViewListener mListViewListener;
	/**
	 * -1 means no previous Y; reset on every event other than DOWN and MOVE.
	 */
	private float mLastY = -1;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		mHeaderHint = new TextView(context);
		mHeaderHint.setTextColor(Color.GRAY);
		mHeaderContent.addView(mHeaderHint);
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextColor(Color.GRAY);
		mHeaderTime.setTextSize(12);
		mHeaderTime.setPadding(0, 0, 0, mHeaderHeight / 6);
		mHeaderContent.addView(mHeaderTime);
		LinearLayout header = new LinearLayout(context);
		// The header content starts at height 0 inside a wrapper row, so only its height changes
		// when pulled; the row is added as not selectable.
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		mFooterView = new XListViewFooter(context);
		mFooterView.setShown(false);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnablePullLoad && !mPullLoading) {
					startLoadMore();
				}
			}
		});
		addFooterView(mFooterView, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.setShown(enable);
		if (!enable) {
			// Disabling also drops any leftover stretch.
			mFooterView.setBottomMargin(0);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public XListViewFooter getmFooterView() {
		return mFooterView;
	}

	/** 头部显示“上次更新”的时间 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText("上次更新：" + time);
	}

	public void startLoadMore() {
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	/** 加载结束；加载期间设成“没有更多了”(3)的底部保持该状态 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			if (mFooterView.state == XListViewFooter.STATE_LOADING) {
				mFooterView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		// Height is clamped at 0 but the hint compares the unclamped value; while refreshing the
		// hint is left alone so the refreshing text stays.
		params.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(params);
		if (!mPullRefreshing) {
			mHeaderHint.setText(height > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a stream whose DOWN never reached here, so the first MOVE gets a delta of 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = (int) ((ev.getRawY() - mLastY) / OFFSET_RADIO);
			mLastY = ev.getRawY();
			// The header follows a pull only at the top and not during a refresh; once stretched
			// it also shrinks on upward moves. setSelection(0) keeps the list pinned at the top
			// while the header grows.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + deltaY);
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				mFooterView.setBottomMargin(mFooterView.getBottomMargin() - deltaY);
				mFooterView.setState(mFooterView.getBottomMargin() > mHeaderHeight
						? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
			}
			break;
		default:
			mLastY = -1;
			if (getHeaderHeight() > mHeaderHeight && !mPullRefreshing) {
				// Set before setHeaderHeight so the refreshing hint is not overwritten; at density
				// 2 a release at height 130 exceeds 120, starts a refresh and leaves the header at
				// 120.
				mPullRefreshing = true;
				mHeaderHint.setText("正在刷新...");
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			}
			if (getHeaderHeight() > 0) {
				setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
			}
			// A released footer stretch beyond mHeaderHeight starts a load; the margin then always
			// snaps back to 0.
			if (mFooterView.getBottomMargin() > mHeaderHeight) {
				startLoadMore();
			}
			mFooterView.setBottomMargin(0);
			break;
		}
		return super.onTouchEvent(ev);
	}
}
