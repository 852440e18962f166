/*
 * Holds the shop module's shared state in a single lazily created instance: cloned product-type
 * and brand lists, the same lists with a "全部" entry at index 0, the current search object, the
 * last known total page count and the product list on screen. The init methods must run before any
 * lookup by ID, since every getter and lookup reads only what they built. A fetch is started by
 * filling currentProductSearchVO and calling getProductList, which hands getListHandler to
 * GlobalMediator. The handler reads the reply bundle, replaces or extends currentProductVOList
 * according to the message code, then calls the registered layout's showResourceList.
 */
package com.zenredex.mojing.modules.shopModule.mediator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.global.model.BrandVO;
import com.zenredex.mojing.global.model.ProductSearchVO;
import com.zenredex.mojing.global.model.ProductTypeVO;
import com.zenredex.mojing.global.model.ProductVO;
import com.zenredex.mojing.modules.shopModule.view.ShopModuleLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ShopModuleMediator {
    
    
    /**
     * Only assigned inside getInstance, so all callers share the one object and the lists and
     * search state it holds.
     */
    private static ShopModuleMediator mediator;
    
    /**
     * Set by the layout when it is built; until then the handler drops every reply, because it
     * checks this for null first.
     */
    private ShopModuleLayout layout;
    
    
    private List<ProductTypeVO> productTypeVOList = null;
    /**
     * Holds the same element objects as productTypeVOList, so a flag set through one list shows
     * through the other.
     */
    private List<ProductTypeVO> productTypeVOWithDefaultList = null;
    
    private List<BrandVO> brandVOList = null;
    private List<BrandVO> brandVOWithDefaultList = null;
    
    public ProductSearchVO currentProductSearchVO = new ProductSearchVO();

    public int totalPage = 1;
    
    public List<ProductVO> currentProductVOList = new ArrayList<ProductVO>();

    /**
     * 单例
     * @return ShopModuleMediator
     */
    public static ShopModuleMediator getInstance() {
        if (mediator == null) {
            mediator = new ShopModuleMediator();
        }
        return mediator;
    }
    
    public void setLayout(ShopModuleLayout layout) {
        this.layout = layout;
    }
    
    /**
     * 初始化productTypeVOList 
     * @param newProductTypeVOList
     */
    public void initProductTypeVOList(List<ProductTypeVO> newProductTypeVOList) {
        // Rebuilt on every call from clones of the input elements; a null or empty input leaves an
        // empty list, not null.
        productTypeVOList = new ArrayList<ProductTypeVO>();
        if (CollectionUtils.isNotEmpty(newProductTypeVOList)) {   
            
            for (ProductTypeVO newProductTypeVO : newProductTypeVOList) {
                ProductTypeVO productTypeVO = newProductTypeVO.clone();
                productTypeVOList.add(productTypeVO);
            }
        }
        
        productTypeVOWithDefaultList = new ArrayList<ProductTypeVO>();
        if (CollectionUtils.isNotEmpty(productTypeVOList)) {
            productTypeVOWithDefaultList.addAll(productTypeVOList);
        }

        ProductTypeVO productTypeVO = new ProductTypeVO();
        productTypeVO.setName("全部");
        // Inserted at index 0, so the default entry always comes first, even when the input was
        // empty and it is the only entry.
        productTypeVOWithDefaultList.add(0, productTypeVO);
    }
    
    /**
     * 获取productTypeVOList
     * @return List<ProductTypeVO> productTypeVOList
     */
    public List<ProductTypeVO> getProductTypeVOList() {
        return productTypeVOList;
    }
    
    /**
     * 获取productTypeVOWithDefaultList
     * @return List<ProductTypeVO> productTypeVOWithDefaultList
     */
    public List<ProductTypeVO> getProductTypeVOWithDefaultList() {
        return productTypeVOWithDefaultList;
    }
    
    /**
     * 根据ID获取productTypeVO
     * @param id
     * @return ProductTypeVO productTypeVO
     */
    public ProductTypeVO getProductTypeVOByID(long id) {
        ProductTypeVO productTypeVO = null;

        // Linear scan of the list that includes the default entry; the first entry whose ID
        // matches wins, and null is returned when nothing matches or the list is empty or not yet
        // built.
        if (CollectionUtils.isNotEmpty(productTypeVOWithDefaultList)) {
            for (ProductTypeVO tempProductTypeVO : productTypeVOWithDefaultList) {
                if (tempProductTypeVO.getId().longValue() == id) {
                    productTypeVO = tempProductTypeVO;
                    break;
                }
            }
        }
        
        return productTypeVO;
    }
    
    /**
     * 初始化brandVOList 
     * @param newBrandVOList
     */
    public void initBrandVOList(List<BrandVO> newBrandVOList) {
        // Rebuilt the same way as the product-type list: clones of each input element, empty when
        // the input is null or empty.
        brandVOList = new ArrayList<BrandVO>();
        if (CollectionUtils.isNotEmpty(newBrandVOList)) {             
            for (BrandVO newBrandVO : newBrandVOList) {
                BrandVO brandVO = newBrandVO.clone();
                brandVOList.add(brandVO);
            }
        }
        
        brandVOWithDefaultList = new ArrayList<BrandVO>();
        if (CollectionUtils.isNotEmpty(brandVOList)) {
            brandVOWithDefaultList.addAll(brandVOList);
        }

        BrandVO brandVO = new BrandVO();
        brandVO.setName("全部");
        // The default brand entry is set with only a name and always sits at index 0.
        brandVOWithDefaultList.add(0, brandVO);
    }
    
    /**
     * 获取brandVOList
     * @return List<BrandVO> brandVOList
     */
    public List<BrandVO> getBrandVOList() {
        return brandVOList;
    }
    
    /**
     * 获取brandVOWithDefaultList
     * @return List<BrandVO> brandVOWithDefaultList
     */
    public List<BrandVO> getBrandVOWithDefaultList() {
        return brandVOWithDefaultList;
    }
    
    /**
     * 根据ID获取brandVO
     * @param id
     * @return BrandVO brandVO
     */
    public BrandVO getBrandVOByID(long id) {
        BrandVO brandVO = null;

        // Same first-match scan as getProductTypeVOByID, run over the brand list that includes the
        // default entry.
        if (CollectionUtils.isNotEmpty(brandVOWithDefaultList)) {
            for (BrandVO tempBrandVO : brandVOWithDefaultList) {
                if (tempBrandVO.getId().longValue() == id) {
                    brandVO = tempBrandVO;
                    break;
                }
            }
        }
        
        return brandVO;
    }
    
    /**
     * 获取商品列表
     */
    public void getProductList() {
    	
		// With a null search object nothing is sent and the handler is never called.
		if (currentProductSearchVO != null) {
			
			GlobalMediator.getInstance().productGetList(currentProductSearchVO, getListHandler);
			
			return;
		}
    }
     
    /**
     * getListHandler
     */
	public Handler getListHandler = new Handler() {
    
		@Override
		public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();

			if (layout != null && bundle != null) {
				
		        // Bundle.getInt gives 0 for a missing key, so a reply without these values reads
		        // as page 0 and 0 pages.
		        int totalPageResult = bundle.getInt("totalPage");
		        int returnPageNumber = bundle.getInt("pageNumber");
		        
		        // Clamped so the layout always sees at least one page: 0 or -2 become 1, and 5
		        // stays 5.
		        totalPage = totalPageResult <= 0 ? 1 :totalPageResult;
		        
		        @SuppressWarnings("unchecked")
				ArrayList<ProductVO> productVOList = (ArrayList<ProductVO>)bundle.getSerializable("productVOList");
				
				// Code 1001 replaces the shown list with the reply, and code 1002 appends the
				// reply to it; any other code changes only totalPage.
				switch (msg.what) {
				case 1001:
						
						if (currentProductVOList != null) {
							// Cleared in place rather than replaced, so an adapter already built
							// on this list object keeps seeing the current items.
							currentProductVOList.clear();
						}
						
						if (CollectionUtils.isNotEmpty(productVOList)) {
							currentProductVOList.addAll(productVOList);
						}
						
						// The layout is told even when the list is now empty, so it can switch to
						// the no-data panel.
						layout.showResourceList();
					
					break;

				case 1002:
						
						// Worked case: the search asked for page 3 but the reply reports page 2,
						// so the search is set back to 2 and nothing is appended; the layout then
						// reads page 2 as its current page.
						if (returnPageNumber < currentProductSearchVO.getPageNumber().intValue()) {
							
							currentProductSearchVO.setPageNumber(returnPageNumber);
							
						} else {
							
							if (CollectionUtils.isNotEmpty(productVOList)) {
								currentProductVOList.addAll(productVOList);
							}
						}
						
						layout.showResourceList();
					
					break;
				}
			}
		}
    };
}
