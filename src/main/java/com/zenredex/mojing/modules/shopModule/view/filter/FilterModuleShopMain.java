/*
 * Main page of the shop filter: shows the names of the chosen product type and brand, opens the
 * two list pages through the parent FilterModuleShop, and on OK writes the search into the
 * mediator's shared search object, starts the fetch and closes the filter. doSearch reads
 * filterModuleShop without a null check, so the parent must have set it before OK is tapped; the
 * other buttons check it first. The reply reaches ShopModuleLayout through the mediator's handler.
 */
package com.zenredex.mojing.modules.shopModule.view.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.model.BrandVO;
import com.zenredex.mojing.global.model.ProductSearchVO;
import com.zenredex.mojing.global.model.ProductTypeVO;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;
import com.zenredex.mojing.modules.shopModule.mediator.ShopModuleMediator;

import org.apache.commons.lang.StringUtils;

public class FilterModuleShopMain extends LinearLayout {

    private View backButton;
    
    private View okButton;
    
    private View allProductTypeButton;
    private View allBrandButton;
    
    private EditText searchText;
    
    private TextView selectedProductTypeName;
    private TextView selectedBrandName;
    
    public FilterModuleShop filterModuleShop;
 
    public FilterModuleShopMain(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 加载UI自布局XML
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.filter_module_shop_main, this);

        initUI();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        
        backButton = findViewById(R.id.backButton);
        okButton = findViewById(R.id.okButton);
        allBrandButton = findViewById(R.id.allBrandButton);
        allProductTypeButton = findViewById(R.id.allProductTypeButton);
        
        searchText = (EditText) findViewById(R.id.searchText);

        selectedBrandName = (TextView) findViewById(R.id.selectedBrandName);
        // Both labels start empty and are filled only when the parent pushes a choice.
        selectedBrandName.setText("");
        
        selectedProductTypeName = (TextView) findViewById(R.id.selectedProductTypeName);
        selectedProductTypeName.setText("");
        
        initUIEvent();
    }
    
    /**
     * 初始化UI事件
     */
    private void initUIEvent() {
        
        // backButton event
        backButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                HomeMediator.getInstance().closeFilter();
            }
        });        
        
        // okButton event
        okButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // The search starts before the filter closes, and the filter still closes when
                // doSearch sends nothing.
                doSearch(searchText.getText().toString());
                
                HomeMediator.getInstance().closeFilter();
            }
        });
        
        // productType event
        allProductTypeButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (filterModuleShop != null) {
                    filterModuleShop.showFilterModuleShopProductType();
                }
            }
        });
        
        // brand event
        allBrandButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (filterModuleShop != null) {
                    filterModuleShop.showFilterModuleShopBrand();
                }
            }
        });
    }
    
    private void doSearch(String searchString) {
        
        // A null, empty or whitespace-only input is sent as an empty string, so "  " searches for
        // "".
        if (StringUtils.isBlank(searchString)) {
            searchString = "";
        }

        // Nothing is sent unless both a product type and a brand are chosen.
        if (filterModuleShop.selectedProductTypeVO != null && filterModuleShop.selectedBrandVO != null) {
            ProductSearchVO productSearchVO = ShopModuleMediator.getInstance().currentProductSearchVO;
            // Every new search starts at page 1. It goes straight to the mediator; the layout's
            // page counter returns to 1 when the reply arrives.
            productSearchVO.setPageNumber(1);

            productSearchVO.setSearchString(searchString);
            // The IDs come from the chosen entries, which may be the default "全部" entries picked
            // in FilterModuleShop.initUIValue.
            productSearchVO.setBrandID(filterModuleShop.selectedBrandVO.getId());
            productSearchVO.setProductTypeID(filterModuleShop.selectedProductTypeVO.getId());
            
            ShopModuleMediator.getInstance().getProductList();
        }
    }
    
    /**
     * set selectedProductTypeVO
     * @param productTypeVO
     */
    public void setSelectedProductTypeVO(ProductTypeVO productTypeVO) {

        // A null choice is ignored, so the label keeps its last text.
        if (productTypeVO != null) {
            selectedProductTypeName.setText(productTypeVO.getName());
        }
    }
    
    /**
     * set selectedBrandVO
     * @param brandVO
     */
    public void setSelectedBrandVO(BrandVO brandVO) {
        
        if (brandVO != null) {
            selectedBrandName.setText(brandVO.getName());
        }
    }
}
