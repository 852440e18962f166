/*
 * Opens the My Works screen without a title bar, inflates its layout and hands itself to
 * MyWorksMediator.
 */
package com.zenredex.mojing.modules.myWorksModule.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.zenredex.mojing.R;
import com.zenredex.mojing.modules.myWorksModule.mediator.MyWorksMediator;

/**
 * 我的作品
 */
public class MyWorksActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView or Android refuses them.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_module_my_works);

		MyWorksMediator.getInstance().setActivity(this);
	}
}
