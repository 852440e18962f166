// Stand-in for the Metaio SDK (com.metaio.sdk.jni.IMetaioSDKAndroid): the Android side of the SDK. No camera and
// no OpenGL here: the "camera" gives a plain generated picture, setImage shows a still picture instead, and
// render(Canvas) draws the background and each loaded geometry's screen box as a plain shape. Requests for a
// camera image or a screenshot are answered on the main looper through the registered callback.
package com.metaio.sdk.jni;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class IMetaioSDKAndroid extends IMetaioSDK {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private IMetaioSDKCallback callback;

	private boolean cameraRunning = false;
	private Bitmap cameraFrame;
	private Bitmap stillImage;

	public IMetaioSDKAndroid(Context context) {
	}

	public void registerCallback(IMetaioSDKCallback callback) {
		this.callback = callback;
	}

	/** Starts the (generated) camera picture; it replaces a still image. */
	public void startCamera() {
		cameraRunning = true;
		stillImage = null;
	}

	public void stopCamera() {
		cameraRunning = false;
	}

	/** Shows the picture of this file as a still background instead of the camera; false when it cannot be read. */
	public boolean setImage(File file) {
		Bitmap bitmap = file == null || !file.isFile() ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			return false;
		}
		cameraRunning = false;
		stillImage = bitmap;
		return true;
	}

	/** The picture behind the models: the still image, else the camera frame while the camera runs, else null. */
	public Bitmap getBackground() {
		if (stillImage != null) {
			return stillImage;
		}
		return cameraRunning ? getCameraFrame() : null;
	}

	private Bitmap getCameraFrame() {
		int width = viewportWidth > 0 ? viewportWidth : 640;
		int height = viewportHeight > 0 ? viewportHeight : 480;
		if (cameraFrame == null || cameraFrame.getWidth() != width || cameraFrame.getHeight() != height) {
			// A room corner: a light wall above a darker floor with a few floor lines.
			cameraFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(cameraFrame);
			canvas.drawColor(Color.rgb(225, 222, 214));
			Paint paint = new Paint();
			paint.setColor(Color.rgb(150, 120, 90));
			canvas.drawRect(0, height * 0.45f, width, height, paint);
			paint.setColor(Color.rgb(120, 95, 70));
			for (int i = 1; i < 6; i++) {
				float y = height * 0.45f + (height * 0.55f) * i / 6f;
				canvas.drawLine(0, y, width, y, paint);
			}
		}
		return cameraFrame;
	}

	/** Writes the current background picture (JPEG) to the file, then calls onCameraImageSaved. */
	public void requestCameraImage(final File file) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				File saved = new File("");
				Bitmap frame = getBackground();
				if (frame == null) {
					frame = getCameraFrame();
				}
				file.getAbsoluteFile().getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					if (frame.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
						saved = file;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (callback != null) {
					callback.onCameraImageSaved(saved);
				}
			}
		});
	}

	/** Renders the scene into a new bitmap of the viewport's size, then calls onScreenshotImage. */
	public void requestScreenshot() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				int width = viewportWidth > 0 ? viewportWidth : 640;
				int height = viewportHeight > 0 ? viewportHeight : 480;
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				render(new Canvas(bitmap));
				if (callback != null) {
					callback.onScreenshotImage(new ImageStruct(bitmap));
				}
			}
		});
	}

	/** Draws the background picture over the whole canvas, then each loaded geometry's screen box. */
	public void render(Canvas canvas) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		Bitmap background = getBackground();
		if (background != null) {
			canvas.drawBitmap(background, null, new Rect(0, 0, width, height), null);
		} else {
			canvas.drawColor(Color.BLACK);
		}
		float sx = viewportWidth > 0 ? width / (float) viewportWidth : 1f;
		float sy = viewportHeight > 0 ? height / (float) viewportHeight : 1f;
		Paint fill = new Paint();
		fill.setStyle(Paint.Style.FILL);
		Paint outline = new Paint();
		outline.setStyle(Paint.Style.STROKE);
		outline.setStrokeWidth(2f);
		outline.setColor(Color.rgb(40, 40, 40));
		List<IGeometry> loaded = getLoadedGeometries();
		for (IGeometry geometry : loaded) {
			BoundingBox box = geometry.getBoundingBox2D();
			RectF rect = new RectF(box.getMin().getX() * sx, box.getMin().getY() * sy, box.getMax().getX() * sx, box.getMax().getY() * sy);
			int hash = geometry.getName().hashCode();
			fill.setColor(Color.argb(200, 60 + (hash & 0x7f), 60 + ((hash >> 7) & 0x7f), 60 + ((hash >> 14) & 0x7f)));
			canvas.drawRect(rect, fill);
			canvas.drawRect(rect, outline);
		}
	}
}
