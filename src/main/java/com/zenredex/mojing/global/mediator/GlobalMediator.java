/*
 * Singleton that centralises screen navigation and server requests. The showActivity overloads
 * start an activity from the application context, passing an optional bundle, then apply a left or
 * right slide transition on the calling activity. The show*Detail helpers build the bundle each
 * target screen expects. The request methods build a parameter map through each command's static
 * getParamMap and execute the command, which reports back through the caller's Handler.
 * cancelTasks cancels every AsyncTask registered in GlobalValue.taskList.
 */
package com.zenredex.mojing.global.mediator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.command.FavoriteCommand;
import com.zenredex.mojing.global.command.ProductGetDetailCommand;
import com.zenredex.mojing.global.command.ProductGetListCommand;
import com.zenredex.mojing.global.command.SceneGetListCommand;
import com.zenredex.mojing.global.command.WorksGetDetailCommand;
import com.zenredex.mojing.global.command.WorksGetListCommand;
import com.zenredex.mojing.global.command.WorksSaveCommand;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.model.DealerSearchVO;
import com.zenredex.mojing.global.model.ProductSearchVO;
import com.zenredex.mojing.global.model.ProductVO;
import com.zenredex.mojing.global.model.SceneSearchVO;
import com.zenredex.mojing.global.model.WorksSearchVO;
import com.zenredex.mojing.global.model.WorksVO;
import com.zenredex.mojing.modules.brandModule.command.DealerGetListCommand;
import com.zenredex.mojing.modules.brandModule.modules.spreadModule.command.BrandGetSpreadCommand;
import com.zenredex.mojing.modules.brandModule.view.BrandActivity;
import com.zenredex.mojing.modules.collocationModule.view.CollocationActivity;
import com.zenredex.mojing.modules.productDetailModule.view.ProductDetailActivity;
import com.zenredex.mojing.modules.worksDetailModule.view.WorksDetailActivity;

import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

public class GlobalMediator {
	private static GlobalMediator mediator;
	
	public static GlobalMediator getInstance(){
		if(mediator == null){
			mediator = new GlobalMediator();
			mediator.initData();
		}
		return mediator;
	}
	
	
	private void initData(){
		
	}
	
	
	/**
	 * Does nothing if context or cls is null. A slideType that is blank or not one of the two
	 * known values falls back to sliding in from the right; for example, null gives slide_in_right
	 * with slide_out_left.
	 */
	public void showActivity(Context context, Activity fromActivity, Class<?> cls, Bundle bundle, String slideType){
		if(context != null && cls != null){
			
			if(StringUtils.isBlank(slideType) || (!slideType.equals(GlobalValue.SLIDE_TYPE_IN_LEFT) && !slideType.equals(GlobalValue.SLIDE_TYPE_IN_RIGHT))){
				slideType = GlobalValue.SLIDE_TYPE_IN_RIGHT;
			}
			
			Intent intent = new Intent(context, cls);
			// Starting an activity from a non-Activity context such as the application context
			// requires FLAG_ACTIVITY_NEW_TASK on Android.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			if(bundle != null){
				intent.putExtras(bundle);
			}		
			
			context.startActivity(intent);
			
			
			// overridePendingTransition must be called on the calling activity right after
			// startActivity for the animation to apply, so there is no custom transition when
			// fromActivity is null.
			if(fromActivity != null){
				if(slideType.equals(GlobalValue.SLIDE_TYPE_IN_LEFT)){
					fromActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}else{
					fromActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
		}
	}
	
	
	/**
	 * Convenience overload that derives the context from fromActivity's application context.
	 */
	public void showActivity(Activity fromActivity, Class<?> cls, Bundle bundle, String slideType){
		if(fromActivity != null  && cls != null){
			Context context = fromActivity.getApplicationContext();
			this.showActivity(context, fromActivity, cls, bundle, slideType);
		}
	}
	
	
	public void showWorksDetail(Activity fromActivity, Bundle bundle){
		if(fromActivity != null && bundle != null){
			this.showActivity(fromActivity.getApplicationContext(), fromActivity, WorksDetailActivity.class, bundle, null);
		}
	}
	
	
	/**
	 * Only positive ids are accepted; null, 0 or negative do nothing. The WorksVO carries just the
	 * id under key "worksVO", so the detail screen has to load the rest.
	 */
	public void showWorksDetailByID(Activity fromActivity, Long worksID){
		if(fromActivity != null && worksID != null && worksID > 0){
			WorksVO worksVO = new WorksVO();
			worksVO.setId(worksID);
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("worksVO", worksVO);
			
			this.showWorksDetail(fromActivity, bundle);
		}
	}
	
	
	public void showCollocation(Activity fromActivity, Bundle bundle){
		if(fromActivity != null && bundle != null){
			this.showActivity(fromActivity.getApplicationContext(), fromActivity, CollocationActivity.class, bundle, null);
		}
	}
	
	
	public void showProductDetail(Activity fromActivity, Bundle bundle){
		if(fromActivity != null && bundle != null){
			this.showActivity(fromActivity.getApplicationContext(), fromActivity, ProductDetailActivity.class, bundle, null);
		}
	}
	
	
	/**
	 * Same pattern as showWorksDetailByID: a positive id is wrapped in a ProductVO under key
	 * "productVO".
	 */
	public void showProductDetailByID(Activity fromActivity, Long productID){
		if(fromActivity != null && productID != null && productID > 0){
			ProductVO productVO = new ProductVO();
			productVO.setId(productID);
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("productVO", productVO);
			
			this.showProductDetail(fromActivity, bundle);
		}
	}
	
	
	/**
	 * Passes the raw id under key "brandID" instead of a value object and uses the four-argument
	 * overload, so the slide defaults to the right.
	 */
	public void showBrandDetailByID(Activity fromActivity, Long brandID){
		if(fromActivity != null && brandID != null && brandID > 0){
			Bundle bundle = new Bundle();
			bundle.putSerializable("brandID", brandID);
			
			this.showActivity(fromActivity, BrandActivity.class, bundle, null);
		}
	}
	
	
	/**
	 * Cancels each registered task with interruption allowed, then empties the shared list so the
	 * same tasks are not cancelled twice; an empty or null list is skipped.
	 */
	public void cancelTasks(){
		if(CollectionUtils.isNotEmpty(GlobalValue.taskList)){
			for(AsyncTask tempTask : GlobalValue.taskList){	
				tempTask.cancel(true);
			}
			GlobalValue.taskList.clear();
		}
	}
	
	
	/**
	 * Executes even if the parameter map is empty, unlike the detail, save and dealer requests,
	 * which run only when getParamMap returns a non-empty map.
	 */
	public void productGetList(ProductSearchVO productSearchVO, Handler handler){
		Map<String, Object> params = ProductGetListCommand.getParamMap(productSearchVO);
		ProductGetListCommand command = new ProductGetListCommand(handler, params);
		command.execute();
	}
	
	
	/**
	 * If the map is empty, no command runs and the handler never receives a message.
	 */
	public void productGetDetail(ProductVO productVO, Handler handler){
		Map<String, Object> params = ProductGetDetailCommand.getParamMap(productVO);
		if(MapUtils.isNotEmpty(params)){
			ProductGetDetailCommand command = new ProductGetDetailCommand(handler, productVO, params);
			command.execute();
		}
	}
	
	
	public void brandGetSpread(Long brandID, Handler handler){
		Map<String, Object> params = BrandGetSpreadCommand.getParamMap(brandID);
		if(MapUtils.isNotEmpty(params)){
			BrandGetSpreadCommand command = new BrandGetSpreadCommand(handler, params);
			command.execute();
		}
	}
	
	
	/**
	 * Like productGetList, this runs whatever map getParamMap returns, with no emptiness check.
	 */
	public void worksGetList(WorksSearchVO worksSearchVO, Handler handler){
		Map<String, Object> params = WorksGetListCommand.getParamMap(worksSearchVO);
		WorksGetListCommand command = new WorksGetListCommand(handler, params); 
		command.execute();
	}
	
	
	public void worksGetDetail(WorksVO worksVO, Handler handler){
		Map<String, Object> params = WorksGetDetailCommand.getParamMap(worksVO);
		if(MapUtils.isNotEmpty(params)){
			WorksGetDetailCommand command = new WorksGetDetailCommand(handler, worksVO, params);
			command.execute();
		}
	}
	
	
	/**
	 * Both the VO and the map go to the command, so it can refer back to the saved object when it
	 * reports to the handler.
	 */
	public void worksSave(WorksVO worksVO, Handler handler){
		Map<String, Object> params = WorksSaveCommand.getParamMap(worksVO);
		if(MapUtils.isNotEmpty(params)){
			WorksSaveCommand command = new WorksSaveCommand(handler, worksVO, params);
			command.execute();
		}
	}
	
	
	public void dealerGetList(DealerSearchVO dealerSearchVO, Handler handler){
		Map<String, Object> params = DealerGetListCommand.getParamMap(dealerSearchVO);
		if(MapUtils.isNotEmpty(params)){
			DealerGetListCommand command = new DealerGetListCommand(handler, params);
			command.execute();
		}
	}
	
	
	/**
	 * Runs without checking the parameter map, like the other list requests.
	 */
	public void sceneGetList(SceneSearchVO sceneSearchVO, Handler handler){
		Map<String, Object> params = SceneGetListCommand.getParamMap(sceneSearchVO);
		SceneGetListCommand command = new SceneGetListCommand(handler, params); 
		command.execute();
	}
	
	
	/**
	 * The map is built from the resource id and both type strings; if the command's builder
	 * returns an empty map, no request is sent.
	 */
	public void favoriteResource(Long resourceID, String favoriteType, String resourceType, Handler handler){
		Map<String, Object> params = FavoriteCommand.getParamMap(resourceID, favoriteType, resourceType);
		if(MapUtils.isNotEmpty(params)){
			FavoriteCommand command = new FavoriteCommand(handler, params);
			command.execute();
		}
	}
}
