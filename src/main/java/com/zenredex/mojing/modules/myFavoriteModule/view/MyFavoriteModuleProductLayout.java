/*
 * Shows the user's favorite products in a pull-to-refresh list fed by
 * MyFavoriteModuleProductMediator. Pulls and the no-data refresh button call getPageData, which
 * records the kind of request, writes the page into the mediator's search and asks it to fetch.
 * When the answer lands the mediator calls showResourceList, which redraws from the mediator's
 * list, moves currentPageNumber and stops the spinners. refreshOrLoadNext carries the request kind
 * from getPageData to showResourceList and is reset after each redraw.
 */
package com.zenredex.mojing.modules.myFavoriteModule.view;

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
import com.zenredex.mojing.global.model.ProductVO;
import com.zenredex.mojing.modules.myFavoriteModule.adapter.ProductArrayAdapter;
import com.zenredex.mojing.modules.myFavoriteModule.mediator.MyFavoriteModuleProductMediator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 收藏的商品列表（下拉刷新、上拉加载下一页）
 */
public class MyFavoriteModuleProductLayout extends RelativeLayout implements XListView.IXListViewListener {
	private Context context;
	// 商品列表视图
	private XListView productListView;
	private ProductArrayAdapter productArrayAdapter;
	// 当前页码
	private int currentPageNumber = 1;
	// 刷新还是加载下一页,刷新:1,加载下一页:2,默认:0
	private int refreshOrLoadNext = 0;
	// 加载界面
	private LoadingLayout loadingLayout;
	// 无数据界面
	private NoDataLayout noDataLayout;

	public MyFavoriteModuleProductLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.layout_module_my_favorite_product, this);
		initUI();
	}

	private void initUI() {
		productListView = (XListView)findViewById(R.id.productListView);
		productListView.setPullLoadEnable(true);
		productListView.setXListViewListener(this);
		noDataLayout = (NoDataLayout)findViewById(R.id.noDataLayout);
		loadingLayout = (LoadingLayout)findViewById(R.id.loadingLayout);
		// Registering here is what lets the mediator call showResourceList on this view once a
		// page arrives.
		MyFavoriteModuleProductMediator.getInstance().setLayout(this);
	}

	public void onShow() {
		setNoDataLayoutVisible(false);
		setResourceListViewVisible(false);
		// 刷新按钮
		if (noDataLayout != null && noDataLayout.refreshButton != null) {
			// setOnClickListener replaces any earlier listener, so calling onShow again does not
			// stack handlers.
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

	private void setNoDataLayoutVisible(boolean visible) {
		if (noDataLayout != null) {
			noDataLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	private void setResourceListViewVisible(boolean visible) {
		if (productListView != null) {
			productListView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	private void setLoadingLayoutVisible(boolean visible) {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 获取某一页的数据
	 */
	public void getPageData(int pageNumber) {
		if (pageNumber > 0) {
			// Page 1 is always a refresh and a page above the one shown is a next-page load; any
			// other page leaves refreshOrLoadNext as it was.
			if (pageNumber == 1) {
				refreshOrLoadNext = GlobalValue.STATE_REFRESH;
			} else if (pageNumber > currentPageNumber) {
				refreshOrLoadNext = GlobalValue.STATE_LOAD_NEXT;
			}
			MyFavoriteModuleProductMediator.getInstance().currentProductSearchVO.setPageNumber(pageNumber);
			MyFavoriteModuleProductMediator.getInstance().getProductList();
		}
	}

	/**
	 * 显示界面
	 */
	public void showResourceList() {
		setLoadingLayoutVisible(false);
		showView();
		if (refreshOrLoadNext == GlobalValue.STATE_REFRESH) {
			currentPageNumber = 1;
			onLoadComplete();
		} else if (refreshOrLoadNext == GlobalValue.STATE_LOAD_NEXT) {
			// Read back from the mediator's search instead of kept locally, e.g. 3 after
			// onLoadMore from page 2.
			currentPageNumber = MyFavoriteModuleProductMediator.getInstance().currentProductSearchVO.getPageNumber();
			onLoadComplete();
		}
		// Cleared so a redraw that no request of this view started neither resets the page nor
		// stops the spinners.
		refreshOrLoadNext = 0;
		// 是否还有下一页
		if (productListView != null) {
			// Load-more stays on only while pages remain: with totalPage 3, page 2 leaves it on
			// and page 3 turns it off.
			productListView.setPullLoadEnable(MyFavoriteModuleProductMediator.getInstance().totalPage > currentPageNumber);
		}
	}

	private void showView() {
		List<ProductVO> list = MyFavoriteModuleProductMediator.getInstance().currentProductVOList;
		// The adapter is built once over the mediator's list; later answers go through updateView.
		if (productArrayAdapter == null) {
			productArrayAdapter = new ProductArrayAdapter(context, R.layout.item_module_my_favorite_product, list);
			productListView.setAdapter(productArrayAdapter);
		} else {
			productArrayAdapter.updateView(list);
		}
		// An empty or null list swaps the list view for the no-data view with its tip text.
		if (CollectionUtils.isEmpty(list)) {
			noDataLayout.tipTextView.setText("您还没有收藏商品");
			setResourceListViewVisible(false);
			setNoDataLayoutVisible(true);
		} else {
			setResourceListViewVisible(true);
			setNoDataLayoutVisible(false);
		}
	}

	private void onLoadComplete() {
		productListView.stopRefresh();
		productListView.stopLoadMore();
		productListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		getPageData(1);
	}

	@Override
	public void onLoadMore() {
		// Asks for the page after the one last drawn; currentPageNumber only moves once that
		// answer is shown.
		getPageData(currentPageNumber + 1);
	}
}
