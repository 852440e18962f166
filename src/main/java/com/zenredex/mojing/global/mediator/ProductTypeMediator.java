/*
 * Singleton that loads the product type list asynchronously and caches it in two forms, mirroring
 * the brand cache. initProductTypeVOList runs ProductTypeGetListCommand with the public handler.
 * When message 1001 arrives, the plain list and a copy with a default first entry are rebuilt. The
 * plain list is then pushed to ShopModuleMediator, and HomeMediator is asked to rebuild its shop
 * filter. Both getters return null until the first result arrives.
 */
package com.zenredex.mojing.global.mediator;

import android.os.Handler;
import android.os.Message;

import com.zenredex.mojing.global.command.ProductTypeGetListCommand;
import com.zenredex.mojing.global.model.ProductTypeVO;
import com.zenredex.mojing.modules.shopModule.mediator.ShopModuleMediator;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ProductTypeMediator {
	private static ProductTypeMediator mediator;
	
	private List<ProductTypeVO> productTypeVOList = null;
	private List<ProductTypeVO> productTypeVOWithDefaultList = null;
	
	
	public static ProductTypeMediator getInstance(){
		if(mediator == null){
			mediator = new ProductTypeMediator();
		}
		return mediator;
	}
	
	
	/**
	 * Only what == 1001 is processed, with obj cast to a List of ProductTypeVO; any other message
	 * code is ignored.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
				case 1001:
					@SuppressWarnings("unchecked")
					List<ProductTypeVO> returnProductTypeVOList = (List<ProductTypeVO>)msg.obj;
					getProductTypeVOListSuccessed(returnProductTypeVOList);
				break;
			}
		}
	};
	
	
	/**
	 * The lists are cleared and reused rather than replaced, so a list obtained earlier from a
	 * getter sees the new contents. A null or empty result leaves the plain list empty and the
	 * default list holding only the default entry.
	 */
	private void getProductTypeVOListSuccessed(List<ProductTypeVO> returnProductTypeVOList){
		if(this.productTypeVOList == null){
			this.productTypeVOList = new ArrayList<ProductTypeVO>();
		}
		this.productTypeVOList.clear();
		
		if(this.productTypeVOWithDefaultList == null){
			this.productTypeVOWithDefaultList = new ArrayList<ProductTypeVO>();
		}
		this.productTypeVOWithDefaultList.clear();
		
		if(CollectionUtils.isNotEmpty(returnProductTypeVOList)){
			this.productTypeVOList.addAll(returnProductTypeVOList);
			this.productTypeVOWithDefaultList.addAll(returnProductTypeVOList);
		}
		
		// The default entry has only a name set and is inserted at index 0, so 3 types give a
		// plain list of 3 and a with-default list of 4.
		ProductTypeVO productTypeVO = new ProductTypeVO();
		productTypeVO.setName("\u5168\u90e8");
		this.productTypeVOWithDefaultList.add(0, productTypeVO);
		
		this.initOtherModuleProductTypeList();
	}
	
	
	/**
	 * Runs after both lists are complete. HomeMediator.initFilterModuleShop is also called after
	 * brands load, so the shop filter is rebuilt once per finished load, in whichever order the
	 * two loads finish.
	 */
	private void initOtherModuleProductTypeList(){
		ShopModuleMediator.getInstance().initProductTypeVOList(this.productTypeVOList);
		HomeMediator.getInstance().initFilterModuleShop();
	}
	
	
	public void initProductTypeVOList(){
		ProductTypeGetListCommand command = new ProductTypeGetListCommand(this.handler);
		command.execute();
	}
	
	
	public List<ProductTypeVO> getProductTypeVOList(){
		return productTypeVOList;
	}
	
	
	public List<ProductTypeVO> getProductTypeVOWithDefaultList(){
		return productTypeVOWithDefaultList;
	}
	
	
	/**
	 * Returns the first entry in the with-default list whose id matches, or null if none matches
	 * or nothing has loaded; the default entry has no id and is skipped.
	 */
	public ProductTypeVO getProductTypeVOByID(long id){
		ProductTypeVO returnProductTypeVO = null;
		
		if(CollectionUtils.isNotEmpty(this.productTypeVOWithDefaultList)){
			for(ProductTypeVO tempProductTypeVO : this.productTypeVOWithDefaultList){
				// the default "all" entry carries no id
				if(tempProductTypeVO.getId() != null && tempProductTypeVO.getId().longValue() == id){
					returnProductTypeVO = tempProductTypeVO;
					break;
				}
			}
		}
		
		return returnProductTypeVO;
	}
	
}
