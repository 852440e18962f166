/*
 * Singleton that holds the works search state and the loaded list, which the works layout and its
 * adapter share. getWorksList sends currentWorksSearchVO through GlobalMediator; its type is set
 * to "1" when the singleton is first created. getListHandler stores the answer in
 * currentWorksVOList and totalPage, then asks the layout to redraw.
 */
package com.zenredex.mojing.modules.myWorksModule.mediator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.global.model.WorksSearchVO;
import com.zenredex.mojing.global.model.WorksVO;
import com.zenredex.mojing.modules.myWorksModule.view.MyWorksModuleWorksLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class MyWorksModuleWorksMediator {
	private static MyWorksModuleWorksMediator mediator;
	private MyWorksModuleWorksLayout layout;
	// 当前搜索参数
	public WorksSearchVO currentWorksSearchVO = new WorksSearchVO();
	// 一共有多少页
	public int totalPage = 1;
	// 作品列表
	public List<WorksVO> currentWorksVOList = new ArrayList<WorksVO>();
	
	public static MyWorksModuleWorksMediator getInstance() {
		if (mediator == null) {
			mediator = new MyWorksModuleWorksMediator();
			// 获取搜索所需要的参数
			mediator.currentWorksSearchVO.setType("1");
		}
		return mediator;
	}
	
	public void setLayout(MyWorksModuleWorksLayout layout) {
		this.layout = layout;
	}
	
	/**
	 * 获取列表
	 */
	public void getWorksList() {
		if (currentWorksSearchVO != null) {
			GlobalMediator.getInstance().worksGetList(currentWorksSearchVO, getListHandler);
		}
	}
	
	// 获取列表
	public Handler getListHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// 获取界面对象
			Bundle bundle = msg.getData();
			// Responses are ignored until setLayout has been called; a totalPage below 1 becomes
			// 1, so the layout's check for more pages never sees zero.
			if (layout != null && bundle != null) {
				// 获取总页数
				totalPage = bundle.getInt("totalPage");
				if (totalPage <= 0) {
					totalPage = 1;
				}
				// 获取当前页码
				int returnPageNumber = bundle.getInt("pageNumber");
				// 获取作品集合
				ArrayList<WorksVO> resultList = 
						(ArrayList<WorksVO>)bundle.getSerializable("worksVOList");
				switch (msg.what) {
					// 1001 replaces the whole list with this result; 1002 appends to what is
					// already loaded.
					case 1001:
						if (currentWorksVOList != null) {
							currentWorksVOList.clear();
						}
						if (CollectionUtils.isNotEmpty(resultList)) {
							currentWorksVOList.addAll(resultList);
						}
						layout.showResourceList();
						break;
					case 1002:
						// 预防更新的太快，查询返回的页码小于当前页码
						if (returnPageNumber < currentWorksSearchVO.getPageNumber().intValue()) {
							// 更新当前页码
							currentWorksSearchVO.setPageNumber(returnPageNumber);
						} else {
							if (CollectionUtils.isNotEmpty(resultList)) {
								currentWorksVOList.addAll(resultList);
							}
						}
						layout.showResourceList();
						break;
					default:
						break;
				}
			}
		}
	}; 
	
}
