/*
 * A sliding panel that lists brands for the product filter and reports the brand the user taps
 * back to the FilterModuleCollocationProduct that owns it. The owner must set
 * filterModuleCollocationProduct and call showBrandList each time the panel opens, or the list
 * stays as it was. Both a tap on a brand and the back button end in doBack, which flips the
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
import com.zenredex.mojing.global.adapter.BrandArrayAdapter;
import com.zenredex.mojing.global.mediator.BrandMediator;
import com.zenredex.mojing.global.model.BrandVO;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class FilterModuleCollocationBrand extends LinearLayout{
	private Context context=null;
	/**
	 * Set by FilterModuleCollocationProduct.initUI right after inflation; while it is null,
	 * tapping a brand selects nothing and going back does nothing.
	 */
	public FilterModuleCollocationProduct filterModuleCollocationProduct;
	
	private View backButton;
	private ListView brandListView;
	
	private List<BrandVO> brandVOList=null;
    private BrandArrayAdapter brandArrayAdapter;

	public FilterModuleCollocationBrand(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		this.context=context;
		LayoutInflater.from(context).inflate(R.layout.filter_brand_list, this);
		this.initUI();
	}
	 
	private void initUI()
	{
		this.backButton=this.findViewById(R.id.backButton);
		
		this.brandListView=(ListView)this.findViewById(R.id.brandListView);
		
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
		this.brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BrandVO brandVO=(BrandVO)parent.getItemAtPosition(position);
				if(filterModuleCollocationProduct!=null){
					filterModuleCollocationProduct.setSelectedBrandVO(brandVO);
				}
				// setSelectedBrandVO has just cleared and reset the isSelected flags, so the rows
				// are redrawn to show the new mark before the panel slides away.
				if(brandArrayAdapter!=null){
					brandArrayAdapter.notifyDataSetChanged();
				}
				doBack();
			}
			
		});
		
	}
	public void showBrandList()
	{
		brandVOList=BrandMediator.getInstance().getBrandVOWithDefaultList();
		
		// If the mediator returns null or an empty list, the adapter set on the previous call, or
		// none, stays in place.
		if(CollectionUtils.isNotEmpty(brandVOList)){
			// A new adapter is built on every call, so the list is rebuilt from the mediator's
			// current data each time the panel opens.
			brandArrayAdapter=new BrandArrayAdapter(context,R.layout.filter_brand_item,brandVOList);
			this.brandListView.setAdapter(brandArrayAdapter);
		}
	}
	
	private void doBack()
	{
		if(filterModuleCollocationProduct!=null){
			filterModuleCollocationProduct.showFilterModuleCollocationMain();
		}
	}
}
