/*
 * Shows the change-password screen without a title bar and hands the activity to the
 * UpdatePasswordMediator singleton after its layout is loaded.
 */
package com.zenredex.mojing.modules.loginModule.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.zenredex.mojing.R;
import com.zenredex.mojing.modules.loginModule.mediator.UpdatePasswordMediator;

/**
 * 修改密码，界面逻辑在 UpdatePasswordMediator 中
 */
public class UpdatePasswordActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_password);
		// Comes after the layout is set, so the mediator is handed an activity whose views are in
		// place.
		UpdatePasswordMediator.getInstance().setActivity(this);
	}
}
