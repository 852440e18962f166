/*
 * Opens the brand page without a title bar, sets its layout and hands itself to the BrandMediator
 * singleton. The activity holds no other logic.
 */
package com.zenredex.mojing.modules.brandModule.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.zenredex.mojing.R;
import com.zenredex.mojing.modules.brandModule.mediator.BrandMediator;

/**
 * 品牌主页（extra "brandID"，Long）
 */
public class BrandActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_brand);

		// Called last, once the layout is set, so the mediator receives an activity whose views
		// already exist.
		BrandMediator.getInstance().setActivity(this);
	}
}
