/*
 * Shows the user's favorite works in a pull-to-refresh list fed by MyFavoriteModuleWorksMediator.
 * getPageData notes whether a request is a refresh or a next-page load, writes the page into the
 * mediator's search and triggers the fetch. The mediator's handler then fills its shared list and
 * calls showResourceList here. That method redraws, updates currentPageNumber, stops the spinners
 * and decides from totalPage whether more pages can be pulled.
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
import com.zenredex.mojing.global.model.WorksVO;
import com.zenredex.mojing.modules.myFavoriteModule.adapter.WorksArrayAdapter;
import com.zenredex.mojing.modules.myFavoriteModule.mediator.MyFavoriteModuleWorksMediator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 收藏的作品列表（下拉刷新、上拉加载下一页）
 */
public class MyFavoriteModuleWorksLayout extends RelativeLayout implements XListView.IXListViewListener {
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

	public MyFavoriteModuleWorksLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.layout_module_my_favorite_works, this);
		initUI();
	}

	private void initUI() {
		worksListView = (XListView)findViewById(R.id.worksListView);
		worksListView.setPullLoadEnable(true);
		worksListView.setXListViewListener(this);
		noDataLayout = (NoDataLayout)findViewById(R.id.noDataLayout);
		loadingLayout = (LoadingLayout)findViewById(R.id.loadingLayout);
		// Gives the mediator this view to call back into; its handler drops answers while no
		// layout is set.
		MyFavoriteModuleWorksMediator.getInstance().setLayout(this);
	}

	public void onShow() {
		setNoDataLayoutVisible(false);
		setResourceListViewVisible(false);
		// 刷新按钮
		if (noDataLayout != null && noDataLayout.refreshButton != null) {
			// The retry button shows the loader and asks for page 1 again, as a refresh.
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
		if (worksListView != null) {
			worksListView.setVisibility(visible ? View.VISIBLE : View.GONE);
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
			// Page 1 is a refresh and a page above currentPageNumber is a next-page load; any
			// other page keeps the previous value.
			if (pageNumber == 1) {
				refreshOrLoadNext = GlobalValue.STATE_REFRESH;
			} else if (pageNumber > currentPageNumber) {
				refreshOrLoadNext = GlobalValue.STATE_LOAD_NEXT;
			}
			// The page is stored on the shared search object; the mediator sends that object as
			// the request.
			MyFavoriteModuleWorksMediator.getInstance().currentWorksSearchVO.setPageNumber(pageNumber);
			MyFavoriteModuleWorksMediator.getInstance().getWorksList();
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
			// Taken from the mediator's search, which the mediator lowers when a stale, lower page
			// answers, so currentPageNumber follows the page whose rows were kept.
			currentPageNumber = MyFavoriteModuleWorksMediator.getInstance().currentWorksSearchVO.getPageNumber();
			onLoadComplete();
		}
		// Reset after every redraw so a later answer is not mistaken for this request.
		refreshOrLoadNext = 0;
		// 是否还有下一页
		if (worksListView != null) {
			// With totalPage 4: page 3 keeps load-more on, page 4 turns it off.
			worksListView.setPullLoadEnable(MyFavoriteModuleWorksMediator.getInstance().totalPage > currentPageNumber);
		}
	}

	private void showView() {
		List<WorksVO> list = MyFavoriteModuleWorksMediator.getInstance().currentWorksVOList;
		// First answer builds the adapter on the mediator's list; later answers reuse it through
		// updateView.
		if (worksArrayAdapter == null) {
			worksArrayAdapter = new WorksArrayAdapter(context, R.layout.item_module_my_favorite_works, list);
			worksListView.setAdapter(worksArrayAdapter);
		} else {
			worksArrayAdapter.updateView(list);
		}
		// No rows, or a null list, hide the list and show the no-data view with its tip.
		if (CollectionUtils.isEmpty(list)) {
			noDataLayout.tipTextView.setText("您还没有收藏作品");
			setResourceListViewVisible(false);
			setNoDataLayoutVisible(true);
		} else {
			setResourceListViewVisible(true);
			setNoDataLayoutVisible(false);
		}
	}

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
		// Requests currentPageNumber + 1; currentPageNumber itself moves only in showResourceList.
		getPageData(currentPageNumber + 1);
	}
}
