/*
 * Keeps the paging state of the favourite products tab on the collocation screen, as a
 * process-wide singleton: the search parameters, the page count and the loaded list.
 * getProductList sends the current parameters to GlobalMediator.productGetList, with
 * getListHandler as the reply target. The handler then replaces or extends currentProductVOList in
 * place and asks the bound layout to redraw. setLayout must run before replies arrive, or they are
 * dropped together with their page count.
 */
package com.zenredex.mojing.modules.collocationModule.mediator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.global.model.ProductSearchVO;
import com.zenredex.mojing.global.model.ProductVO;
import com.zenredex.mojing.modules.collocationModule.view.product.ProductFavoriteLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 搭配界面商品栏“收藏”标签的数据（登录用户收藏的商品，type 为 "2"）：当前搜索条件、总页数和已读取的商品列表
 */
public class ProductFavoriteMediator {
    
    private static ProductFavoriteMediator mediator;
    
    private ProductFavoriteLayout layout;
    
    /**
     * 当前搜索条件：页码由列表设置，筛选界面设置文字、品牌和种类
     */
    public ProductSearchVO currentProductSearchVO = new ProductSearchVO();
    
    /**
     * Never below 1 once a reply has been handled, because a missing or non-positive count is
     * clamped to 1.
     */
    public int totalPage = 1;
    
    /**
     * 始终是同一个列表对象，结果返回时清空或追加，适配器一直持有它
     */
    public List<ProductVO> currentProductVOList = new ArrayList<ProductVO>();
    
    /**
     * 单例
     * @return ProductFavoriteMediator
     */
    public static ProductFavoriteMediator getInstance() {
        if (mediator == null) {
            // The Handler field is built with this instance, so the first getInstance call must
            // come from a thread that has a Looper, normally the main thread, where replies are
            // then delivered.
            mediator = new ProductFavoriteMediator();
            // 只查询当前用户收藏的商品
            mediator.currentProductSearchVO.setType("2");
        }
        return mediator;
    }
    
    public void setLayout(ProductFavoriteLayout layout) {
        this.layout = layout;
    }
    
    /**
     * 获取商品列表
     */
    public void getProductList() {
        if (currentProductSearchVO != null) {
            // Sends whatever page number and filters the search object holds at this moment, so
            // callers set the page before calling.
            GlobalMediator.getInstance().productGetList(currentProductSearchVO, getListHandler);
        }
    }
    
    /**
     * 1001：第一页，替换列表；1002：后续页，追加到列表
     */
    public Handler getListHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (layout != null && bundle != null) {
                int totalPageResult = bundle.getInt("totalPage");
                int returnPageNumber = bundle.getInt("pageNumber");
                
                // For example, a reply with totalPage 0, or with no such key (Bundle.getInt then
                // gives 0), leaves totalPage at 1.
                totalPage = totalPageResult <= 0 ? 1 : totalPageResult;
                
                @SuppressWarnings("unchecked")
                ArrayList<ProductVO> productVOList = (ArrayList<ProductVO>) bundle.getSerializable("productVOList");
                
                switch (msg.what) {
                    case 1001:
                        // A null or empty result leaves the list empty, and the layout still
                        // redraws to show that.
                        currentProductVOList.clear();
                        if (CollectionUtils.isNotEmpty(productVOList)) {
                            currentProductVOList.addAll(productVOList);
                        }
                        layout.showResourceList();
                        break;
                    case 1002:
                        // 返回的页码小于请求的页码时，退回页码而不追加
                        if (returnPageNumber < currentProductSearchVO.getPageNumber().intValue()) {
                            // Example: the list has already asked for page 3 when a late reply for
                            // page 2 arrives. The page number drops back to 2 and the page 2 items
                            // are discarded, so the next load asks for page 3 again.
                            currentProductSearchVO.setPageNumber(returnPageNumber);
                        } else {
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
