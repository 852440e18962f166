/*
 * Hosts the case list screen: it inflates its layout, wires an XListView with pull-to-refresh and
 * load-more, and registers itself with the case mediator's singleton. Paging requests go through
 * getPageData, which records whether the request is a refresh or a next-page load, writes the page
 * number into the mediator's shared search object and asks the mediator for works.
 * showResourceList then renders the mediator's current list, settles the page counter from the
 * recorded state, and enables load-more only while more pages remain. onShow hides both the list
 * and the empty-state panel and attaches the button handlers.
 */
package com.zenredex.mojing.modules.caseModule.view;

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
import com.zenredex.mojing.global.layout.TopLayout;
import com.zenredex.mojing.global.model.WorksVO;
import com.zenredex.mojing.modules.caseModule.adapter.WorksArrayAdapter;
import com.zenredex.mojing.modules.caseModule.mediator.CaseModuleMediator;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class CaseModuleLayout extends RelativeLayout implements XListView.IXListViewListener {
	private TopLayout topLayout;
	private LoadingLayout loadingLayout;
	private XListView caseListView;
	private NoDataLayout noDataLayout;
	
	private WorksArrayAdapter worksArrayAdapter;
	
	private Context context;
	private AttributeSet attributeSet;
	
	public CaseModuleLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		this.attributeSet = attributeSet;
		
		// Inflating into this view itself must come before initUI, because its findViewById
		// lookups only find children once the layout is attached.
		LayoutInflater.from(context).inflate(R.layout.layout_module_case, this);
		initData();
	}
	
	private void initData() {
		initUI();
	}
    
    private void initUI() {
    	topLayout = (TopLayout)this.findViewById(R.id.topLayout);
    	caseListView = (XListView) this.findViewById(R.id.caseListView);
    	
    	caseListView.setPullLoadEnable(true);
    	caseListView.setXListViewListener(this);
    	caseListView.setDividerHeight(10);
    	
    	noDataLayout = (NoDataLayout) this.findViewById(R.id.noDataLayout);
    	loadingLayout = (LoadingLayout) this.findViewById(R.id.loadingLayout);
    	// Registration happens at construction, so the mediator holds this layout before onShow is
    	// ever called.
    	CaseModuleMediator.getInstance().setLayout(this);
    }
    
    public void onShow() {
    	initUIValue();
    	initUIEvent();
    }
    
    private void initUIValue() {
    	setNoDataLayoutVisible(false);
    	setResourceListViewVisible(false);
    }
    
    /**
     * Listeners are set again on each onShow, and setOnClickListener replaces the earlier one
     * rather than adding to it. The filter button has no null guard, so topLayout and its
     * filterButton must exist in the inflated layout.
     */
    private void initUIEvent() {
    	if (noDataLayout != null && noDataLayout.refreshButton != null)
    	noDataLayout.refreshButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setLoadingLayoutVisible(true);
				setNoDataLayoutVisible(false);
				// A retry from the empty state asks for page 1, which getPageData marks as a
				// refresh.
				getPageData(1);
			}
    	});
    	
    	topLayout.filterButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HomeMediator.getInstance().openFilter();
			}
    	});
    }
    
    private void setNoDataLayoutVisible(boolean isVisible) {
    	if (noDataLayout != null) {
    		noDataLayout.setVisibility(isVisible?View.VISIBLE:View.GONE);
    	}
    }
    
    private void setResourceListViewVisible(boolean isVisible) {
    	if (caseListView != null) {
    		caseListView.setVisibility(isVisible?View.VISIBLE:View.GONE);
    	}
    }
    
    private void setLoadingLayoutVisible(boolean isVisible) {
    	if (loadingLayout != null) {
    		loadingLayout.setVisibility(isVisible?View.VISIBLE:View.GONE);
    	}
    }
    
    private int currentPageNumber = 1;
	private int refreshOrLoadNext = 0; // 0: 未知, 1: 刷新, 2: 加载下一页
	
	/**
	 * Page numbers of zero or below are ignored. Page 1 marks a refresh and a page above
	 * currentPageNumber marks a next-page load. Any other page, e.g. 2 while currentPageNumber is
	 * 3, leaves the state as it was but still sends the request.
	 */
	public void getPageData(int pageNumber) {
		if (pageNumber > 0) {
			if (pageNumber == 1) {
				refreshOrLoadNext = GlobalValue.STATE_REFRESH;
			} else if (pageNumber > currentPageNumber) {
				refreshOrLoadNext = GlobalValue.STATE_LOAD_NEXT;
			}
			
			CaseModuleMediator.getInstance().currentWorksSearchVO.setPageNumber(pageNumber);
			CaseModuleMediator.getInstance().getWorksList();
		}
	}
    
    public void showResourceList() {
    	setLoadingLayoutVisible(false);
    	
    	showView();
    	
    	// currentPageNumber moves only here, not in getPageData, so it tracks the last page
    	// rendered. After a load-more it takes the page number stored in the search object, e.g.
    	// 3.
    	if (refreshOrLoadNext == GlobalValue.STATE_REFRESH) {
			currentPageNumber = 1;
			onLoadComplete();
		} else if (refreshOrLoadNext == GlobalValue.STATE_LOAD_NEXT) {
			currentPageNumber = CaseModuleMediator.getInstance().currentWorksSearchVO.getPageNumber();
			onLoadComplete();
		}
    	
    	// Reset so that a later call not preceded by getPageData, such as after a filter search,
    	// neither stops the list indicators nor moves the counter.
    	refreshOrLoadNext = 0;
		
		if (caseListView != null) {
			// Example: with totalPage 5, currentPageNumber 4 keeps pull-to-load on, and 5 turns it
			// off.
			if (CaseModuleMediator.getInstance().totalPage > currentPageNumber) {
				caseListView.setPullLoadEnable(true);
			} else caseListView.setPullLoadEnable(false);
		}
    }
    
    /**
     * The adapter is built and bound once; later calls pass the new list to updateView instead of
     * rebinding. A null or empty list hides the list and shows the no-data panel with its tip
     * text.
     */
    private void showView() {
    	List<WorksVO> worksVOList = CaseModuleMediator.getInstance().currentWorksVOList;
    	
    	if (worksArrayAdapter == null) {
    		worksArrayAdapter = new WorksArrayAdapter(context, R.layout.item_module_case_works, worksVOList);
    		caseListView.setAdapter(worksArrayAdapter);
    	} else {
    		worksArrayAdapter.updateView(worksVOList);
    	}
    	
    	if (CollectionUtils.isEmpty(worksVOList)) {
    		noDataLayout.tipTextView.setText("没有搜到相关的案例");
    		setResourceListViewVisible(false);
    		setNoDataLayoutVisible(true);
    	} else {
    		setResourceListViewVisible(true);
    		setNoDataLayoutVisible(false);
    	}
    }
    
    /**
     * Stops both the refresh and the load-more indicator, whichever gesture started the load, and
     * sets the refresh-time text.
     */
    private void onLoadComplete() {
		caseListView.stopRefresh();
		caseListView.stopLoadMore();
		caseListView.setRefreshTime("刚刚");
	}
	
    @Override
	public void onRefresh() {
    	getPageData(1);
	}
        
    @Override
   	public void onLoadMore() {
   		// Asks for the page after the last one shown, e.g. 3 when currentPageNumber is 2, which
   		// getPageData marks as a next-page load.
   		getPageData(currentPageNumber + 1);
   	}
}
