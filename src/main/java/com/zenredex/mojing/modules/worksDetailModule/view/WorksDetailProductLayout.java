/*
 * Inflates a product row layout into this LinearLayout, finds its image, name, price and count
 * views once and resets them to a cleared image, "", "0" and "1", then fills them from a ProductVO
 * each time setProductVO is called. The image view is tagged with the product's image URL before
 * the image cache is asked to fill it, and its bitmap is cleared when that cache lookup returns
 * false.
 */
package com.zenredex.mojing.modules.worksDetailModule.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.model.ProductVO;

/**
 * 展示视图
 * 
 */
public class WorksDetailProductLayout extends LinearLayout {

	private ProductVO productVO;
	
	private ImageView productImage;
	
	private TextView productName;
	
	private TextView productPrice;
	
	private TextView productCount;
	
	public WorksDetailProductLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_module_works_detail_product, this);
		// Must follow the inflate call, since findViewById only searches children already added to
		// this layout.
		initUI();
	}

	
	private void initUI(){
		productImage = (ImageView)findViewById(R.id.productImage);
		productImage.setImageBitmap(null);
		
		productName = (TextView)findViewById(R.id.productName);
		productName.setText("");
		
		productPrice = (TextView)findViewById(R.id.productPrice);
		productPrice.setText("0");
		
		productCount = (TextView)findViewById(R.id.productCount);
		productCount.setText("1");
	}
	
	public void setProductVO(ProductVO productVO) {
		this.productVO = productVO;
		
		initUIValue();
	}
	

	private void initUIValue(){
		// A null ProductVO leaves whatever values the views already show.
		if (productVO != null) {
			if (productImage != null) {
				productImage.setTag(productVO.getImageURL());
				if (!GlobalValue.IMAGE_CACHE.get(productVO.getImageURL(), productImage)) {
					productImage.setImageBitmap(null);
				}
			}
			productName.setText(productVO.getName());
			productPrice.setText(productVO.getPrice()+"");
			
			productCount.setText(productVO.getCountInWorks()+"");
		}
	}
	
	
}
