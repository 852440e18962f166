// Stand-in for the Metaio SDK's rendering surface (the GL surface view of com.metaio.sdk). There is no GL thread
// here: queueEvent runs the task on the main looper (the "render thread"), the size change is reported through
// that queue, and while resumed a frame is produced every FRAME_MS on the main looper (a test drives frames by
// advancing the looper clock). onDraw draws the SDK's picture (background and geometries).
package com.metaio.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MetaioSurfaceView extends View {

	private static final long FRAME_MS = 33;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ARViewActivity activity;
	private boolean running = false;
	private boolean hasSize = false;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			if (hasSize) {
				activity.onDrawFrame();
				invalidate();
			}
			handler.postDelayed(this, FRAME_MS);
		}
	};

	MetaioSurfaceView(Context context, ARViewActivity activity) {
		super(context);
		this.activity = activity;
	}

	/** Runs the task on the render thread (here: the main looper, in order). */
	public void queueEvent(Runnable task) {
		handler.post(task);
	}

	void onResume() {
		if (!running) {
			running = true;
			handler.postDelayed(frame, FRAME_MS);
		}
	}

	void onPause() {
		running = false;
		handler.removeCallbacks(frame);
	}

	@Override
	protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			queueEvent(new Runnable() {
				@Override
				public void run() {
					hasSize = true;
					activity.surfaceChanged(w, h);
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		activity.metaioSDK.render(canvas);
	}
}
