/*
 * Fills list rows from a list of DealerVO, showing each dealer's avatar, shop name, phone number
 * and address. Each row's phone button opens a confirmation AlertLayout added to rootLayout, and
 * its confirm button starts a direct phone call. Each row's address button opens BaiduMapActivity,
 * passing the dealer under the key "dealerVO", the same key that activity reads.
 * currentAlertLayout is the state shared by showAlert and removeAlert, and it keeps at most one
 * alert on screen at a time.
 */
package com.zenredex.mojing.modules.brandModule.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.component.AlertLayout;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.global.model.DealerVO;
import com.zenredex.mojing.modules.baiduModule.view.BaiduMapActivity;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DealerArrayAdapter extends ArrayAdapter<DealerVO> {

	private int resourceId;
	private List<DealerVO> dealerVOList;
	
	private Context context;
	
	private RelativeLayout rootLayout;
	private AlertLayout currentAlertLayout;
	
	
	/**
	 * 构造函数
	 * @param context ,上下文
	 * @param textViewResourceId , 布局文件ID
	 * @param dealerVOList ,list集合
	 * @param rootLayout ,父布局
	 */
	public DealerArrayAdapter(Context context, int textViewResourceId, List<DealerVO> dealerVOList,RelativeLayout rootLayout) {
		// ArrayAdapter keeps this list, and getItem and getCount read from it.
		super(context, textViewResourceId, dealerVOList);
		resourceId = textViewResourceId;
		this.context = context;
		this.rootLayout = rootLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		final ViewHolder holder;
		// A recycled row reuses the ViewHolder saved in its tag, so the findViewById lookups
		// happen only once per inflated row.
		if (convertView == null) {
			view = LayoutInflater.from(getContext()).inflate(resourceId, null);
			holder = new ViewHolder();
			holder.dealerAvatarImage = (ImageView) view.findViewById(R.id.dealerAvatarImage);
			holder.dealerShopName = (TextView) view.findViewById(R.id.dealerShopName);
			holder.contactButton = (ImageView) view.findViewById(R.id.contactButton);
			holder.phoneButton = (LinearLayout) view.findViewById(R.id.phoneButton);
			holder.addressButton = (LinearLayout) view.findViewById(R.id.addressButton);
			holder.phoneNumber =  (TextView) view.findViewById(R.id.phoneNumber);
			holder.address =  (TextView) view.findViewById(R.id.address);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		// The listeners are set again on every bind so that they capture the dealer now shown in
		// this row, not the one the recycled view held before.
		final DealerVO dealerVO = getItem(position);
		if (dealerVO != null) {
			if (holder.dealerAvatarImage != null) {
				holder.dealerAvatarImage.setTag(dealerVO.getAvatar());
				// If the cache does not return a bitmap at once, the image is cleared, so a
				// recycled row does not keep showing the previous dealer's avatar.
				if (!GlobalValue.IMAGE_CACHE.get(dealerVO.getAvatar(), holder.dealerAvatarImage)) {
					holder.dealerAvatarImage.setImageBitmap(null);
				}
			}
			if(holder.dealerShopName != null){
				holder.dealerShopName.setText(dealerVO.getShopName());
			}
			if(holder.phoneNumber != null){
				holder.phoneNumber.setText(dealerVO.getPhoneNumber());
			}
			if(holder.address!= null){
				holder.address.setText(dealerVO.getProvinceName()+" "+dealerVO.getCityName()+" "+dealerVO.getAddress());
			}
			if(holder.phoneButton != null){
				holder.phoneButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A blank number makes the tap do nothing.
						if (StringUtils.isNotBlank(dealerVO.getPhoneNumber())) {
							final AlertLayout alertLayout = new AlertLayout(context);
							alertLayout.initData("提示", "您确定给该经销商拨打电话吗？", true, "拨打", "取消");
							alertLayout.closeButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									removeAlert();
								}
							});
							alertLayout.firstButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The dialog is removed before the call starts, so it is not
									// still showing when the user comes back.
									removeAlert();
									doPhoneCall(dealerVO.getPhoneNumber());
								}
							});
							showAlert(alertLayout);
						}
					}
				});
			}
			if(holder.addressButton != null){
				holder.addressButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("dealerVO", dealerVO);
						// Stores the dealer in the bundle under "dealerVO", the key that
						// BaiduMapActivity reads with getSerializableExtra.
						GlobalMediator.getInstance().showActivity(context, null, BaiduMapActivity.class, bundle, null);
					}
				});
			}
			
		}
		return view;
	}
	

	/**
	 * 显示Alert框架
	 * @param alertLayout , 框架实例
	 */
	private void showAlert(AlertLayout alertLayout) {
		// 先移除旧的
		removeAlert();
		// 保存当前Alert对象
		if(alertLayout != null && rootLayout != null){
			currentAlertLayout = alertLayout;
			rootLayout.addView(alertLayout);
		}
	}

	/**
	 * 移除Alert框架
	 */
	private void removeAlert() {
		// 先移除旧的Alert
		if (currentAlertLayout != null && rootLayout != null) {// 如果当前Alert对象已存在
			int index = rootLayout.indexOfChild(currentAlertLayout);// 重新检测AlertLayout是否还在当前布局中
			// The reference is cleared only when the alert is still a child of rootLayout;
			// otherwise it is kept until the next showAlert replaces it.
			if (index >= 0) {
				rootLayout.removeView(currentAlertLayout);
				currentAlertLayout = null;// 清空当前
			}
		}
	}


	/**
	 * 打电话
	 * @param phoneNumber ,电话号码
	 */
	private void doPhoneCall(String phoneNumber) {
		// ACTION_CALL dials the number at once instead of opening the dialer, which Android allows
		// only with the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
		context.startActivity(intent);
	}

	/**
	 * 更新当前页面数据
	 * @param dealerVOList,相对应数据源
	 */
	public void updateView(List<DealerVO> dealerVOList){
		this.dealerVOList = dealerVOList;
		// Makes the list view ask for its visible rows again through getView.
		this.notifyDataSetChanged();
	}
	
	
	/**
	 * Any field is null when the row layout lacks that id, which is why getView checks each one
	 * before using it.
	 */
	public static class ViewHolder {
		/**头像*/
		public ImageView dealerAvatarImage;
		/**经销商名称*/
		public TextView dealerShopName;
		/**经销商联系按钮*/
		public ImageView contactButton;
		/**电话按钮*/
		public LinearLayout phoneButton;
		/**地址按钮*/
		public LinearLayout addressButton;
		/**电话号码*/
		public TextView phoneNumber;
		/**地址*/
		public TextView address;
	}

}
