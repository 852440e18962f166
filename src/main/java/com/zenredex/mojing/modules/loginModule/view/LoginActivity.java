/*
 * Opens the login screen without a title bar and binds it to the LoginMediator singleton, the only
 * logic in this class.
 */
package com.zenredex.mojing.modules.loginModule.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.zenredex.mojing.R;
import com.zenredex.mojing.modules.loginModule.mediator.LoginMediator;

/**
 * 登录页面，界面逻辑在 LoginMediator 中
 */
public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// Called only after the layout is set, so the mediator can reach the screen's views.
		LoginMediator.getInstance().setActivity(this);
	}
}
