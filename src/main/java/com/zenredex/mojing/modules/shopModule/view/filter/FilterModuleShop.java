/*
 * Hosts the shop filter in a ViewFlipper: a main page, plus a product-type page and a brand page
 * that are switched by visibility before each flip. It links each child page back to itself so the
 * pages can report choices, holds the current product type and brand, and keeps the isSelected
 * flags on the mediator's default-inclusive lists in step with them. Default choices come from
 * looking up ID 0 in the mediator, so those lists must be built before construction or initUIValue
 * for the defaults to be found.
 */
package com.zenredex.mojing.modules.shopModule.view.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.model.BrandVO;
import com.zenredex.mojing.global.model.ProductTypeVO;
import com.zenredex.mojing.modules.shopModule.mediator.ShopModuleMediator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class FilterModuleShop extends LinearLayout {

    private ViewFlipper viewFlipper;
    
    public FilterModuleShopMain filterModuleShopMain;
    
    public FilterModuleShopProductType filterModuleShopProductType;
    
    public FilterModuleShopBrand filterModuleShopBrand;
    
    public ProductTypeVO selectedProductTypeVO; // 当前选择的商品分类
    public BrandVO selectedBrandVO; // 当前选择的品牌
            
    private Context context;
    
    public FilterModuleShop(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // 加载UI自布局XML
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.filter_module_shop, this);

        initUI();
        initUIValue();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        filterModuleShopMain = (FilterModuleShopMain) findViewById(R.id.filterModuleShopMain);
        // Each child page gets a reference back here; the child pages check it for null before
        // using it.
        filterModuleShopMain.filterModuleShop = this;
        
        filterModuleShopProductType = (FilterModuleShopProductType) findViewById(R.id.filterModuleShopProductType);
        filterModuleShopProductType.filterModuleShop = this;
        
        filterModuleShopBrand = (FilterModuleShopBrand) findViewById(R.id.filterModuleShopBrand);
        filterModuleShopBrand.filterModuleShop = this;
    }
    
    /**
     * 初始化UI值
     */
    public void initUIValue() {
        
        // Fills only a choice not yet made. If the lookup returns null, the setter ignores it and
        // the field stays null, and the main page's search then does nothing.
        if (selectedProductTypeVO == null) {
            ProductTypeVO defaultProductTypeVO = ShopModuleMediator.getInstance().getProductTypeVOByID(0L);
            setSelectedProductTypeVO(defaultProductTypeVO);
        }
        
        if (selectedBrandVO == null) {
            BrandVO defaultBrandVO = ShopModuleMediator.getInstance().getBrandVOByID(0L);
            setSelectedBrandVO(defaultBrandVO);
        }
    }
    
    /**
     * show filterModuleShopMain view 
     */
    public void showFilterModuleShopMain() {
        viewFlipper.setInAnimation(context, R.anim.slide_in_left);
        viewFlipper.setOutAnimation(context, R.anim.slide_out_right);
        // Flips back to the previous child, which brings either list page back to the main page.
        viewFlipper.showPrevious();
    }
    
    /**
     * show filterModuleShopProductType view 
     */
    public void showFilterModuleShopProductType() {
        // Only the page to be shown is made visible before the flip, so showNext lands on the
        // product-type page and not the brand page.
        filterModuleShopProductType.setVisibility(View.VISIBLE);
        filterModuleShopBrand.setVisibility(View.GONE);
        
        viewFlipper.setInAnimation(context, R.anim.slide_in_right);
        viewFlipper.setOutAnimation(context, R.anim.slide_out_left);
        viewFlipper.showNext();
        
        filterModuleShopProductType.showProductTypeList();
    }
    
    /**
     * show filterModuleShopBrand view 
     */
    public void showFilterModuleShopBrand() {
        
        // Mirror of showFilterModuleShopProductType: the brand page is made visible and the
        // product-type page hidden before the flip.
        filterModuleShopProductType.setVisibility(View.GONE);
        filterModuleShopBrand.setVisibility(View.VISIBLE);
        
        viewFlipper.setInAnimation(context, R.anim.slide_in_right);
        viewFlipper.setOutAnimation(context, R.anim.slide_out_left);
        viewFlipper.showNext();
        
        filterModuleShopBrand.showBrandList();
    }
    
    /**
     * set selectedProductTypeVO
     * @param productTypeVO
     */
    public void setSelectedProductTypeVO(ProductTypeVO productTypeVO) {
    	
    	if (productTypeVO != null) {
            List<ProductTypeVO> productTypeVOList = ShopModuleMediator.getInstance().getProductTypeVOWithDefaultList();
			
			if (CollectionUtils.isNotEmpty(productTypeVOList)) {
				
				// All flags are cleared before the chosen one is set, so at most one list entry is
				// marked. The chosen object is flagged even if it is not in the list, but only
				// when the list is non-empty.
				for (ProductTypeVO vo : productTypeVOList) {
					vo.setIsSelected(false);
				}
				
				productTypeVO.setIsSelected(true);
			}
            
    		// A null argument is ignored, so the previous choice and its label stay as they were.
    		selectedProductTypeVO = productTypeVO;
    		filterModuleShopMain.setSelectedProductTypeVO(selectedProductTypeVO);
    	}
    }

    /**
     * set selectedBrandVO
     * @param brandVO
     */
    public void setSelectedBrandVO(BrandVO brandVO) {
    	
    	if (brandVO != null) {
            List<BrandVO> brandVOList = ShopModuleMediator.getInstance().getBrandVOWithDefaultList();
            
			if (CollectionUtils.isNotEmpty(brandVOList)) {
				
				// Same clear-then-mark step as for product types, run on the mediator's brand list
				// that includes the default entry.
				for (BrandVO vo : brandVOList) {
				    vo.setIsSelected(false);
				}
				
				brandVO.setIsSelected(true);
			}
			
    		selectedBrandVO = brandVO;
    		filterModuleShopMain.setSelectedBrandVO(selectedBrandVO);
    	}
    }
}
