/*
 * Opens the QR code screen with no title bar, inflates its layout and registers the activity with
 * the QRMediator singleton.
 */
package com.zenredex.mojing.modules.mineModule.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.zenredex.mojing.R;
import com.zenredex.mojing.modules.mineModule.mediator.QRMediator;

/**
 * 我的二维码，界面逻辑在 QRMediator 中
 */
public class MyQRActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_qr);
		// Called once the layout exists, so the mediator can work with its views.
		QRMediator.getInstance().setActivity(this);
	}
}
