/*
 * Turns touches on a view into rotation and scaling of the first geometry registered with the base
 * gesture handler. ACTION_DOWN picks that object and records the start point. Single-finger moves
 * either turn it about its vertical axis or tilt it, depending on which way the first move went,
 * and accumulate yaw in rotationCount. Two-finger moves need the baseline spacing and angle
 * recorded at ACTION_POINTER_DOWN, then settle on rotate or pinch once and pass the angle or
 * clamped ratio to the base handlers. ACTION_UP resets the per-touch state.
 */
package com.zenredex.mojing.modules.productDetailModule.util;

import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import com.zenredex.mojing.modules.productDetailModule.view.ProductModelActivity;
import com.metaio.sdk.jni.GestureHandler;
import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IGeometryVector;
import com.metaio.sdk.jni.IMetaioSDK;
import com.metaio.sdk.jni.Rotation;
import com.metaio.sdk.jni.Vector3d;

public class GestureHandlerUtil extends GestureHandler implements View.OnTouchListener {

	private ProductModelActivity activity;
	private View mGLSurfaceView;

	/**
	 * Last touch point: each single-finger move rotates by the delta since this point and then
	 * replaces it.
	 */
	private PointF beginPoint = new PointF(0, 0);
	/**
	 * 0 means not chosen yet, 1 means a horizontal drag that turns about Y, and 2 means a vertical
	 * tilt; once set it holds until ACTION_UP.
	 */
	private int rotationDirect = 0;
	/**
	 * Running yaw in radians from horizontal drags, wrapped into [-π, π]; it is not reset on
	 * release, so later tilts follow the model's current heading.
	 */
	private double rotationCount = 0;
	private IGeometry geometry;

	/**
	 * Once a second finger lands, single-finger rotation stays off until ACTION_UP, so the finger
	 * left on screen does not spin the model.
	 */
	private boolean isMoreFinger = false;// 是否为多点触摸

	private float scaleMax = 2f;
	private float scaleMin = 0.2f;

	/**
	 * Spacing and angle of the two fingers captured at ACTION_POINTER_DOWN; two-finger moves are
	 * measured against them.
	 */
	private float mDistance = 0.0f;
	private double mRotation = 0.0;
	private boolean mPointerDown = false;

	/**
	 * Once a two-finger move sets rotate or pinch, the mode stays until ACTION_UP;
	 * ACTION_POINTER_UP does not clear it.
	 */
	private int mGestureMode = GESTURE_NONE;

	public GestureHandlerUtil(IMetaioSDK sdk, int gestures, ProductModelActivity activity) {
		super(sdk, gestures);

		this.activity = activity;
	}

	/**
	 * Convert Android touch coordinates to Metaio SDK coordinates
	 * 
	 * @param x
	 *            The touch x coordinate
	 * @param y
	 *            The touch y coordinate
	 * @return The converted point
	 */
	private PointF transformTouchCoordinates(float x, float y) {
		PointF p = new PointF(x, y);

		return p;
	}

	/**
	 * Returns false and so consumes nothing; ProductModelActivity calls this and returns true
	 * itself.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		PointF p = transformTouchCoordinates(event.getX(), event.getY());

		int x = (int) p.x;
		int y = (int) p.y;

		if (event.getAction() == MotionEvent.ACTION_DOWN) /* 0 */{
			this.touchesBegan(x, y);

			// Only the first registered object is ever rotated; with none, geometry stays null and
			// moves are ignored.
			IGeometryVector geometryVector = getAllObjects();
			if (geometryVector.size() > 0) {
				geometry = geometryVector.get(0);
			}
			beginPoint = p;
			// Keeps parent views from taking over the drag until ACTION_UP allows it again.
			v.getParent().requestDisallowInterceptTouchEvent(true);

		} else if (event.getAction() == MotionEvent.ACTION_UP) /* 1 */{
			this.touchesEnded(x, y);

			/** 初始化数值 */
			rotationDirect = 0;
			isMoreFinger = false;

			v.getParent().requestDisallowInterceptTouchEvent(false);

			mGestureMode = GESTURE_NONE;

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) /* 2 */{
			if (geometry == null) {
			} else if (event.getPointerCount() == 1 && !isMoreFinger) /*
																	 * rotate
																	 */{

				PointF currentPoint = new PointF(event.getX(), event.getY());
				/**
				 * 分别计算出单次touch_move移动events相对于oldevent的x,y量值（转换成弧形值） 弧形值Π 前形值180
				 */
				double disX = ((currentPoint.x - beginPoint.x) / 180) * Math.PI;
				double disY = ((currentPoint.y - beginPoint.y) / 180) * Math.PI;// 竖向旋转弧形值Y
				double absDisX = Math.abs(disX);
				double absDisY = Math.abs(disY);

				// Fixed by the first move: dx 30 px and dy 10 px gives 1 (yaw) for the rest of the
				// touch.
				if (rotationDirect == 0) {
					rotationDirect = absDisX > absDisY ? 1 : 2;
				}

				Rotation rotation = geometry.getRotation();

				Rotation disRotation = new Rotation();
				if (rotationDirect == 1) {
					disRotation.setFromEulerAngleRadians(new Vector3d(0, (float) disX, 0));
					rotationCount += disX;

					// 将累计角度保持在 -π 到 π 之间
					if (rotationCount > Math.PI) {
						rotationCount -= 2 * Math.PI;
					} else if (rotationCount < -Math.PI) {
						rotationCount += 2 * Math.PI;
					}

				} else if (rotationDirect == 2) {
					rotation.getEulerAngleRadians();
					// Splits the tilt between X and Z by the cosine and sine of the yaw: at yaw 0
					// it all goes to X, at π/2 it all goes to Z.
					double dX = disY * Math.cos(rotationCount);
					double dY = disY * Math.sin(rotationCount);

					disRotation.setFromEulerAngleRadians(new Vector3d((float) dX, 0, (float) dY));
				}
				rotation = rotation.multiply(disRotation);
				geometry.setRotation(rotation);
				beginPoint = currentPoint;

			} else if (mPointerDown && event.getPointerCount() > 1) {
				float xd = event.getX(0) - event.getX(1);
				float yd = event.getY(0) - event.getY(1);

				float distance = FloatMath.sqrt(xd * xd + yd * yd);
				// Angle change since the baseline, and spacing relative to it; 150 px against a
				// 100 px baseline gives 1.5.
				double rotation = Math.atan2(yd, xd) - mRotation;
				float ratio = distance / mDistance;

				if ((this.getGestures() & GESTURE_ROTATE) == GESTURE_ROTATE) {
					boolean rotationDone = true;

					// With pinch also enabled, a rotation below 10 degrees
					// does not start a rotate gesture
					if ((this.getGestures() & GESTURE_PINCH) == GESTURE_PINCH && Math.abs(rotation) < Math.toRadians(10)) {
						rotationDone = false;
					}

					if (rotationDone && mGestureMode == GESTURE_NONE) {
						mGestureMode = GESTURE_ROTATE;
					}
				}

				// Pinch starts only on a spacing change above 10% with no mode chosen yet; rotate
				// is checked first, so it wins when both qualify in the same event.
				if ((this.getGestures() & GESTURE_PINCH) == GESTURE_PINCH && Math.abs(ratio - 1.0f) > 0.1f && mGestureMode == GESTURE_NONE) {
					mGestureMode = GESTURE_PINCH;
				}

				if (mGestureMode == GESTURE_ROTATE) {
					handleRotateGesture((float) rotation);
				} else if (mGestureMode == GESTURE_PINCH) {
					// Example: a ratio of 2.5 is passed on as 2.
					if (ratio > scaleMax) {
						ratio = scaleMax;
					} else if (ratio < scaleMin) {
						ratio = scaleMin;
					}
					handlePinchGesture(ratio);
				}
			}

		} else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN /* 5 */) {
			isMoreFinger = true;

			if (!mPointerDown && event.getPointerCount() == 2
					&& ((getGestures() & GESTURE_PINCH) == GESTURE_PINCH || (getGestures() & GESTURE_ROTATE) == GESTURE_ROTATE)) {
				float xd = event.getX(0) - event.getX(1);
				float yd = event.getY(0) - event.getY(1);

				float distance = FloatMath.sqrt(xd * xd + yd * yd);
				// 手势灵敏度
				if (distance > 10) {
					mDistance = distance;
					mRotation = Math.atan2(yd, xd);
					mPointerDown = true;
				}

			}

		} else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP /* 6 */) {
			// Lifting one finger ends two-finger tracking, but isMoreFinger stays true until
			// ACTION_UP.
			mPointerDown = false;

			this.touchesEnded(x, y);
		}

		return false;
	}

	public void setGLSurfaceView(View view) {
		mGLSurfaceView = view;
	}

}
