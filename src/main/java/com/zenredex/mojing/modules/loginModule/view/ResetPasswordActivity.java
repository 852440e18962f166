/*
 * Opens the reset-password screen without a title bar, sets its layout and passes the activity to
 * the ResetPasswordMediator singleton.
 */
package com.zenredex.mojing.modules.loginModule.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.zenredex.mojing.R;
import com.zenredex.mojing.modules.loginModule.mediator.ResetPasswordMediator;

/**
 * 重置密码（extra "phoneNumber"），界面逻辑在 ResetPasswordMediator 中
 */
public class ResetPasswordActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reset_password);
		// Runs after the layout is inflated, so the mediator gets an activity whose views can
		// already be looked up.
		ResetPasswordMediator.getInstance().setActivity(this);
	}
}
