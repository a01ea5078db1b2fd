/*
 * updateClearIcon is the one place that swaps the right compound drawable. Construction, text
 * changes and focus changes all call it, and onTouchEvent checks the same slot to decide whether a
 * release clears the text.
 */
package com.landeza.baoxiao.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 输入框：获得焦点且有内容时右边显示清除图标，点图标清空内容。
 * 图标取布局里的 drawableRight，没有时用系统的清除图标。
 */
public class ClearEditText extends EditText {
	private final Drawable clearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		Drawable drawable = getCompoundDrawables()[2];
		if (drawable == null) {
			drawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
			// The system drawable has no bounds, and setCompoundDrawables needs bounds to draw, so
			// it is sized to a square one text line high.
			drawable.setBounds(0, 0, getLineHeight(), getLineHeight());
		}
		clearDrawable = drawable;
		updateClearIcon();
	}

	private void updateClearIcon() {
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = isFocused() && length() > 0 ? clearDrawable : null;
		// Setting drawables only when the slot actually changes avoids a relayout on every
		// keystroke.
		if (drawables[2] != right) {
			setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 父类构造时也会调用，那时图标还没取到
		if (clearDrawable != null) {
			updateClearIcon();
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit zone is the total right padding, which includes the icon. The event still goes
		// to super for normal cursor handling.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
