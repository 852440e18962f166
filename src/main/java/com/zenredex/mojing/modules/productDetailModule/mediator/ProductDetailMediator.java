/*
 * Drives the product detail screen from one shared instance: each attached ProductDetailActivity
 * has its views reset and wired, and the product from its launching intent is sent to
 * GlobalMediator for full details, which getProductDetailHandler writes into the page. Favoriting
 * checks login, then asks GlobalMediator to add or remove the product and flips the local state on
 * reply. Downloading runs a DownloadTask whose progress and unzip messages return through two
 * handlers, the second embedding a ProductModelActivity. A counter bumped on each attach lets
 * those handlers drop messages from tasks of an earlier screen, and alerts are shown one at a
 * time.
 */
package com.zenredex.mojing.modules.productDetailModule.mediator;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.component.AlertLayout;
import com.zenredex.mojing.global.component.CircleProgressBar;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.mediator.BrandMediator;
import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.global.model.BrandVO;
import com.zenredex.mojing.global.model.ProductVO;
import com.zenredex.mojing.modules.brandModule.view.BrandDealerActivity;
import com.zenredex.mojing.modules.loginModule.view.LoginActivity;
import com.zenredex.mojing.modules.productDetailModule.view.ProductDetailActivity;
import com.zenredex.mojing.modules.productDetailModule.view.ProductModelActivity;
import com.zenredex.mojing.util.DownloadTask;
import com.zenredex.mojing.util.HtmlUtil;

import org.apache.commons.lang.StringUtils;

public class ProductDetailMediator {
	private ProductDetailActivity activity;
	
	private View backButton;
	private TextView productNameTitle; //标题
	private ImageView productImage;
	private CircleProgressBar circleProgressBar;
	private TextView productName; //名称
	private TextView productPrice; //价格
	private TextView brandName; //品牌名称
	private WebView productContent; //内容
	private RelativeLayout modelActivityContent;
	
	private ImageView dealerButton;
	private ImageView downButton;
	private ImageView favoriteButton;
	private ImageView brandButton;
	private Button collocationButton;
	private RelativeLayout rootLayout;
	
	private AlertLayout currentAlertLayout;
	/**
	 * Generation number of the attached activity. DownloadTask is given the value at start and
	 * sends it back, so a task begun under flag 1 whose messages arrive after a new activity
	 * raised it to 2 is ignored by both download handlers.
	 */
	private int currentFlag = 0;
	private ProductVO productVO;
	
	private static ProductDetailMediator mediator;
	/**
	 * Lazily created, unsynchronized singleton; the instance and its view fields outlive each
	 * activity, so every view field is looked up again when the next activity is attached.
	 */
	public static ProductDetailMediator getInstance(){
		if(mediator==null){
			mediator = new ProductDetailMediator();
		}
		return mediator;
	}
	
	/**
	 * Passing null only clears the reference; a non-null activity starts a new generation, cancels
	 * running tasks through GlobalMediator and rebuilds the page.
	 */
	public void setActivity(ProductDetailActivity activity) {
		this.activity = activity;
		if(this.activity!=null){
			currentFlag++;
			//中断任务
			GlobalMediator.getInstance().cancelTasks();
			
			initUI();
		}
	}
	
	/**
	 * Each view is looked up again and cleared, because the shared instance may still hold values
	 * from the previous product; listeners are attached before initValue requests the details, so
	 * they are in place before the reply handler enables the favorite button.
	 */
	private void initUI() {
		backButton = activity.findViewById(R.id.backButton);
		productNameTitle = (TextView)activity.findViewById(R.id.productNameTitle);
		productNameTitle.setText("");
		productImage = (ImageView)activity.findViewById(R.id.productImage);
		productImage.setImageBitmap(null);
		productImage.setClickable(true);
		circleProgressBar = (CircleProgressBar)activity.findViewById(R.id.circleProgressBar);
		circleProgressBar.setProgress(0);
		productName = (TextView)activity.findViewById(R.id.productName);
		productName.setText("");
		productPrice = (TextView)activity.findViewById(R.id.productPrice);
		productPrice.setText("0");
		brandName = (TextView)activity.findViewById(R.id.brandName);
		brandName.setText("");
		productContent = (WebView)activity.findViewById(R.id.productContent);
		productContent.setBackgroundColor(0); 
		productContent.setBackgroundResource(R.color.transparent);
		modelActivityContent = (RelativeLayout)activity.findViewById(R.id.modelActivityContent);
		dealerButton = (ImageView)activity.findViewById(R.id.dealerButton);
		downButton = (ImageView)activity.findViewById(R.id.downButton);
		favoriteButton = (ImageView)activity.findViewById(R.id.favoriteButton);
		favoriteButton.setImageResource(R.drawable.detail_favorite4);
		favoriteButton.setClickable(false);
		brandButton = (ImageView)activity.findViewById(R.id.brandButton);
		collocationButton = (Button)activity.findViewById(R.id.collocationButton);
		rootLayout = (RelativeLayout)activity.findViewById(R.id.rootLayout);
		
		initUIEvent();
		
		initValue();
	}

	private void initUIEvent() {
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				doBack();
			}});
		//点击进入下载
		downButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				doDownload();
			}});
		//点击进入经销商
		dealerButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The dealer page opens only when the product has a positive brand ID and
				// BrandMediator returns its BrandVO; otherwise the tap does nothing.
				if(productVO!=null && productVO.getBrandID()!=null && productVO.getBrandID()>0){
					BrandVO brandVO = BrandMediator.getInstance().getBrandVOByID(productVO.getBrandID());
					if(brandVO!=null){
						Bundle bundle = new Bundle();
						bundle.putSerializable("brandVO", brandVO);
						
						GlobalMediator.getInstance().showActivity(
								ProductDetailMediator.getInstance().activity, BrandDealerActivity.class, bundle, null);
					}
				}
			}});
		//收藏商品
		favoriteButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				doFavorite();
			}});
		// setOnClickListener made it clickable: disabled again until getDetailSuccessed.
		favoriteButton.setClickable(false);
		//点击进入品牌详情
		brandButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(productVO!=null && productVO.getBrandID()!=null && productVO.getBrandID()>0){
					GlobalMediator.getInstance().showBrandDetailByID(
							ProductDetailMediator.getInstance().activity, productVO.getBrandID());
				}
			}});
		// The current productVO is passed as it is, even before details arrive, together with the
		// product collocation type.
		collocationButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("productVO", productVO);
				bundle.putString("type", GlobalValue.COLLOCATION_TYPE_PRODUCT);
				
				GlobalMediator.getInstance().showCollocation(
						ProductDetailMediator.getInstance().activity, bundle);
			}});
	}
	
	//收藏
	public Handler favoriteHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Replies that arrive while no activity is attached are dropped.
			if(ProductDetailMediator.this.activity!=null){
				switch(msg.what){
		        // 1001 means the change was accepted, so the local flag and icon are flipped: "0"
		        // becomes "1" with detail_favorite5, and any other value becomes "0" with
		        // detail_favorite4.
		        case 1001:
		        	if(ProductDetailMediator.this.productVO!=null){
		        		//切换收藏状态
		        		if(ProductDetailMediator.this.productVO.getIsFavorited().equals("0")){
		        			ProductDetailMediator.this.productVO.setIsFavorited("1");
		        			ProductDetailMediator.this.favoriteButton.setImageResource(R.drawable.detail_favorite5);
		        		}else{
		        			ProductDetailMediator.this.productVO.setIsFavorited("0");
		        			ProductDetailMediator.this.favoriteButton.setImageResource(R.drawable.detail_favorite4);
		        		}
		        	}
		        	break;
		        // 1002 carries a message string in obj, shown in a one-button alert that its close
		        // button removes.
		        case 1002:
	        		String showMsg = (String)msg.obj;
		        	AlertLayout alertLayout = new AlertLayout(ProductDetailMediator.this.activity.getApplicationContext());
					alertLayout.initData("提示", showMsg, false, "", "确定");
					alertLayout.closeButton.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							removeAlert();
						}});
					showAlert(alertLayout);
		        	break;
		        }
			}
		}
	};
	
	private void doFavorite(){
		// Without a logged-in user no request is sent; the alert offers login, and both of its
		// buttons remove the alert first, the login one then opening LoginActivity.
		if(GlobalValue.userVO==null){
			AlertLayout alertLayout = new AlertLayout(ProductDetailMediator.this.activity.getApplicationContext());
			alertLayout.initData("提示", "您还没有登录，请登录后重试！", true, "马上登录", "关闭");
			alertLayout.closeButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					removeAlert();
				}});
			alertLayout.firstButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					removeAlert();
					GlobalMediator.getInstance().showActivity(
							ProductDetailMediator.getInstance().activity, LoginActivity.class, null, null);
				}});
			showAlert(alertLayout);
			return;
		}
		if(productVO!=null){
			Long resourceID = productVO.getId();
			String resourceType = GlobalValue.RESOURCE_TYPE_PRODUCT;
			String favoriteType = GlobalValue.FAVORITE_TYPE_DELETE;
			// The request follows the current state: "1" asks for removal, any other value for
			// addition; the local state changes only when favoriteHandler receives the reply.
			if(this.productVO.getIsFavorited().equals("1")){
				favoriteType = GlobalValue.FAVORITE_TYPE_DELETE;
			}else{
				favoriteType = GlobalValue.FAVORITE_TYPE_ADD;
			}
			GlobalMediator.getInstance().favoriteResource(resourceID, favoriteType, resourceType, favoriteHandler);
		}
	}
	
	/**
	 * Removing first keeps at most one alert tracked in currentAlertLayout; the new one is added
	 * only while an activity and a root layout exist.
	 */
	private void showAlert(AlertLayout alertLayout){
		this.removeAlert();
		if(alertLayout!=null && this.activity!=null && this.rootLayout!=null){
			currentAlertLayout = alertLayout;
			this.rootLayout.addView(alertLayout);
		}
	}
	/**
	 * The indexOfChild check skips an alert that is not a child of the current root layout, such
	 * as one added to the root layout of an earlier activity.
	 */
	private void removeAlert(){
		if(this.currentAlertLayout!=null && this.activity!=null && this.rootLayout!=null && 
				this.rootLayout.indexOfChild(this.currentAlertLayout)>=0){
			this.rootLayout.removeView(this.currentAlertLayout);
			this.currentAlertLayout = null;
		}
	}
	
	private void doDownload(){
		// Nothing happens when the product has no model URL; otherwise the download button is
		// swapped for the progress ring.
		if(productVO!=null && StringUtils.isNotBlank(productVO.getModelURL())){
			//开始下载
			downButton.setVisibility(View.GONE);
			circleProgressBar.setVisibility(View.VISIBLE);
			
			String modelURL = productVO.getModelURL();
			doDownloadWork(modelURL);
		}
	}
	/**
	 * The task is tagged with the current flag, reports progress to downloadHandler and unzip
	 * results to decompressionHandler, and is added to GlobalValue.taskList.
	 */
	private void doDownloadWork(String modelURL){
		//开始下载任务
		DownloadTask task = new DownloadTask(
				activity, modelURL, true, downloadHandler, "model/zip", "model/unZip", decompressionHandler, currentFlag, null);
		//设置可以同时执行多个任务
		task.executeOnExecutor(GlobalValue.TASK_EXECUTOR_5);
		GlobalValue.taskList.add(task);
	}
	public Handler downloadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
            case 1001:
            	Bundle bundle = msg.getData();
            	if(bundle!=null){
            		int flag = bundle.getInt("currentFlag");
            		int percentResult = bundle.getInt("percentResult");
            		// Progress is applied only for the current generation; for example, flag 3
            		// with percentResult 40 sets the ring to 40 only while currentFlag is still 3.
            		if(flag==currentFlag){
            			if(circleProgressBar!=null){
            				circleProgressBar.setProgress(percentResult);
            			}
            		}
            	}
            	break;
            }
		}
	};
	public Handler decompressionHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
            case 1001:
            	Bundle bundle = msg.getData();
            	if(bundle!=null){
            		int flag = bundle.getInt("currentFlag");
            		String zipURL = bundle.getString("zipURL");
            		// A matching flag stores the unzipped model location on the product and embeds
            		// the model view; stale messages are ignored.
            		if(flag==currentFlag){
            			//初始化模型
            			if(productVO!=null){
            				productVO.setModelZipURL(zipURL);
	    					initModelView();
            			}
            		}
            	}
            	break;
            }
		}
	};
	//显示3D模型
	private Window window;
	private View view;
	private void initModelView(){
		//传递数据
		Bundle bundle = new Bundle();
		bundle.putSerializable("productVO", productVO);
		//在当前的 Activity 中嵌入另一个 Activity
		LocalActivityManager localActivityManager = activity.getLocalActivityManager();
		Intent intent = new Intent().setClass(activity, ProductModelActivity.class);
		intent.putExtras(bundle);
		// The model activity is started inside this activity's LocalActivityManager, and its decor
		// view is added to modelActivityContent so it draws within this page.
		window = localActivityManager.startActivity("tratat", intent);
		view = window.getDecorView();
		modelActivityContent.addView(view);
	}
	
	private void hideProgressBar(){
		circleProgressBar.setVisibility(View.GONE);
	}
	//显示模型
	public void showModel(ProductVO productVO){
		// Reference comparison: only the exact ProductVO object held now hides the progress ring
		// and product image, so a call carrying any other product object changes nothing.
		if(this.productVO==productVO){
			hideProgressBar();
			productImage.setClickable(true);
			productImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Finishes the page with a slide-right exit animation.
	 */
	private void doBack() {
		//退出页面设置
		activity.finish();
		activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	private void initValue() {
		Intent intent = activity.getIntent();
		// Without a productVO extra no details are requested and the page stays in its reset
		// state.
		productVO = (ProductVO)intent.getSerializableExtra("productVO");
		if(productVO!=null){
			getProductDetail();
		}
	}
	private void getProductDetail(){
		GlobalMediator.getInstance().productGetDetail(productVO, getProductDetailHandler);
	}
	//获取商品详细
	public Handler getProductDetailHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
            case 1001:
            	// The reply replaces productVO with the detailed object, which later favorite,
            	// download and collocation actions use.
            	ProductDetailMediator.this.productVO = (ProductVO)msg.obj;
            	getDetailSuccessed();
            	break;
            }
		}
	};
	private void getDetailSuccessed(){
		if(this.productVO!=null){
			//设置图片
    		if(this.productImage!=null){
				//设置图片路径
				productImage.setTag(this.productVO.getImageURL());
				//设置图片值
				if(!GlobalValue.IMAGE_CACHE.get(this.productVO.getImageURL(), this.productImage)){
					// When IMAGE_CACHE.get returns false the bitmap is cleared; the tag set just
					// before records which URL the view expects.
					this.productImage.setImageBitmap(null);
				}
    		}
			//设置数据
			productNameTitle.setText("商品详情");
			productName.setText(productVO.getName());
			// String concatenation turns the price into text whatever its numeric type.
			productPrice.setText(""+productVO.getPrice());
			String content = this.productVO.getDescription();
			// The description goes through HtmlUtil.getHTMLData and is loaded only when the result
			// is not blank; a load failure is printed and the rest of the page is still filled.
			content = HtmlUtil.getHTMLData(content);
			if(StringUtils.isNotBlank(content)){
				try {
					// Loaded as plain UTF-8 text, so '#' and '%' in the description are kept as written.
					productContent.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The brand name is optional and stays empty when the product has no BrandVO.
			if(productVO.getBrandVO()!=null){
				brandName.setText(productVO.getBrandVO().getName());
			}
			if(productVO.getIsFavorited().equals("1")){
				favoriteButton.setImageResource(R.drawable.detail_favorite5);
			}else{
				favoriteButton.setImageResource(R.drawable.detail_favorite4);
			}
			// The favorite button becomes clickable only here, after its icon matches the detailed
			// state, so toggles start from the detailed product rather than the intent's copy.
			favoriteButton.setClickable(true);
		}
	}
}
