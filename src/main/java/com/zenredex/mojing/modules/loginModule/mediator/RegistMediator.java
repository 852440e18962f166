/*
 * Runs a registration screen through one shared instance. setActivity binds the activity's views
 * and reads the phone number. A register click that passes the local checks then starts a
 * code-check command. That command's handler, on 1001, stores the returned user ID and starts the
 * register command. The register handler either toasts success, opens the login screen and
 * finishes, or shows a dismissable alert. Fields such as code, newPassword and userID are written
 * by one step and read by the next, and every step reads activity, so setActivity must run before
 * any click or reply.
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
import com.zenredex.mojing.modules.loginModule.command.RegistCommand;
import com.zenredex.mojing.modules.loginModule.command.ValidateCodeCommand;
import com.zenredex.mojing.modules.loginModule.view.LoginActivity;
import com.zenredex.mojing.modules.loginModule.view.RegistActivity;

import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

public class RegistMediator {
	
	private RegistActivity activity;
	
	private RelativeLayout rootLayout;
	private AlertLayout currentAlertLayout;
	
	private View backButton;					// 返回按钮
	private EditText codeText;					// 验证码
	private EditText newPasswordText;			// 新密码
	private EditText newPassword2Text;			// 再次输入密码
	private View registerButton;				// 注册按钮
	
	private String phoneNumber;					// 手机号码
	private String code;						// 验证码
	private String newPassword;					// 新密码
	private String newPassword2;				// 再次输入新密码
	private String userID;						// 用户ID
	
	/**
	 * Shared by both failure paths: each 1002 reply overwrites it, and a blank value makes the
	 * alert fall back to its default text.
	 */
	private String errorMsg = "";				// 错误信息
	
	/**
	 * Created lazily on the first call; later calls return the same object, so its fields outlive
	 * one activity until setActivity rebinds them.
	 */
	public static RegistMediator getInstance() {
		if (mediator == null) {
			mediator = new RegistMediator();
		}
		return mediator;
	}
	private static RegistMediator mediator;
	
	public void setActivity(RegistActivity activity) {
		// A null activity is ignored and the previous binding, if any, stays.
		if (activity != null) {
			this.activity = activity;
			initUI();
		}
	}
	
	private void initUI() {
		backButton = activity.findViewById(R.id.backButton);
		codeText = (EditText) activity.findViewById(R.id.codeText);
		newPasswordText = (EditText) activity.findViewById(R.id.newPasswordText);
		newPassword2Text = (EditText) activity.findViewById(R.id.newPassword2Text);
		registerButton = activity.findViewById(R.id.registerButton);
		
		rootLayout = (RelativeLayout) activity.findViewById(R.id.rootLayout);
		
		this.initUIEvent();
		this.initValue();
	}
	
	private void initUIEvent() {
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
				activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		registerButton.setOnClickListener(new OnClickListener() {
			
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
		// Null when the caller put no such extra; it is then passed on as is to both commands.
		phoneNumber = intent.getStringExtra("phoneNumber");
	}
	
	/**
	 * 验证字段是否正确
	 */
	private boolean validateParams() {
		// Checks run in order and stop at the first failure with a toast. For example, code "1234"
		// with password "abc12" fails the length check at 5 characters. Fields read before the
		// failure keep their new values.
		boolean flag = false;
		code = codeText.getText().toString();
		if (StringUtils.isBlank(code)) {
			Toast.makeText(activity.getApplicationContext(), "请输入验证码！", Toast.LENGTH_SHORT).show();
			return flag;
		}
		
		newPassword = newPasswordText.getText().toString();
		if (StringUtils.isBlank(newPassword) || newPassword.length() < 6 || newPassword.length() > 16) {
			Toast.makeText(activity.getApplicationContext(), "请填写6-16的新密码！", Toast.LENGTH_SHORT).show();
			return flag;
		}
		
		newPassword2 = newPassword2Text.getText().toString();
		if (StringUtils.isBlank(newPassword2)) {
			Toast.makeText(activity.getApplicationContext(), "请重新输入新密码！", Toast.LENGTH_SHORT).show();
			return flag;
		}
		
		if (!newPassword.equals(newPassword2)) {
			Toast.makeText(activity.getApplicationContext(), "两次输入的新密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
			return flag;
		}
		
		flag = true;
		return flag;
	}
	
	/**
	 * Replies are handled on the looper of the thread that built this object; 1001 carries the
	 * user ID as a String, 1002 an error text, and other codes are ignored.
	 */
	public Handler validateCodeHandler = new Handler() {
		public void handleMessage(Message msg) { 
			switch (msg.what) { 
				case 1001: 
					userID = (String) msg.obj;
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
		// Registration is only sent after the code check succeeds, with the userID just stored.
		doRegister();
	}
	
	private void validateCodeFailed() {
		String showMsg = "验证码校验不通过！";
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
		// Clearing first keeps at most one alert in rootLayout, so a second failure replaces the
		// first.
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
		// If the alert is no longer a child, currentAlertLayout stays set; the next showAlert
		// overwrites it.
		if (rootLayout.indexOfChild(currentAlertLayout) >= 0) {
			rootLayout.removeView(currentAlertLayout);
			currentAlertLayout = null;
		}
	}
	
	public Handler registerHandler = new Handler() {
		public void handleMessage(Message msg) { 
			switch (msg.what) { 
				case 1001: 
					registerSuccessed();
					break; 
				case 1002:
					errorMsg = (String) msg.obj;
					registerFailed();
					break;
			} 
		}; 
	};
	
	private void registerSuccessed() {
		Toast.makeText(activity.getApplicationContext(), "注册成功！", Toast.LENGTH_SHORT).show();
		GlobalMediator.getInstance().showActivity(
				getInstance().activity, LoginActivity.class, 
				null, GlobalValue.SLIDE_TYPE_IN_LEFT);
		if (activity != null) {
			activity.finish();
		}
	}
	
	private void registerFailed() {
		String showMsg = "注册失败！";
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
	@SuppressWarnings("unchecked")
	private void doValidateCode() {
		Map<String, Object> paramMap = ValidateCodeCommand.getParamMap(phoneNumber, code);
		if (MapUtils.isNotEmpty(paramMap)) {
			ValidateCodeCommand command = new ValidateCodeCommand(validateCodeHandler, paramMap);
			command.execute();
		}
	}
	
	/**
	 * 发送注册请求
	 */
	@SuppressWarnings("unchecked")
	private void doRegister() {
		// The last argument prefixes the phone number with "a", so 13800000000 gives a13800000000;
		// userID comes from the code-check reply.
		Map<String, Object> paramMap = RegistCommand.getParamMap(phoneNumber, newPassword, code, userID, "a" + phoneNumber);
		// A null or empty map sends nothing and gives the user no feedback.
		if (MapUtils.isNotEmpty(paramMap)) {
			RegistCommand command = new RegistCommand(registerHandler, paramMap);
			command.execute();
		}
	}
}
