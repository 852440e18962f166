/*
 * Shows the forgot-password screen with no title bar, and from there the FindPasswordMediator
 * singleton takes the activity.
 */
package com.zenredex.mojing.modules.loginModule.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.zenredex.mojing.R;
import com.zenredex.mojing.modules.loginModule.mediator.FindPasswordMediator;

/**
 * 忘记密码：获取验证码，界面逻辑在 FindPasswordMediator 中
 */
public class FindPasswordActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_password);
		// Registered after setContentView so the mediator works with an activity whose layout is
		// already inflated.
		FindPasswordMediator.getInstance().setActivity(this);
	}
}
