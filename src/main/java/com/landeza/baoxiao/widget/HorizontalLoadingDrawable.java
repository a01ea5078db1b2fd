/*
 * Draws a thin horizontal bar centered in its bounds, driven by the Drawable level: a full track
 * plus a fill whose length is level/10000 of the track.
 */
package com.landeza.baoxiao.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Fresco 图片加载进度条：在图片区域中间画一条横条，level 0~10000 表示加载进度，
 * 开始前和加载完后不画。
 */
public class HorizontalLoadingDrawable extends Drawable {
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float barHeight = 3 * Resources.getSystem().getDisplayMetrics().density;

	public HorizontalLoadingDrawable() {
		trackPaint.setColor(0xFFDDDDDD);
		barPaint.setColor(0xFFE53935);
	}

	@Override
	public void draw(Canvas canvas) {
		int level = getLevel();
		// Levels 0 and 10000 draw nothing, so the bar is hidden before loading starts and once it
		// finishes.
		if (level == 0 || level == 10000) {
			return;
		}
		Rect bounds = getBounds();
		// The track covers the middle three fifths of the width: bounds 0..500 give left 100 and
		// right 400, and level 2500 fills 100..175.
		float left = bounds.left + bounds.width() / 5f;
		float right = bounds.right - bounds.width() / 5f;
		float top = bounds.exactCenterY() - barHeight / 2;
		canvas.drawRect(left, top, right, top + barHeight, trackPaint);
		canvas.drawRect(left, top, left + (right - left) * level / 10000, top + barHeight, barPaint);
	}

	@Override
	protected boolean onLevelChange(int level) {
		// Returning true tells Drawable the level change affects drawing; invalidateSelf asks the
		// host to redraw.
		invalidateSelf();
		return true;
	}

	@Override
	public void setAlpha(int alpha) {
		trackPaint.setAlpha(alpha);
		barPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		trackPaint.setColorFilter(colorFilter);
		barPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
