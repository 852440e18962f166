/*
 * Runs a password-reset screen through one shared instance; setActivity binds the activity's views
 * and reads the phone number from the intent. A submit click that passes the local checks sends a
 * code-check command. Its handler, on 1001, stores msg.obj in userId and sends the reset command
 * with the phone number and new password. The reset handler either toasts success, opens the login
 * screen and finishes the activity, or shows a dismissable alert. Values captured by
 * validateParams are reused by the later request, and each step reads activity, so setActivity
 * must come first.
 */
package com.zenredex.mojing.modules.loginModule.mediator;

import android.content.Intent;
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
import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.modules.loginModule.command.ResetPasswordCommand;
import com.zenredex.mojing.modules.loginModule.command.ValidateCodeForResetPasswordCommand;
import com.zenredex.mojing.modules.loginModule.view.LoginActivity;
import com.zenredex.mojing.modules.loginModule.view.ResetPasswordActivity;

import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

public class ResetPasswordMediator {
	
	private ResetPasswordActivity activity;
	
	private RelativeLayout rootLayout;
	private AlertLayout currentAlertLayout;
	
	private View backButton;					// 返回按钮
	private EditText codeText;					// 验证码
	private EditText newPasswordText;			// 新密码
	private EditText newPassword2Text;			// 再次输入密码
	private View updateCommitButton;			// 提交按钮
	
	private String phoneNumber;					// 手机号码
	private String code;						// 验证码
	private String newPassword;					// 新密码
	private String newPassword2;				// 再次输入新密码
	private String userId;						// 用户ID
	
	/**
	 * Both failure handlers write it from msg.obj; when it is blank, each alert uses its own
	 * default text.
	 */
	private String errorMsg = "";				// 错误信息
	
	/**
	 * The first call creates the instance and later ones return it, so state such as code and
	 * newPassword survives between screens until overwritten.
	 */
	public static ResetPasswordMediator getInstance() {
		if (mediator == null) {
			mediator = new ResetPasswordMediator();
		}
		return mediator;
	}
	private static ResetPasswordMediator mediator;
	
	public void setActivity(ResetPasswordActivity activity) {
		// A null activity leaves the previous binding unchanged.
		if (activity != null) {
			this.activity = activity;
			initUI();
		}
	}
	
	/**
	 * Views are looked up by ID in the activity's current layout; a missing button would make the
	 * listener setup below throw.
	 */
	private void initUI() {
		backButton = activity.findViewById(R.id.backButton);
		codeText = (EditText) activity.findViewById(R.id.codeText);
		newPasswordText = (EditText) activity.findViewById(R.id.newPasswordText);
		newPassword2Text = (EditText) activity.findViewById(R.id.newPassword2Text);
		updateCommitButton = activity.findViewById(R.id.updateCommitButton);
		
		rootLayout = (RelativeLayout) activity.findViewById(R.id.rootLayout);
		
		this.initUIEvent();
		this.initValue();
	}
	
	private void initUIEvent() {
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The transition set right after finish slides this screen out to the right.
				activity.finish();
				activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		updateCommitButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean validate = validateParams();
				if (validate) {
					doValidateCode();
				}
			}
		});
	}
	
	private void initValue() {
		Intent intent = activity.getIntent();
		// Null if the launching intent lacks this extra.
		phoneNumber = intent.getStringExtra("phoneNumber");
	}
	
	/**
	 * 验证字段是否正确
	 */
	private boolean validateParams() {
		// The first failing check toasts and returns false, and later fields are left as they
		// were; for example, a blank code stops before newPassword is read.
		boolean flag = false;
		code = codeText.getText().toString();
		if (StringUtils.isBlank(code)) {
			Toast.makeText(activity.getApplicationContext(), "请输入验证码！", Toast.LENGTH_SHORT).show();
			return flag;
		}
		
		newPassword = newPasswordText.getText().toString();
		// 6 to 16 characters, as on the register screen. The password is not trimmed.
		if (StringUtils.isBlank(newPassword) || newPassword.length() < 6 || newPassword.length() > 16) {
			Toast.makeText(activity.getApplicationContext(), "请填写6-16的新密码！", Toast.LENGTH_SHORT).show();
			return flag;
		}
		
		newPassword2 = newPassword2Text.getText().toString();
		if (StringUtils.isBlank(newPassword2)) {
			Toast.makeText(activity.getApplicationContext(), "请重新输入新密码！", Toast.LENGTH_SHORT).show();
			return flag;
		}
		
		// Exact, case-sensitive match: "Abc123" and "abc123" are rejected.
		if (!newPassword.equals(newPassword2)) {
			Toast.makeText(activity.getApplicationContext(), "两次输入的新密码不一致，请重新输入新密码！", Toast.LENGTH_SHORT).show();
			return flag;
		}
		
		flag = true;
		return flag;
	}
	
	/**
	 * Replies arrive on the looper of the thread that created this mediator. 1001 is success (obj
	 * holds the command's message text). 1002 is failure with an optional message. Other codes are ignored.
	 */
	public Handler validateCodeHandler = new Handler() {
		public void handleMessage(Message msg) { 
			switch (msg.what) { 
				case 1001: 
					userId = (String) msg.obj;
					validateCodeSuccessed();
					break; 
				case 1002:
					errorMsg = (String) msg.obj;
					validateCodeFailed();
					break;
			} 
		}; 
	};
	
	private void validateCodeSuccessed() {
		// The reset is only sent once the code check has passed.
		doReset();	
	}
	
	private void validateCodeFailed() {
		String showMsg = "验证码校验不通过！";
		if (StringUtils.isNotBlank(errorMsg)) {
			showMsg = errorMsg;
		}
		// The alert is built on the application context, and its close button removes it again
		// through removeAlert.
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
		// Removing any earlier alert first keeps at most one in rootLayout.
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
		// The reference is only cleared when the view was actually removed.
		if (rootLayout.indexOfChild(currentAlertLayout) >= 0) {
			rootLayout.removeView(currentAlertLayout);
			currentAlertLayout = null;
		}
	}
	
	/**
	 * Handles reset replies on the creating thread's looper: 1001 means success, 1002 failure with
	 * an optional String text.
	 */
	public Handler resetHandler = new Handler() {
		public void handleMessage(Message msg) { 
			switch (msg.what) { 
				case 1001: 
					resetSuccessed();
					break; 
				case 1002:
					errorMsg = (String) msg.obj;
					resetFailed();
					break;
			} 
		}; 
	};
	
	private void resetSuccessed() {
		Toast.makeText(activity.getApplicationContext(), "密码重置成功！", Toast.LENGTH_SHORT).show();
		// The login screen is opened before this activity finishes, with the slide-in-left type.
		GlobalMediator.getInstance().showActivity(
				getInstance().activity, LoginActivity.class, 
				null, GlobalValue.SLIDE_TYPE_IN_LEFT);
		if (activity != null) {
			activity.finish();
		}
	}
	
	private void resetFailed() {
		String showMsg = "密码重置失败！";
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
	
	/**
	 * 发送验证码校验请求
	 */
	private void doValidateCode() {
		Map<String, Object> paramMap = ValidateCodeForResetPasswordCommand.getParamMap(phoneNumber, code);
		if (MapUtils.isNotEmpty(paramMap)) {
			ValidateCodeForResetPasswordCommand command = new ValidateCodeForResetPasswordCommand(validateCodeHandler, paramMap);
			command.execute();
		}
	}
	
	/**
	 * 发送重置密码请求
	 */
	private void doReset() {
		// Only the phone number and new password are sent; the code was checked in the step
		// before.
		Map<String, Object> paramMap = ResetPasswordCommand.getParamMap(phoneNumber, newPassword);
		// A null or empty map means no request and no message to the user.
		if (MapUtils.isNotEmpty(paramMap)) {
			ResetPasswordCommand command = new ResetPasswordCommand(resetHandler, paramMap);
			command.execute();
		}
	}
}
