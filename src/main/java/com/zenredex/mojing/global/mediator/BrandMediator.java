/*
 * Singleton that loads the brand list asynchronously and caches it in two forms. initBrandVOList
 * runs BrandGetListCommand with getBrandListhandler. When message 1001 arrives, both lists are
 * rebuilt, the plain list is pushed to ShopModuleMediator, and HomeMediator is asked to rebuild
 * its shop filter. Both getters return null until the first result arrives.
 */
package com.zenredex.mojing.global.mediator;

import android.os.Handler;
import android.os.Message;

import com.zenredex.mojing.global.command.BrandGetListCommand;
import com.zenredex.mojing.global.model.BrandVO;
import com.zenredex.mojing.modules.shopModule.mediator.ShopModuleMediator;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class BrandMediator {
	private static BrandMediator mediator;
	
	private List<BrandVO> brandVOList = null;
	private List<BrandVO> brandVOWithDefaultList = null;
	
	
	public static BrandMediator getInstance(){
		if(mediator == null){
			mediator = new BrandMediator();
		}
		return mediator;
	}
	
	
	/**
	 * Only what == 1001 is processed, with obj cast to a List of BrandVO; any other message code
	 * is ignored.
	 */
	public Handler getBrandListhandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
				case 1001:
					@SuppressWarnings("unchecked")
					List<BrandVO> returnBrandVOList = (List<BrandVO>)msg.obj;
					getBrandVOListSuccessed(returnBrandVOList);
				break;
			}
		}
	};
	
	
	/**
	 * The lists are cleared and reused rather than replaced, so a list obtained earlier from a
	 * getter sees the new contents. A null or empty result still leaves brandVOList empty and the
	 * default list holding just the default entry.
	 */
	private void getBrandVOListSuccessed(List<BrandVO> returnBrandVOList){
		if(this.brandVOList == null){
			this.brandVOList = new ArrayList<BrandVO>();
		}
		this.brandVOList.clear();
		
		if(this.brandVOWithDefaultList == null){
			this.brandVOWithDefaultList = new ArrayList<BrandVO>();
		}
		this.brandVOWithDefaultList.clear();
		
		if(CollectionUtils.isNotEmpty(returnBrandVOList)){
			this.brandVOList.addAll(returnBrandVOList);
			this.brandVOWithDefaultList.addAll(returnBrandVOList);
		}
		
		// The default entry at index 0 has only a name and no id, so the with-default list is
		// always one longer; for example, 5 brands give sizes 5 and 6.
		BrandVO brandVO = new BrandVO();
		brandVO.setName("\u5168\u90e8");
		this.brandVOWithDefaultList.add(0, brandVO);
		
		
		// Called only after both lists are filled, so the shop module and the home filter read
		// complete data.
		this.initOtherModuleBrandList();
	}
	
	
	private void initOtherModuleBrandList(){
		ShopModuleMediator.getInstance().initBrandVOList(this.brandVOList);
		HomeMediator.getInstance().initFilterModuleShop();
	}
	
	
	public void initBrandVOList(){
		BrandGetListCommand command = new BrandGetListCommand(this.getBrandListhandler);
		command.execute();
	}
	
	
	public List<BrandVO> getBrandVOList(){
		return brandVOList;
	}
	
	
	public List<BrandVO> getBrandVOWithDefaultList(){
		return brandVOWithDefaultList;
	}
	
	
	/**
	 * Scans the with-default list in order and returns the first entry with a matching id. It
	 * returns null when nothing matches or before the first load; because the default entry has no
	 * id, it is never returned.
	 */
	public BrandVO getBrandVOByID(long id){
		BrandVO returnBrandVO = null;
		
		if(CollectionUtils.isNotEmpty(this.brandVOWithDefaultList)){
			for(BrandVO tempBrandVO : this.brandVOWithDefaultList){
				// the default "all" entry carries no id
				if(tempBrandVO.getId() != null && tempBrandVO.getId().longValue() == id){
					returnBrandVO = tempBrandVO;
					break;
				}
			}
		}
		
		return returnBrandVO;
	}
	
	
}
