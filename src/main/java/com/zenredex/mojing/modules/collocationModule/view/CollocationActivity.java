/*
 * Runs the AR collocation screen: it builds the SDK callback and gesture handler, registers itself
 * with CollocationMediator, loads model geometries on the GL thread, and runs one-time setup from
 * onDrawFrame according to currentCollocationType. Taking a photo requests a camera image into
 * target.jpg. The callback then stores tracking values, sets the image and sets mImageTaken, and
 * the next frame applies the offset and asks the mediator to show the image and any saved models.
 * Screenshots are written to a pictures folder, added to the MediaStore, scanned and passed to the
 * mediator. onStart puts the still image and offset back when both exist, and touches go to the
 * base class and then the gesture handler.
 */
package com.zenredex.mojing.modules.collocationModule.view;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.model.GeometryVO;
import com.zenredex.mojing.global.model.ImageVO;
import com.zenredex.mojing.global.model.ModelVO;
import com.zenredex.mojing.global.model.ProductVO;
import com.zenredex.mojing.global.model.SceneVO;
import com.zenredex.mojing.global.model.SpaceTypeVO;
import com.zenredex.mojing.global.model.WorksVO;
import com.zenredex.mojing.modules.collocationModule.mediator.CollocationMediator;
import com.zenredex.mojing.modules.collocationModule.util.CollocationGestureHandlerUtil;
import com.zenredex.mojing.util.FileUtil;
import com.metaio.sdk.ARViewActivity;
import com.metaio.sdk.jni.GestureHandler;
import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IMetaioSDKCallback;
import com.metaio.sdk.jni.ImageStruct;
import com.metaio.sdk.jni.Rotation;
import com.metaio.sdk.jni.TrackingValues;
import com.metaio.sdk.jni.Vector2d;
import com.metaio.sdk.jni.Vector3d;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class CollocationActivity extends ARViewActivity {

	/**
	 * Created in onCreate, handed to the SDK through getMetaioSDKCallbackHandler, and deleted in
	 * onDestroy.
	 */
	private MetaioSDKCallbackHandler mCallbackHandler;
	private IGeometry mScreen;
	/**
	 * Set by onCameraImageSaved and cleared in onDrawFrame only once tracking values are present.
	 */
	public boolean mImageTaken;
	private File mImageFile;
	private int mGestureMask;
	public CollocationGestureHandlerUtil mGestureHandler;  
	/**
	 * Tracking values of coordinate system 1 at the moment the camera image was saved, applied
	 * again in onStart and onDrawFrame.
	 */
	public TrackingValues mTrackingValues;
	/**
	 * Centre of the surface, set in onSurfaceChanged; loadGeometry returns early while it is null.
	 */
	public Vector2d mMidPoint;
	/**
	 * Each loaded geometry is added to the gesture handler with a distinct number, counting up
	 * from 1.
	 */
	private int gestureGroup = 1;
	
	public File backgoundImageFile;
	public File collocationImageFile;
	
	public WorksVO currentWorksVO;
	public SceneVO currentSceneVO;
	public ProductVO currentProductVO;
	
	public List<ModelVO> models;
	
	public String worksName;
	public SpaceTypeVO selectedSpaceTypeVO;
	public ImageVO backgroundImageVO;
	public ImageVO collocationImageVO;
	
	/**
	 * Size of the last screenshot bitmap.
	 */
	public int imageWidth = 0;
	public int imageHeight = 0;
	
	public int screenWidth = 0;
	public int screenHeight = 0;
	
	/**
	 * Checked against models.size() to decide when to hide the model loading layout.
	 */
	public int currentIndex = 0;
	public String currentCollocationType = "";
	
	/**
	 * Flags that make the matching steps in onDrawFrame run once.
	 */
	private boolean hasInitCollocationData = false;
	private boolean hasInitModels = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// All gestures enabled, so the handler's drag, pinch and rotate checks can all fire.
		mGestureMask = GestureHandler.GESTURE_ALL;
		mImageTaken = false;
		mCallbackHandler = new MetaioSDKCallbackHandler();
		mGestureHandler = new CollocationGestureHandlerUtil(metaioSDK, mGestureMask, this);
		mMidPoint = new Vector2d();
		// Camera capture target, deleted in onDestroy if it exists.
		mImageFile = new File(Environment.getExternalStorageDirectory(), "target.jpg");
		CollocationMediator.getInstance().setActivity(this);
	}
	
	public void addGeometry(final GeometryVO geometryVO)
	{
		
		// queueEvent runs the load on the GL render thread; with no surface yet, the request is
		// dropped.
		if( mSurfaceView != null ) {
			mSurfaceView.queueEvent(new Runnable() {

				@Override
				public void run() {
					loadGeometry(geometryVO);
				}
			});
		}
		
	}
	
	private void loadGeometry(GeometryVO geometryVO) {
		if (null == geometryVO || metaioSDK == null || mGestureHandler == null || mMidPoint == null) {
			return;
		}
		File filepath = FileUtil.getPhotoARPath("model/unZip", getApplicationContext());
		// Model path is resolved under the unzipped model folder.
		File modelFile = new File(filepath, File.separator + geometryVO.getGeometryFilePath());
		Log.d("mine", "modelFile : " + (modelFile == null ? "null" : modelFile));
		if (modelFile == null) return;
		IGeometry geometry = null;
		try {
			geometry = metaioSDK.createGeometry(modelFile);
			if (null != geometry) {
				// Saved geometries get back their stored scale, rotation and translation; new ones
				// get the initial scale, a fixed π/2 rotation and a spot on the screen.
				if (geometryVO.isNew()) {
					geometry.setScale(geometryVO.getScale());
					geometry.setRotation(geometryVO.getRotation());
					mGestureHandler.addObject(geometry, gestureGroup++); 
					geometry.setTranslation(geometryVO.getTranslation());
				} else {
					
					geometry.setScale(geometryVO.getGeometryInitScale());
					geometry.setRotation(new Rotation((float)(Math.PI / 2), 0, 0));
					
					mGestureHandler.addObject(geometry, gestureGroup++); 
					Vector2d midPoint = new Vector2d();
					midPoint.setX(mMidPoint.getX());
					// Places the model at 80% of the surface height: for a height of 1920,
					// mMidPoint.y is 960 and the point becomes 1536.
					midPoint.setY(mMidPoint.getY() * 2 * 4 / 5);
					Vector3d translation = metaioSDK.get3DPositionFromViewportCoordinates(1, midPoint);
					geometry.setTranslation(translation);
				}
				// Named after its product ID so the geometry can be matched to its product.
				geometry.setName("" + geometryVO.getProductID());
			}
			
			// Runs even when createGeometry returned null; the layout hides once currentIndex has
			// reached the model count.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (CollectionUtils.isNotEmpty(models) && currentIndex >= models.size()) {
						CollocationMediator.getInstance().hideModelLoadingLayout();
					}
				}
			});
		} catch (Exception e) {
			// On failure the error is only printed, and the loading layout is not hidden by this
			// call.
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		try
		{
			// The caught NullPointerException lets pause go on while mScreen holds no geometry.
			mScreen.pauseMovieTexture();
		}
		catch (NullPointerException e)
		{
			
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		try
		{
			mScreen.startMovieTexture(true);
		}
		catch (NullPointerException e)
		{
			
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		// Restores the still camera image and its tracking offset when the activity returns, but
		// only if both the file and the values exist.
		if (mImageFile.exists() && mTrackingValues != null)
		{
			metaioSDK.setImage(mImageFile);
			metaioSDK.setCosOffset(1, mTrackingValues);
		}
		CollocationMediator.getInstance().setGuiView(mGUIView);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// The native callback is freed after super.onDestroy and the field is nulled.
		mCallbackHandler.delete();
		mCallbackHandler = null;
		
		if (mImageFile.exists())
			mImageFile.delete(); 
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
        // The base class gets the event first, then the gesture handler; returning true keeps
        // later events of the gesture coming.
        super.onTouch(v, event);
		mGestureHandler.onTouch(v, event);
		return true;
	}
	
	@Override
	protected int getGUILayout()
	{
		return R.layout.activity_collocation;
	}

	final class MetaioSDKCallbackHandler extends IMetaioSDKCallback
	{
		
		/**
		 * Tries the public pictures folder, then external Pictures, then the data directory, and
		 * returns null if any step throws.
		 */
		private File getPicturesDirectory()
		{
			try
			{
				File picturesDirectory;
				
				File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				
				picturesDirectory = new File(path, "Metaio Example");
				boolean createdDir = picturesDirectory.mkdirs();
				
				// mkdirs returns false for a folder that already exists, so isDirectory is also
				// checked before falling back.
				if (!(createdDir||picturesDirectory.isDirectory()))
					picturesDirectory = new File(Environment.getExternalStorageDirectory(), "Pictures");
				
				createdDir = picturesDirectory.mkdirs();
				if (!(createdDir||picturesDirectory.isDirectory()))
					picturesDirectory = Environment.getDataDirectory();
				
				return picturesDirectory.getAbsoluteFile();
			}
			catch (Exception e)
			{
				return null;
			}
		}

		@Override
		public void onSDKReady()
		{
			// show GUI
			runOnUiThread(new Runnable() {
				@Override
				public void run() 
				{
					mGUIView.setVisibility(View.VISIBLE);
				}
			});
		}

		@Override
		public void onCameraImageSaved(final File filePath)
		{
			// Tracking values are captured when the image is saved so later frames can pin content
			// to that pose.
			mTrackingValues = metaioSDK.getTrackingValues(1);
			mImageTaken = true;
			runOnUiThread(new Runnable(){

				@Override
				public void run() {
					
					// An empty path is skipped, leaving the mediator unnotified.
					if (filePath.getPath().length() > 0)
					{
						metaioSDK.setImage(filePath);
						CollocationMediator.getInstance().takeScreenImageComplete(filePath);
					}
				}
				
			});
		}
		
		@Override
		public void onScreenshotImage(ImageStruct image)
		{
			File picturesDirectory = getPicturesDirectory();
			if (picturesDirectory == null)
			{
				// The native image is released and deleted when no folder can be had.
				image.release();
				image.delete();
				return;
			}
			
			picturesDirectory.mkdirs();
			
			try
			{
				final File imageFile = new File(picturesDirectory, "screenshot_" + System.currentTimeMillis() + ".jpg");
				imageFile.createNewFile();
				
				
				FileOutputStream out = new FileOutputStream(imageFile);
				Bitmap bitmap = image.getBitmap();
				 
				imageWidth = bitmap.getWidth();
				 imageHeight = bitmap.getHeight();
				 
				boolean result;
				try
				{
					// Quality 100; the finally block frees the native image and closes the stream
					// even if compress throws.
					result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				}
				finally
				{
					image.release();
					image.delete();
					out.close();
				}
				
				if (result)
				{
					// insertImage returns null on failure, in which case the scan and the mediator
					// callback are skipped.
					final String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "screenshot_" + System.currentTimeMillis(), "screenshot");
					bitmap.recycle();
					runOnUiThread(new Runnable() {
						@Override
						public void run() 
						{
							if (url != null)
							{									
								// Scanning makes the new file visible to gallery apps; the
								// completion listener does nothing.
								MediaScannerConnection.scanFile(
										getApplicationContext(), 
								        new String[] { imageFile.getAbsolutePath() },
								        new String[] { "image/jpg" },
								        new MediaScannerConnection.OnScanCompletedListener() 
									    {
								            @Override
								            public void onScanCompleted(String path, Uri uri) 
								            {
								            }
								        });
							
								CollocationMediator.getInstance().screenShotComplete(imageFile);
							}
						}
					});
				}
				 
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	
	@Override
	protected IMetaioSDKCallback getMetaioSDKCallbackHandler()
	{
		return mCallbackHandler;
	}

	@Override
	public void onSurfaceChanged(int width, int height)
	{
	    super.onSurfaceChanged(width, height);
	    
	    screenWidth = width;
	    screenHeight = height;
	    
	    
		// Centre point used for placing new geometries.
		mMidPoint.setX(width/2.0f);
		mMidPoint.setY(height/2.0f);
	}

	@Override
	public void onDrawFrame()
	{
	    super.onDrawFrame();
	    
	    // On the first frame for works or scene types, the mediator's collocation data is set
	    // once, with null.
	    if (hasInitCollocationData == false && StringUtils.isNotBlank(currentCollocationType) && (currentCollocationType.equals(GlobalValue.COLLOCATION_TYPE_WORKS) || currentCollocationType.equals(GlobalValue.COLLOCATION_TYPE_SCENE))) {
	    	CollocationMediator.getInstance().setCollocationData(null);
	    	hasInitCollocationData = true;
	    }
	    
		if( mImageTaken )
		{
			// The configuration named DUMMY is set on every frame until tracking values exist.
			metaioSDK.setTrackingConfiguration("DUMMY");
			
			
			if (mTrackingValues != null)
			{
				// The saved offset is applied and the flag cleared, so this block runs once per
				// capture.
				this.metaioSDK.setCosOffset(1, mTrackingValues);
				mImageTaken = false;
				//显示照片
				if (StringUtils.isNotBlank(currentCollocationType) && (currentCollocationType.equals(GlobalValue.COLLOCATION_TYPE_WORKS) || currentCollocationType.equals(GlobalValue.COLLOCATION_TYPE_SCENE))) {
					CollocationMediator.getInstance().showImage();
				}
				
				// Saved models are shown only for the works type and only once.
				if (StringUtils.isNotBlank(currentCollocationType) && currentCollocationType.equals(GlobalValue.COLLOCATION_TYPE_WORKS) && hasInitModels == false) {
					CollocationMediator.getInstance().showExistModels();
					hasInitModels = true;
				}
			}
		}
	}
	
    // Button actions
    public void onSaveScreen()
    {
    	// The result arrives in onScreenshotImage.
    	this.metaioSDK.requestScreenshot();
    }

    public void onTakePicture()
    {
    	// The result arrives in onCameraImageSaved.
    	metaioSDK.requestCameraImage(mImageFile);
    }

	@Override
	protected void loadContents() 
	{
			try
			{
				// Blank, camera and product types use ORIENTATION_FLOOR tracking; works and scene
				// types set none here.
				if (StringUtils.isBlank(currentCollocationType) || currentCollocationType.equals(GlobalValue.COLLOCATION_TYPE_CAMERA) || currentCollocationType.equals(GlobalValue.COLLOCATION_TYPE_PRODUCT)) {
					
					metaioSDK.setTrackingConfiguration("ORIENTATION_FLOOR");
					if (StringUtils.isNotBlank(currentCollocationType) && currentCollocationType.equals(GlobalValue.COLLOCATION_TYPE_PRODUCT)) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// The Handler is made on the UI thread, and the current product is
								// shown after 1000ms.
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										CollocationMediator.getInstance().showCurrentProduct();
									}
								}, 1000);
							}
						});
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
	}

	@Override
	protected void onGeometryTouched(IGeometry geometry)
	{
		// Touching a geometry closes the drawer and makes it the current geometry that one-finger
		// drags move.
		CollocationMediator.getInstance().closeDrawer();
		CollocationMediator.getInstance().setTheCurrentGeometry(geometry);
	}
	
	@Override
	public void onOutSideTouched() {
		CollocationMediator.getInstance().closeDrawer();
		// Touching outside clears the current geometry, so one-finger drags move nothing.
		CollocationMediator.getInstance().setTheCurrentGeometry(null);
	}

}
