/*
 * Runs the my-QR-code screen. setActivity binds the back button, avatar, name text and QR image,
 * draws a default avatar, then fills the name, avatar and QR image from GlobalValue.userVO when a
 * user is logged in. The shared instance keeps the views of the last activity passed in.
 */
package com.zenredex.mojing.modules.mineModule.mediator;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.component.MaskImage;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.modules.mineModule.view.MyQRActivity;

public class QRMediator
{
	private static QRMediator mediator = null;
	private MyQRActivity activity = null;
	
	// 全局应用控件部分
	private View backButton = null;
	
	private TextView userName = null;
	
	private MaskImage userImage = null;
	
	private ImageView qrImage = null;
	
	/**
	 * 初始化Mediator静态对象
	 * 
	 * @return 当前Mediator对象
	 */
	public static QRMediator getInstance()
	{
		if (mediator == null)
		{
			mediator = new QRMediator();
		}
		return mediator;
	}
	
	public void setActivity(MyQRActivity activity)
	{
		if (activity != null)
		{
			this.activity = activity;
			initUI();
		}
	}
	
	private void initUI()
	{
		backButton = activity.findViewById(R.id.backButton);
		
		userImage = (MaskImage)activity.findViewById(R.id.userImage);
		Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.header_default);
		// Uses the 70-size frame and mask, with the default header bitmap as a placeholder until
		// initValue supplies the user's avatar URL.
		userImage.initView("", R.drawable.board_70, R.drawable.mask_70);
		userImage.redrawImage(bmp);
		
		userName = (TextView)activity.findViewById(R.id.userName);
		userName.setText("");
		
		qrImage = (ImageView)activity.findViewById(R.id.qrImage);
		
		initUIEvent();
		initValue();
	}
	
	private void initUIEvent()
	{
		// 返回按钮事件
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doBack();
			}
		});
	}
	
	private void initValue()
	{
		if (GlobalValue.userVO != null)
		{
			// 加载用户基础数据
			userImage.initView(GlobalValue.userVO.getUserAvatarURL(), R.drawable.board_70, R.drawable.mask_70);
			// Shows getUserName rather than the nickname.
			userName.setText(GlobalValue.userVO.getUserName());
			
			// The address is built from the user ID and kept as the view's tag. If IMAGE_CACHE.get
			// reports no cached image, the view is cleared to no bitmap.
			String userQRImageURL = "http://qr-images.example/upload/png/qr/" + GlobalValue.userVO.getUserID() + "_qr_1.png";
			qrImage.setTag(userQRImageURL);
			boolean imageCached = GlobalValue.IMAGE_CACHE.get(userQRImageURL, qrImage);
			if (!imageCached)
			{
				qrImage.setImageBitmap(null);
			}
		}
	}
	
	/**
	 * 同步方法。返回操作，关闭当前Activity
	 */
	public void doBack()
	{
		// Needs setActivity to have run, or activity is null; the exit plays a slide-right
		// animation.
		activity.finish();
		activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
