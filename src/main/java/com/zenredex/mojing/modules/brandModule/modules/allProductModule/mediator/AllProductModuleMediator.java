/*
 * Process-wide singleton holding the brand product list's state: the search criteria, the
 * accumulated products and the page total. getProductList stamps the current brand ID onto the
 * search and sends it to GlobalMediator with getListHandler. The handler merges the reply into
 * currentProductVOList and tells the registered AllProductModuleLayout to redraw. setLayout must
 * have been called first, otherwise replies are dropped.
 */
package com.zenredex.mojing.modules.brandModule.modules.allProductModule.mediator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.global.model.ProductSearchVO;
import com.zenredex.mojing.global.model.ProductVO;
import com.zenredex.mojing.modules.brandModule.mediator.BrandMediator;
import com.zenredex.mojing.modules.brandModule.modules.allProductModule.view.AllProductModuleLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class AllProductModuleMediator {
    /**
     * Created on the first getInstance call. Because getListHandler is built at the same time, the
     * handler uses the looper of the thread that makes that first call.
     */
    private static AllProductModuleMediator mediator = null;

    public static AllProductModuleMediator getInstance() {
        if (null == mediator) {
            mediator = new AllProductModuleMediator();
        }
        return mediator;
    }

    private AllProductModuleLayout layout;
    public void setLayout(AllProductModuleLayout layout) {
        this.layout = layout;
    }

    /**
     * Shared with the layout, which writes the page number and product type ID into it before each
     * request.
     */
    public ProductSearchVO currentProductSearchVO = new ProductSearchVO();
    public int totalPage = 1;// 总页数
    /**
     * This same list instance is handed to the product adapter, so it is cleared and appended in
     * place rather than replaced.
     */
    public List<ProductVO> currentProductVOList = new ArrayList<ProductVO>();// 当前资源列表

    public Handler getListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (layout != null && bundle != null) {
                // A missing or non-positive total counts as one page, which makes the layout turn
                // off loading more.
                totalPage = bundle.getInt("totalPage") <= 0 ? 1 : bundle.getInt("totalPage");
                int returnPageNumber = bundle.getInt("pageNumber");
                ArrayList<ProductVO> productVOList = (ArrayList<ProductVO>) bundle.getSerializable("productVOList");

                switch (msg.what) {
                    // Message 1001 replaces the whole list with the returned products.
                    case 1001:
                        if (currentProductVOList != null) {
                            currentProductVOList.clear();
                        }
                        if (CollectionUtils.isNotEmpty(productVOList)) {
                            currentProductVOList.addAll(productVOList);
                        }

                        layout.showResourceList();

                        break;
                    case 1002:
                        // Message 1002 appends a page. If the reply's page number is lower than
                        // the requested one, the search page is rolled back to it and nothing is
                        // added, so the layout's page counter follows the rolled-back value.
                        if (returnPageNumber < currentProductSearchVO.getPageNumber()) {
                            currentProductSearchVO.setPageNumber(returnPageNumber);
                        } else if (CollectionUtils.isNotEmpty(productVOList)) {
                            currentProductVOList.addAll(productVOList);
                        }
                        layout.showResourceList();
                        break;
                }
            }

        }
    };

    public void getProductList() {
        // With no brand loaded, nothing is requested and no reply arrives, so the layout stays in
        // whatever state it was.
        if (currentProductSearchVO != null && BrandMediator.getInstance().brandVO != null) {
            mediator.currentProductSearchVO.setBrandID(BrandMediator.getInstance().brandVO.getId());
            GlobalMediator.getInstance().productGetList(currentProductSearchVO, getListHandler);
        }

    }

}
