/*
 * Keeps the last PopupWindow so a new tip can dismiss it before showing below the anchor. Each tip
 * schedules its own dismissal after 2000 ms on its TextView.
 */
package com.landeza.baoxiao.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 穿越页的提示条：在 anchor 下方弹出一行文字，2 秒后自动消失；再次弹出时先关掉上一条。
 */
public class CrossTips {
	private PopupWindow popupWindow;

	public void showPopWindow(Activity activity, View anchor, String text) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		view.setPadding(padding, padding, padding, padding);
		view.setBackgroundColor(0xCC000000);
		final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.showAsDropDown(anchor);
		popupWindow = popup;
		// The Runnable captures this popup, not the field, so a late timer closes only its own tip
		// and never a newer one.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (popup.isShowing()) {
					popup.dismiss();
				}
			}
		}, 2000);
	}
}
