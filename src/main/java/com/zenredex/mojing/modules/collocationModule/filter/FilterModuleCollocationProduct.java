/*
 * Hosts the product filter as a ViewFlipper holding the main page and a list panel, and keeps the
 * current product type and brand selections. initUI inflates the three child views and gives each
 * a reference back to this object. initUIValue then picks the entries with ID 0 as default
 * selections, which relies on filterMain already being wired. Choosing a list panel makes it
 * visible, hides the other one, flips forward and fills the list; the panels call
 * showFilterModuleCollocationMain to flip back. Each setter clears isSelected on every entry of
 * the mediator's default list, marks the chosen one and pushes its name to the main page.
 */
package com.zenredex.mojing.modules.collocationModule.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.mediator.BrandMediator;
import com.zenredex.mojing.global.mediator.ProductTypeMediator;
import com.zenredex.mojing.global.model.BrandVO;
import com.zenredex.mojing.global.model.ProductTypeVO;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class FilterModuleCollocationProduct extends LinearLayout{
	private Context context=null;
	public ProductTypeVO selectedProductTypeVO;
	public BrandVO selectedBrandVO;
	
	private ViewFlipper viewFlipper;
	public FilterModuleCollocationProductMain filterMain;
	public FilterModuleCollocationBrand filterBrand;
	public FilterModuleCollocationProductType filterProductType;
	
	public FilterModuleCollocationProduct(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		this.context=context;

		LayoutInflater.from(context).inflate(R.layout.filter_module_collocation_product, this);
		
		// Must run before initUIValue, because the setters called there write to filterMain, which
		// initUI looks up.
		initUI();
		initUIValue();
		
	}
	
	private void initUI()
	{
		viewFlipper=(ViewFlipper)this.findViewById(R.id.viewFlipper);
		
		filterMain=(FilterModuleCollocationProductMain)this.findViewById(R.id.filterMain);
		filterMain.filterModuleCollocationProduct=this;
		
		filterProductType=(FilterModuleCollocationProductType)this.findViewById(R.id.filterProductType);
		filterProductType.filterModuleCollocationProduct=this;
		
		filterBrand=(FilterModuleCollocationBrand)this.findViewById(R.id.filterBrand);
		filterBrand.filterModuleCollocationProduct=this;
		
	}
	private void initUIValue()
	{
		if(this.selectedProductTypeVO==null){
			// If the mediator finds no entry with ID 0 it returns null, the setter ignores it, and
			// selectedProductTypeVO stays null, so a later search on the main page is skipped.
			ProductTypeVO productTypeVO=ProductTypeMediator.getInstance().getProductTypeVOByID(0L);
			this.setSelectedProductTypeVO(productTypeVO);
		}
		if(this.selectedBrandVO==null){
			BrandVO brandVO=BrandMediator.getInstance().getBrandVOByID(0L);
			this.setSelectedBrandVO(brandVO);
		}
	}

	
	public void showFilterModuleCollocationMain(){
		// Uses the reverse of the forward animations; showPrevious steps back one child from the
		// list panel that showNext revealed.
		viewFlipper.setInAnimation(context,R.anim.slide_in_left);
		viewFlipper.setOutAnimation(context,R.anim.slide_out_right);
		viewFlipper.showPrevious();
	}
	public void showFilterModuleCollocationProductType(){
		// Only the product type panel is made visible here and the brand panel is hidden, so the
		// page revealed by showNext shows product types.
		this.filterProductType.setVisibility(View.VISIBLE);
		this.filterBrand.setVisibility(View.GONE);
		
		viewFlipper.setInAnimation(context,R.anim.slide_in_right);
		viewFlipper.setOutAnimation(context,R.anim.slide_out_left);
		viewFlipper.showNext();
		
		// The list is filled after the flip begins and is rebuilt on each opening.
		filterProductType.showProductTypeList();
	}
	public void showFilterModuleCollocationBrand(){
		filterProductType.setVisibility(View.GONE);
		this.filterBrand.setVisibility(View.VISIBLE);
		
		viewFlipper.setInAnimation(context,R.anim.slide_in_right);
		viewFlipper.setOutAnimation(context,R.anim.slide_out_left);
		viewFlipper.showNext();
		
		filterBrand.showBrandList();
	}
	
	//设置选中的商品种类
	public void setSelectedProductTypeVO(ProductTypeVO productTypeVO)
	{
		// A null argument is ignored, so the previous selection and the label on the main page
		// stay unchanged.
		if(productTypeVO!=null){
			List<ProductTypeVO> productTypeVOList=ProductTypeMediator.getInstance().getProductTypeVOWithDefaultList();
			// With an empty or null list no flags change, but the selection and the label are
			// still updated.
			if(CollectionUtils.isNotEmpty(productTypeVOList)){
				for(ProductTypeVO curProductTypeVO:productTypeVOList){
					curProductTypeVO.setIsSelected(false);
				}
				// Set after the loop, so the chosen entry stays marked even when it is one of the
				// entries just cleared.
				productTypeVO.setIsSelected(true);
			}
			this.selectedProductTypeVO=productTypeVO;
			
			//更新主界面值
			this.filterMain.setSelectedProductTypeVO(selectedProductTypeVO);
		}
	}
	//设置选中的品牌
	public void setSelectedBrandVO(BrandVO brandVO)
	{
		// Same steps as setSelectedProductTypeVO, but applied to the brand list and the brand
		// label.
		if(brandVO!=null){
			List<BrandVO> brandVOList=BrandMediator.getInstance().getBrandVOWithDefaultList();
			if(CollectionUtils.isNotEmpty(brandVOList)){
				for(BrandVO curBrandVO:brandVOList){
					curBrandVO.setIsSelected(false);
				}
				brandVO.setIsSelected(true);
			}
			this.selectedBrandVO=brandVO;
			
			this.filterMain.setSelectedBrandVO(selectedBrandVO);
		}
	}
}
