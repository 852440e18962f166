/*
 * Holds the shared search state and result list for a brand's product listing, and fetches pages
 * for it through GlobalMediator. NewProductModuleLayout registers itself with setLayout, sets the
 * page number and calls getProductList. The response reaches getListHandler, which updates
 * totalPage and currentProductVOList and then calls layout.showResourceList. Responses that arrive
 * before setLayout has run are dropped.
 */
package com.zenredex.mojing.modules.brandModule.modules.newProductModule.mediator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.global.model.ProductSearchVO;
import com.zenredex.mojing.global.model.ProductVO;
import com.zenredex.mojing.modules.brandModule.mediator.BrandMediator;
import com.zenredex.mojing.modules.brandModule.modules.newProductModule.view.NewProductModuleLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class NewProductModuleMediator {
    private static NewProductModuleMediator mediator;
    private NewProductModuleLayout layout;
    public ProductSearchVO currentProductSearchVO = new ProductSearchVO();
    public int totalPage = 1;
    public List<ProductVO> currentProductVOList = new ArrayList<ProductVO>();

    /**
     * The instance is created on the first call only, so the search type "3" is set once and later
     * changes to currentProductSearchVO last across callers.
     */
    public static NewProductModuleMediator getInstance() {
        if (mediator == null) {
            mediator = new NewProductModuleMediator();
            mediator.currentProductSearchVO.setType("3");
        }
        return mediator;
    }

    public void setLayout (NewProductModuleLayout layout) {
        this.layout = layout;
    }

    /**
     * Does nothing unless BrandMediator already holds a brandVO. The brand id is copied into the
     * search object on every call, so each request targets the current brand.
     */
    public void getProductList () {
        if (currentProductSearchVO != null
                && BrandMediator.getInstance().brandVO != null) {
            mediator.currentProductSearchVO.setBrandID(BrandMediator.getInstance().brandVO.getId());
            GlobalMediator.getInstance().productGetList(currentProductSearchVO, getListHandler);
        }
    }

    /**
     * This Handler is built with the no-argument constructor while the singleton is created, so it
     * is bound to the looper of the thread that first calls getInstance.
     */
    public Handler getListHandler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (layout != null && bundle != null) {
                int totalPageResult = bundle.getInt("totalPage");
                int returnPageNumber = bundle.getInt("pageNumber");
                // A missing or non-positive total counts as one page (0 becomes 1), so the
                // layout's comparison with its current page still works.
                totalPage = totalPageResult > 0 ? totalPageResult : 1;
                @SuppressWarnings("unchecked")
                ArrayList<ProductVO> productVOList = (ArrayList<ProductVO>)bundle.getSerializable("productVOList");
                switch (msg.what) {
                    // Message 1001 replaces the list: it is cleared even when the response holds
                    // no items, which leaves it empty.
                    case 1001:
                        if (currentProductVOList != null) {
                            currentProductVOList.clear();
                        }
                        if (CollectionUtils.isNotEmpty(productVOList)) {
                            currentProductVOList.addAll(productVOList);
                        }
                        layout.showResourceList();
                        break;
                    // Message 1002 appends only when the returned page is not behind the requested
                    // one. If page 3 was requested and page 2 came back, the search page rolls
                    // back to 2, nothing is appended, and the layout later reads 2 as its current
                    // page.
                    case 1002:
                        if (returnPageNumber < currentProductSearchVO.getPageNumber()) {
                            currentProductSearchVO.setPageNumber(returnPageNumber);
                        }
                        else {
                            if (CollectionUtils.isNotEmpty(productVOList)) {
                                currentProductVOList.addAll(productVOList);
                            }
                        }
                        layout.showResourceList();
                        break;
                    default:
                        break;
                }
            }
        }
    };
}
