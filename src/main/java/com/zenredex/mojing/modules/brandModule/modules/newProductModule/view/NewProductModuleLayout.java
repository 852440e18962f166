/*
 * Shows a brand's product list with pull-to-refresh and load-more, and leaves fetching to the
 * NewProductModuleMediator singleton. The constructor registers this view with the mediator.
 * getPageData records whether a request is a refresh or a next-page load, then asks the mediator
 * for that page. The mediator's handler calls showResourceList when data arrives.
 * refreshOrLoadNext carries the request kind between those two calls, and currentPageNumber tracks
 * the last page actually shown.
 */
package com.zenredex.mojing.modules.brandModule.modules.newProductModule.view;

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
import com.zenredex.mojing.modules.brandModule.modules.newProductModule.adapter.ProductArrayAdapter;
import com.zenredex.mojing.modules.brandModule.modules.newProductModule.mediator.NewProductModuleMediator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class NewProductModuleLayout extends RelativeLayout implements XListView.IXListViewListener {
	private Context context;
	private NoDataLayout noDataLayout;
	private LoadingLayout loadingLayout;
	private XListView productListView;
	private ProductArrayAdapter productArrayAdapter;
	/**
	 * refreshOrLoadNext holds GlobalValue.STATE_REFRESH or STATE_LOAD_NEXT between a request and
	 * its response, and goes back to 0 once a response has been handled.
	 */
	private int currentPageNumber = 1;	private int refreshOrLoadNext = 0;


	public NewProductModuleLayout(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.layout_brand_module_new_product, this);
		initData ();
	}

	private void initData () {
		initUI ();
	}

	private void initUI () {
		productListView = (XListView)findViewById(R.id.productListView);
		// Load-more starts enabled; showResourceList later sets it from totalPage.
		productListView.setPullLoadEnable(true);
		productListView.setXListViewListener(this);

		noDataLayout = (NoDataLayout)findViewById(R.id.noDataLayout);
		loadingLayout = (LoadingLayout)findViewById(R.id.loadingLayout);

		// The mediator's handler can call showResourceList only after this registration.
		NewProductModuleMediator.getInstance().setLayout(this);
	}

	/**
	 * Hides the list and the no-data view and wires the refresh button; it does not request data
	 * itself.
	 */
	public void onShow () {
		this.initUIValue();
		this.initUIEvent();
	}

	private void initUIValue () {
		setNoDataLayoutVisible(false);
		setResourceListViewVisible(false);
	}

	private void initUIEvent () {
		if (noDataLayout != null && noDataLayout.refreshButton != null) {
			noDataLayout.refreshButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Shows the loading view in place of the no-data view and requests page 1 as a
					// refresh.
					setLoadingLayoutVisible(true);
					setNoDataLayoutVisible(false);
					getPageData(1);
					getPageData(1);
				}
			});
		}
	}

	private void setNoDataLayoutVisible (boolean flag) {
		if (noDataLayout != null) {
			noDataLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
		}
	}

	private void setResourceListViewVisible (boolean flag) {
		if (productListView != null) {
			productListView.setVisibility(flag ? View.VISIBLE: View.GONE);
		}
	}

	private void setLoadingLayoutVisible (boolean flag) {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Pages below 1 are ignored. A page that is neither 1 nor beyond currentPageNumber leaves
	 * refreshOrLoadNext unchanged, for example asking for page 2 while on page 2.
	 */
	public void getPageData (int pageNumber) {
		if (pageNumber > 0) {
			if (pageNumber == 1) {
				refreshOrLoadNext = GlobalValue.STATE_REFRESH;
			}
			else if (pageNumber > currentPageNumber) {
				refreshOrLoadNext = GlobalValue.STATE_LOAD_NEXT;
			}
			NewProductModuleMediator.getInstance().currentProductSearchVO.setPageNumber(pageNumber);
			NewProductModuleMediator.getInstance().getProductList();
		}
	}

	/**
	 * Only a response to a pending refresh or load-next updates the page counter and stops the
	 * list's indicators. The kind is then cleared, so a later response with no new request does
	 * neither.
	 */
	public void showResourceList () {
		setLoadingLayoutVisible(false);
		showView();

		if (refreshOrLoadNext == GlobalValue.STATE_REFRESH) {
			currentPageNumber = 1;
			onLoadComplete();
		}
		else if (refreshOrLoadNext == GlobalValue.STATE_LOAD_NEXT) {
			// The page is read back from the search object because the mediator may have lowered
			// it when the server returned an earlier page.
			currentPageNumber = NewProductModuleMediator.getInstance().currentProductSearchVO.getPageNumber();
			onLoadComplete();
		}
		refreshOrLoadNext = 0;

		if (productListView != null) {
			// Load-more stays enabled only while pages remain; for example, totalPage 3 with
			// currentPageNumber 3 disables it.
			if (NewProductModuleMediator.getInstance().totalPage > currentPageNumber) {
				productListView.setPullLoadEnable(true);
			}
			else {
				productListView.setPullLoadEnable(false);
			}
		}
	}

	private void showView () {
		List<ProductVO> productVOList = NewProductModuleMediator.getInstance().currentProductVOList;
		// The adapter is built once from the mediator's list; later calls pass the list to
		// updateView instead.
		if (productArrayAdapter == null) {
			productArrayAdapter = new ProductArrayAdapter(context, R.layout.item_brand_module_new_product, productVOList);
			productListView.setAdapter(productArrayAdapter);
		}
		else {
			productArrayAdapter.updateView(productVOList);
		}

		// A null or empty list shows the no-data view with its tip text instead of the list.
		if (CollectionUtils.isEmpty(productVOList)) {
			noDataLayout.tipTextView.setText("\u6ca1\u6709\u641c\u5230\u76f8\u5173\u7684\u5546\u54c1");
			setResourceListViewVisible(false);
			setNoDataLayoutVisible(true);
		}
		else {
			setResourceListViewVisible(true);
			setNoDataLayoutVisible(false);
		}
	}

	private void onLoadComplete() {
		productListView.stopRefresh();
		productListView.stopLoadMore();
		productListView.setRefreshTime("\u521a\u521a");
	}

	@Override
	public void onRefresh() {
		getPageData(1);
	}

	@Override
	public void onLoadMore() {
		// Requests the page after the last one shown, for example page 3 when currentPageNumber is
		// 2.
		getPageData(currentPageNumber + 1);
	}
}
