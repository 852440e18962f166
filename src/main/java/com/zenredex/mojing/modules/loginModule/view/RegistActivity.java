/*
 * Opens the second registration step without a title bar and hands the activity to the
 * RegistMediator singleton once its layout is set.
 */
package com.zenredex.mojing.modules.loginModule.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.zenredex.mojing.R;
import com.zenredex.mojing.modules.loginModule.mediator.RegistMediator;

/**
 * 注册第二步：填写验证码和密码（extra "phoneNumber"），界面逻辑在 RegistMediator 中
 */
public class RegistActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist);
		// Follows setContentView, so the mediator receives an activity with its views already
		// created.
		RegistMediator.getInstance().setActivity(this);
	}
}
