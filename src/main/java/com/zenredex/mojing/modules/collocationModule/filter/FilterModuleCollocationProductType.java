/*
 * A sliding panel that lists product types for the product filter and reports the type the user
 * taps back to the FilterModuleCollocationProduct that owns it. The owner must set
 * filterModuleCollocationProduct and call showProductTypeList each time the panel opens, or the
 * list stays as it was. Both a tap on a type and the back button end in doBack, which flips the
 * owner's ViewFlipper back to the main filter page.
 */
package com.zenredex.mojing.modules.collocationModule.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.adapter.ProductTypeArrayAdapter;
import com.zenredex.mojing.global.mediator.ProductTypeMediator;
import com.zenredex.mojing.global.model.ProductTypeVO;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class FilterModuleCollocationProductType extends LinearLayout{
	private Context context=null;
	/**
	 * Set by FilterModuleCollocationProduct.initUI right after inflation; while it is null,
	 * tapping a type selects nothing and going back does nothing.
	 */
	public FilterModuleCollocationProduct filterModuleCollocationProduct;
	
	private View backButton;
	private ListView productTypeListView;
	
	private List<ProductTypeVO> productTypeVOList=null;
	private ProductTypeArrayAdapter productTypeArrayAdapter;

	public FilterModuleCollocationProductType(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		this.context=context;
		LayoutInflater.from(context).inflate(R.layout.filter_product_type_list, this);
		this.initUI();
	}
	 
	private void initUI()
	{
		this.backButton=this.findViewById(R.id.backButton);
		
		this.productTypeListView=(ListView)this.findViewById(R.id.productTypeListView);
		
		this.initUIEvent();
	}
	private void initUIEvent()
	{
		this.backButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				doBack();
			}
			
		});
		this.productTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ProductTypeVO productTypeVO=(ProductTypeVO)parent.getItemAtPosition(position);
				if(filterModuleCollocationProduct!=null){
					filterModuleCollocationProduct.setSelectedProductTypeVO(productTypeVO);
				}
				// setSelectedProductTypeVO has just reset the isSelected flags, so the rows are
				// redrawn to show the new mark before the panel slides away.
				if(productTypeArrayAdapter!=null){
					productTypeArrayAdapter.notifyDataSetChanged();
				}
				doBack();
			}
			
		});
		
	}
	public void showProductTypeList()
	{
		productTypeVOList=ProductTypeMediator.getInstance().getProductTypeVOWithDefaultList();
		
		// If the mediator returns null or an empty list, the adapter set on the previous call, or
		// none, stays in place.
		if(CollectionUtils.isNotEmpty(productTypeVOList)){
			// A new adapter is built on every call, so the list is rebuilt from the mediator's
			// current data each time the panel opens.
			productTypeArrayAdapter=new ProductTypeArrayAdapter(context,R.layout.filter_product_type_item,productTypeVOList);
			this.productTypeListView.setAdapter(productTypeArrayAdapter);
		}
	}
	
	private void doBack()
	{
		if(filterModuleCollocationProduct!=null){
			filterModuleCollocationProduct.showFilterModuleCollocationMain();
		}
	}
}
