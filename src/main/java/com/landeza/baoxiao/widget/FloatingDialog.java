/*
 * Fills a transparent, full-screen, dimmed dialog with two white hint labels placed by
 * RelativeLayout rules. A finger lift anywhere closes it.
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
 * 首页第一次打开时的操作提示：右上角“穿越”按钮和左右滑动切换频道，点一下关闭。
 */
public class FloatingDialog extends Dialog {

	public FloatingDialog(Activity context) {
		super(context, R.style.Theme_Transparent);
		RelativeLayout layout = new RelativeLayout(context);
		int margin = (int) (16 * context.getResources().getDisplayMetrics().density);
		// rule sets side and bottom margins of 16 dp and a top margin of 64 dp. At density 2 that
		// is 32 px and 128 px, so the right-aligned hint starts 128 px down.
		layout.addView(tips(context, "点这里，随机穿越到任意一天 ↑"), rule(RelativeLayout.ALIGN_PARENT_RIGHT, margin));
		layout.addView(tips(context, "← 左右滑动切换频道 →"), rule(RelativeLayout.CENTER_IN_PARENT, margin));
		setContentView(layout);
		setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// dimAmount 0.8 below takes effect only with FLAG_DIM_BEHIND set.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.dimAmount = 0.8f;
		getWindow().setAttributes(params);
	}

	private static TextView tips(Activity context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setTextSize(18);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	private static RelativeLayout.LayoutParams rule(int verb, int margin) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(verb);
		lp.setMargins(margin, margin * 4, margin, margin);
		return lp;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Closing on ACTION_UP means a drag ends the dialog when the finger lifts, not on the
		// first touch.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			dismiss();
		}
		return super.onTouchEvent(event);
	}
}
