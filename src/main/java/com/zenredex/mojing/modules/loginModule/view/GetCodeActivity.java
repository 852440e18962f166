/*
 * Sets up the registration code screen with no title bar and its layout, then gives the activity
 * to the GetCodeMediator singleton.
 */
package com.zenredex.mojing.modules.loginModule.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.zenredex.mojing.R;
import com.zenredex.mojing.modules.loginModule.mediator.GetCodeMediator;

/**
 * 注册第一步：获取验证码，界面逻辑在 GetCodeMediator 中
 */
public class GetCodeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_get_code);
		// Comes after setContentView, so the layout's views exist by the time the mediator is
		// handed the activity.
		GetCodeMediator.getInstance().setActivity(this);
	}
}
