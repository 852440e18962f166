/*
 * A list panel for picking a product type inside the shop filter. showProductTypeList fills the
 * list from ShopModuleMediator. Tapping a row passes the chosen ProductTypeVO to the owning
 * filterModuleShop, rebinds the rows and returns to the main filter view; the back button returns
 * without a selection. The owner must assign filterModuleShop, and while it is null neither a tap
 * nor back reaches outside this view.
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
import com.zenredex.mojing.global.adapter.ProductTypeArrayAdapter;
import com.zenredex.mojing.global.model.ProductTypeVO;
import com.zenredex.mojing.modules.shopModule.mediator.ShopModuleMediator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class FilterModuleShopProductType extends LinearLayout {
	
	private Context context;
	
	private List<ProductTypeVO> productTypeVOList = null;
	
	public FilterModuleShop filterModuleShop;
	
	private ProductTypeArrayAdapter productTypeArrayAdapter;
	
	private View backButton;
	
	private ListView productTypeListView;
	
	public FilterModuleShopProductType(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.filter_product_type_list, this);
		// initUI must follow inflate, because both findViewById lookups search the children that
		// inflate has just added.
		initUI();
	}
	
	//初始化UI
	private void initUI() {
		backButton = this.findViewById(R.id.backButton);
		productTypeListView = (ListView) this.findViewById(R.id.productTypeListView);
		initUIEvent();
	}

	private void initUIEvent() {
		backButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				doBack();
			}
			
		});
		
		productTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ProductTypeVO productTypeVO = (ProductTypeVO) parent.getItemAtPosition(position);
				if (filterModuleShop != null) {
					filterModuleShop.setSelectedProductTypeVO(productTypeVO);
				}
				if (productTypeArrayAdapter != null) {
					// Rows are rebound after the selection has been handed to the parent, not
					// before.
					productTypeArrayAdapter.notifyDataSetChanged();
				}
				doBack();
			}
		});
	}
	
	//显示产品类型列表设置
	public void showProductTypeList() {
		productTypeVOList = ShopModuleMediator.getInstance().getProductTypeVOWithDefaultList();
		// A null or empty list creates no adapter, so whatever list was set earlier stays on
		// screen.
		if (CollectionUtils.isNotEmpty(productTypeVOList)) {
			productTypeArrayAdapter = new ProductTypeArrayAdapter(context, R.layout.filter_product_type_item, productTypeVOList);
			productTypeListView.setAdapter(productTypeArrayAdapter);
		}
	}
	
	/* 返回 */
	private void doBack() {
		// With no parent assigned, back has no effect.
		if (filterModuleShop != null) {
			filterModuleShop.showFilterModuleShopMain();
		}
	}
	
}
