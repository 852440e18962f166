/*
 * Draws a ring with a translucent white track and an orange arc for progress in percent.
 * setProgress stores the value and requests a redraw. onDraw sizes the ring to the smaller side of
 * the view, centers it, and sweeps the arc clockwise from the top.
 */
package com.zenredex.mojing.global.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：setProgress(0..100)，已完成的部分画成圆环上的一段弧。
 */
public class CircleProgressBar extends View {

	private int progress = 0;

	private Paint backgroundPaint;

	private Paint progressPaint;

	private RectF oval = new RectF();

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setColor(Color.argb(128, 255, 255, 255));

		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setColor(Color.rgb(255, 128, 0));
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Not clamped: values of 100 or more draw a full ring, and negative values sweep
	 * counterclockwise.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = Math.min(getWidth(), getHeight());
		if (size <= 0) {
			return;
		}
		// The stroke is a tenth of the size but at least 2px; for example, a 100px view gives a
		// 10px stroke.
		float strokeWidth = Math.max(2f, size / 10f);
		backgroundPaint.setStrokeWidth(strokeWidth);
		progressPaint.setStrokeWidth(strokeWidth);
		// Inset by half the stroke, because the stroke is centered on the oval's edge and would
		// otherwise be clipped by the view.
		float left = (getWidth() - size) / 2f + strokeWidth / 2f;
		float top = (getHeight() - size) / 2f + strokeWidth / 2f;
		oval.set(left, top, left + size - strokeWidth, top + size - strokeWidth);
		canvas.drawArc(oval, 0, 360, false, backgroundPaint);
		// -90 degrees is the top; for example, progress 25 sweeps 90 degrees, ending at the right
		// side.
		canvas.drawArc(oval, -90, 360f * progress / 100f, false, progressPaint);
	}

}
