/*
 * Shows one 3D model from an unpacked archive on a white image background and feeds touches to
 * GestureHandlerUtil. When the base class calls loadContents, initData sets the background, builds
 * the gesture handler with all gestures, then reads the "productVO" extra. Geometry creation is
 * queued onto the GL surface thread, where the model is scaled, registered with the gesture
 * handler and anchored to the screen centre. A message with code 1001 then goes back to the
 * main-thread handler, which calls ProductDetailMediator.showModel.
 */
package com.zenredex.mojing.modules.productDetailModule.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.model.GeometryVO;
import com.zenredex.mojing.global.model.ProductVO;
import com.zenredex.mojing.modules.productDetailModule.mediator.ProductDetailMediator;
import com.zenredex.mojing.modules.productDetailModule.util.GestureHandlerUtil;
import com.zenredex.mojing.util.FileUtil;
import com.metaio.sdk.ARViewActivity;
import com.metaio.sdk.jni.GestureHandler;
import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IMetaioSDKCallback;
import com.metaio.tools.io.AssetsManager;

import java.io.File;

public class ProductModelActivity extends ARViewActivity {

	private ProductVO productVO;
	private GestureHandlerUtil mGestureHandler;
	private int mGestureMask;
	/**
	 * Created with the activity on the main thread, so showModel runs on the UI thread even though
	 * the message is sent from the GL thread.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001: {
				showModel();
			}
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.isNeedShowCamera = false;
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		/**
		 * 背景 白色
		 */
		setMetaioBg();
		/**
		 * 建立手势
		 */
		mGestureMask = GestureHandler.GESTURE_ALL;
		// Built before initValue, so the handler exists by the time loadGeometry registers the
		// model with it.
		mGestureHandler = new GestureHandlerUtil(metaioSDK, mGestureMask, this);

		this.initValue();
	}

	/**
	 * 设置白色背景
	 */
	private void setMetaioBg() {
		final File file = AssetsManager.getAssetPathAsFile(getApplicationContext(), "white_bg.png");
		metaioSDK.setImage(file);
	}

	private void showModel() {
		ProductDetailMediator.getInstance().showModel(productVO);
	}

	private void initValue() {
		// Without a "productVO" extra nothing is loaded and showModel is never reached.
		productVO = (ProductVO) getIntent().getSerializableExtra("productVO");
		if (productVO != null) {
			/**
			 * 加载模型
			 */
			getGeometry(productVO);
		}
	}

	/**
	 * 获取模型
	 * 
	 * @param productVO
	 */
	private void getGeometry(ProductVO productVO) {
		// 根据获取数据重新自定义模型
		final GeometryVO geometryVO = new GeometryVO();
		geometryVO.setGeometryID(4);
		// The archive URL plus "/1.obj" is later resolved beneath the local model/unZip folder.
		geometryVO.setGeometryFilePath(productVO.getModelZipURL() + "/1.obj");
		geometryVO.setGeometryInitScale(0.8f);
		geometryVO.setGeometryRotation(new float[] { 2f, 0, 0 });

		// Runs on the GL render thread; the 1001 message is sent after loadGeometry returns,
		// whether or not a geometry was created.
		mSurfaceView.queueEvent(new Runnable() {

			@Override
			public void run() {
				loadGeometry(geometryVO);

				Message message = new Message();
				message.what = 1001;
				message.obj = null;
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * 加载模型
	 * 
	 * @param geometryVO
	 */
	private void loadGeometry(GeometryVO geometryVO) {
		if (geometryVO != null) {
			File filepath = FileUtil.getPhotoARPath("model/unZip", getApplicationContext());
			File modelFile = new File(filepath, File.separator + geometryVO.getGeometryFilePath());
			Log.d("mine", "modelFile : " + (modelFile == null ? "null" : modelFile));

			if (modelFile != null) {
				IGeometry geometry = null;
				try {
					// Any exception during creation is printed and swallowed, so the model simply
					// does not appear.
					geometry = metaioSDK.createGeometry(modelFile);
					if (geometry != null) {

						/**
						 * 设置模型比例
						 */
						geometry.setScale(geometryVO.getGeometryInitScale());

						/**
						 * 加入手势系统
						 */
						mGestureHandler.addObject(geometry, 1);

						/**
						 * 设置模型位置
						 */
						geometry.setRelativeToScreen(IGeometry.ANCHOR_CC);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	@Override
	protected void onGeometryTouched(IGeometry geometry) {

	}

	@Override
	protected void onOutSideTouched() {

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getGUILayout() {
		return R.layout.activity_module_product_detail_model;
	}

	@Override
	protected IMetaioSDKCallback getMetaioSDKCallbackHandler() {
		return null;
	}

	@Override
	public void onSurfaceChanged(int width, int height) {
		super.onSurfaceChanged(width, height);
	}

	@Override
	public void onDrawFrame() {
		super.onDrawFrame();

	}

	@Override
	protected void loadContents() {
		this.initData();

	}

	/**
	 * Base handling runs first, then the gesture handler; returning true keeps the rest of the
	 * touch sequence coming to this view.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		super.onTouch(v, event);

		this.mGestureHandler.onTouch(v, event);

		return true;
	}

}
