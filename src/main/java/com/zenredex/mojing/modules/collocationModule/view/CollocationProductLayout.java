/*
 * Hosts two product tabs, all products and favorites, plus a search button that reveals a filter
 * panel. The constructor inflates the layout, looks up the child views and wires the click
 * listeners. It then calls loginUserChanged, which selects the all-products tab and shows or hides
 * the favorites button depending on whether GlobalValue.userVO is set. setSelectedTab is the only
 * method here that swaps the tab background images, switches which product list is visible, hides
 * the filter panel and asks the chosen list to load its first page. currentSelectedTab records the
 * active tab, so clicking that tab again does nothing.
 */
package com.zenredex.mojing.modules.collocationModule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.modules.collocationModule.filter.FilterModuleCollocationProduct;
import com.zenredex.mojing.modules.collocationModule.view.product.ProductFavoriteLayout;
import com.zenredex.mojing.modules.collocationModule.view.product.ProductTotalLayout;

public class CollocationProductLayout extends LinearLayout {
    
    private RelativeLayout totalProductButton;
    
    private RelativeLayout favoriteProductButton;
    
    private RelativeLayout searchButton;
    
    private ImageView totalBackImage;
    
    private ImageView favoriteBackImage;
    /**
     * Child views looked up in initUI; setSelectedTab drives their visibility, their onShow and
     * their first-page load.
     */
    public ProductTotalLayout productTotalLayout;
    public ProductFavoriteLayout productFavoriteLayout;
    public FilterModuleCollocationProduct filterModuleCollocationProduct;
    
    /**
     * 当前选择的tab
     */
    public int currentSelectedTab = 0;
    
    /**
     * TAB
     */
    public static final int PRODUCT_TOTAL = 1;
    /**
     * Tab ids compared against currentSelectedTab. Its initial 0 matches neither id, so no tab is
     * recorded until loginUserChanged selects PRODUCT_TOTAL during construction.
     */
    public static final int PRODUCT_FAVORITE = 2;
    
    public CollocationProductLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this view attaches the XML children directly, so the findViewById calls
        // in initUI can find them; initUI has to run after this line.
        LayoutInflater.from(context).inflate(R.layout.layout_module_collocation_product, this);
        initUI();
    }
    
    private void initUI(){
        
        totalProductButton = (RelativeLayout)findViewById(R.id.totalProductButton);
        favoriteProductButton = (RelativeLayout)findViewById(R.id.favoriteProductButton);
        searchButton = (RelativeLayout)findViewById(R.id.searchButton);
        
        totalBackImage = (ImageView)findViewById(R.id.totalBackImage);
        favoriteBackImage = (ImageView)findViewById(R.id.favoriteBackImage);
        
        productTotalLayout = (ProductTotalLayout)findViewById(R.id.productTotalLayout);
        productFavoriteLayout = (ProductFavoriteLayout)findViewById(R.id.productFavoriteLayout);
        filterModuleCollocationProduct = (FilterModuleCollocationProduct)findViewById(R.id.filterModuleCollocationProduct);
        
        initUIEvent();
        
        // Runs last because it calls setSelectedTab, which dereferences every view field looked up
        // above.
        loginUserChanged();
    }
    
    private void initUIEvent(){
        
        totalProductButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Skips reselecting the active tab, which would otherwise reload that tab's first
                // page.
                if(currentSelectedTab != PRODUCT_TOTAL){
                    setSelectedTab(PRODUCT_TOTAL);
                }
            }
        });
        
        favoriteProductButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(currentSelectedTab != PRODUCT_FAVORITE){
                    setSelectedTab(PRODUCT_FAVORITE);
                }
            }
        });
        
        searchButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Only shows the filter panel; selecting either tab hides it again.
                filterModuleCollocationProduct.setVisibility(View.VISIBLE);
            }
        });
        
    }
    
    /**
     * Both backgrounds are reset to unselected first, then only the matching tab gets the selected
     * image. An id other than the two constants leaves both tabs unselected and changes nothing
     * else, currentSelectedTab included.
     */
    private void setSelectedTab(int tabId){
        totalBackImage.setImageResource(R.drawable.dp_unselected);
        favoriteBackImage.setImageResource(R.drawable.dp_unselected);
        if(tabId == PRODUCT_TOTAL){
            currentSelectedTab = tabId;
            totalBackImage.setImageResource(R.drawable.dp_selected);
            productTotalLayout.setVisibility(View.VISIBLE);
            // onShow hides the target layout's list and no-data views before the load request, so
            // its list stays hidden until that layout's showResourceList runs.
            productTotalLayout.onShow();
            productTotalLayout.getPageData(1);
            productTotalLayout.getPageData(1);
            productFavoriteLayout.setVisibility(View.GONE);
            filterModuleCollocationProduct.setVisibility(View.GONE);
        } else if(tabId == PRODUCT_FAVORITE){
            currentSelectedTab = tabId;
            favoriteBackImage.setImageResource(R.drawable.dp_selected);
            productTotalLayout.setVisibility(View.GONE);
            productFavoriteLayout.setVisibility(View.VISIBLE);
            productFavoriteLayout.onShow();
            productFavoriteLayout.getPageData(1);
            productFavoriteLayout.getPageData(1);
            filterModuleCollocationProduct.setVisibility(View.GONE);
        }
    }
    
    /**
     * 登录用户变化后，切回全部商品，并按登录状态显示收藏按钮
     */
    public void loginUserChanged(){
        // Always switches back to the all-products tab, so after a logout the view is not left on
        // favorites while the favorites button is hidden.
        setSelectedTab(PRODUCT_TOTAL);
        if(GlobalValue.userVO != null){
            if(favoriteProductButton != null){
                favoriteProductButton.setVisibility(View.VISIBLE);
            }
        } else {
            if(favoriteProductButton != null){
                favoriteProductButton.setVisibility(View.GONE);
            }
        }
    }

}
