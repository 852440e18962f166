/*
 * Shows a pull-to-refresh, paged list of scenes whose data lives in
 * InspirationModuleSceneMediator. The layout writes the wanted page into the mediator's shared
 * search object and asks it for the scene list, and showResourceList later renders the mediator's
 * current list. refreshOrLoadNext records what kind of request was made so that showResourceList
 * knows how to move currentPageNumber, and the mediator's totalPage decides whether pull-to-load
 * stays on. An empty result swaps the list for a no-data panel with a refresh button.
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
import com.zenredex.mojing.global.model.SceneVO;
import com.zenredex.mojing.modules.inspirationModule.adapter.SceneArrayAdapter;
import com.zenredex.mojing.modules.inspirationModule.mediator.InspirationModuleSceneMediator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class InspirationModuleSceneLayout extends RelativeLayout implements
		XListView.IXListViewListener {
	private Context context;
	private XListView sceneListView;
	private NoDataLayout noDataLayout;
	private LoadingLayout loadingLayout;
	private SceneArrayAdapter sceneArrayAdapter;
	/**
	 * Last page shown; with 2 here, onLoadMore requests page 3.
	 */
	private int currentPageNumber = 1;
	private int refreshOrLoadNext = 0; // 1=刷新第一页 2=读取下一页

	public InspirationModuleSceneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater.from(context).inflate(
				R.layout.layout_module_inspiration_scene, this);
		initData();
	}

	private void initData() {
		initUI();
	}

	private void initUI() {
		sceneListView = (XListView) findViewById(R.id.sceneListView);
		sceneListView.setPullLoadEnable(true);
		sceneListView.setXListViewListener(this);
		sceneListView.setDividerHeight(10);
		noDataLayout = (NoDataLayout) findViewById(R.id.noDataLayout);
		loadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);

		// Hands this instance to the scene mediator singleton as soon as the child views are
		// found.
		InspirationModuleSceneMediator.getInstance().setLayout(this);
	}

	public void onShow() {
		initUIValue();

		initUIEvent();
	}

	private void initUIValue() {
		// Hides both the list and the no-data panel; the loading layout keeps whatever visibility
		// it already has.
		setNoDataLayoutVisible(false);
		setResourceListViewVisible(false);
	}

	private void initUIEvent() {
		if (noDataLayout == null) return;
		if (noDataLayout.refreshButton == null) return;
		noDataLayout.refreshButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setLoadingLayoutVisible(true);
				setNoDataLayoutVisible(false);
				getPageData(1);
			}
		});
	}

	private void setNoDataLayoutVisible(boolean visible) {

		if (noDataLayout == null) return;

		noDataLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void setResourceListViewVisible(boolean visible) {

		if (sceneListView == null) return;

		sceneListView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void setLoadingLayoutVisible(boolean visible) {
		if (loadingLayout == null) return;

		loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void getPageData(int pageNumber) {
		// Pages of zero or less are ignored. A page from 2 up to currentPageNumber leaves the flag
		// as it was but is still requested.
		if (pageNumber > 0) {
			if (pageNumber == 1) {
				refreshOrLoadNext = GlobalValue.STATE_REFRESH;
			} else if (pageNumber > currentPageNumber) {
				refreshOrLoadNext = GlobalValue.STATE_LOAD_NEXT;
			}
			InspirationModuleSceneMediator.getInstance().currentSceneSearchVO
					.setPageNumber(pageNumber);
			InspirationModuleSceneMediator.getInstance().getSceneList();
		}
	}

	public void showResourceList() {
		setLoadingLayoutVisible(false);
		showView();
		// A result for page 1, also one from a filter search, brings currentPageNumber back to 1;
		// other results move it only when requested here.
		if (refreshOrLoadNext == GlobalValue.STATE_REFRESH || InspirationModuleSceneMediator.getInstance().currentSceneSearchVO.getPageNumber() == 1) {
			currentPageNumber = 1;
			onLoadComplete();
		} else if (refreshOrLoadNext == GlobalValue.STATE_LOAD_NEXT) {
			currentPageNumber = InspirationModuleSceneMediator.getInstance().currentSceneSearchVO
					.getPageNumber();
			onLoadComplete();
		}
		// Clearing the flag means a later result that was not requested through getPageData only
		// moves the page when it is page 1.
		refreshOrLoadNext = 0;
		// 是否允许加载下一页
		if (sceneListView != null) {
			// With totalPage 3, pull-to-load stays on at page 2 and turns off once page 3 is
			// shown.
			if (InspirationModuleSceneMediator.getInstance().totalPage > currentPageNumber) {
				sceneListView.setPullLoadEnable(true);
			} else {
				sceneListView.setPullLoadEnable(false);
			}
		}
	}

	private void showView() {
		List<SceneVO> sceneVOList = InspirationModuleSceneMediator
				.getInstance().currentSceneVOList;
		// The adapter is built once, on the first result; later results go to updateView on the
		// same adapter.
		if (sceneArrayAdapter == null) {
			sceneArrayAdapter = new SceneArrayAdapter(context,
					R.layout.item_module_inspiration_scene, sceneVOList);
			sceneListView.setAdapter(sceneArrayAdapter);
		} else {
			sceneArrayAdapter.updateView(sceneVOList);
		}

		// isEmpty is true for a null list as well as an empty one, so both show the no-data panel.
		if (CollectionUtils.isEmpty(sceneVOList)) {
			// 没有结果
			noDataLayout.tipTextView.setText("没有搜到相关的场景");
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
		sceneListView.stopRefresh();
		sceneListView.stopLoadMore();
		sceneListView.setRefreshTime("刚刚");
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
