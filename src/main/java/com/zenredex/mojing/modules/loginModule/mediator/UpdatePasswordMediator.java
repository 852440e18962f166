/*
 * Runs the change-password screen. setActivity binds the views and click listeners. A tap on OK
 * runs validateParams, which checks the three fields and stores their text. doUpdate then sends
 * that text with the user ID through UpdatePasswordCommand, which reports back to handler. A
 * success reply clears the global user, notifies HomeMediator, opens the login screen and finishes
 * this one. A failure reply shows a single alert overlay on rootLayout. validateParams must run
 * before doUpdate, because doUpdate reads the password fields that validation fills.
 */
package com.zenredex.mojing.modules.loginModule.mediator;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.component.AlertLayout;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;
import com.zenredex.mojing.modules.loginModule.command.UpdatePasswordCommand;
import com.zenredex.mojing.modules.loginModule.view.LoginActivity;
import com.zenredex.mojing.modules.loginModule.view.UpdatePasswordActivity;

import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

public class UpdatePasswordMediator
{
	/**
	 * Shared instance, created lazily by getInstance. It outlives any one activity, so its view
	 * fields refer to whichever activity was last passed to setActivity.
	 */
	private static UpdatePasswordMediator mediator = null;
	private UpdatePasswordActivity activity = null;
	/**
	 * Alert overlay currently attached to rootLayout, or null when none is shown; showAlert and
	 * removeAlert keep it in step with the view tree.
	 */
	private AlertLayout currentAlertLayout = null;
	
	// 全局应用控件部分
	private View backButton = null;
	
	private View okButton = null;
	
	private EditText passwordText = null;
	
	private EditText newPasswordText = null;
	
	private EditText newPassword2Text = null;
	
	private RelativeLayout rootLayout = null;
	
	// 全局参数部分
	private String password = null;
	
	private String newPassword = null;
	
	private String newPassword2 = null;
	
	/**
	 * Text from the last failure reply. If it is null or blank, updateFailed uses its default
	 * message instead.
	 */
	private String errorMsg = "";
	
	public static UpdatePasswordMediator getInstance()
	{
		if (mediator == null)
		{
			mediator = new UpdatePasswordMediator();
		}
		return mediator;
	}
	
	/**
	 * A null activity is ignored and the previous views stay bound. A non-null activity triggers a
	 * fresh lookup of every view and new listeners, so it must be called after the activity's
	 * layout holding these ids has been set.
	 */
	public void setActivity(UpdatePasswordActivity activity)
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
		
		passwordText = (EditText)activity.findViewById(R.id.passwordText);
		newPasswordText = (EditText)activity.findViewById(R.id.newPasswordText);
		newPassword2Text = (EditText)activity.findViewById(R.id.newPassword2Text);
		
		okButton = activity.findViewById(R.id.okButton);
		rootLayout = (RelativeLayout)activity.findViewById(R.id.rootLayout);
		
		initUIEvent();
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
		
		// 确认修改按钮事件
		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				boolean valid = validateParams();
				if (valid)
				{// 密码验证通过
					doUpdate();
				}
			}
		});
	}
	
	/**
	 * Checks run in order and stop at the first failure with a toast, copying field text into
	 * password, newPassword and newPassword2 along the way. Example: a new password "abc12" has
	 * length 5, below 6, so it fails at step 2 even if the repeat entry matches.
	 */
	private boolean validateParams()
	{
		boolean valid = false;
		
		// 1. 验证旧密码参数
		password = passwordText.getText().toString();
		if (StringUtils.isBlank(password))
		{// 原密码不能为空
			Toast.makeText(activity.getApplicationContext(), "请填写旧密码！", Toast.LENGTH_SHORT).show();
			return valid;
		}
		
		// 2. 验证新密码参数
		newPassword = newPasswordText.getText().toString();
		if (StringUtils.isBlank(newPassword) || newPassword.length() < 6 || newPassword.length() > 16)
		{// 新密码为6-16
			Toast.makeText(activity.getApplicationContext(), "请填写6-16的新密码！", Toast.LENGTH_SHORT).show();
			return valid;
		}
		
		// 3. 验证重新输入的密码参数
		newPassword2 = newPassword2Text.getText().toString();
		if (StringUtils.isBlank(newPassword2))
		{// 重复新密码不能为空
			Toast.makeText(activity.getApplicationContext(), "请重新输入新密码！", Toast.LENGTH_SHORT).show();
			return valid;
		}
		else if (!newPassword.equals(newPassword2))
		{// 重复新密码两次输入必须一致
			Toast.makeText(activity.getApplicationContext(), "两次输入的新密码不一致，请重新输入新密码！", Toast.LENGTH_SHORT).show();
			return valid;
		}
		else if (newPassword.equals(password))
		{// 新密码不能与旧密码一致
			Toast.makeText(activity.getApplicationContext(), "新密码与旧密码一样，请重新输入新密码！", Toast.LENGTH_SHORT).show();
			return valid;
		}
		valid = true;
		return valid;
	}
	
	private void doUpdate()
	{
		// 异步通讯部分
		Map<String, Object> paramMap = UpdatePasswordCommand.getParamMap(GlobalValue.userVO.getUserID(), password, newPassword);
		
		// If getParamMap returns a null or empty map, no request is sent and the user gets no
		// feedback.
		if (MapUtils.isNotEmpty(paramMap))
		{
			UpdatePasswordCommand command = new UpdatePasswordCommand(handler, paramMap);
			command.execute();
		}
	}
	
	private void updateSuccessed()
	{
		// The global user is cleared before HomeMediator is notified, so the user must sign in
		// again with the new password.
		GlobalValue.userVO = null;
		
		HomeMediator.getInstance().loginUserChanged();
		
		// 跳转到登录页
		GlobalMediator.getInstance().showActivity(getInstance().activity, LoginActivity.class, null, GlobalValue.SLIDE_TYPE_IN_LEFT);
		
		if (activity != null)
		{
			activity.finish();
		}
	}
	
	private void updateFailed()
	{
		String showMsg = "密码修改失败，请重试！";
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
	
	private void showAlert(AlertLayout alertLayout)
	{
		removeAlert();
		// removeAlert runs first, so at most one alert is attached at a time. Without activity or
		// rootLayout the new alert is dropped and currentAlertLayout stays null.
		if (alertLayout != null && activity != null && rootLayout != null)
		{
			currentAlertLayout = alertLayout;
			rootLayout.addView(alertLayout);
		}
	}
	
	private void removeAlert()
	{
		// The indexOfChild check skips removal when the overlay is no longer a child of
		// rootLayout.
		if (currentAlertLayout != null && activity != null && rootLayout != null && rootLayout.indexOfChild(currentAlertLayout) >= 0)
		{
			rootLayout.removeView(currentAlertLayout);
			currentAlertLayout = null;
		}
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates this mediator. Message codes other than 1001 and 1002 are ignored.
	 */
	public Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1001:
				{// 修改密码成功
					updateSuccessed();
					break;
				}
				case 1002:
				{// 修改密码失败
					// For 1002, obj is cast to String as the error text; a null obj leads to the
					// default message.
					errorMsg = (String)msg.obj;
					updateFailed();
					break;
				}
			}
		}
	};
	
	public void doBack()
	{
		// Needs setActivity to have run first, or activity is null; the exit plays a slide-right
		// animation.
		activity.finish();
		activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
