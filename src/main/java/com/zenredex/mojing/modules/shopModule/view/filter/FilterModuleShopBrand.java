/*
 * Brand page of the shop filter. showBrandList binds a new adapter over the mediator's
 * default-inclusive brand list each time the page opens. Tapping a row reports that brand to the
 * parent FilterModuleShop, which moves the selection flag, then redraws the rows and flips back to
 * the main page. The back button flips back without changing the choice.
 */
package com.zenredex.mojing.modules.shopModule.view.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.adapter.BrandArrayAdapter;
import com.zenredex.mojing.global.model.BrandVO;
import com.zenredex.mojing.modules.shopModule.mediator.ShopModuleMediator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class FilterModuleShopBrand extends LinearLayout {

    private View backButton;
    
    private ListView brandListView;
    
    private BrandArrayAdapter brandArrayAdapter;
    
    private List<BrandVO> brandVOList = null;
    
    public FilterModuleShop filterModuleShop;
    
    private Context context;
    
    public FilterModuleShopBrand(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // 加载UI自布局XML
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.filter_brand_list, this);

        initUI();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        
        backButton = findViewById(R.id.backButton);
        brandListView = (ListView) findViewById(R.id.brandListView);
        
        initUIEvent();
    }
    
    /**
     * 初始化UI事件
     */
    private void initUIEvent() {

        backButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                doBack();
            }
        });
        
        // brandListView itemEvent
        brandListView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
                // The row's item is passed to the parent, which clears every brand's flag and
                // marks this one.
                BrandVO brandVO = (BrandVO)parent.getItemAtPosition(position);
                
                if (filterModuleShop != null) {
                    filterModuleShop.setSelectedBrandVO(brandVO);
                }
                
                if (brandArrayAdapter != null) {
                    // Redrawn after the flags change so the marked row is shown before the page
                    // flips away.
                    brandArrayAdapter.notifyDataSetChanged();
                }
                
                doBack();
            }
        });
    }
    
    /**
     * showBrandList
     * 
     */
    public void showBrandList() {
        
        brandVOList = ShopModuleMediator.getInstance().getBrandVOWithDefaultList();
        
        // When the list is null or empty no adapter is set, and whatever the list showed before
        // stays.
        if (CollectionUtils.isNotEmpty(brandVOList)) {
            
            brandArrayAdapter = new BrandArrayAdapter(context, R.layout.filter_brand_item, brandVOList);
            brandListView.setAdapter(brandArrayAdapter);
        }
    }
    
    private void doBack() {
        // Without the parent reference both back and row taps leave the page where it is.
        if (filterModuleShop != null) {
            filterModuleShop.showFilterModuleShopMain();
        }
    }
}
