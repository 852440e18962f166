/*
 * Lets the logged-in user change the nickname. setActivity binds the views and prefills the field
 * from GlobalValue.userVO, and an OK click that passes the length check sends the update command.
 * Its handler, on 1001, writes the trimmed name into the in-memory user, notifies HomeMediator and
 * finishes the activity; on 1002 it shows a dismissable alert. The nickname kept by validateParams
 * is the one both sent and stored, so the two stay in step.
 */
package com.zenredex.mojing.modules.loginModule.mediator;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.component.AlertLayout;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;
import com.zenredex.mojing.modules.loginModule.command.UpdateNickNameCommand;
import com.zenredex.mojing.modules.loginModule.view.UpdateNickNameActivity;

import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

public class UpdateNickNameMediator {
	
	private UpdateNickNameActivity activity;
	
	private RelativeLayout rootLayout;
	private AlertLayout currentAlertLayout;
	
	private View backButton;					// 返回按钮
	private EditText nickNameText;				// 昵称
	private View okButton;						// 确定按钮
	
	private String nickName;					// 昵称
	
	private String errorMsg = "";				// 错误信息
	
	public static UpdateNickNameMediator getInstance() {
		if (mediator == null) {
			mediator = new UpdateNickNameMediator();
		}
		return mediator;
	}
	private static UpdateNickNameMediator mediator;
	
	public void setActivity(UpdateNickNameActivity activity) {
		if (activity != null) {
			this.activity = activity;
			initUI();
		}
	}
	
	private void initUI() {
		backButton = activity.findViewById(R.id.backButton);
		nickNameText = (EditText) activity.findViewById(R.id.nickNameText);
		// Without a user object the field starts empty.
		if (GlobalValue.userVO != null) {
			nickNameText.setText(GlobalValue.userVO.getNickName());
			// Puts the cursor after the prefilled text.
			nickNameText.setSelection(nickNameText.length());
		}
		okButton = activity.findViewById(R.id.okButton);
		
		rootLayout = (RelativeLayout) activity.findViewById(R.id.rootLayout);
		
		this.initUIEvent();
	}
	
	private void initUIEvent() {
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doBack();
			}
		});
		okButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean validate = validateParams();
				if (validate) {
					doUpdate();
				}
			}
		});
	}
	
	/**
	 * 验证字段是否正确
	 */
	private boolean validateParams() {
		boolean flag = false;
		nickName = nickNameText.getText().toString();
		// Blank input, whitespace included, fails before trimming. After the trim at least one
		// character remains, so only the over-20 bound can fail; for example, "  Tom  " becomes
		// "Tom" (3) and passes.
		if (StringUtils.isBlank(nickName)) {
			Toast.makeText(activity.getApplicationContext(), "请填写1-20位字符长度的昵称！", Toast.LENGTH_SHORT).show();
			return flag;
		}
		nickName = nickName.trim();
		if (nickName.length() < 1 || nickName.length() > 20) {
			Toast.makeText(activity.getApplicationContext(), "请填写1-20位字符长度的昵称！", Toast.LENGTH_SHORT).show();
			return flag;
		}
		
		flag = true;
		return flag;
	}
	
	/**
	 * Runs on the creating thread's looper; only 1001 and 1002 are acted on, and 1002 may carry a
	 * String message.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) { 
			switch (msg.what) { 
				case 1001: 
					updateSuccessed();
					break; 
				case 1002:
					errorMsg = (String) msg.obj;
					updateFailed();
					break;
			} 
		}; 
	};
	
	/**
	 * 发送修改昵称请求
	 */
	@SuppressWarnings("unchecked")
	private void doUpdate() {
		Map<String, Object> paramMap = UpdateNickNameCommand.getParamMap(nickName);
		// A null or empty map sends no request and the screen stays as is.
		if (MapUtils.isNotEmpty(paramMap)) {
			UpdateNickNameCommand command = new UpdateNickNameCommand(handler, paramMap);
			command.execute();
		}
	}
	
	private void updateSuccessed() {
		if (GlobalValue.userVO != null) {
			GlobalValue.userVO.setNickName(nickName);			// 更新内存中存储的昵称
		}
		// The memory copy is updated first, so anything loginUserChanged reads from
		// GlobalValue.userVO already holds the new name.
		HomeMediator.getInstance().loginUserChanged();			// 通知首页，昵称已修改
		if (activity != null) {
			activity.finish();
		}
	}
	
	private void updateFailed() {
		String showMsg = "昵称修改失败，请重试！";
		if (StringUtils.isNotBlank(errorMsg)) {
			showMsg = errorMsg;
		}
		final AlertLayout alertLayout = new AlertLayout(activity.getApplicationContext());
		alertLayout.initData("提示", showMsg, false, "", "确定");
		alertLayout.closeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeAlert();
			}
		});
		showAlert(alertLayout);
	}
	
	private void showAlert(AlertLayout alertLayout) {
		// Any alert still shown is removed first, so at most one stays in rootLayout.
		removeAlert();
		if (alertLayout == null || activity == null || rootLayout == null) {
			return;
		}
		currentAlertLayout = alertLayout;
		rootLayout.addView(alertLayout);
	}
	
	private void removeAlert() {
		if (currentAlertLayout == null || activity == null || rootLayout == null) {
			return;
		}
		if (rootLayout.indexOfChild(currentAlertLayout) >= 0) {
			rootLayout.removeView(currentAlertLayout);
			currentAlertLayout = null;
		}
	}
	
	/**
	 * Same exit as the back button, with a slide-out transition; it reads activity, so setActivity
	 * must have run first.
	 */
	public void doBack() {
		activity.finish();
		activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
