/*
 * Shows a full-window, dimmed, transparent dialog with one white hint line just above the bottom
 * edge, and closes on the first finger lift.
 */
package com.landeza.baoxiao.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landeza.baoxiao.R;

/**
 * 详情页第一次打开时的评论引导：指向底部的评论输入框，点一下关闭。
 */
public class GuideCommentDialog extends Dialog {

	public GuideCommentDialog(Activity context) {
		super(context, R.style.Theme_Transparent);
		TextView tips = new TextView(context);
		tips.setText("在这里说说你的看法，发表评论吧\n↓");
		tips.setTextColor(Color.WHITE);
		tips.setTextSize(18);
		tips.setGravity(Gravity.CENTER);
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// 留出底部评论输入栏的高度
		lp.bottomMargin = (int) (56 * context.getResources().getDisplayMetrics().density);
		layout.addView(tips, lp);
		setContentView(layout);
		setCanceledOnTouchOutside(true);
		// The window is stretched to the whole screen so the bottom-aligned hint sits near the
		// screen bottom; dimAmount 0.8 darkens what lies behind.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.dimAmount = 0.8f;
		getWindow().setAttributes(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches outside are covered by setCanceledOnTouchOutside; any touch inside that reaches
		// the dialog closes it on ACTION_UP.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			dismiss();
		}
		return super.onTouchEvent(event);
	}
}
