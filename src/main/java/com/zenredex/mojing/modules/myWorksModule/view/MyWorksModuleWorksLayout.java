/*
 * Custom view for the user's works list with pull-to-refresh and load-more paging, plus loading
 * and no-data panels. It registers itself with MyWorksModuleWorksMediator when created.
 * getPageData records whether a request is a refresh or a next-page load, then asks the mediator
 * to fetch. The mediator calls showResourceList back once it has filled the shared list.
 * showResourceList picks the list or the no-data panel, updates currentPageNumber, and enables
 * load-more only while pages remain.
 */
package com.zenredex.mojing.modules.myWorksModule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.component.listView.XListView;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.layout.LoadingLayout;
import com.zenredex.mojing.global.layout.NoDataLayout;
import com.zenredex.mojing.global.model.WorksVO;
import com.zenredex.mojing.modules.myWorksModule.adapter.WorksArrayAdapter;
import com.zenredex.mojing.modules.myWorksModule.mediator.MyWorksModuleWorksMediator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class MyWorksModuleWorksLayout extends RelativeLayout implements XListView.IXListViewListener {
	private Context context;
	// 作品列表视图
	private XListView worksListView;
	private WorksArrayAdapter worksArrayAdapter;
	// 当前页码
	private int currentPageNumber = 1;
	// 刷新还是加载下一页,刷新:1,加载下一页:2,默认:0
	private int refreshOrLoadNext = 0;
	// 加载界面
	private LoadingLayout loadingLayout;
	// 无数据界面
	private NoDataLayout noDataLayout;
	
	public MyWorksModuleWorksLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.layout_module_my_works_works, this);
		initData();
	}
	
	private void initData() {
		initUI();
	}
	
	private void initUI() {
		// 作品列表
		worksListView = (XListView)findViewById(R.id.worksListView);
		worksListView.setPullLoadEnable(true);//上拉加载更多
		worksListView.setXListViewListener(this);//监听滑动用于分页
		// 无数据界面
		noDataLayout = (NoDataLayout)findViewById(R.id.noDataLayout);
		// 加载界面
		loadingLayout = (LoadingLayout)findViewById(R.id.loadingLayout);
		// 设置引用
		MyWorksModuleWorksMediator.getInstance().setLayout(this);
	}
	
	public void onShow() {
		initUIValue();
		initUIEvent();
	}
	
	private void initUIValue() {
		// 无数据界面
		setNoDataLayoutVisible(false);
		// 作品列表
		setResourceListViewVisible(false);
	}
	
	private void initUIEvent() {
		// 刷新按钮
		if (noDataLayout != null && noDataLayout.refreshButton != null) {
			noDataLayout.refreshButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setLoadingLayoutVisible(true);
					setNoDataLayoutVisible(false);
					getPageData(1);
				}
			});
		}
	}
	
	/**
	 * 无数据界面
	 * @param visible
	 */
	private void setNoDataLayoutVisible(boolean visible) {
		if (noDataLayout != null) {
			noDataLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * 作品列表
	 * @param visible
	 */
	private void setResourceListViewVisible(boolean visible) {
		if (worksListView != null) {
			worksListView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * 设置加载界面可见性
	 * @param visible
	 */
	private void setLoadingLayoutVisible(boolean visible) {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * 获取某一页的数据
	 */
	public void getPageData(int pageNumber) {
        // Page 1 always marks a refresh, and a page above currentPageNumber marks a next-page
        // load; any other page keeps the earlier state. Pages below 1 send no request.
        if (pageNumber > 0) {
        	if (pageNumber == 1) {
        		refreshOrLoadNext = GlobalValue.STATE_REFRESH;
        	} else {
        		if (pageNumber > currentPageNumber) {
        			refreshOrLoadNext = GlobalValue.STATE_LOAD_NEXT;
        		}
        	}
        	// 更新页码
        	MyWorksModuleWorksMediator.getInstance().currentWorksSearchVO.setPageNumber(pageNumber);
        	// 搜索
        	MyWorksModuleWorksMediator.getInstance().getWorksList();
        }
	}
	
	/**
	 * 显示界面
	 */
	public void showResourceList() {
		// 隐藏加载界面
		setLoadingLayoutVisible(false);
		// 显示列表
		showView();
		// 刷新状态
		if (refreshOrLoadNext == GlobalValue.STATE_REFRESH) {
			// A refresh resets currentPageNumber to 1; a next-page load takes the page number now
			// in the search VO, which the mediator may have rolled back after a late response.
			currentPageNumber = 1;
			onLoadComplete();
		} else {
			if (refreshOrLoadNext == GlobalValue.STATE_LOAD_NEXT) {
				currentPageNumber = MyWorksModuleWorksMediator.getInstance().currentWorksSearchVO.getPageNumber();
				onLoadComplete();
			}
		}
		// 清空状态
		refreshOrLoadNext = 0;
		// 是否还有下一页
		if (worksListView != null) {
			// Example: with totalPage 3, load-more stays on after pages 1 and 2 and turns off once
			// currentPageNumber reaches 3.
			if (MyWorksModuleWorksMediator.getInstance().totalPage > currentPageNumber) {
				worksListView.setPullLoadEnable(true);
			} else {
				worksListView.setPullLoadEnable(false);
			}
		}
	}
	
	private void showView() {
		List<WorksVO> list = MyWorksModuleWorksMediator.getInstance().currentWorksVOList;
		//类型+模板+要显示的数据集合
		if (worksArrayAdapter == null) {
			worksArrayAdapter = new WorksArrayAdapter(context, 
					R.layout.item_module_my_works_works, list);
			worksListView.setAdapter(worksArrayAdapter);
		} else {
			worksArrayAdapter.updateView(list);
		}
		// 显示数据
		if (CollectionUtils.isEmpty(list)) {
			// 显示无数据界面
			noDataLayout.tipTextView.setText("没有搜到相关的作品");
			setResourceListViewVisible(false);
			setNoDataLayoutVisible(true);
		} else {
			// 显示列表界面
			setResourceListViewVisible(true);
			setNoDataLayoutVisible(false);
		}
	}
	
	private void onLoadComplete() {
		// Both indicators are stopped, whichever of refresh or load-more was running.
		worksListView.stopRefresh();
		worksListView.stopLoadMore();
		worksListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		getPageData(1);		
	}

	@Override
	public void onLoadMore() {
		// Requests the page after the last one shown; getPageData treats it as a next-page load
		// because it is above currentPageNumber.
		getPageData((currentPageNumber + 1));		
	}

}
