/*
 * Adapter for the favorite products list; it binds each ProductVO to a row with an image, name,
 * price and delete button. Tapping a row opens the product detail, with the product passed in a
 * Bundle. The delete button removes the product from MyFavoriteModuleProductMediator's current
 * list, refreshes the adapter and sends a favorite toggle request through GlobalMediator. Alerts
 * are shown by adding an AlertLayout to the root layout owned by MyFavoriteMediator, and this
 * adapter tracks only the one it added last.
 */
package com.zenredex.mojing.modules.myFavoriteModule.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.component.AlertLayout;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.global.model.ProductVO;
import com.zenredex.mojing.modules.myFavoriteModule.mediator.MyFavoriteMediator;
import com.zenredex.mojing.modules.myFavoriteModule.mediator.MyFavoriteModuleProductMediator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ProductArrayAdapter extends ArrayAdapter<ProductVO> {
	
	private int resourceId;
	private List<ProductVO> productVOList;
	private Context context;
	
	/**
	 * Holds the alert this adapter last added to the mediator's root layout, or null. removeAlert
	 * uses it to find the view to take out.
	 */
	private AlertLayout currentAlertLayout;
	
	public ProductArrayAdapter(Context context, int textViewResourceId, List<ProductVO> productVOList) {
		super(context, textViewResourceId, productVOList);
		this.resourceId = textViewResourceId;
		this.context = context;
	}
	
	public Handler favoriteHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
		}
		
	};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused. A new row is inflated and its child views are cached in a ViewHolder
		// stored on the view's tag, so recycled rows skip the lookups. Each child is null-checked
		// later because the row layout is the resource id the caller passed in.
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
			holder = new ViewHolder();
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.contentLayout);
			holder.productImage = (ImageView) convertView.findViewById(R.id.productImage);
			holder.productName = (TextView) convertView.findViewById(R.id.productName);
			holder.productPrice = (TextView) convertView.findViewById(R.id.productPrice);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.deleteButton);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ProductVO productVO = getItem(position);
		if(productVO != null) {
			if(holder.productImage != null) {
				// The URL is set as the image view's tag before the cache lookup. On a cache miss
				// the bitmap is cleared, so a recycled row does not keep showing the previous
				// product's image.
				holder.productImage.setTag(productVO.getImageURL());
				if(!GlobalValue.IMAGE_CACHE.get(productVO.getImageURL(), holder.productImage)) {
					holder.productImage.setImageBitmap(null);
				}
			}
			if(holder.productName != null) {
				holder.productName.setText(productVO.getName());
			}
			if(holder.productPrice != null) {
				// Appending an empty string turns the price value into display text.
				holder.productPrice.setText(productVO.getPrice() + "");
			}
			if(holder.contentLayout != null) {
				// The listeners are set again on each bind so they capture this position's
				// product, not the product a recycled row showed before.
				holder.contentLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("productVO", productVO);
						GlobalMediator.getInstance().showProductDetail(MyFavoriteMediator.getInstance().activity, bundle);
					}
				});
			}
			if(holder.deleteButton != null) {
				holder.deleteButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						doDeleteProductVO(productVO);
					}
				});
			}
		}
			
		return convertView;
    }
	
	/**
	 * Takes out any alert still tracked. The new alert is added only when it is non-null and the
	 * mediator has both an activity and a root layout.
	 */
	public void showAlert(AlertLayout alertLayout) {
		removeAlert();
		if(alertLayout != null && MyFavoriteMediator.getInstance().activity != null && MyFavoriteMediator.getInstance().rootLayout != null) {
			this.currentAlertLayout = alertLayout;
			MyFavoriteMediator.getInstance().rootLayout.addView(alertLayout);
		}
	}
	
	/**
	 * The tracked reference is cleared only after the view is found among the root layout's
	 * children and removed. Otherwise it stays set.
	 */
	public void removeAlert() {
		if(currentAlertLayout != null && MyFavoriteMediator.getInstance().activity != null && MyFavoriteMediator.getInstance().rootLayout != null) {
			if(MyFavoriteMediator.getInstance().rootLayout.indexOfChild(currentAlertLayout) >= 0) {
				MyFavoriteMediator.getInstance().rootLayout.removeView(currentAlertLayout);
				currentAlertLayout = null;
			}
		}
	}
	
	/**
	 * The product is removed only when the mediator's list is non-empty and contains it, and the
	 * adapter is then refreshed with that same list. The request that follows sends the product's
	 * id. A favorite flag of "1" sends FAVORITE_TYPE_DELETE, and any other value sends
	 * FAVORITE_TYPE_ADD.
	 */
	private void doDeleteProductVO(ProductVO productVO) {
		/** Remove product in list: MyFavoriteModuleProductMediator.getInstance().currentProductVOList  **/
		if(productVO != null && CollectionUtils.isNotEmpty(MyFavoriteModuleProductMediator.getInstance().currentProductVOList) && 
				MyFavoriteModuleProductMediator.getInstance().currentProductVOList.contains(productVO)) {
			MyFavoriteModuleProductMediator.getInstance().currentProductVOList.remove(productVO);
			this.updateView(MyFavoriteModuleProductMediator.getInstance().currentProductVOList);
		}
		
		Long resourceID= productVO.getId();
		String resourceType = GlobalValue.RESOURCE_TYPE_PRODUCT;
		String favoriteType = "";
		if(productVO.getIsFavorited().equals("1")) {
			favoriteType = GlobalValue.FAVORITE_TYPE_DELETE;
		} else {
			favoriteType = GlobalValue.FAVORITE_TYPE_ADD;
		}
		GlobalMediator.getInstance().favoriteResource(resourceID, favoriteType, resourceType, favoriteHandler);
	}
	
	public static class ViewHolder {
		public LinearLayout contentLayout;
		public ImageView productImage;
		public TextView productName;
		public TextView productPrice;
		public ImageView deleteButton;
	}
	
	/**
	 * Stores the given list and calls notifyDataSetChanged so the attached list view redraws its
	 * rows.
	 */
	public void updateView(List<ProductVO> productVOList) {
		this.productVOList = productVOList;
		this.notifyDataSetChanged();
	}
}
