/*
 * Shows the nickname editing screen without a title bar and gives the activity to the
 * UpdateNickNameMediator singleton after inflating its layout.
 */
package com.zenredex.mojing.modules.loginModule.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.zenredex.mojing.R;
import com.zenredex.mojing.modules.loginModule.mediator.UpdateNickNameMediator;

/**
 * 修改昵称，界面逻辑在 UpdateNickNameMediator 中
 */
public class UpdateNickNameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_nick_name);
		// Placed after setContentView, so the views exist when the mediator receives the activity.
		UpdateNickNameMediator.getInstance().setActivity(this);
	}
}
