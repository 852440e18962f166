/*
 * Adapter for the favorite works list; it binds each WorksVO to a row with a collocation image, a
 * name and a delete button. Tapping a row opens the works detail, with the works item passed in a
 * Bundle. The delete button removes the item from MyFavoriteModuleWorksMediator's current list,
 * refreshes the adapter and sends a favorite toggle request through GlobalMediator. Alerts go into
 * the root layout owned by MyFavoriteMediator, and this adapter tracks one at a time.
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
import com.zenredex.mojing.global.model.WorksVO;
import com.zenredex.mojing.modules.myFavoriteModule.mediator.MyFavoriteMediator;
import com.zenredex.mojing.modules.myFavoriteModule.mediator.MyFavoriteModuleWorksMediator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class WorksArrayAdapter extends ArrayAdapter<WorksVO> {
	
	private int resourceId;
	private List<WorksVO> worksVOList;
	private Context context;
	
	/**
	 * Holds the alert this adapter last added to the mediator's root layout, or null until one is
	 * shown.
	 */
	private AlertLayout currentAlertLayout;
	
	public WorksArrayAdapter(Context context, int textViewResourceId, List<WorksVO> worksVOList) {
		super(context, textViewResourceId, worksVOList);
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
		// A new row is inflated and its child views are cached in a ViewHolder on the view's tag.
		// Recycled rows reuse that holder instead of looking the views up again. Each child is
		// null-checked below because the row layout comes from the caller's resource id.
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
			holder = new ViewHolder();
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.contentLayout);
			holder.worksImage = (ImageView) convertView.findViewById(R.id.worksImage);
			holder.worksName = (TextView) convertView.findViewById(R.id.worksName);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.deleteButton);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final WorksVO worksVO = getItem(position);
		if(worksVO != null) {
			if(holder.worksImage != null) {
				// The collocation image URL is set as the tag before the cache lookup. A cache
				// miss clears the bitmap, so a reused row does not show the image of the works
				// item it held before.
				holder.worksImage.setTag(worksVO.getCollocationImageURL());
				if(!GlobalValue.IMAGE_CACHE.get(worksVO.getCollocationImageURL(), holder.worksImage)) {
					holder.worksImage.setImageBitmap(null);
				}
			}
			if(holder.worksName != null) {
				holder.worksName.setText(worksVO.getName());
			}
			if(holder.contentLayout != null) {
				// The listeners are rebound on every call so a recycled row acts on its current
				// works item.
				holder.contentLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("worksVO", worksVO);
						GlobalMediator.getInstance().showWorksDetail(MyFavoriteMediator.getInstance().activity, bundle);
					}
				});
			}
			if(holder.deleteButton != null) {
				holder.deleteButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						doDeleteWorksVO(worksVO);
					}
				});
			}
		}
			
		return convertView;
    }
	
	/**
	 * Any alert still tracked is taken out first. The new alert is added only when it is non-null
	 * and the mediator has an activity and a root layout.
	 */
	public void showAlert(AlertLayout alertLayout) {
		removeAlert();
		if(alertLayout != null && MyFavoriteMediator.getInstance().activity != null && MyFavoriteMediator.getInstance().rootLayout != null) {
			this.currentAlertLayout = alertLayout;
			MyFavoriteMediator.getInstance().rootLayout.addView(alertLayout);
		}
	}
	
	/**
	 * The reference is cleared only once the view is found in the root layout and removed from it.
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
	 * The works item is removed only when the mediator's list is non-empty and contains it, and
	 * the adapter is then redrawn from that list. The request sends the works id. A flag of "1"
	 * sends FAVORITE_TYPE_DELETE, and any other value sends FAVORITE_TYPE_ADD.
	 */
	private void doDeleteWorksVO(WorksVO worksVO) {
		/** Remove works in list: MyFavoriteModuleWorksMediator.getInstance().currentWorksVOList  **/
		if(worksVO != null && CollectionUtils.isNotEmpty(MyFavoriteModuleWorksMediator.getInstance().currentWorksVOList) && 
				MyFavoriteModuleWorksMediator.getInstance().currentWorksVOList.contains(worksVO)) {
			MyFavoriteModuleWorksMediator.getInstance().currentWorksVOList.remove(worksVO);
			this.updateView(MyFavoriteModuleWorksMediator.getInstance().currentWorksVOList);
		}
		
		Long resourceID= worksVO.getId();
		String resourceType = GlobalValue.RESOURCE_TYPE_WORKS;
		String favoriteType = "";
		if(worksVO.getIsFavorited().equals("1")) {
			favoriteType = GlobalValue.FAVORITE_TYPE_DELETE;
		} else {
			favoriteType = GlobalValue.FAVORITE_TYPE_ADD;
		}
		GlobalMediator.getInstance().favoriteResource(resourceID, favoriteType, resourceType, favoriteHandler);
	}
	
	public static class ViewHolder {
		public LinearLayout contentLayout;
		public ImageView worksImage;
		public TextView worksName;
		public ImageView deleteButton;
	}
	
	/**
	 * Stores the list and calls notifyDataSetChanged so the list view rebinds its visible rows.
	 */
	public void updateView(List<WorksVO> worksVOList) {
		this.worksVOList = worksVOList;
		this.notifyDataSetChanged();
	}
}
