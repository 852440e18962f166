/*
 * Brand page tab that shows the brand's product types as a strip of selectable labels above a
 * paged, pull-to-refresh product list. Picking a type writes its ID into the mediator's shared
 * search and requests page one. The mediator's reply comes back through showResourceList, which
 * rebinds the adapter, switches between the list and the no-data view, and updates paging state.
 * The constructor only binds views and registers with the mediator; onShow must be called to build
 * the labels and trigger the first load.
 */
package com.zenredex.mojing.modules.brandModule.modules.allProductModule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.component.listView.XListView;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.layout.LoadingLayout;
import com.zenredex.mojing.global.layout.NoDataLayout;
import com.zenredex.mojing.global.model.ProductTypeVO;
import com.zenredex.mojing.global.model.ProductVO;
import com.zenredex.mojing.modules.brandModule.mediator.BrandMediator;
import com.zenredex.mojing.modules.brandModule.modules.allProductModule.adapter.ProductArrayAdapter;
import com.zenredex.mojing.modules.brandModule.modules.allProductModule.mediator.AllProductModuleMediator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class AllProductModuleLayout extends RelativeLayout implements XListView.IXListViewListener {

    private Context context;

    private XListView productListView;

    private LinearLayout productTypeListLayout;

    private ProductArrayAdapter productArrayAdapter;


    private NoDataLayout noDataLayout;

    private LoadingLayout loadingLayout;

    /**
     * Kept so the selection code can map a type to its label by position in productTypeListLayout.
     */
    private List<ProductTypeVO> productTypeVOList = null;

    /**
     * Last page number confirmed by a reply; the next load-more asks for the page after it.
     */
    private int currentPageNumber = 1; // 当前页数
    /**
     * Set by getPageData, then consumed and reset by showResourceList, so it only describes the
     * request in flight.
     */
    private int refreshOrLoadNext = 0; // 0：不刷新和加载下一页，1：刷新，2：加载下一页

    public AllProductModuleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.layout_brand_module_all_product, this);

        initData();
    }

    private void initData() {
        initUI();

    }

    private void initUI() {
        productListView = (XListView) findViewById(R.id.productListView);
        productTypeListLayout = (LinearLayout) findViewById(R.id.productTypeListLayout);

        productListView.setPullLoadEnable(true);//初始化都可以加载下一页
        productListView.setXListViewListener(this);


        noDataLayout = (NoDataLayout) findViewById(R.id.noDataLayout);

        loadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);

        // Registers this view as the mediator's target; the most recently built layout receives
        // all replies.
        AllProductModuleMediator.getInstance().setLayout(this);


    }

    /**
     * Rebuilds the type labels and selects the default type, which starts a load; each further
     * call repeats the load.
     */
    public void onShow(){
        initUIValue();
        initUIEvent();
    }

    private void initUIValue() {
        setNoDataLayoutVisible(false);
        setResourceListViewVisible(false);
        initProductTypeListView();
    }

    private void initProductTypeListView() {
        // Labels are added in list order, so a type's index in productTypeVOList equals its
        // label's child index. setSelectedProductTypeVO relies on this.
        productTypeVOList = BrandMediator.getInstance().getProductTypeVOWithDefaultList();

        if (CollectionUtils.isNotEmpty(productTypeVOList) && productTypeListLayout != null) {
            productTypeListLayout.removeAllViews();

            for (final ProductTypeVO productTypeVO : productTypeVOList) {
                ProductTypeItemLayout productTypeItemLayout = new ProductTypeItemLayout(context);
                productTypeItemLayout.setProductTypeVO(productTypeVO);
                productTypeListLayout.addView(productTypeItemLayout);

                productTypeItemLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelectedProductTypeVO(productTypeVO);
                    }
                });

            }

            // The type with ID 0 is selected by default. If BrandMediator returns null, no label
            // is highlighted and no load is issued.
            ProductTypeVO defaultProductTypeVO = BrandMediator.getInstance().getProductTypeVOByID(0l);
            setSelectedProductTypeVO(defaultProductTypeVO);

        }

    }

    /**
     * Clears every type's selected flag and resets every label to the main background, then
     * highlights the label at the chosen type's list index. indexOf matches by equals, and an
     * index of -1 (null or not found) skips the highlight.
     */
    private void setSelectedProductTypeVO(ProductTypeVO productTypeVO) {
        if (CollectionUtils.isNotEmpty(productTypeVOList)) {
            for (ProductTypeVO vo : productTypeVOList) {
                vo.setIsSelected(false);

                if (productTypeListLayout != null) {
                    if (productTypeListLayout.getChildCount() > 0) {
                        for (int i = 0; i < productTypeListLayout.getChildCount(); i++) {
                            ProductTypeItemLayout productTypeItemLayout = (ProductTypeItemLayout) productTypeListLayout.getChildAt(i);
                            productTypeItemLayout.productTypeName.setBackgroundResource(R.drawable.mainBgColor);
                        }
                    }
                }


            }

            int index = -1;
            if (productTypeVO != null) {
                productTypeVO.setIsSelected(true);

                index = productTypeVOList.indexOf(productTypeVO);
            }

            if (index >= 0) {
                if (productTypeListLayout != null && index < productTypeListLayout.getChildCount()) {
                    ProductTypeItemLayout productTypeItemLayout =
                            (ProductTypeItemLayout) productTypeListLayout.getChildAt(index);
                    if (productTypeItemLayout != null) {
                        productTypeItemLayout.productTypeName.setBackgroundResource(R.drawable.mainLightColor);
                    }
                }
            }


        }

        // The chosen type's ID becomes the search filter, and the list reloads from page one.
        if (productTypeVO != null) {
            AllProductModuleMediator.getInstance().currentProductSearchVO.setProductTypeID(productTypeVO.getId());
            getPageData(1);
            getPageData(1);
        }

    }

    /**
     * The retry button on the no-data view shows the loading view and reloads page one.
     */
    private void initUIEvent() {
        if (noDataLayout != null && noDataLayout.refreshButton != null) {
            noDataLayout.refreshButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLoadingLayoutVisible(true);
                    setNoDataLayoutVisible(false);

                    getPageData(1);
                    getPageData(1);
                }
            });
        }

    }

    private void setNoDataLayoutVisible(boolean isVisible) {
        if (noDataLayout != null) {
            noDataLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void setResourceListViewVisible(boolean isVisible) {
        if (productListView != null) {
            productListView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void setLoadingLayoutVisible(boolean isVisible) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Page 1 marks a refresh, and a page above currentPageNumber marks a load-next. Any other
     * positive page leaves the mode unchanged, and zero or below does nothing. For example, with
     * currentPageNumber 2, getPageData(3) sets load-next and requests page 3.
     */
    public void getPageData(int pageNumber) {
        if (pageNumber > 0) {
            if (pageNumber == 1) {
                refreshOrLoadNext = GlobalValue.STATE_REFRESH;//刷新列表
            } else if (pageNumber > currentPageNumber) {
                refreshOrLoadNext = GlobalValue.STATE_LOAD_NEXT;//加载下一页
            }

            AllProductModuleMediator.getInstance().currentProductSearchVO.setPageNumber(pageNumber);

            AllProductModuleMediator.getInstance().getProductList();
        }
    }

    /**
     * Called by the mediator after each reply. A refresh resets the counter to 1, while a
     * load-next adopts the search's page number, which the mediator may have rolled back.
     */
    public void showResourceList() {

        setLoadingLayoutVisible(false);//加载完成后，隐藏加载界面

        showView();

        if (refreshOrLoadNext == GlobalValue.STATE_REFRESH) {//刷新列表
            currentPageNumber = 1;
            onLoadComplete();
        } else if (refreshOrLoadNext == GlobalValue.STATE_LOAD_NEXT) {//加载下一页
            currentPageNumber = AllProductModuleMediator.getInstance().currentProductSearchVO.getPageNumber();
            onLoadComplete();
        }

        refreshOrLoadNext = 0;

        // With totalPage 3, pulling for more stays enabled after page 2 and is turned off after
        // page 3.
        if (productListView != null) {
            //设置列表界面可允许用户的下一次刷新行为，即底部的列表显示
            if (AllProductModuleMediator.getInstance().totalPage > currentPageNumber) {
                productListView.setPullLoadEnable(true);//可以加载下一页
            } else {
                productListView.setPullLoadEnable(false);//没有下一页
            }
        }

    }

    /**
     * The adapter is built once around the mediator's list, and later replies only rebind it. An
     * empty list shows the no-data view with a fixed message instead of the list.
     */
    private void showView() {
        List<ProductVO> productVOList = AllProductModuleMediator.getInstance().currentProductVOList;

        if (productArrayAdapter == null) {
            productArrayAdapter = new ProductArrayAdapter(context, R.layout.item_brand_module_all_product, productVOList);
            productListView.setAdapter(productArrayAdapter);

        } else {
            productArrayAdapter.updateView(productVOList);

        }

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
     * Ends both the pull-down and pull-up indicators and sets the shown refresh time to fixed
     * text.
     */
    private void onLoadComplete() {
        productListView.stopRefresh();//清除上次刷新的列表
        productListView.stopLoadMore();//清除底部显示的列表
        productListView.setRefreshTime("刚刚");//设置刷新时间
    }


    @Override
    public void onRefresh() {
        getPageData(1);
        getPageData(1);
    }

    @Override
    public void onLoadMore() {

        // Requests the page after the last confirmed one; currentPageNumber itself only advances
        // when the reply arrives.
        getPageData(currentPageNumber + 1);
    }

}
