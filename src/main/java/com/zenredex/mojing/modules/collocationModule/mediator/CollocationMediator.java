/*
 * Runs the AR collocation screen: it reads the launch intent, loads a background image and any
 * saved models into the metaio scene, lets the user pick, inspect, delete and add product models,
 * and saves the result as a works record. A single shared instance holds the current
 * CollocationActivity and its widgets, and it reads and writes that activity's public fields
 * (models, tracking values, image files and VOs) as shared state. setActivity has to run before
 * setGuiView, because initUI reads the activity's preferences. Network and download work reports
 * back through the Handler fields, each keyed on message code 1001, and they chain further steps.
 * Download results are tagged with currentFlag, so those started for an earlier activity are
 * dropped.
 */
package com.zenredex.mojing.modules.collocationModule.mediator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.command.FileUploadCommand;
import com.zenredex.mojing.global.component.AlertLayout;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.mediator.BrandMediator;
import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.global.model.CollocationDataVO;
import com.zenredex.mojing.global.model.CollocationVO;
import com.zenredex.mojing.global.model.GeometryVO;
import com.zenredex.mojing.global.model.ImageVO;
import com.zenredex.mojing.global.model.ModelVO;
import com.zenredex.mojing.global.model.ProductVO;
import com.zenredex.mojing.global.model.SceneVO;
import com.zenredex.mojing.global.model.SpaceTypeVO;
import com.zenredex.mojing.global.model.WorksVO;
import com.zenredex.mojing.modules.collocationModule.view.CollocationActivity;
import com.zenredex.mojing.modules.collocationModule.view.CollocationProductLayout;
import com.zenredex.mojing.modules.collocationModule.view.SaveWorksLayout;
import com.zenredex.mojing.modules.guideModule.view.CollocationGuideLayout;
import com.zenredex.mojing.modules.loginModule.view.LoginActivity;
import com.zenredex.mojing.util.DownloadTask;
import com.google.gson.Gson;
import com.metaio.sdk.jni.ETRACKING_STATE;
import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IGeometryVector;
import com.metaio.sdk.jni.Rotation;
import com.metaio.sdk.jni.Vector2d;
import com.metaio.sdk.jni.Vector3d;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Singleton mediator between CollocationActivity, its overlay widgets and the global download and
 * upload services. Every field outlives any one activity.
 */
public class CollocationMediator {

	/**
	 * Created lazily by getInstance and never cleared, so the same instance serves each
	 * CollocationActivity in turn.
	 */
	private static CollocationMediator mediator;
	/**
	 * The screen this mediator drives. It is null until setActivity receives a non-null activity,
	 * and many methods do nothing while it is null.
	 */
	public CollocationActivity activity;

	private View guiView;

	private RelativeLayout rootLayout;

	private ImageView backButton;
	private ImageView infoButton;

	private ImageView deleteButton;
	private ImageView lockZoomButton;

	private ImageView saveButton;
	private ImageView openListButton;

	public CollocationProductLayout collocationProductLayout;
	private CollocationGuideLayout collocationGuideLayout;
	
	private LinearLayout productButtonLayout;

	private SaveWorksLayout saveWorksLayout;
	private LinearLayout productRemarkLayout;

	private TextView brandNameText;
	private TextView priceText;
	private TextView productNameText;

	private ImageView rotationTipImage;

	private TranslateAnimation listTranslateInAnimation, listTranslateOutAnimation;
	private TranslateAnimation buttonTranslateInAnimation, buttonTranslateOutAnimation;

	/**
	 * Starts as true and is changed only by doZoomLock.
	 */
	public boolean isZoomLocked = true;

	/**
	 * The model the user has selected. It is set through setTheCurrentGeometry, and it is what the
	 * info and delete buttons act on.
	 */
	public IGeometry currentGeometry;

	/**
	 * These two flags track whether the product list and the product button bar are showing, so
	 * the slide animations are not started again on a view that is already in place.
	 */
	public boolean isProductListShow = false;
	public boolean isButtonShow = false;
	
	/**
	 * At most one alert is kept here at a time, because showAlert removes the previous one before
	 * it stores the new one.
	 */
	private AlertLayout currentAlertLayout;
	
	private LinearLayout showModelLoadingLayout;
	
	/**
	 * Generation counter that setActivity increments. Downloads carry the value they started with,
	 * and handlers ignore results whose value no longer matches. For example, an image download
	 * started under flag 1 that finishes after a second activity set the flag to 2 is discarded.
	 */
	private int currentFlag = 0;

	/**
	 * The Handler fields are built during construction, so they bind to the Looper of the thread
	 * that makes the first call here.
	 */
	public static CollocationMediator getInstance() {
		if (mediator == null) {
			mediator = new CollocationMediator();
		}
		return mediator;
	}

	/**
	 * A null activity is ignored, and the previous activity and generation are then kept.
	 */
	public void setActivity(CollocationActivity activity) {
		if (activity != null) {
			this.activity = activity;
			this.currentFlag ++;
			// Pending downloads are cancelled before initData starts new work, so that results
			// from the earlier screen stop arriving.
			GlobalMediator.getInstance().cancelTasks();
			initData();
		}
	}
	
	/**
	 * Chooses the collocation type from the intent extra "type" and copies the matching serialized
	 * VO onto the activity. An absent or unknown type keeps the camera type.
	 */
	private void initData(){
		Intent intent = this.activity.getIntent();
		
		// The camera type is the default, and any recognised "type" extra overrides it.
		this.activity.currentCollocationType = GlobalValue.COLLOCATION_TYPE_CAMERA;
		
		String type = intent.getStringExtra("type");
		if (StringUtils.isNotBlank(type)) {
			if (type.equals(GlobalValue.COLLOCATION_TYPE_WORKS)) {
				this.activity.currentCollocationType = GlobalValue.COLLOCATION_TYPE_WORKS;
				WorksVO worksVO = (WorksVO) intent.getSerializableExtra("worksVO");
				if (worksVO != null) {
					this.activity.currentWorksVO = worksVO;
					
					// The camera is switched off only when the works VO is actually present. A
					// works type without its VO keeps the activity's current isNeedShowCamera.
					this.activity.isNeedShowCamera = false;
				}
			} else if (type.equals(GlobalValue.COLLOCATION_TYPE_SCENE)) {
				this.activity.currentCollocationType = GlobalValue.COLLOCATION_TYPE_SCENE;
				SceneVO sceneVO = (SceneVO) intent.getSerializableExtra("sceneVO");
				if (sceneVO != null) {
					this.activity.currentSceneVO = sceneVO;
					
					this.activity.isNeedShowCamera = false;
				}
			} else if(type.equals(GlobalValue.COLLOCATION_TYPE_PRODUCT)){
				this.activity.currentCollocationType = GlobalValue.COLLOCATION_TYPE_PRODUCT;
				ProductVO productVO = (ProductVO) intent.getSerializableExtra("productVO");
				if(productVO != null){
					this.activity.currentProductVO = productVO;
				}
			}
		}

		// Only works and scene launches have a stored background and layout to prepare in advance.
		if(StringUtils.isNotBlank(this.activity.currentCollocationType)){
			if(this.activity.currentCollocationType.equals(GlobalValue.COLLOCATION_TYPE_WORKS) || this.activity.currentCollocationType.equals(GlobalValue.COLLOCATION_TYPE_SCENE)){
				initCollocationData();
			}
		}
	}

	/**
	 * Handles completion of the single-product download started by doDownLoadCurrentProduct, and
	 * places that product without a saved pose.
	 */
	public Handler decompressionCurrentProductHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// The loading overlay is hidden first, so it disappears even when the bundle or
				// map is missing.
				Message message = new Message();
				message.what = 1001;
				hideModelLoadingLayoutHandler.sendMessage(message);
				
				Bundle bundle = msg.getData();
				if(bundle != null){
					int flag = bundle.getInt("currentFlag");
					String zipURL = bundle.getString("zipURL");
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					// The flag must equal 1, which is the literal passed by
					// doDownLoadCurrentProduct, and not currentFlag.
					if (flag == 1 && map != null) {
						ProductVO productVO = (ProductVO) map.get("productVO");
						if (productVO != null) {
							productVO.setModelZipURL(zipURL);
							CollocationMediator.getInstance().showProductVO(productVO);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Shows the loading overlay and then starts the download of the product passed in the intent.
	 * Nothing happens if no product VO was given.
	 */
	public void showCurrentProduct(){
		if(this.activity != null && this.activity.currentProductVO != null){
			Message message = new Message();
			message.what = 1001;
			this.showModelLoadingLayoutHandler.sendMessage(message);
			
			this.doDownLoadCurrentProduct(activity.currentProductVO);
		}
	}
	
	/**
	 * Downloads the model archive and unzips it from model/zip into model/unZip. isDownlonding
	 * stays true until showProductVO resets it. A blank model URL skips everything, and in that
	 * case the loading overlay that showCurrentProduct showed is not hidden here.
	 */
	private void doDownLoadCurrentProduct(ProductVO productVO){
		if(productVO != null && StringUtils.isNotBlank(productVO.getModelURL())){
			productVO.setIsDownlonding(true);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("productVO", productVO);
			DownloadTask task = new DownloadTask(CollocationMediator.getInstance().activity, productVO.getModelURL(), true, null, "model/zip", "model/unZip", this.decompressionCurrentProductHandler, 1, map);
			task.executeOnExecutor(GlobalValue.TASK_EXECUTOR_5);
			GlobalValue.taskList.add(task);
		}
	}
	
	/**
	 * Builds the background ImageVO from the id, name and suffix of the works or scene background.
	 * showImage and doSaveWorks later depend on it being non-null.
	 */
	private void initCollocationData(){
		if(this.activity != null && StringUtils.isNotBlank(this.activity.currentCollocationType)){
			if(this.activity.currentCollocationType.equals(GlobalValue.COLLOCATION_TYPE_WORKS) && this.activity.currentWorksVO != null){
				this.activity.backgroundImageVO = new ImageVO();
				this.activity.backgroundImageVO.setId(this.activity.currentWorksVO.getBgImageID());
				this.activity.backgroundImageVO.setName(this.activity.currentWorksVO.getBgImageName());
				this.activity.backgroundImageVO.setSuffix(this.activity.currentWorksVO.getBgImageSuffix());
				
				this.initSpaceData();
			} else if(this.activity.currentCollocationType.equals(GlobalValue.COLLOCATION_TYPE_SCENE) && this.activity.currentSceneVO != null){
				this.activity.backgroundImageVO = new ImageVO();
				this.activity.backgroundImageVO.setId(this.activity.currentSceneVO.getImageID());
				this.activity.backgroundImageVO.setName(this.activity.currentSceneVO.getImageName());
				this.activity.backgroundImageVO.setSuffix(this.activity.currentSceneVO.getImageSuffix());
				
				this.initSceneData();
			}
		}
	}
	
	/**
	 * Copies the saved model list into activity.models. This happens only when the works has both
	 * collocation data and a non-empty model list, and otherwise activity.models is left
	 * unchanged.
	 */
	private void initSpaceData(){
		if(this.activity != null && this.activity.currentWorksVO != null){
			CollocationVO collocationVO = this.activity.currentWorksVO.getCollocationVO();
			if(collocationVO != null){
				CollocationDataVO collocationDataVO = collocationVO.getData();
				if(collocationDataVO != null){
					List<ModelVO> models = collocationVO.getModels();
					if(CollectionUtils.isNotEmpty(models)){
						activity.models = models;
					}
				}
			}
		}
	}
	
	private void initSceneData(){
		if(this.activity != null && this.activity.currentSceneVO == null){
			
		}
	}
	
	public void setCollocationData(CollocationDataVO collocationDataVO){
		// For works and scene types, the caller's argument is replaced by the data stored in the
		// VO. The passed value is used for other types and for a works without a collocation.
		if(this.activity != null && StringUtils.isNotBlank(this.activity.currentCollocationType)){
			if(this.activity.currentCollocationType.equals(GlobalValue.COLLOCATION_TYPE_WORKS) && this.activity.currentWorksVO != null && this.activity.currentWorksVO.getCollocationVO() != null){
				collocationDataVO = this.activity.currentWorksVO.getCollocationVO().getData();
			} else if(this.activity.currentCollocationType.equals(GlobalValue.COLLOCATION_TYPE_SCENE) && this.activity.currentSceneVO != null){
				collocationDataVO = this.activity.currentSceneVO.getCollocationDataVO();
			}
		}
		
		// Runs only when there is layout data and the metaio SDK is ready. Every step below writes
		// into the tracking values of coordinate system 1.
		if(collocationDataVO != null && this.activity != null && this.activity.metaioSDK != null){
			try {
				this.activity.mTrackingValues = this.activity.metaioSDK.getTrackingValues(1);
				this.activity.mTrackingValues.setState(ETRACKING_STATE.swigToEnum(2));
				
				Map<String, Object> translation = collocationDataVO.getTranslation();
				Vector3d translationOrg = new Vector3d();
				// The translation map must hold Double values under x, y and z. A missing key or
				// another numeric type throws, the exception is caught below, and the tracking
				// values are then left partly filled.
				double x = (Double)translation.get("x");
				double y = (Double)translation.get("y");
				double z = (Double)translation.get("z");
				translationOrg.setX((float) x);
				translationOrg.setY((float) y);
				translationOrg.setZ((float) z);
				this.activity.mTrackingValues.setTranslation(translationOrg);
				
				this.activity.mTrackingValues.setAdditionalValues(collocationDataVO.getAdditionalValues());
				this.activity.mTrackingValues.setCoordinateSystemID(collocationDataVO.getCoordinateSystemID());
				this.activity.mTrackingValues.setCosName(collocationDataVO.getCosName());
				this.activity.mTrackingValues.setQuality(collocationDataVO.getQuality());
				
				Rotation geometryRotation = new Rotation();
		        // The rotation comes back as the 3x3 matrix that saveCollocationData stored as
		        // nine floats.
		        geometryRotation.setFromRotationMatrix(collocationDataVO.getRotation());
		        this.activity.mTrackingValues.setRotation(geometryRotation);
				
				this.activity.mTrackingValues.setSensor(collocationDataVO.getSensor());
				this.activity.mTrackingValues.setTimeElapsed(collocationDataVO.getTimeElapsed());
				this.activity.mTrackingValues.setTimestampInSeconds(collocationDataVO.getTimestampInSeconds());
				this.activity.mTrackingValues.setTrackingTimeMs(collocationDataVO.getTrackingTimeMs());
				// mImageTaken becomes true only after every field has been copied without an
				// exception.
				this.activity.mImageTaken = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Downloads the background image into model/imageCache without unzipping it. The download is
	 * tagged with the current generation, so downImageHandler can drop results that belong to an
	 * earlier activity.
	 */
	public void showImage(){
		if(this.activity != null && this.activity.backgroundImageVO != null){
			
			DownloadTask task = new DownloadTask(activity, activity.backgroundImageVO.getUrl(), false, downImageHandler, "model/imageCache", "", null, this.currentFlag,null);
			task.executeOnExecutor(GlobalValue.TASK_EXECUTOR_5);
			GlobalValue.taskList.add(task);
		}
	}
	
	public Handler downImageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(CollocationMediator.this.activity == null){
				return;
			}
			switch (msg.what) {
			case 1001:
				Bundle bundle = msg.getData();
				if(bundle != null){
					int flag = bundle.getInt("currentFlag");
					int percentResult = bundle.getInt("percentResult");
					// The handler acts only on a message from the current generation that reports
					// 100 percent or more, so partial-progress messages are ignored.
					if(flag == CollocationMediator.this.currentFlag && percentResult >= 100){
						Map<String, Object> map = (Map<String, Object>) msg.obj;
						if(MapUtils.isNotEmpty(map) && map.get("file") != null){
							File imageFile = (File) map.get("file");
							if(imageFile != null){
								CollocationMediator.this.downImageSuccessed(imageFile);
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	private void downImageSuccessed(File imageFile){
		if(this.activity != null && this.activity.metaioSDK != null && imageFile != null){
			// The downloaded file becomes the scene's background image.
			this.activity.metaioSDK.setImage(imageFile);
		}
	}
	
	/**
	 * Background code posts to these two handlers instead of changing the overlay itself, so the
	 * visibility change runs on the handler's thread. A message whose code is not 1001 does
	 * nothing.
	 */
	public Handler showModelLoadingLayoutHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				if(showModelLoadingLayout != null){
					showModelLoadingLayout.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};

	public Handler hideModelLoadingLayoutHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				if(showModelLoadingLayout != null){
					showModelLoadingLayout.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Starts the model-loading chain: each product detail reply triggers the next request, until
	 * every saved model has been requested.
	 */
	public void showExistModels() {
		if (this.activity != null && CollectionUtils.isNotEmpty(activity.models)) {
			this.getNextModelData();
			
			Message message = new Message();
			message.what = 1001;
			this.showModelLoadingLayoutHandler.sendMessage(message);
		}
	}
	
	/**
	 * Requests one model at a time. getModelProductDetailHandler calls back into this method, so
	 * the requests run one after another and never in parallel.
	 */
	private void getNextModelData() {
		if (this.activity != null && CollectionUtils.isNotEmpty(activity.models)) {
			if (activity.currentIndex < activity.models.size()) {
				// The index is post-incremented, so with three models the requests use indices 0,
				// 1 and 2. Once the index reaches 3, further calls do nothing.
				ModelVO modelVO = activity.models.get(activity.currentIndex ++);
				this.getModelProductDetail(modelVO);
			}
		} else {
			Message message = new Message();
			message.what = 1001;
			this.hideModelLoadingLayoutHandler.sendMessage(message);
		}
	}
	
	public void hideModelLoadingLayout(){
		if(this.showModelLoadingLayout != null){
			this.showModelLoadingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Attaches a ProductVO that holds only the model's id. addModelProductVO later finds this
	 * model again by that id.
	 */
	private void getModelProductDetail(ModelVO modelVO) {
		if (modelVO != null) {
			ProductVO productVO = new ProductVO();
			productVO.setId(modelVO.getId());
			modelVO.setProductVO(productVO);

			GlobalMediator.getInstance().productGetDetail(productVO, getModelProductDetailHandler);
		}
	}

	/**
	 * getNextModelData runs before the result is checked, so a failed detail request still moves
	 * on to the next model.
	 */
	public Handler getModelProductDetailHandler = new Handler() {
		public void handleMessage(Message msg) {
			getNextModelData();
			
			switch (msg.what) {
			case 1001:
				ProductVO productVO = (ProductVO) msg.obj;
				getModelProductDetailSuccessed(productVO);
				break;
			default:
				break;
			}
		}
	};

	private void getModelProductDetailSuccessed(ProductVO productVO) {
		// A product without a model URL is skipped, so no model is placed for it.
		if(this.activity != null && productVO != null && StringUtils.isNotBlank(productVO.getModelURL())){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("productVO", productVO);
			// Tagged with currentFlag, so decompressionHandler drops archives that finish after
			// the activity changes.
			DownloadTask task = new DownloadTask(this.activity, productVO.getModelURL(), true, null, "model/zip", "model/unZip", this.decompressionHandler, this.currentFlag, map);
			task.executeOnExecutor(GlobalValue.TASK_EXECUTOR_5);
			GlobalValue.taskList.add(task);
		}
	}
	
	public Handler decompressionHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				Bundle bundle = msg.getData();
				if(bundle != null){
					int flag = bundle.getInt("currentFlag");
					String zipURL = bundle.getString("zipURL");
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					// Results from an earlier generation, or results without a productVO, are
					// discarded.
					if (flag == CollocationMediator.this.currentFlag && map != null && map.get("productVO") != null) {
						ProductVO productVO = (ProductVO) map.get("productVO");
						if (productVO != null) {
							productVO.setModelZipURL(zipURL);
							CollocationMediator.this.addModelProductVO(productVO);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Matches on the product id that getModelProductDetail stored in each model, skipping models
	 * already placed (their product has a zip URL). The loop stops at the first match, so each
	 * finished download places one model.
	 */
	private void addModelProductVO(ProductVO productVO) {
		// With two models that share product id 7, the first finished download goes to the first
		// model, which receives a zip URL. The second download then skips that model and goes to
		// the second one.
		if (this.activity != null && CollectionUtils.isNotEmpty(activity.models)) {
			for (ModelVO modelVO : activity.models) {
				if (modelVO.getProductVO().getId().longValue() == productVO.getId().longValue() && StringUtils.isBlank(modelVO.getProductVO().getModelZipURL())) {
					modelVO.setProductVO(productVO);

					this.addModel(modelVO);
					
					break;
				}
			}
		}
	}

	/**
	 * Turns a saved model into a geometry and restores the rotation, translation and scale it was
	 * saved with.
	 */
	private void addModel(ModelVO modelVO) {
		if (this.activity != null && modelVO != null) {
			ProductVO productVO = modelVO.getProductVO();
			if (productVO != null) {
				GeometryVO geometryVO = this.getGeometry(productVO);
				if (geometryVO != null) {
					// Marked as new, unlike the geometry that showProductVO adds from the product
					// list.
					geometryVO.setIsNew(true);

					Rotation geometryRotation = new Rotation();
					geometryRotation.setFromRotationMatrix(modelVO.getRotation());
					geometryVO.setRotation(geometryRotation);

					Map<String, Object> translation = modelVO.getTranslation();
					Vector3d translationOrg = new Vector3d();
					// Translation and scale need Double values under x, y and z. Nothing in this
					// method catches the exception that a missing key would raise.
					double x = (Double)translation.get("x");
					double y = (Double)translation.get("y");
					double z = (Double)translation.get("z");
					translationOrg.setX((float) x);
					translationOrg.setY((float) y);
					translationOrg.setZ((float) z);
					geometryVO.setTranslation(translationOrg);

					Map<String, Object> scale = modelVO.getScale();
					Vector3d scaleOrg = new Vector3d();
					double xs = (Double)scale.get("x");
					double ys = (Double)scale.get("y");
					double zs = (Double)scale.get("z");
					scaleOrg.setX((float) xs);
					scaleOrg.setY((float) ys);
					scaleOrg.setZ((float) zs);
					geometryVO.setScale(scaleOrg);

					this.activity.addGeometry(geometryVO);
				}
			}
		}
	}

	/**
	 * Passing the same view again does nothing, so widgets and listeners are bound once for each
	 * distinct view.
	 */
	public void setGuiView(View guiView) {
		if (guiView != null && this.guiView != guiView) {
			this.guiView = guiView;
			this.initUI();

			// Hides the rotation tip 3000 ms after the view is bound.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					hideRotationTipImage();
				}
			}, 3000);
		}
	}

	/**
	 * Looks up every widget, applies the first-run state and then attaches the listeners and
	 * animations. setGuiView calls it only after the activity is set, because the preferences are
	 * read from the activity.
	 */
	private void initUI() {
		backButton = (ImageView) guiView.findViewById(R.id.backButton);
		infoButton = (ImageView) guiView.findViewById(R.id.infoButton);
		deleteButton = (ImageView) guiView.findViewById(R.id.deleteButton);
		lockZoomButton = (ImageView) guiView.findViewById(R.id.lockZoomButton);
		saveButton = (ImageView) guiView.findViewById(R.id.saveButton);
		openListButton = (ImageView) guiView.findViewById(R.id.openListButton);

		collocationProductLayout = (CollocationProductLayout) guiView.findViewById(R.id.collocationProductLayout);

		saveWorksLayout = (SaveWorksLayout) guiView.findViewById(R.id.saveWorksLayout);

		productRemarkLayout = (LinearLayout) guiView.findViewById(R.id.productRemarkLayout);

		productButtonLayout = (LinearLayout) guiView.findViewById(R.id.productButtonLayout);
		productButtonLayout.setVisibility(View.GONE);
		
		brandNameText = (TextView) guiView.findViewById(R.id.brandNameText);
		priceText = (TextView) guiView.findViewById(R.id.priceText);
		productNameText = (TextView) guiView.findViewById(R.id.productNameText);

		rotationTipImage = (ImageView) guiView.findViewById(R.id.rotationTipImage);
		collocationGuideLayout = (CollocationGuideLayout) guiView.findViewById(R.id.collocationGuideLayout);
		
		rootLayout = (RelativeLayout) guiView.findViewById(R.id.rootLayout);
		
		showModelLoadingLayout = (LinearLayout) guiView.findViewById(R.id.showModelLoadingLayout);

		// Must come after the three text views and the remark layout have been found, because it
		// writes to all of them.
		this.hideProductRemark();

		// The "hasShowCollocationGuide" flag is saved on the first run. On later runs the guide
		// and the product buttons start hidden, and on the first run the button bar is shown.
		SharedPreferences sharedPreferences = this.activity.getSharedPreferences("photoAR", Context.MODE_PRIVATE);
		boolean hasShowCollocationGuide = sharedPreferences.getBoolean("hasShowCollocationGuide", false);
		if (hasShowCollocationGuide) {
			collocationGuideLayout.setVisibility(View.GONE);
			isButtonShow = false;
			productButtonLayout.setVisibility(View.GONE);
		} else {
			isButtonShow = true;
			productButtonLayout.setVisibility(View.VISIBLE);

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("hasShowCollocationGuide", true);
			editor.commit();
		}

		this.initUIEvent();
		this.initAnimation();
	}

	private void initUIEvent() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CollocationMediator.this.doBack();
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With no logged-in user, an alert offers to log in, and nothing is saved.
				if(GlobalValue.userVO == null){
					AlertLayout alertLayout = new AlertLayout(activity.getApplicationContext());
					alertLayout.initData("提示", "请先登录再保存作品！", true, "马上登录", "关闭");
					alertLayout.closeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CollocationMediator.this.removeAlert();
						}
					});
					alertLayout.firstButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CollocationMediator.this.removeAlert();
							GlobalMediator.getInstance().showActivity(CollocationMediator.getInstance().activity, LoginActivity.class, null, null);
						}
					});
					CollocationMediator.this.showAlert(alertLayout);
				} else {
					if (CollocationMediator.this.activity != null && CollocationMediator.this.activity.mGestureHandler != null) {
						IGeometryVector geometryVector = CollocationMediator.this.activity.mGestureHandler.getAllObjects();
						if (geometryVector.size() > 0) {
							// A missing background VO means no background is on the server yet, so
							// a photo is taken first. takeScreenImageComplete then runs
							// doSaveScreen with that photo.
							if(CollocationMediator.this.activity != null && CollocationMediator.this.activity.backgroundImageVO == null){
								CollocationMediator.this.doPhoto();
							} else {
								CollocationMediator.this.doSaveScreen();
							}
						} else {
							// When the scene holds no objects, an alert tells the user to add
							// products from the list, and nothing is saved.
							AlertLayout alertLayout = new AlertLayout(activity.getApplicationContext());
							alertLayout.initData("提示", "您还没有添加任何商品哦，请试试在右侧的商品栏中选择商品吧！", false, "", "确定");
							alertLayout.closeButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CollocationMediator.this.removeAlert();
								}
							});
							CollocationMediator.this.showAlert(alertLayout);
						}
					}
				}
			}
		});

		openListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isProductListShow = true;
				
				// The brand list is prepared before the drawer slides in.
				BrandMediator.getInstance().initBrandVOList();
				
				collocationProductLayout.setVisibility(View.VISIBLE);
				collocationProductLayout.startAnimation(listTranslateInAnimation);
			}
		});

		lockZoomButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CollocationMediator.this.doZoomLock();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CollocationMediator.this.doDelete();
			}
		});

		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CollocationMediator.this.showProductRemark();
			}
		});
	}
	
	/**
	 * Removes any current alert first, so only one alert sits in rootLayout. A new alert is not
	 * added if the root layout is missing.
	 */
	public void showAlert(AlertLayout alertLayout){
		this.removeAlert();
		
		if(alertLayout != null && this.activity != null && this.rootLayout != null){
			currentAlertLayout = alertLayout;
			this.rootLayout.addView(alertLayout);
		}
	}
	
	public void removeAlert(){
		// The reference is cleared only when the alert is still attached. An alert that was
		// already detached stays referenced until the next showAlert replaces it.
		if(this.currentAlertLayout != null && this.activity != null && this.rootLayout != null && this.rootLayout.indexOfChild(currentAlertLayout) >= 0){
			this.rootLayout.removeView(this.currentAlertLayout);
			this.currentAlertLayout = null;
		}
	}

	private void hideRotationTipImage() {
		if (rotationTipImage != null) {
			rotationTipImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Hiding the guide also collapses the product button bar that the first run showed.
	 */
	public void hideCollocationGuideLayout() {
		if (collocationGuideLayout != null) {
			collocationGuideLayout.setVisibility(View.GONE);
			
			this.hideProductButtonLayout();
		}
	}

	private void initAnimation() {
		// The list slides in from one full width to the right over 500 ms and slides out the same
		// way. The button bar drops in from one own height above over 200 ms and leaves the same
		// way.
		listTranslateInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		listTranslateInAnimation.setDuration(500);

		listTranslateOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		listTranslateOutAnimation.setDuration(500);

		buttonTranslateInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		buttonTranslateInAnimation.setDuration(200);

		buttonTranslateOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		buttonTranslateOutAnimation.setDuration(200);
	}

	/**
	 * Each change of selection clears the product details first. A non-null geometry shows the
	 * button bar, and null hides it.
	 */
	public void setTheCurrentGeometry(IGeometry geometry) {
		this.hideProductRemark();

		currentGeometry = geometry;

		if (currentGeometry != null) {
			this.showProductButtonLayout();
		} else {
			this.hideProductButtonLayout();
		}
	}

	public void closeDrawer() {
		if (isProductListShow) {
			// The slide-out is started, and the view is set to GONE right away in the same call.
			collocationProductLayout.startAnimation(listTranslateOutAnimation);
			collocationProductLayout.setVisibility(View.GONE);
			isProductListShow = false;
		}
	}

	/**
	 * Keeps the captured background photo on the activity and then starts the screenshot of the
	 * whole scene.
	 */
	public void takeScreenImageComplete(File backgoundImageFile) {
		if (this.activity != null) {
			activity.backgoundImageFile = backgoundImageFile;
			
			this.doSaveScreen();
		}
	}

	/**
	 * Keeps the screenshot on the activity and opens the save form, which later calls doSaveWorks
	 * or cancelSaveWorks.
	 */
	public void screenShotComplete(File collocationImageFile) {
		if (this.activity != null) {
			activity.collocationImageFile = collocationImageFile;
			
			this.showSaveWorksLayout();
		}
	}
	
	private void showSaveWorksLayout(){
		saveWorksLayout.setVisibility(View.VISIBLE);
	}

	public void showProductButtonLayout() {
		// The guard keeps repeated selections from restarting the slide-in while the bar is
		// already showing.
		if (!isButtonShow) {
			isButtonShow = true;
			productButtonLayout.setVisibility(View.VISIBLE);
			productButtonLayout.startAnimation(buttonTranslateInAnimation);
		}
	}

	public void hideProductButtonLayout() {
		if (isButtonShow) {
			productButtonLayout.startAnimation(buttonTranslateOutAnimation);
			productButtonLayout.setVisibility(View.GONE);
			isButtonShow = false;
		}
	}

	/**
	 * The geometry's name carries its product id. Only a positive numeric name leads to a detail
	 * request, and other names leave the details panel hidden.
	 */
	private void showProductRemark() {
		if (currentGeometry != null) {
			String productIDStr = currentGeometry.getName();
			if (StringUtils.isNumeric(productIDStr)) {
				long productID = Long.parseLong(productIDStr);
				if (productID > 0) {
					this.getProductDetail(productID);
				}
			}
		}
	}

	private void getProductDetail(long productID) {
		if (productID > 0) {
			ProductVO productVO = new ProductVO();
			productVO.setId(productID);
			GlobalMediator.getInstance().productGetDetail(productVO, getProductDetailHandler);
		}
	}

	/**
	 * The brand text is set only when a brand is present. Otherwise it keeps the empty value that
	 * hideProductRemark set earlier.
	 */
	private void getProductDetailSuccessed(ProductVO productVO) {
		if (productVO != null) {
			if (productVO.getBrandVO() != null) {
				brandNameText.setText(productVO.getBrandVO().getName());
			}
			// The price is shown after a ￥ prefix.
			priceText.setText("￥ " + productVO.getPrice());
			productNameText.setText(productVO.getName());

			productRemarkLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Requires initUI to have run, because it writes to the text views without checking them for
	 * null.
	 */
	private void hideProductRemark() {
		brandNameText.setText("");
		priceText.setText("");
		productNameText.setText("");

		productRemarkLayout.setVisibility(View.GONE);
	}

	public Handler getProductDetailHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				ProductVO productVO = (ProductVO) msg.obj;
				getProductDetailSuccessed(productVO);
				break;
			default:
				break;
			}
		}
	};

	private void doSaveScreen() {
		if (this.activity != null) {
			this.activity.onSaveScreen();
		}
	}

	private void doPhoto() {
		if (this.activity != null) {
			this.activity.onTakePicture();
		}
	}

	/**
	 * The icon is swapped before the flag flips. As a result, dp_zoom is shown after unlocking and
	 * dp_lockzoom after locking.
	 */
	private void doZoomLock() {
		if (isZoomLocked) {
			lockZoomButton.setImageResource(R.drawable.dp_zoom);
		} else {
			lockZoomButton.setImageResource(R.drawable.dp_lockzoom);
		}

		isZoomLocked = !isZoomLocked;
	}

	private void doDelete() {
		if (currentGeometry != null && this.activity != null) {
			// The model is unloaded on the surface view's GL thread through queueEvent. The
			// selection is then cleared on the handler's thread through deleteHandler, because the
			// UI must not be changed from the GL thread.
			activity.mSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					// currentGeometry is read when the runnable runs, not when the button is
					// pressed.
					CollocationMediator.this.activity.metaioSDK.unloadGeometry(currentGeometry);
					CollocationMediator.this.activity.mGestureHandler.removeObject(currentGeometry);

					Message message = new Message();
					message.what = 1001;
					message.obj = null;
					CollocationMediator.this.deleteHandler.sendMessage(message);
				}
			});
		}
	}

	public Handler deleteHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				CollocationMediator.this.setTheCurrentGeometry(null);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The slide transition is applied right after finish, so the screen leaves to the right.
	 */
	private void doBack() {
		if (this.activity != null) {
			this.activity.finish();
			this.activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	/**
	 * Places a product chosen from the list at the default pose from getGeometry, and clears its
	 * downloading flag. If no activity is set, only the flag is cleared.
	 */
	public void showProductVO(ProductVO productVO) {
		if (productVO != null) {
			productVO.setIsDownlonding(false);

			if (this.activity != null) {
				GeometryVO geometryVO = this.getGeometry(productVO);
				if (geometryVO != null) {
					this.activity.addGeometry(geometryVO);
				}
			}
		}
	}

	/**
	 * Every geometry gets id 4, initial scale 1 and rotation {2, 0, 0}. The file path is the unzip
	 * folder followed by "/1.obj", so an unzip folder "/a/b" gives "/a/b/1.obj".
	 */
	private GeometryVO getGeometry(ProductVO productVO) {
		if (productVO == null) {
			return null;
		}
		GeometryVO geometryVO = new GeometryVO();
		geometryVO.setProductID(productVO.getId());
		geometryVO.setProductVO(productVO);

		geometryVO.setGeometryID(4);
		geometryVO.setGeometryFilePath(productVO.getModelZipURL() + "/" + 1 + ".obj");
		geometryVO.setGeometryInitScale(1);
		geometryVO.setGeometryRotation(new float[] { 2, 0, 0 });

		return geometryVO;
	}

	public void loginUserChanged(){
		if(this.collocationProductLayout != null){
			this.collocationProductLayout.loginUserChanged();
		}
	}
	
	/**
	 * Blank names, a missing space type or a missing activity are ignored. When the background
	 * already has a server VO, its upload is skipped and the chain continues at the collocation
	 * image.
	 */
	public void doSaveWorks(String worksName, SpaceTypeVO spaceTypeVO) {
		if (StringUtils.isNotBlank(worksName) && spaceTypeVO != null && this.activity != null) {
			this.activity.worksName = worksName;
			this.activity.selectedSpaceTypeVO = spaceTypeVO;

			if(this.activity.backgroundImageVO != null){
				this.uploadCollocationImage();
			} else {
				this.uploadBackgroundImage();
			}
		}
	}
	
	/**
	 * The save chain runs as background upload, then collocation image upload, then
	 * saveCollocationData, then worksSave, and each step is started by the previous handler.
	 * Without a background file nothing is uploaded here, and no completion message is shown.
	 */
	private void uploadBackgroundImage(){
		if (this.activity != null && this.activity.backgoundImageFile != null) {
			FileUploadCommand command = new FileUploadCommand(activity.backgoundImageFile, uploadBackgroundImageHandler);
			command.execute();
		}
	}
	
	public Handler uploadBackgroundImageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// A 1001 reply without an ImageVO, or with no activity set, is reported as a save
				// failure. Other message codes are ignored.
				boolean uploadSuccessed = false;
				if(CollocationMediator.this.activity != null){
					ImageVO imageVO = (ImageVO) msg.obj;
					if(imageVO != null){
						// The uploaded background's VO supplies the background id that
						// saveCollocationData needs.
						CollocationMediator.this.activity.backgroundImageVO = imageVO;
						
						CollocationMediator.this.uploadCollocationImage();
						
						uploadSuccessed = true;
					}
				}
				
				if(!uploadSuccessed){
					CollocationMediator.this.saveWorksComplete(false, "保存作品失败，请重试！");
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * If no screenshot file is present, the chain stops here without reporting anything.
	 */
	private void uploadCollocationImage(){
		if (this.activity != null && this.activity.collocationImageFile != null) {
			FileUploadCommand command = new FileUploadCommand(activity.collocationImageFile, uploadCollocationImageHandler);
			command.execute();
		}
	}
	
	public Handler uploadCollocationImageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				boolean uploadSuccessed = false;
				if(CollocationMediator.this.activity != null){
					ImageVO imageVO = (ImageVO) msg.obj;
					if(imageVO != null){
						// The collocation image VO supplies the second id that saveCollocationData
						// checks.
						CollocationMediator.this.activity.collocationImageVO = imageVO;
						
						CollocationMediator.this.saveCollocationData();
						
						uploadSuccessed = true;
					}
				}
				
				if(!uploadSuccessed){
					CollocationMediator.this.saveWorksComplete(false, "保存作品失败，请重试！");
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Builds the WorksVO together with a JSON description that setCollocationData and addModel can
	 * read back. They use the same x, y and z keys and the same nine-float rotation matrix.
	 */
	private void saveCollocationData(){
		if(this.activity != null && this.activity.backgroundImageVO != null && this.activity.collocationImageVO != null && this.activity.selectedSpaceTypeVO != null){
			long bgImageID = this.activity.backgroundImageVO.getId();
			long collocationImageID = this.activity.collocationImageVO.getId();
			long spaceTypeID = this.activity.selectedSpaceTypeVO.getId();
			// If any id is zero or the name is blank, the method returns without sending anything
			// and without calling saveWorksComplete.
			if(bgImageID != 0 && collocationImageID != 0 && spaceTypeID != 0 && StringUtils.isNotBlank(this.activity.worksName)){
				WorksVO worksVO = new WorksVO();
				worksVO.setName(this.activity.worksName);
				worksVO.setBgImageID(bgImageID);
				worksVO.setCollocationImageID(collocationImageID);
				worksVO.setSpaceTypeID(spaceTypeID);
				
//				设置商品IDs
				String productIDs = "";
				List<ModelVO> modelVOList = new ArrayList<ModelVO>();
				IGeometryVector geometryVector = this.activity.mGestureHandler.getAllObjects();
				long size = geometryVector.size();
				if(size > 0){
					for(int i = 0; i < size; i ++){
						IGeometry geometry = geometryVector.get(i);
						if(geometry != null){
							String productIDStr = geometry.getName();
							if(StringUtils.isNotBlank(productIDStr)){
								// Product ids are joined with commas. Geometries named "12" and
								// "7" give "12,7".
								productIDs += StringUtils.isNotBlank(productIDs) ? "," + productIDStr : productIDStr;
							}
							// A non-blank name that is not numeric is still added to productIDs,
							// but no ModelVO is made for it.
							if(StringUtils.isNumeric(productIDStr)){
								long productID = Long.parseLong(productIDStr);
								if(productID > 0){
									ModelVO modelVO = new ModelVO();
									modelVO.setId(productID);
									// Each saved model is named after the current time in
									// milliseconds.
									modelVO.setName("" + new Date().getTime());
									
									float[] rotation = new float[9];
									Rotation geometryRotation = geometry.getRotation();
									geometryRotation.getRotationMatrix(rotation);
									
									Vector3d translationOrg = geometry.getTranslation();
									Map<String, Object> translation = new HashMap<String, Object>();
									translation.put("x", translationOrg.getX());
									translation.put("y", translationOrg.getY());
									translation.put("z", translationOrg.getZ());
									
									Vector3d scaleOrg = geometry.getScale();
									Map<String, Object> scale = new HashMap<String, Object>();
									scale.put("x", scaleOrg.getX());
									scale.put("y", scaleOrg.getY());
									scale.put("z", scaleOrg.getZ());
									
									// The model's screen position is computed by projecting its
									// translation in coordinate system 1 into the viewport.
									Vector2d viewPoint = this.activity.metaioSDK.getViewportCoordinatesFrom3DPosition(1, translationOrg);
									Map<String, Object> location = new HashMap<String, Object>();
									location.put("x", viewPoint.getX());
									location.put("y", viewPoint.getY());
									modelVO.setLocation(location);
									
									modelVO.setRotation(rotation);
									modelVO.setScale(scale);
									modelVO.setTranslation(translation);
									
									modelVOList.add(modelVO);
								}
							}
						}
					}
				}
				worksVO.setProductIDs(productIDs);
				
				CollocationVO collocationVO = new CollocationVO();
				collocationVO.setModels(modelVOList);
				
				CollocationDataVO collocationDataVO = new CollocationDataVO();
				collocationVO.setData(collocationDataVO);
				
				// The tracking state is stored as its integer swig value. setCollocationData does
				// not read this value back.
				int state = this.activity.mTrackingValues.getState().swigValue();
				collocationDataVO.setState(state);
				
				Vector3d translationOrg = this.activity.mTrackingValues.getTranslation();
				Map<String, Object> translation = new HashMap<String, Object>();
				translation.put("x", translationOrg.getX());
				translation.put("y", translationOrg.getY());
				translation.put("z", translationOrg.getZ());
				collocationDataVO.setTranslation(translation);
				
				String additionalValues = this.activity.mTrackingValues.getAdditionalValues();
				collocationDataVO.setAdditionalValues(additionalValues);
				
				int coordinateSystemID = this.activity.mTrackingValues.getCoordinateSystemID();
				collocationDataVO.setCoordinateSystemID(coordinateSystemID);
				
				String cosName = this.activity.mTrackingValues.getCosName();
				collocationDataVO.setCosName(cosName);
				
				float quality = this.activity.mTrackingValues.getQuality();
				collocationDataVO.setQuality(quality);
				
				// The image width and height are stored as the rect.
				Map<String, Object> rect = new HashMap<String, Object>();
				rect.put("width", this.activity.imageWidth);
				rect.put("height", this.activity.imageHeight);
				collocationDataVO.setRect(rect);
				
				float[] rotation = new float[9];
				Rotation geometryRotation = this.activity.mTrackingValues.getRotation();
				geometryRotation.getRotationMatrix(rotation);
				collocationDataVO.setRotation(rotation);
				
				String sensor = this.activity.mTrackingValues.getSensor();
				collocationDataVO.setSensor(sensor);
				
				double timeElapsed = this.activity.mTrackingValues.getTimeElapsed();
				collocationDataVO.setTimeElapsed(timeElapsed);
				
				double timestampInSeconds = this.activity.mTrackingValues.getTimestampInSeconds();
				collocationDataVO.setTimestampInSeconds(timestampInSeconds);
				
				double trackingTimeMs = this.activity.mTrackingValues.getTrackingTimeMs();
				collocationDataVO.setTrackingTimeMs(trackingTimeMs);
				
				// The viewport point is the projection of the tracking translation into the
				// viewport.
				Vector2d viewPointOrg = this.activity.metaioSDK.getViewportCoordinatesFrom3DPosition(1, translationOrg);
				Map<String, Object> viewPoint = new HashMap<String, Object>();
				viewPoint.put("x", viewPointOrg.getX());
				viewPoint.put("y", viewPointOrg.getY());
				collocationDataVO.setViewport(viewPoint);
				
				Gson gson = new Gson();
				// The whole CollocationVO goes into the works record as one JSON string.
				String data = gson.toJson(collocationVO);
				
				worksVO.setCollocationData(data);
				
				GlobalMediator.getInstance().worksSave(worksVO, saveCollocationHandler);
			}
		}
	}
	
	public Handler saveCollocationHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(CollocationMediator.this.activity == null){
				return;
			}
			switch (msg.what) {
			case 1001:
				CollocationMediator.this.saveWorksComplete(true, "");
				break;
			// A 1002 reply carries the error text in obj, and the save form shows that text.
			case 1002:
				String showMsg = (String) msg.obj;
				CollocationMediator.this.saveWorksComplete(false, showMsg);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Success resets and hides the save form, then offers a choice between continuing and leaving
	 * the screen. Failure keeps the form open in its failed state and shows errorMsg.
	 */
	public void saveWorksComplete(boolean saveSuccessed, String errorMsg){
		if(saveSuccessed){
			saveWorksLayout.saveWorksSuccessed();
			saveWorksLayout.setVisibility(View.GONE);
			
			AlertLayout alertLayout = new AlertLayout(activity.getApplicationContext());
			alertLayout.initData("提示", "您的作品保存成功！", true, "继续搭配", "退出");
			// The close button, labelled as exit, removes the alert and finishes the activity. The
			// first button only removes the alert.
			alertLayout.closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CollocationMediator.this.removeAlert();
					if(CollocationMediator.this.activity != null){
						CollocationMediator.this.activity.finish();
					}
				}
			});
			alertLayout.firstButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CollocationMediator.this.removeAlert();
				}
			});
			CollocationMediator.this.showAlert(alertLayout);
		} else {
			saveWorksLayout.saveWorksFailed();
			
			AlertLayout alertLayout = new AlertLayout(activity.getApplicationContext());
			alertLayout.initData("提示", errorMsg, false, "", "确定");
			alertLayout.closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CollocationMediator.this.removeAlert();
				}
			});
			CollocationMediator.this.showAlert(alertLayout);
		}
	}
	
	/**
	 * A camera or blank type restarts the camera preview. The other types keep their fixed
	 * background.
	 */
	public void cancelSaveWorks(){
		if(this.activity != null){
			if(StringUtils.isBlank(this.activity.currentCollocationType) || this.activity.currentCollocationType.equals(GlobalValue.COLLOCATION_TYPE_CAMERA)){
				activity.startCamera();
			}
			
			this.activity.backgoundImageFile = null;
			this.activity.collocationImageFile = null;
			
			this.activity.selectedSpaceTypeVO = null;
			this.activity.worksName = "";
			
			// Clearing the background VO means that the next doSaveWorks uploads a background file
			// again, even in works and scene mode.
			this.activity.backgroundImageVO = null;
			this.activity.collocationImageVO = null;
		}
		
		saveWorksLayout.setVisibility(View.GONE);
	}
	
}
