/*
 * Handles the phone-number step of registration in the same way. One shared instance, bound by
 * setActivity to a GetCodeActivity, reads the number on a next click. When the number is not
 * blank, it sends a GetCodeCommand whose replies come back through handler. Message 1001 opens
 * RegistActivity with the number and finishes this screen. Message 1002 stores the reply text in
 * errorMsg and shows an alert layered into rootLayout. The phoneNumber, errorMsg and
 * currentAlertLayout fields carry state between the click, the reply and the alert buttons.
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
import com.zenredex.mojing.modules.loginModule.view.GetCodeActivity;
import com.zenredex.mojing.modules.loginModule.view.RegistActivity;

import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

/**   
 * Function:   获取验证码 Mediator <br/>   
 */
public class GetCodeMediator {

	/**
	 * Single instance shared by every GetCodeActivity; setActivity rebinds it to whichever screen
	 * is current.
	 */
	private static GetCodeMediator mediator;

	private GetCodeActivity activity;

	/**
	 * Set from msg.obj on a 1002 reply; blank means the fixed default message is shown.
	 */
	private String errorMsg = "";

	/**
	 * Holds the number from the latest next click and is reused in the bundle for RegistActivity.
	 */
	private String phoneNumber;

	// 控件
	private View backButton;
	private EditText phoneNumberText;
	private View nextButton;
	private RelativeLayout rootLayout;
	// 当前需要显示的alert窗
	private AlertLayout currentAlertLayout;

	public static GetCodeMediator getInstance() {
		if (mediator == null)
			mediator = new GetCodeMediator();
		return mediator;
	}

	/**
	 * Ignores null, so an earlier binding stays active.
	 */
	public void setActivity(GetCodeActivity activity) {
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
		// Finishes the screen and applies a slide animation in which the new screen enters from
		// the left and the old one leaves to the right.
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
		// With no text, or only whitespace, the user gets a toast and validateParams returns
		// false, so doGetCode is skipped.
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
		// No command runs when getParamMap yields a null or empty map.
		if (MapUtils.isNotEmpty(paramMap)) {
			GetCodeCommand command = new GetCodeCommand(handler, paramMap);
			command.execute();
		}
	}

	private void getCodeSuccessed() {
		Bundle bundle = new Bundle();
		bundle.putString("phoneNumber", phoneNumber);
		// Opens RegistActivity from the bound activity with the number under the key phoneNumber,
		// then finishes this screen, so going back skips it.
		GlobalMediator.getInstance().showActivity(GetCodeMediator.getInstance().activity, RegistActivity.class, bundle, null);
		if (activity != null) {
			activity.finish();
		}
	}

	private void getCodeFailed() {
		String showMsg = "获取校验码失败，请重试！";
		if (StringUtils.isNotBlank(errorMsg)) {
			showMsg = errorMsg;
		}
		// The alert is a view added to rootLayout and is not a separate window.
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
		// Removes the previous alert first, so repeated failures do not stack alerts.
		removeAlert();
		if (alertLayout != null && activity != null && rootLayout != null) {
			currentAlertLayout = alertLayout;
			rootLayout.addView(alertLayout);
		}
	}

	private void removeAlert() {
		if (currentAlertLayout != null && activity != null && rootLayout != null) {
			// If the alert was already detached elsewhere, currentAlertLayout is left set.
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
				// The cast assumes the command puts a String or null in msg.obj.
				errorMsg = (String) msg.obj;
				getCodeFailed();
				break;
			}
			}
		}
	};
}
