/*
 * Drives the forgot-password screen through one shared instance, which setActivity binds to a
 * FindPasswordActivity whose views it looks up and wires. A click on next reads the phone number
 * into the phoneNumber field. If the number is not blank, it starts a GetCodeCommand that replies
 * through handler. Message 1001 goes to getCodeSuccessed, which opens ResetPasswordActivity with
 * the stored number and finishes this screen. Message 1002 goes to getCodeFailed, which puts an
 * alert into rootLayout. Clicks and messages use the activity and views set by setActivity, so it
 * has to run first.
 */
package com.zenredex.mojing.modules.loginModule.mediator;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.component.AlertLayout;
import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.modules.loginModule.command.GetCodeCommand;
import com.zenredex.mojing.modules.loginModule.view.FindPasswordActivity;
import com.zenredex.mojing.modules.loginModule.view.ResetPasswordActivity;

import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

/**   
 * Function:   忘记密码 Mediator <br/>   
 */
public class FindPasswordMediator {

	/**
	 * Lazily created by getInstance and kept for the process, so activity and every view field are
	 * overwritten each time setActivity gets a new screen.
	 */
	private static FindPasswordMediator mediator;

	private FindPasswordActivity activity;

	/**
	 * Text from the last 1002 reply; when blank, getCodeFailed falls back to its default message.
	 */
	private String errorMsg = "";

	/**
	 * Written by validateParams on each next click and read later by getCodeSuccessed, so the
	 * number passed on is the one that passed the blank check.
	 */
	private String phoneNumber;

	// 控件
	private View backButton;
	private EditText phoneNumberText;
	private View nextButton;
	private RelativeLayout rootLayout;
	// 当前需要显示的alert窗
	private AlertLayout currentAlertLayout;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static FindPasswordMediator getInstance() {
		if (mediator == null)
			mediator = new FindPasswordMediator();
		return mediator;
	}

	/**
	 * A null argument is ignored and leaves the earlier activity and views bound.
	 */
	public void setActivity(FindPasswordActivity activity) {
		if (activity != null) {
			this.activity = activity;
			initUI();
		}
	}

	private void initUI() {
		backButton = activity.findViewById(R.id.backButton);
		phoneNumberText = (EditText) activity.findViewById(R.id.phoneNumberText);
		nextButton = activity.findViewById(R.id.nextButton);
		rootLayout = (RelativeLayout) activity.findViewById(R.id.rootLayout);
		initUIEvent();
	}

	private void initUIEvent() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
				activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}

		});
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean valid = validateParams();
				if (valid) {
					doGetCode();
				}
			}

		});
	}

	// 验证参数
	private boolean validateParams() {
		boolean result = false;
		phoneNumber = phoneNumberText.getText().toString();
		// isBlank treats null, empty and whitespace-only text alike, so a phone number of only
		// spaces shows the toast and no request is made.
		if (StringUtils.isBlank(phoneNumber)) {
			Toast.makeText(activity.getApplicationContext(), "请输入手机号码！", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	// 获取验证码
	private void doGetCode() {
		Map<String, Object> paramMap = GetCodeCommand.getParamMap(phoneNumber);
		// MapUtils.isNotEmpty is false for a null or empty map, and in either case no command is
		// created.
		if (MapUtils.isNotEmpty(paramMap)) {
			GetCodeCommand command = new GetCodeCommand(handler, paramMap);
			command.execute();
		}
	}

	private void getCodeSuccessed() {
		Bundle bundle = new Bundle();
		// The key phoneNumber carries the validated number to ResetPasswordActivity.
		bundle.putString("phoneNumber", phoneNumber);
		GlobalMediator.getInstance().showActivity(FindPasswordMediator.getInstance().activity, ResetPasswordActivity.class, bundle, null);
		if (activity != null) {
			activity.finish();
		}
	}

	private void getCodeFailed() {
		String showMsg = "获取校验码失败，请重试！";
		if (StringUtils.isNotBlank(errorMsg)) {
			showMsg = errorMsg;
		}
		// Built on the application context and attached to rootLayout, so it shows inside this
		// screen's layout.
		AlertLayout alertLayout = new AlertLayout(activity.getApplicationContext());
		alertLayout.initData("提示", showMsg, false, "", "确定");
		alertLayout.closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeAlert();
			}

		});
		showAlert(alertLayout);
	}

	private void showAlert(AlertLayout alertLayout) {
		// Clears any alert already shown, so rootLayout holds at most one alert from this mediator
		// at a time.
		removeAlert();
		if (alertLayout != null && activity != null && rootLayout != null) {
			currentAlertLayout = alertLayout;
			rootLayout.addView(alertLayout);
		}
	}

	private void removeAlert() {
		if (currentAlertLayout != null && activity != null && rootLayout != null) {
			// currentAlertLayout is reset only when the view is still a child of rootLayout.
			if (rootLayout.indexOfChild(currentAlertLayout) >= 0) {
				rootLayout.removeView(currentAlertLayout);
				currentAlertLayout = null;
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001: {
				getCodeSuccessed();
				break;
			}
			case 1002: {
				// msg.obj is cast to String, and a null or blank value makes getCodeFailed use its
				// default text.
				errorMsg = (String) msg.obj;
				getCodeFailed();
				break;
			}
			}
		}
	};
}
