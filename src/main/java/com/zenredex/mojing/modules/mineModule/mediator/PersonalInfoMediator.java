/*
 * Runs the personal info screen. After setActivity binds the views, it draws a placeholder avatar
 * and blank texts, then fills them from GlobalValue.userVO. It also wires rows to the password,
 * nickname and QR screens, the avatar row to a photo picker, and a logout button. Avatar change is
 * a two-step async chain: uploadUserHead sends the file, a success reply in setUserInfoHandler
 * triggers a fetch of the user record, and getLoginUserInfoHandler stores the returned avatar URL
 * globally and notifies HomeMediator. Upload failures show one alert overlay on rootLayout.
 */
package com.zenredex.mojing.modules.mineModule.mediator;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.command.GetUserInfoCommand;
import com.zenredex.mojing.global.component.AlertLayout;
import com.zenredex.mojing.global.component.MaskImage;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;
import com.zenredex.mojing.modules.loginModule.command.LogoffMojingCommand;
import com.zenredex.mojing.modules.loginModule.command.SetUserInfoCommand;
import com.zenredex.mojing.modules.loginModule.view.UpdateNickNameActivity;
import com.zenredex.mojing.modules.loginModule.view.UpdatePasswordActivity;
import com.zenredex.mojing.modules.mineModule.view.MyQRActivity;
import com.zenredex.mojing.modules.mineModule.view.PersonalInfoActivity;
import com.zenredex.mojing.modules.mineModule.view.PhotoSelectLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalInfoMediator
{
	private static PersonalInfoMediator mediator = null;
	
	public PersonalInfoActivity activity = null;
	
	/**
	 * Alert currently attached to rootLayout, or null; showAlert and removeAlert keep it in step
	 * with the view tree.
	 */
	private AlertLayout currentAlertLayout = null;
	
	// 全局效果控件部分
	private View backButton = null;
	
	private View loginOutButton = null;
	
	private MaskImage userImage = null;
	
	private TextView nickNameText = null;
	
	private TextView phoneNumberText = null;
	
	private TextView userPasswordText = null;
	
	private ImageView qrImage = null;
	
	private View userHeadLayout = null;
	
	private View passwordLayout = null;
	
	private View nickNameLayout = null;
	
	private PhotoSelectLayout photoSelectLayout = null;
	
	public RelativeLayout rootLayout = null;
	
	/**
	 * Loading overlay shown while an avatar upload is pending; setUserInfoHandler hides it on
	 * every reply.
	 */
	public LinearLayout saveLoadingLayout = null;
	
	/**
	 * 初始化Mediator静态对象
	 * 
	 * @return 当前Mediator对象
	 */
	public static PersonalInfoMediator getInstance()
	{
		if (mediator == null)
		{
			mediator = new PersonalInfoMediator();
		}
		return mediator;
	}
	
	public void setActivity(PersonalInfoActivity activity)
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
		loginOutButton = activity.findViewById(R.id.loginOutButton);
		
		userImage = (MaskImage)activity.findViewById(R.id.userImage);
		// The default header image is drawn first so the avatar has content before initValue
		// supplies the user's URL. With no logged-in user this placeholder stays.
		Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.header_default);
		userImage.initView("", R.drawable.board_50, R.drawable.mask_50);
		userImage.redrawImage(bmp);
		
		nickNameText = (TextView)activity.findViewById(R.id.nickNameText);
		nickNameText.setText("");
		
		phoneNumberText = (TextView)activity.findViewById(R.id.phoneNumberText);
		phoneNumberText.setText("");
		
		userPasswordText = (TextView)activity.findViewById(R.id.userPasswordText);
		userPasswordText.setText("");
		
		userHeadLayout = activity.findViewById(R.id.userHeadLayout);
		passwordLayout = activity.findViewById(R.id.passwordLayout);
		nickNameLayout = activity.findViewById(R.id.nickNameLayout);
		
		photoSelectLayout = (PhotoSelectLayout)activity.findViewById(R.id.photoSelectLayout);
		
		rootLayout = (RelativeLayout)activity.findViewById(R.id.rootLayout);
		saveLoadingLayout = (LinearLayout)activity.findViewById(R.id.saveLoadingLayout);
		
		qrImage = (ImageView)activity.findViewById(R.id.qrImage);
		
		// Listeners are set before initValue. initValue does nothing without a logged-in user,
		// which leaves the texts blank.
		initUIEvent();
		initValue();
	}
	
	private void initUIEvent()
	{
		// 全局按钮事件
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doBack();
			}
		});
		
		// 退出登录按钮事件
		loginOutButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Finishes this screen first. It then sends the logoff request with no handler, so
				// the reply is not observed, and clears the global user locally without waiting
				// for the server.
				doBack();
				
				LogoffMojingCommand command = new LogoffMojingCommand(null, null, false);
				command.execute();
				
				// 退出登录
				GlobalValue.userVO = null;
				
				// 切换为未登录样式
				HomeMediator.getInstance().logoffSuccessed();
				// Both HomeMediator calls run after userVO has been set to null.
				HomeMediator.getInstance().loginUserChanged();
			}
		});
		
		// 修改密码按钮事件
		passwordLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				GlobalMediator.getInstance().showActivity(PersonalInfoMediator.getInstance().activity, UpdatePasswordActivity.class, null,
						null);
			}
		});
		
		// 修改头像按钮事件
		userHeadLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setPhotoSelectLayoutVisible(true);
			}
		});
		
		// 修改昵称按钮事件
		nickNameLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				GlobalMediator.getInstance().showActivity(PersonalInfoMediator.getInstance().activity, UpdateNickNameActivity.class, null, null);
			}
		});
		
		// 二维码图片点击事件：打开我的二维码页面
		qrImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				GlobalMediator.getInstance().showActivity(PersonalInfoMediator.getInstance().activity, MyQRActivity.class, null, null);
			}
		});
	}
	
	private void initValue()
	{
		if (GlobalValue.userVO != null)
		{
			// 加载用户基础数据
			userImage.initView(GlobalValue.userVO.getUserAvatarURL(), R.drawable.board_50, R.drawable.mask_50);
			nickNameText.setText(GlobalValue.userVO.getNickName());
			phoneNumberText.setText(GlobalValue.userVO.getPhoneNumber());
			userPasswordText.setText(GlobalValue.userVO.getPassword());
			
			// The QR address is built from the user ID and stored as the view's tag. When
			// IMAGE_CACHE.get returns false, the view is cleared to no bitmap.
			String userQRImageURL = "http://qr-images.example/upload/png/qr/user/" + GlobalValue.userVO.getUserID() + "_qr_1.png";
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
		activity.finish();
		activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * 登陆用户数据变更时调用。
	 */
	public void loginUserChanged()
	{
		// Each view is null-checked, so this can be called before setActivity has bound them. Only
		// the avatar and nickname are refreshed, not the phone or password texts.
		if (GlobalValue.userVO != null)
		{
			if (userImage != null)
			{
				userImage.initView(GlobalValue.userVO.getUserAvatarURL(), R.drawable.board_50, R.drawable.mask_50);
			}
			if (nickNameText != null)
			{
				nickNameText.setText(GlobalValue.userVO.getNickName());
			}
		}
	}
	
	/**
	 * 设置头像选择框显示或隐藏
	 * 
	 * @param visible
	 */
	public void setPhotoSelectLayoutVisible(boolean visible)
	{
		if (visible)
		{
			photoSelectLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			photoSelectLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 上传头像行为
	 */
	public void uploadUserHead(File file)
	{
		// Shows the loading overlay before the command starts; the handler's reply hides it.
		saveLoadingLayout.setVisibility(View.VISIBLE);
		SetUserInfoCommand command = new SetUserInfoCommand(file, setUserInfoHandler);
		command.execute();
	}
	
	/**
	 * 异步通讯部分
	 */
	public Handler setUserInfoHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Hidden before the switch, so it also clears for codes other than 1001 and 1002.
			saveLoadingLayout.setVisibility(View.GONE);
			switch (msg.what)
			{
				case 1001:
				{
					Toast.makeText(activity.getApplicationContext(), "头像修改成功！", Toast.LENGTH_SHORT).show();
					// Success fetches the user record again to learn the new avatar URL; the
					// upload reply's obj is not read for this code.
					getLoginUserInfo();
					break;
				}
				case 1002:
				{// 上传头像失败回调
					String errorMsg = (String)msg.obj;
					PersonalInfoMediator.getInstance().setUserInfoFailed(errorMsg);
					break;
				}
			}
		}
	};
	
	/**
	 * 同步方法。获取当前登录用户信息
	 */
	private void getLoginUserInfo()
	{
		// Skips the request when no user is logged in or the ID is zero or negative. The ID is
		// sent as a one-element list of its decimal string, for example 42 becomes "42".
		if (GlobalValue.userVO != null && GlobalValue.userVO.getUserID() > 0)
		{
			List<String> userIDList = new ArrayList<String>();
			userIDList.add(GlobalValue.userVO.getUserID() + "");
			GetUserInfoCommand command = new GetUserInfoCommand(userIDList, getLoginUserInfoHandler);
			command.execute();
		}
	}
	
	/**
	 * 异步回调方法。获取当前登录用户信息。
	 */
	public Handler getLoginUserInfoHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Only 1001 is handled, so a failed fetch keeps the old avatar URL and shows no
			// message.
			switch (msg.what)
			{
				case 1001:
				{
					JSONArray userObjectArray = (JSONArray)msg.obj;
					getLoginUserInfoSuccessed(userObjectArray);
					break;
				}
			}
		}
	};
	
	/**
	 * 获取当前登录用户信息成功。
	 */
	private void getLoginUserInfoSuccessed(JSONArray userObjectArray)
	{
		// Requires exactly one record, matching the single ID requested; an empty or longer array
		// is ignored.
		if (userObjectArray != null && userObjectArray.length() == 1)
		{// 解析用户基础数据
			try
			{
				JSONObject userObject = userObjectArray.getJSONObject(0);
				if (userObject != null && GlobalValue.userVO != null)
				{
					// A missing "avatar" key makes getString throw. The empty catch swallows it,
					// so the URL stays unchanged and HomeMediator is not notified.
					GlobalValue.userVO.setUserAvatarURL(userObject.getString("avatar"));
					HomeMediator.getInstance().loginUserChanged();
				}
			}
			catch (Exception e)
			{
			}
		}
	}
	
	/**
	 * 上传头像失败
	 * 
	 * @param errorMsg
	 */
	private void setUserInfoFailed(String errorMsg)
	{
		// Default text, used when the server message is null or blank.
		String showMsg = "用户头像修改失败，请重试！";
		if (StringUtils.isNotBlank(errorMsg))
		{
			showMsg = errorMsg;
		}
		AlertLayout alertLayout = new AlertLayout(activity.getApplicationContext());
		alertLayout.initData("提示", showMsg, false, "", "确定");
		alertLayout.closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				removeAlert();
			}
		});
		showAlert(alertLayout);
	}
	
	/**
	 * 显示消息提示框
	 * 
	 * @param alertLayout
	 */
	private void showAlert(AlertLayout alertLayout)
	{
		// Clears any earlier alert first so only one is attached. Without activity or rootLayout
		// the new alert is dropped.
		removeAlert();
		if (alertLayout != null && activity != null && rootLayout != null)
		{
			currentAlertLayout = alertLayout;
			rootLayout.addView(alertLayout);
		}
	}
	
	/**
	 * 移除消息提示框
	 */
	private void removeAlert()
	{
		// The indexOfChild check skips removal once the overlay is no longer a child of
		// rootLayout.
		if (currentAlertLayout != null && activity != null && rootLayout != null && rootLayout.indexOfChild(currentAlertLayout) >= 0)
		{
			rootLayout.removeView(currentAlertLayout);
			currentAlertLayout = null;
		}
	}
}
