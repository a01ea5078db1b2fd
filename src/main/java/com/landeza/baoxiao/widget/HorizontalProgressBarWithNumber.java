/*
 * Draws its own horizontal progress line with the percentage text riding at the end of the reached
 * part, then the unreached line after the text.
 */
package com.landeza.baoxiao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.landeza.baoxiao.R;

/**
 * 水平进度条，在已完成部分的末端画出百分比数字。
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int reachedColor;
	private final float gap;

	public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		float density = getResources().getDisplayMetrics().density;
		reachedColor = getResources().getColor(R.color.red);
		gap = 4 * density;
		paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
		paint.setStrokeWidth(2 * density);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without an exact height, the bar is as tall as one line of text plus vertical padding.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: (int) (paint.descent() - paint.ascent()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Integer percent rounded down, e.g. progress 37 of max 200 gives 18%.
		String text = getProgress() * 100 / getMax() + "%";
		float textWidth = paint.measureText(text);
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Text and its two gaps are taken out of the track first: width 300, text 20, gap 8,
		// progress 50 of 100 gives reached 132, text at 140 and the unreached line from 168 to
		// 300.
		float reached = (width - textWidth - 2 * gap) * getProgress() / getMax();
		canvas.save();
		canvas.translate(getPaddingLeft(), getHeight() / 2);
		paint.setColor(reachedColor);
		if (reached > 0) {
			canvas.drawLine(0, 0, reached, 0, paint);
		}
		// The baseline offset centers the text on the line drawn at y 0.
		canvas.drawText(text, reached + gap, -(paint.descent() + paint.ascent()) / 2, paint);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(reached + textWidth + 2 * gap, 0, width, 0, paint);
		canvas.restore();
	}
}
