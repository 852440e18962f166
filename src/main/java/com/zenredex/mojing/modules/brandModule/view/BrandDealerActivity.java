/*
 * Shows the brand dealer list screen without a title bar, loads its layout and passes the activity
 * to the BrandDealerMediator singleton.
 */
package com.zenredex.mojing.modules.brandModule.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.zenredex.mojing.R;
import com.zenredex.mojing.modules.brandModule.mediator.BrandDealerMediator;

/**
 * 品牌经销商列表（extra "brandVO"）
 */
public class BrandDealerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_brand_dealer);

		// Called after setContentView, so the views are in place when the mediator gets the
		// activity.
		BrandDealerMediator.getInstance().setActivity(this);
	}
}
