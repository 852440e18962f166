// Stand-in for the Metaio SDK (com.metaio.sdk.ARViewActivity): the base Activity of an AR screen. It makes the
// SDK object in onCreate (and no content view there, so a subclass may still request window features); onStart
// puts the surface and, above it, the subclass's GUI layout on the screen. When the surface first has a size,
// onSurfaceChanged runs, then loadContents (once), then the callback's onSDKReady; while resumed, onDrawFrame runs
// every frame. A touch released over a geometry goes to onGeometryTouched, elsewhere to onOutSideTouched.
package com.metaio.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IMetaioSDKAndroid;
import com.metaio.sdk.jni.IMetaioSDKCallback;

public abstract class ARViewActivity extends Activity implements View.OnTouchListener {

	public IMetaioSDKAndroid metaioSDK;
	public MetaioSurfaceView mSurfaceView;
	public View mGUIView;
	/** False: no camera picture (a still image is set instead). */
	public boolean isNeedShowCamera = true;

	private boolean contentsLoaded = false;

	protected abstract int getGUILayout();

	protected abstract IMetaioSDKCallback getMetaioSDKCallbackHandler();

	/** Called once, on the render thread, when the surface is ready. */
	protected abstract void loadContents();

	protected abstract void onGeometryTouched(IGeometry geometry);

	protected void onOutSideTouched() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		metaioSDK = new IMetaioSDKAndroid(this);
		mSurfaceView = new MetaioSurfaceView(this, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mGUIView == null) {
			ViewGroup.LayoutParams fill = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			addContentView(mSurfaceView, fill);
			mSurfaceView.setOnTouchListener(this);
			mGUIView = View.inflate(this, getGUILayout(), null);
			addContentView(mGUIView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		metaioSDK.registerCallback(getMetaioSDKCallbackHandler());
		if (isNeedShowCamera) {
			startCamera();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSurfaceView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSurfaceView.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		metaioSDK.stopCamera();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSurfaceView.onPause();
		metaioSDK.registerCallback(null);
	}

	public void startCamera() {
		metaioSDK.startCamera();
	}

	/** From the surface (render thread): the size first, then, the first time, the contents. */
	void surfaceChanged(int width, int height) {
		onSurfaceChanged(width, height);
		if (!contentsLoaded) {
			contentsLoaded = true;
			loadContents();
			IMetaioSDKCallback callback = getMetaioSDKCallbackHandler();
			if (callback != null) {
				callback.onSDKReady();
			}
		}
	}

	public void onSurfaceChanged(int width, int height) {
		metaioSDK.resizeRenderer(width, height);
	}

	/** Every frame, on the render thread. */
	public void onDrawFrame() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			IGeometry geometry = metaioSDK.getGeometryFromViewportCoordinates((int) event.getX(), (int) event.getY(), true);
			if (geometry != null) {
				onGeometryTouched(geometry);
			} else {
				onOutSideTouched();
			}
		}
		return true;
	}
}
