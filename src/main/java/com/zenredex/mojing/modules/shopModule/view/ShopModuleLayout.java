/*
 * Shows the shop product list with pull-to-refresh and load-more, driven by the shared
 * ShopModuleMediator. Construction inflates the view and registers it with the mediator, and
 * onShow hides the panels and wires the buttons. getPageData records whether a request is a
 * refresh or the next page, writes the page into the shared search object and starts the fetch.
 * When the reply arrives the mediator calls showResourceList, which updates the adapter, picks
 * between the list and the no-data panel, settles currentPageNumber and enables load-more only
 * while pages remain.
 */
package com.zenredex.mojing.modules.shopModule.view;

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
import com.zenredex.mojing.global.mediator.BrandMediator;
import com.zenredex.mojing.global.model.ProductVO;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;
import com.zenredex.mojing.modules.shopModule.adapter.ProductArrayAdapter;
import com.zenredex.mojing.modules.shopModule.mediator.ShopModuleMediator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ShopModuleLayout extends RelativeLayout implements XListView.IXListViewListener {


    private TopLayout topLayout;
    private XListView productListView;
    private ProductArrayAdapter productArrayAdapter;
    
    private NoDataLayout noDataLayout;
    private LoadingLayout loadingLayout;

    /**
     * Last page known to be on screen; onLoadMore asks for the page after it.
     */
    private int currentPageNumber = 1; // 当前页码
    /**
     * Set by getPageData and reset to 0 once each reply has been handled, so it only describes the
     * request in flight.
     */
    private int refreshOrLoadNext = 0; // 刷新数据或者加载下一页，0:默认，1：刷新数据，2：加载下一页
    
    private Context context;

    public ShopModuleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.context = context;

        // 加载 UI 从布局XML
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.layout_module_shop, this);

        
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        
        initUI();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        
        topLayout = (TopLayout) findViewById(R.id.topLayout);
        productListView = (XListView) findViewById(R.id.productListView);
        productListView.setPullLoadEnable(true);
        productListView.setXListViewListener(this);
        
        noDataLayout = (NoDataLayout) findViewById(R.id.noDataLayout);
        loadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);
        
        // Registering here, before any request is made, is what lets the mediator's handler call
        // showResourceList; without it every reply is dropped.
        ShopModuleMediator.getInstance().setLayout(this);
    }
    
    public void onShow() {
        initUIValue();
        
        initUIEvent();
    }
    
    private void initUIValue() {
        
        setNoDataLayoutVisible(false);        
        setResourceListViewVisible(false);
    }
    
    private void initUIEvent() {
        
        // noDataLayout's refreshButton event
        if (noDataLayout != null && noDataLayout.refreshButton != null) {
            noDataLayout.refreshButton.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    // Shows the loading panel while the page-1 request runs; showResourceList
                    // hides it again.
                    setLoadingLayoutVisible(true);
                    setNoDataLayoutVisible(false);
                    
                    getPageData(1);
                    
                    getPageData(1);
                }
            });
        }
        
        
        // filter button event
        topLayout.filterButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {

                // The brand list is initialised through BrandMediator before the filter opens, and
                // HomeMediator then opens it.
                BrandMediator.getInstance().initBrandVOList();
                
                HomeMediator.getInstance().openFilter();
            }
        });
    }

    /**
     * 
     * @param visible
     */
    private void setNoDataLayoutVisible(boolean visible) {
        if (noDataLayout != null) {
            noDataLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 
     * @param visible
     */
    private void setResourceListViewVisible(boolean visible) {
        if (productListView != null) {
            productListView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * 
     * @param visible
     */
    private void setLoadingLayoutVisible(boolean visible) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * 获取分页数据
     * pageNumber 页码，1表示刷新数据，大于1表示加载下一页
     */
    public void getPageData(int pageNumber) {

        // Page numbers of 0 or below are ignored, and nothing is fetched.
        if (pageNumber > 0) {
            
            // Page 1 marks a refresh and a page beyond the current one marks a load-next; any
            // other page above 1 keeps the previous flag but is still fetched.
            if (pageNumber == 1) {
                refreshOrLoadNext = GlobalValue.STATE_REFRESH;
            } else if (pageNumber > currentPageNumber) {
                refreshOrLoadNext = GlobalValue.STATE_LOAD_NEXT;
            }
            
            // Written into the shared search object, which the mediator's handler compares with
            // the page the reply reports.
            ShopModuleMediator.getInstance().currentProductSearchVO.setPageNumber(pageNumber); 

            ShopModuleMediator.getInstance().getProductList();
        }
    }
    
    /**
     * 显示资源列表
     */
    public void showResourceList() {
        
        setLoadingLayoutVisible(false);
        
        showView();
        
        // A reply to page 1, also one from a search started on the filter screen, brings the
        // page back to 1; other replies move the page only when requested here.
        if (refreshOrLoadNext == GlobalValue.STATE_REFRESH || ShopModuleMediator.getInstance().currentProductSearchVO.getPageNumber() == 1) {
            currentPageNumber = 1;
            onLoadComplete();
        } else if (refreshOrLoadNext == GlobalValue.STATE_LOAD_NEXT) {
            // Worked case: with currentPageNumber 2, load-more asks for 3; if the reply is for
            // page 3 this becomes 3, but if the mediator set the search back to 2, it stays 2.
            currentPageNumber = ShopModuleMediator.getInstance().currentProductSearchVO.getPageNumber();
            onLoadComplete();
        }
        
        // Cleared so that a later reply this view did not start, such as one from the filter's
        // search, is not taken for a refresh or a next page.
        refreshOrLoadNext = 0;
        
        if (productListView != null) {
            
            // Worked case: with totalPage 3, load-more stays on at page 2 and turns off at page 3.
            if (ShopModuleMediator.getInstance().totalPage > currentPageNumber) {
                productListView.setPullLoadEnable(true);
            } else {
                productListView.setPullLoadEnable(false);
            }
        }
    }
    
    private void showView() {
        
        List<ProductVO> productVOList = ShopModuleMediator.getInstance().currentProductVOList;
        
        // The adapter is built once on the mediator's list object; later replies only pass that
        // list back through updateView.
        if (productArrayAdapter == null) {
            productArrayAdapter = new ProductArrayAdapter(context, R.layout.item_module_shop_product, productVOList);
            productListView.setAdapter(productArrayAdapter);
        } else {
            productArrayAdapter.updateView(productVOList);
        }
        
        // An empty result shows the tip text in the no-data panel in place of the list.
        if (CollectionUtils.isEmpty(productVOList)) {
            noDataLayout.tipTextView.setText("没有搜到相关的商品");
            
            setResourceListViewVisible(false);
            setNoDataLayoutVisible(true);
            
        } else {
            setResourceListViewVisible(true);
            setNoDataLayoutVisible(false);
        }
    }
    

    /**
     * XListViewListener's onRefresh method
     */
    @Override
    public void onRefresh() {
        
        getPageData(1);
        
        getPageData(1);
    }

    /**
     * XListViewListener's onLoadMore method
     */
    @Override
    public void onLoadMore() {

        // Worked case: from page 2 this asks for page 3, and currentPageNumber only moves once the
        // reply is handled.
        getPageData(currentPageNumber + 1);
    }

    /**
     * stop productListView's refresh and load more
     */
    private void onLoadComplete() {
        
        // Both indicators are stopped whichever one was running, since the reply does not say
        // which gesture started it.
        productListView.stopRefresh();
        productListView.stopLoadMore();
        productListView.setRefreshTime("刚刚");
    }
}
