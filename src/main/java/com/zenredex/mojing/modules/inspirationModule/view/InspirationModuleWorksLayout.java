/*
 * Shows the logged-in user's works as a pull-to-refresh, paged list backed by
 * InspirationModuleWorksMediator. The layout writes the wanted page into the mediator's shared
 * search object and asks for the works list, and showResourceList later renders the mediator's
 * current list. No request is made while GlobalValue.userVO is null; instead, loginUserChanged
 * puts up a no-data panel with a login button. refreshOrLoadNext records the kind of request so
 * showResourceList can move currentPageNumber, and the mediator's totalPage decides whether
 * pull-to-load stays on.
 */
package com.zenredex.mojing.modules.inspirationModule.view;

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
import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.global.model.WorksVO;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;
import com.zenredex.mojing.modules.inspirationModule.adapter.WorksArrayAdapter;
import com.zenredex.mojing.modules.inspirationModule.mediator.InspirationModuleWorksMediator;
import com.zenredex.mojing.modules.loginModule.view.LoginActivity;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class InspirationModuleWorksLayout extends RelativeLayout implements
		XListView.IXListViewListener {
	private Context context;
	private XListView worksListView;
	private NoDataLayout noDataLayout;
	private LoadingLayout loadingLayout;
	private WorksArrayAdapter worksArrayAdapter;
	/**
	 * Last page shown; with 2 here, onLoadMore requests page 3.
	 */
	private int currentPageNumber = 1;
	private int refreshOrLoadNext = 0; // 1=刷新第一页 2=读取下一页

	public InspirationModuleWorksLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater.from(context).inflate(
				R.layout.layout_module_inspiration_works, this);
		initData();
	}

	private void initData() {
		initUI();
	}

	private void initUI() {
		worksListView = (XListView) findViewById(R.id.worksListView);
		worksListView.setPullLoadEnable(true);
		worksListView.setXListViewListener(this);
		worksListView.setDividerHeight(10);
		noDataLayout = (NoDataLayout) findViewById(R.id.noDataLayout);
		loadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);

		// Hands this instance to the works mediator singleton as soon as the child views are
		// found.
		InspirationModuleWorksMediator.getInstance().setLayout(this);
	}

	public void onShow() {
		initUIValue();

		initUIEvent();
	}

	private void initUIValue() {
		setNoDataLayoutVisible(false);
		setResourceListViewVisible(false);

		// Puts up the placeholder panel for the current login state; when onShow is called from
		// showModule, the page-1 request follows right after.
		loginUserChanged();
	}

	private void initUIEvent() {
		if (noDataLayout == null) return;
		// Each button is wired only if the inflated no-data panel provides it.
		if (noDataLayout.refreshButton != null) {
			noDataLayout.refreshButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setLoadingLayoutVisible(true);
					setNoDataLayoutVisible(false);
					getPageData(1);
				}
			});
		}
		if (noDataLayout.loginButton != null) {
			noDataLayout.loginButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the login screen from the home activity held by HomeMediator rather
					// than from this view's context.
					GlobalMediator.getInstance().showActivity(
							HomeMediator.getInstance().activity,
							LoginActivity.class, null, null);
				}
			});
		}
	}

	/**
	 * Both branches show the no-data panel and hide the list and loading views, and they differ
	 * only in the tip text and in which single button is visible. When logged out only the login
	 * button shows; when logged in only refresh shows, as a placeholder until a page arrives.
	 */
	public void loginUserChanged() {
		if (GlobalValue.userVO == null) {
			setLoadingLayoutVisible(false);
			setResourceListViewVisible(false);
			setNoDataLayoutVisible(true);
			noDataLayout.tipTextView.setText("您还没有登录，无法读取您的灵感！");
			noDataLayout.refreshButton.setVisibility(View.GONE);
			noDataLayout.loginButton.setVisibility(View.VISIBLE);
		} else {
			setLoadingLayoutVisible(false);
			setResourceListViewVisible(false);
			noDataLayout.tipTextView.setText("没有搜到相关的灵感");
			setNoDataLayoutVisible(true);
			noDataLayout.refreshButton.setVisibility(View.VISIBLE);
			noDataLayout.loginButton.setVisibility(View.GONE);
		}
	}

	private void setNoDataLayoutVisible(boolean visible) {

		if (noDataLayout == null) return;

		noDataLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void setResourceListViewVisible(boolean visible) {

		if (worksListView == null) return;

		worksListView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void setLoadingLayoutVisible(boolean visible) {
		if (loadingLayout == null) return;

		loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void getPageData(int pageNumber) {
		// Does nothing while no user is logged in or the page is zero or less. A page from 2 up to
		// currentPageNumber keeps the previous flag but is still requested.
		if (GlobalValue.userVO != null && pageNumber > 0) {
			if (pageNumber == 1) {
				refreshOrLoadNext = GlobalValue.STATE_REFRESH;
			} else if (pageNumber > currentPageNumber) {
				refreshOrLoadNext = GlobalValue.STATE_LOAD_NEXT;
			}
			InspirationModuleWorksMediator.getInstance().currentWorksSearchVO
					.setPageNumber(pageNumber);
			InspirationModuleWorksMediator.getInstance().getWorksList();
		}
	}

	public void showResourceList() {
		setLoadingLayoutVisible(false);
		showView();
		// A result for page 1, also one from a filter search, brings currentPageNumber back to 1;
		// other results move it only when requested here.
		if (refreshOrLoadNext == GlobalValue.STATE_REFRESH || InspirationModuleWorksMediator.getInstance().currentWorksSearchVO.getPageNumber() == 1) {
			currentPageNumber = 1;
			onLoadComplete();
		} else if (refreshOrLoadNext == GlobalValue.STATE_LOAD_NEXT) {
			currentPageNumber = InspirationModuleWorksMediator.getInstance().currentWorksSearchVO
					.getPageNumber();
			onLoadComplete();
		}
		// Cleared so that a later result not requested here only moves the page when it is page 1.
		refreshOrLoadNext = 0;
		// 是否允许加载下一页
		if (worksListView != null) {
			// With totalPage 3, pull-to-load stays on at page 2 and turns off once page 3 is
			// shown.
			if (InspirationModuleWorksMediator.getInstance().totalPage > currentPageNumber) {
				worksListView.setPullLoadEnable(true);
			} else {
				worksListView.setPullLoadEnable(false);
			}
		}
	}

	private void showView() {
		List<WorksVO> worksVOList = InspirationModuleWorksMediator
				.getInstance().currentWorksVOList;
		// Built once, on the first result; later results go to updateView on the same adapter.
		if (worksArrayAdapter == null) {
			worksArrayAdapter = new WorksArrayAdapter(context,
					R.layout.item_module_inspiration_works, worksVOList);
			worksListView.setAdapter(worksArrayAdapter);
		} else {
			worksArrayAdapter.updateView(worksVOList);
		}

		// A null list counts as empty too, so it also shows the no-data panel with the works tip.
		if (CollectionUtils.isEmpty(worksVOList)) {
			// 没有结果
			noDataLayout.tipTextView.setText("没有搜到相关的灵感");
			setResourceListViewVisible(false);
			setNoDataLayoutVisible(true);
		} else {
			setResourceListViewVisible(true);
			setNoDataLayoutVisible(false);
		}
	}

	/**
	 * Ends both the pull-down refresh and the load-more indicators, whichever one was running.
	 */
	private void onLoadComplete() {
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
		getPageData(currentPageNumber + 1);
	}
}
