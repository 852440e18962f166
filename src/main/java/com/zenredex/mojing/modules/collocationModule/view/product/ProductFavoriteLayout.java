/*
 * Paged product list whose data and page count live in the ProductFavoriteMediator singleton. The
 * constructor inflates the list layout, enables pull-to-load, registers itself as the XListView
 * listener and passes itself to the mediator through setLayout. getPageData writes the requested
 * page into the mediator's currentProductSearchVO and asks the mediator for the product list.
 * showResourceList then reads currentProductVOList and totalPage from the mediator, fills the
 * adapter, shows either the list or the no-data view, and sets currentPageNumber according to
 * refreshOrLoadNext. onShow hides the list and no-data views and sets the refresh button's
 * listener each time the parent selects this tab.
 */
package com.zenredex.mojing.modules.collocationModule.view.product;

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
import com.zenredex.mojing.modules.collocationModule.adapter.ProductArrayAdapter;
import com.zenredex.mojing.modules.collocationModule.mediator.ProductFavoriteMediator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 收藏
 */
public class ProductFavoriteLayout extends RelativeLayout implements XListView.IXListViewListener {

    private Context context;
    
    /**
     * 资源列表
     */
    private XListView productListView;
    private ProductArrayAdapter productArrayAdapter;
    
    /**
     * 页面
     */
    private int currentPageNumber = 1;
    /**
     * getPageData sets refreshOrLoadNext, and showResourceList reads it and resets it to 0.
     * currentPageNumber changes only in showResourceList, once data has arrived, not when a page
     * is requested.
     */
    private int refreshOrLoadNext = 0; // 0：无刷新操作；1：刷新首页；2：加载下一页
    
    /**
     * 页面分层布局
     */
    private NoDataLayout noDataLayout;// 数据为空布局
    private LoadingLayout loadingLayout;// 数据正在加载布局
    
    public ProductFavoriteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_module_collocation_product_list, this);
        initData();
    }
    
    private void initData() {
        initUI();
    }
    
    private void initUI() {
        productListView = (XListView) findViewById(R.id.productListView);
        productListView.setPullLoadEnable(true);
        productListView.setXListViewListener(this);

        noDataLayout = (NoDataLayout) findViewById(R.id.noDataLayout);
        loadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);
        ProductFavoriteMediator.getInstance().setLayout(this);
    }

    /**
     * 在显示完本View后，调用
     */
    public void onShow() {
        initUIValue();
        initUIEvent();
    }
    
    /**
     * Both views start hidden, so nothing old stays on screen until showResourceList chooses the
     * list or the no-data view.
     */
    private void initUIValue() {
        // 隐藏列表和无数据提示布局
        setNoDataLayoutVisible(false);
        setResourceListViewVisible(false);
    }

    private void initUIEvent() {
        // Setting the listener on every onShow replaces the previous one, because a view keeps
        // only one click listener.
        if (noDataLayout != null && noDataLayout.refreshButton != null) {
            noDataLayout.refreshButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 加载数据
                    setLoadingLayoutVisible(true);
                    setNoDataLayoutVisible(false);
                    // 取第1页数据
                    getPageData(1);
                    getPageData(1);
                }
            });
        }
    }
    
    
    /**
     * 设置无数据提示布局是否显示
     */

    private void setNoDataLayoutVisible(boolean flag) {
        if (noDataLayout != null) {
            noDataLayout.setVisibility(flag ? VISIBLE : GONE);
        }
    }

    /**
     * 设置资源列表是否显示
     */

    private void setResourceListViewVisible(boolean flag) {
        if (productListView != null) {
            productListView.setVisibility(flag ? VISIBLE : GONE);
        }
    }

    /**
     * 设置加载中布局是否显示
     */

    private void setLoadingLayoutVisible(boolean flag) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(flag ? VISIBLE : GONE);
        }
    }

    /**
     * 取分页数据
     * 
     * @param pageNumber 页码
     */

    public void getPageData(int pageNumber) {
        // Page numbers below 1 are ignored. Page 1 marks a refresh, and a page above
        // currentPageNumber marks load-next. Any other page, e.g. 3 while currentPageNumber is 3,
        // leaves refreshOrLoadNext unchanged but still fetches.
        if (pageNumber > 0) {
            if (pageNumber == 1) {
                refreshOrLoadNext = GlobalValue.STATE_REFRESH;
            } else if (pageNumber > currentPageNumber) {
                refreshOrLoadNext = GlobalValue.STATE_LOAD_NEXT;
            }
            ProductFavoriteMediator.getInstance().currentProductSearchVO.setPageNumber(pageNumber);
            ProductFavoriteMediator.getInstance().getProductList();
        }
    }
    
    /**
     * The loading overlay is hidden first. After a refresh the page resets to 1; after load-next
     * it is copied from the search VO, e.g. 2 after onLoadMore from page 1. With no pending state
     * the page is kept and the list indicators are not stopped.
     */
    public void showResourceList() {
        setLoadingLayoutVisible(false);
        showView();
        
        if (refreshOrLoadNext == GlobalValue.STATE_REFRESH) {
            currentPageNumber = 1;
            onLoadComplete();
        } else if (refreshOrLoadNext == GlobalValue.STATE_LOAD_NEXT) {
            currentPageNumber = ProductFavoriteMediator.getInstance().currentProductSearchVO.getPageNumber();
            onLoadComplete();
        }
        refreshOrLoadNext = 0;
        // 根据是否有下页数据显示加载更多按钮
        if (productListView != null) {
            // Pull-to-load stays on only while more pages exist: totalPage 3 with
            // currentPageNumber 2 enables it, and totalPage 2 disables it.
            if (ProductFavoriteMediator.getInstance().totalPage > currentPageNumber) {
                productListView.setPullLoadEnable(true);
            } else {
                productListView.setPullLoadEnable(false);
            }
        }
    }
    
    
    /**
     * 设置列表展示数据
     */
    private void showView() {
        // The list is read from the mediator on every call, so the adapter shows whatever the last
        // fetch left there.
        final List<ProductVO> productVOList = ProductFavoriteMediator.getInstance().currentProductVOList;
        
        // 填充适配器数据到列表中
        if (productArrayAdapter == null) {
            // The adapter is created once and reused; later calls give it the new list through
            // updateView.
            productArrayAdapter = new ProductArrayAdapter(context, R.layout.item_module_collocation_product, productVOList);
            productListView.setAdapter(productArrayAdapter);
        } else {
            productArrayAdapter.updateView(productVOList);
        }

        // An empty or null list shows the no-data view with its tip text instead of the list.
        if (CollectionUtils.isEmpty(productVOList)) {
            noDataLayout.tipTextView.setText("没有搜到相关的商品");
            setResourceListViewVisible(false);
            setNoDataLayoutVisible(true);
        } else {
            setResourceListViewVisible(true);
            setNoDataLayoutVisible(false);
        }
    }
    
    
    // about loadMore

    private void onLoadComplete() {
        // Stops both the pull-to-refresh and the load-more animations, because either one may have
        // started the request.
        productListView.stopRefresh();
        productListView.stopLoadMore();
        productListView.setRefreshTime("刚刚");
    }


    @Override
    public void onRefresh() {
        getPageData(1);
        getPageData(1);
    }


    @Override
    public void onLoadMore() {
        // Asks for the page after the current one; currentPageNumber advances only when
        // showResourceList handles the result.
        getPageData(currentPageNumber+1);
    }

}
