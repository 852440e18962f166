/*
 * Main page of the product filter: it shows the chosen product type and brand names, opens the
 * list panels, and applies the filter. OK reads the search box, copies the text and the selected
 * brand and product type IDs into the search object of the mediator for the active tab, either all
 * products or favorites, resets it to page 1 and asks that mediator to load products. Back and OK
 * both hide the whole filter view through CollocationMediator. The parent
 * FilterModuleCollocationProduct sets the back reference and pushes selected names in through the
 * two setters.
 */
package com.zenredex.mojing.modules.collocationModule.filter;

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
import com.zenredex.mojing.modules.collocationModule.mediator.CollocationMediator;
import com.zenredex.mojing.modules.collocationModule.mediator.ProductFavoriteMediator;
import com.zenredex.mojing.modules.collocationModule.mediator.ProductTotalMediator;
import com.zenredex.mojing.modules.collocationModule.view.CollocationProductLayout;

import org.apache.commons.lang.StringUtils;

public class FilterModuleCollocationProductMain extends LinearLayout{
	/**
	 * Set by FilterModuleCollocationProduct.initUI after inflation; the list buttons do nothing
	 * while it is null.
	 */
	public FilterModuleCollocationProduct filterModuleCollocationProduct;
	
	private View backButton;
	private View okButton;
	private EditText searchText;
	private View allProductTypeButton;
	private View allBrandButton;
	private TextView selectedProductTypeName;
	private TextView selectedBrandName;
	
	public FilterModuleCollocationProductMain(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		
		LayoutInflater.from(context).inflate(R.layout.filter_module_collocation_product_main, this);
		this.initUI();
	}
	 
	private void initUI()
	{
		backButton=this.findViewById(R.id.backButton);
		okButton=this.findViewById(R.id.okButton);
		allProductTypeButton=this.findViewById(R.id.allProductTypeButton);
		allBrandButton=this.findViewById(R.id.allBrandButton);
		
		searchText=(EditText)this.findViewById(R.id.searchText);
		
		selectedBrandName=(TextView)this.findViewById(R.id.selectedBrandName);
		// Labels start blank; the parent's default selections in initUIValue fill them in right
		// after this view is built.
		selectedBrandName.setText("");
		selectedProductTypeName=(TextView)this.findViewById(R.id.selectedProductTypeName);
		selectedProductTypeName.setText("");
		
		this.initUIEvent();
	}
	private void initUIEvent()
	{
		backButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Hides the filter without searching; it reaches the filter view through
				// CollocationMediator rather than through the parent reference.
				CollocationMediator.getInstance().collocationProductLayout.filterModuleCollocationProduct.setVisibility(View.GONE);
			}
			
		});
		okButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The search runs before the filter is hidden, and the filter is hidden even when
				// doSearch skips the search.
				doSearch(searchText.getText().toString());
				CollocationMediator.getInstance().collocationProductLayout.filterModuleCollocationProduct.setVisibility(View.GONE);
			}
			
		});
		allProductTypeButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(filterModuleCollocationProduct!=null){
					filterModuleCollocationProduct.showFilterModuleCollocationProductType();
				}
			}
			
		});
		allBrandButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(filterModuleCollocationProduct!=null){
					filterModuleCollocationProduct.showFilterModuleCollocationBrand();
				}
			}
			
		});
	}
	private void doSearch(String searchString)
	{
		// Whitespace-only input such as "   " is replaced by an empty string instead of being sent
		// as typed.
		if(StringUtils.isBlank(searchString)){
			searchString="";
		}
		// Both selections are needed because both IDs go into the search object; if either is
		// null, nothing is loaded.
		if(filterModuleCollocationProduct.selectedProductTypeVO!=null&&filterModuleCollocationProduct.selectedBrandVO!=null){
			int currentSelectedTab=CollocationMediator.getInstance().collocationProductLayout.currentSelectedTab;
			// Only the two known tab values trigger a load; any other value of currentSelectedTab
			// leaves both search objects untouched.
			if(currentSelectedTab==CollocationProductLayout.PRODUCT_TOTAL){
				//全部搭配
				ProductSearchVO productSearchVO=ProductTotalMediator.getInstance().currentProductSearchVO;
				// Resetting to page 1 makes a new filter start from the first page rather than
				// from the page loaded last.
				productSearchVO.setPageNumber(1);
				productSearchVO.setSearchString(searchString);
				
				productSearchVO.setBrandID(filterModuleCollocationProduct.selectedBrandVO.getId());
				productSearchVO.setProductTypeID(filterModuleCollocationProduct.selectedProductTypeVO.getId());
				ProductTotalMediator.getInstance().getProductList();
				
			}else if(currentSelectedTab==CollocationProductLayout.PRODUCT_FAVORITE){
				//我的收藏
				ProductSearchVO productSearchVO=ProductFavoriteMediator.getInstance().currentProductSearchVO;
				// Same steps as the all-products branch, applied to the favorites mediator's
				// shared search object.
				productSearchVO.setPageNumber(1);
				productSearchVO.setSearchString(searchString);
				
				productSearchVO.setBrandID(filterModuleCollocationProduct.selectedBrandVO.getId());
				productSearchVO.setProductTypeID(filterModuleCollocationProduct.selectedProductTypeVO.getId());
				ProductFavoriteMediator.getInstance().getProductList();
			}
		}
	}
	
	public void setSelectedProductTypeVO(ProductTypeVO productTypeVO)
	{
		// A null argument is ignored, so the label keeps the name it showed before.
		if(productTypeVO!=null){
			this.selectedProductTypeName.setText(productTypeVO.getName());
		}
	}
	public void setSelectedBrandVO(BrandVO brandVO)
	{
		if(brandVO!=null){
			this.selectedBrandName.setText(brandVO.getName());
		}
	}
}
