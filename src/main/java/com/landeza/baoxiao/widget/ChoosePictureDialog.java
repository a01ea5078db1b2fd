/*
 * Builds the sheet in code: one white row per type plus a red cancel row. Each row is tagged with
 * its type so that onClick can dismiss the sheet and pass the tag to the listener.
 */
package com.landeza.baoxiao.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landeza.baoxiao.R;

/**
 * 意见反馈页选择联系方式的底部弹窗：类型 0 其他、1 微信、2 QQ、3 手机、4 邮箱，选中后回调并关闭。
 */
public class ChoosePictureDialog extends Dialog implements View.OnClickListener {

	public interface IChooseContactTypeListener {
		void onChooseContactType(int type);
	}

	/** 下标即联系方式类型 */
	private static final String[] TYPES = {"其他方式", "微信号", "QQ号", "手机号", "邮箱"};

	private final IChooseContactTypeListener listener;

	public ChoosePictureDialog(Activity context, IChooseContactTypeListener listener) {
		super(context, R.style.MyDialogStyle);
		this.listener = listener;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// 其他方式排在最后，取消单独在底部
		for (int i = 1; i <= TYPES.length; i++) {
			// i runs from 1 to 5, and i % 5 maps it to 1, 2, 3, 4, 0. 微信号 therefore comes first,
			// and 其他方式 moves to the end while keeping type 0.
			addItem(layout, TYPES[i % TYPES.length], i % TYPES.length, R.color.text_dark);
		}
		// Tag -1 marks cancel. onClick skips negative tags, so the listener is not called.
		addItem(layout, "取消", -1, R.color.red);
		setContentView(layout);
		setCanceledOnTouchOutside(true);
		getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
	}

	private void addItem(LinearLayout layout, String text, int type, int color) {
		TextView item = new TextView(getContext());
		item.setText(text);
		item.setTag(type);
		item.setGravity(Gravity.CENTER);
		item.setTextSize(16);
		item.setTextColor(getContext().getResources().getColor(color));
		item.setBackgroundResource(R.color.white);
		item.setOnClickListener(this);
		// Each row is 50 dp converted by density. The 1 px topMargin leaves a thin gap between
		// rows.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (50 * getContext().getResources().getDisplayMetrics().density));
		lp.topMargin = 1;
		layout.addView(item, lp);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// addItem stores the tag as an int, which boxes to Integer, so this cast holds for every
		// row.
		int type = (Integer) v.getTag();
		if (type >= 0) {
			listener.onChooseContactType(type);
		}
	}
}
