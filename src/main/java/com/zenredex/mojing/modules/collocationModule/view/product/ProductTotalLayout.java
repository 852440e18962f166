/*
 * Paged list of all products with the same structure as ProductFavoriteLayout, but its search
 * criteria, results and page count come from the ProductTotalMediator singleton. The constructor
 * inflates the list layout, enables pull-to-load, registers this view as the XListView listener
 * and hands it to the mediator with setLayout. getPageData stores the requested page in the
 * mediator's currentProductSearchVO and requests the list. showResourceList reads the results
 * back, chooses the list or the no-data view and settles currentPageNumber from refreshOrLoadNext.
 * The parent tab layout calls onShow before each first-page load.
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
import com.zenredex.mojing.modules.collocationModule.mediator.ProductTotalMediator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 全部商品
 */
public class ProductTotalLayout extends RelativeLayout implements XListView.IXListViewListener {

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
     * This flag is set when a page is requested and cleared after the results are shown, so it
     * only matters between those two calls.
     */
    private int refreshOrLoadNext = 0; // 0：无刷新操作；1：刷新首页；2：加载下一页
    
    /**
     * 页面分层布局
     */
    private NoDataLayout noDataLayout;// 数据为空布局
    private LoadingLayout loadingLayout;// 数据正在加载布局
    
    public ProductTotalLayout(Context context, AttributeSet attrs) {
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
        // This view registers itself with the mediator singleton at construction, before any page
        // is requested.
        ProductTotalMediator.getInstance().setLayout(this);
    }

    /**
     * 在显示完本View后，调用
     */
    public void onShow() {
        initUIValue();
        initUIEvent();
    }
    
    /**
     * Hiding both views on each show keeps the previous results off screen until new data arrives.
     */
    private void initUIValue() {
        // 隐藏列表和无数据提示布局
        setNoDataLayoutVisible(false);
        setResourceListViewVisible(false);
    }

    private void initUIEvent() {
        // A single click listener per view means repeated onShow calls overwrite rather than
        // stack.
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
        // A page of 0 or less is dropped. Page 1 becomes a refresh, a page past currentPageNumber
        // becomes load-next, and otherwise, e.g. page 2 while on page 2, the flag stays as it was
        // and the fetch still happens.
        if (pageNumber > 0) {
            if (pageNumber == 1) {
                refreshOrLoadNext = GlobalValue.STATE_REFRESH;
            } else if (pageNumber > currentPageNumber) {
                refreshOrLoadNext = GlobalValue.STATE_LOAD_NEXT;
            }
            ProductTotalMediator.getInstance().currentProductSearchVO.setPageNumber(pageNumber);
            ProductTotalMediator.getInstance().getProductList();
        }
    }
    
    /**
     * The mode chooses the new page: a refresh forces 1, and load-next takes the page stored in
     * the search VO. With mode 0 neither branch runs, so the XListView indicators are left as they
     * are.
     */
    public void showResourceList() {
        setLoadingLayoutVisible(false);
        showView();
        
        if (refreshOrLoadNext == GlobalValue.STATE_REFRESH) {
            currentPageNumber = 1;
            onLoadComplete();
        } else if (refreshOrLoadNext == GlobalValue.STATE_LOAD_NEXT) {
            currentPageNumber = ProductTotalMediator.getInstance().currentProductSearchVO.getPageNumber();
            onLoadComplete();
        }
        refreshOrLoadNext = 0;
        // 根据是否有下页数据显示加载更多按钮
        if (productListView != null) {
            // With totalPage 4 and currentPageNumber 4 pull-to-load is turned off; with
            // currentPageNumber 3 it stays on.
            if (ProductTotalMediator.getInstance().totalPage > currentPageNumber) {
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
        // The product list always comes from the mediator, so a new fetch shows up here without
        // being passed in.
        final List<ProductVO> productVOList = ProductTotalMediator.getInstance().currentProductVOList;
        
        // 填充适配器数据到列表中
        if (productArrayAdapter == null) {
            // First call builds and attaches the adapter; every later call only swaps its data.
            productArrayAdapter = new ProductArrayAdapter(context, R.layout.item_module_collocation_product, productVOList);
            productListView.setAdapter(productArrayAdapter);
        } else {
            productArrayAdapter.updateView(productVOList);
        }

        // A null or empty result shows the tip text in place of the list.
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
        // Both stop calls run, because the same completion path serves refresh and load-more.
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
        // The next page comes from currentPageNumber, which showResourceList updates only after
        // data arrives.
        getPageData(currentPageNumber+1);
    }

}
