/*
 * Turns touch events into edits of 3D geometries: a two-finger sideways swipe spins the last
 * tapped geometry about its Y axis, other two-finger motion is classed as rotate or pinch and
 * passed to the base GestureHandler, and a one-finger move drags the mediator's current geometry
 * across the viewport. Anchor points are moved forward after each applied step, so every move is
 * measured from the last one. mPointerDown is set on a second finger only when the fingers are
 * more than 10px apart. mGestureMode keeps the first two-finger gesture chosen until ACTION_UP.
 */
package com.zenredex.mojing.modules.collocationModule.util;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import com.zenredex.mojing.modules.collocationModule.mediator.CollocationMediator;
import com.zenredex.mojing.modules.collocationModule.view.CollocationActivity;
import com.metaio.sdk.jni.BoundingBox;
import com.metaio.sdk.jni.GestureHandler;
import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IMetaioSDK;
import com.metaio.sdk.jni.Rotation;
import com.metaio.sdk.jni.Vector2d;
import com.metaio.sdk.jni.Vector3d;

public class CollocationGestureHandlerUtil extends GestureHandler implements
		android.view.View.OnTouchListener {
	/**
	 * Position at the start of two-finger mode, moved forward after each Y-spin step so every spin
	 * uses only the newest delta.
	 */
	private PointF beginMorePoint = new PointF(0, 0);
	/**
	 * Drag anchor, reset on ACTION_DOWN, after each applied drag step, and to the remaining finger
	 * when one of two fingers lifts.
	 */
	private PointF beginSinglePoint = new PointF(0, 0);
	/**
	 * 1 for sideways-dominant two-finger motion, 2 for vertical-dominant; only 1 sets a spin
	 * angle.
	 */
	private int rotationDirect = 0;
	/**
	 * Sum of all Y spins, kept within [-π, π] by adding or taking away 2π.
	 */
	private double rotationCount = 0;
	//两指按下时的x坐标差值，用于判断是否为绕Y轴旋转
	private float distanceXForTwo = 0;

	/**
	 * Last geometry hit by ACTION_DOWN; a tap on empty space keeps the earlier one because null is
	 * not stored.
	 */
	private IGeometry lastGeometry;

	/**
	 * Finger distance and angle when two-finger mode began; pinch scale and rotate angle are
	 * measured against them.
	 */
	private float mDistance = 0;
	private double mRotation = 0;
	private boolean mPointerDown = false;
	/**
	 * Set only while it is GESTURE_NONE, so rotate and pinch cannot take over from each other
	 * mid-gesture.
	 */
	private int mGestureMode = GESTURE_NONE;
	private View mGLSurfaceView;
	private CollocationActivity activity;

	public CollocationGestureHandlerUtil(IMetaioSDK metaioSDK, int gestureMask, View metaioSurfaceView, CollocationActivity activity) {
		super(metaioSDK, gestureMask);
		this.mGLSurfaceView = metaioSurfaceView;
		this.activity = activity;
	}

	public CollocationGestureHandlerUtil(IMetaioSDK metaioSDK, int gestureMask, CollocationActivity activity) {
		this(metaioSDK, gestureMask, null, activity);
	}

	private PointF transformTouchCoordinates(float x, float y) {
		PointF p = new PointF(x, y);
		return p;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		PointF p = transformTouchCoordinates(event.getX(), event.getY());
		int x = (int) p.x;
		int y = (int) p.y;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {		//单击
			{ // process scene object selection
				beginSinglePoint = p;
				// Hit test at the touch point; the result is the target of later Y spins.
				IGeometry geometry = activity.metaioSDK.getGeometryFromViewportCoordinates(x, y, true);
				if (geometry != null) {
					lastGeometry = geometry;
				}
				touchesBegan(x, y);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) { //离开屏幕
			touchesEnded(x, y);
			mGestureMode = GESTURE_NONE;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) { //移动
			if (mPointerDown && event.getPointerCount()  > 1) {
				float xd = event.getX(0) - event.getX(1);		//获取坐标x1-x2
				// The spin path is taken when the fingers' x separation has changed by less than
				// 20px since they landed, meaning both move sideways together: fingers at x=100
				// and 300 give -200, and both moving 50px right still give -200.
				if (Math.abs(xd - distanceXForTwo) < 20 && lastGeometry != null) {
					PointF currentMorePoint = new PointF(event.getX(), event.getY());
					// One pixel counts as one degree: a 180px move gives π radians.
					double disX = (currentMorePoint.x - beginMorePoint.x) / 180.0f * Math.PI;		//获取当前移动坐标差值
					double disY = (currentMorePoint.y - beginMorePoint.y) / 180.0f * Math.PI;
					double absDisX = Math.abs(disX);
					double absDisY = Math.abs(disY);
					rotationDirect = (absDisX > absDisY) ? 1 : 2; //左右大于上下为横向，否则纵向
					Rotation rotation = lastGeometry.getRotation();
					Rotation disRotation = new Rotation();
					if (rotationDirect == 1) {
						disRotation.setFromEulerAngleRadians(new Vector3d(0, (float)disX , 0));//设置移动角度
						rotationCount += disX;
						if (rotationCount > Math.PI) {
							rotationCount -= Math.PI * 2;
						} else if (rotationCount < -Math.PI) {
							rotationCount += Math.PI * 2;
						}
					}
					// The step is composed onto the current rotation, and the anchor moves so the
					// next move adds only new motion.
					rotation = rotation.multiply(disRotation);
					lastGeometry.setRotation(rotation);
					beginMorePoint = currentMorePoint;
				} else {
					float yd = event.getY(0) - event.getY(1);
					float distance = FloatMath.sqrt(xd * xd + yd * yd);
					double rotation = Math.atan2(yd, xd) - mRotation;
					// With a baseline of 200px and fingers now 240px apart, scale is 1.2, past the
					// 0.1 threshold, so pinch can be chosen.
					float scale = distance / mDistance;
					
					if ((getGestures() & GESTURE_ROTATE) == GESTURE_ROTATE) {
						boolean rotationDone = true;
						// With pinch also enabled, a twist under 10 degrees is not taken as
						// rotation, so small wobble while pinching does not start a rotate.
						if ((getGestures() & GESTURE_PINCH) == GESTURE_PINCH && Math.abs(rotation) < Math.toRadians(10))							
							rotationDone = false;
		
						if (rotationDone && mGestureMode == GESTURE_NONE) {
							mGestureMode = GESTURE_ROTATE;
						}
					}
		
					if ((getGestures() & GESTURE_PINCH) == GESTURE_PINCH && Math.abs(scale - 1f) > 0.1f) {
						if (mGestureMode == GESTURE_NONE)
							mGestureMode = GESTURE_PINCH;
					}
	
					// Only handle rotation/pinch gestures if GESTURE_ROTATE/GESTURE_PINCH are enabled
					if (mGestureMode == GESTURE_ROTATE) {
						handleRotateGesture((float)rotation);
					} else if (mGestureMode == GESTURE_PINCH){
						// While the mediator's zoom lock is set the pinch is dropped, but the mode
						// stays pinch so rotate cannot take over.
						if (!CollocationMediator.getInstance().isZoomLocked) {
							handlePinchGesture(scale);
						}
					}
				}
			} else if (!mPointerDown && event.getPointerCount() == 1 && (getGestures() & GESTURE_DRAG) == GESTURE_DRAG) {
				IGeometry currentGeometry = CollocationMediator.getInstance().currentGeometry;
				if (activity != null && activity.metaioSDK != null && currentGeometry != null) {
					PointF currentSinglePoint = new PointF(event.getX(), event.getY());
					float disX = currentSinglePoint.x - beginSinglePoint.x;
					float disY = currentSinglePoint.y - beginSinglePoint.y;
					BoundingBox boundingBox = currentGeometry.getBoundingBox2D();
					float width = boundingBox.getMax().getX() - boundingBox.getMin().getX();
					float height = boundingBox.getMax().getY() - boundingBox.getMin().getY();
					DisplayMetrics metric = new DisplayMetrics();    
					activity.getWindowManager().getDefaultDisplay().getMetrics(metric);    
					int screenWidth = metric.widthPixels;   
					int screenHeight = metric.heightPixels; 
					// In both skipped cases beginSinglePoint is left as it was, so the skipped
					// motion is added into the next accepted step.
					if (width < 200 && height < 200 && disY < 0) {
						// small object moving up: ignore
					} else if (boundingBox.getMax().getY() >= screenHeight + height / 2.0f && disY > 0) {
						// already at the bottom edge moving down: ignore
					} else {
						Vector3d trans3d = currentGeometry.getTranslation();
						// The object's 3D position is projected to the viewport, moved by the
						// finger delta, clamped, and projected back on coordinate system 1.
						Vector2d v2d = activity.metaioSDK.getViewportCoordinatesFrom3DPosition(1, trans3d);
						v2d.setX(v2d.getX() + disX);
						v2d.setY(v2d.getY() + disY);
						v2d.setX(Math.min(screenWidth, Math.max(v2d.getX(), 0)));
						// The centre may sit half the object's height below the screen: with a
						// screen height of 1920 and a height of 300 the limit is 2070.
						v2d.setY(Math.min(screenHeight + height / 2.0f, Math.max(v2d.getY(), 0)));
						Vector3d vector3d = activity.metaioSDK.get3DPositionFromViewportCoordinates(1, v2d);
						currentGeometry.setTranslation(vector3d);
						beginSinglePoint = currentSinglePoint;
					}
				}
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) { //两个指头按下
			// getActionMasked is used because pointer actions carry the pointer index in
			// getAction.
			if (!mPointerDown && event.getPointerCount() == 2) {
				beginMorePoint = p;
				if ((getGestures() & GESTURE_PINCH) == GESTURE_PINCH || (getGestures() & GESTURE_ROTATE) == GESTURE_ROTATE) {
					// two fingers down: prepare for pinch/rotate
					float xd = event.getX(0) - event.getX(1);		//计算两点x,y坐标差值
					float yd = event.getY(0) - event.getY(1);
					distanceXForTwo = xd;
					float distance = FloatMath.sqrt(xd * xd + yd * yd);		//计算两点的距离
					// Under 10px mPointerDown stays false, so moves with two fingers do nothing,
					// since drag needs exactly one pointer.
					if (distance > 10) { // only if fingers are not too near to each other (noisy data)
						mDistance = distance;
						mRotation = Math.atan2(yd, xd);
						mPointerDown = true;
					}
				}
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
			// Any finger lifting ends two-finger mode. A remaining single finger then drags from
			// where it stands now.
			mPointerDown = false;
			// Picks the other of pointers 0 and 1 as the finger that stays down.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			beginSinglePoint = transformTouchCoordinates(event.getX(remaining), event.getY(remaining));
			touchesEnded(x, y);
		}
		// Returns false; CollocationActivity.onTouch returns true on its own.
		return false;
	}

	public void setGLSurfaceView(View view) {
		this.mGLSurfaceView = view;
	};
};
