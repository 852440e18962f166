/*
 * Shows a static screen with the app name and version and closes from a back button, keeping its
 * small amount of logic inline instead of in a mediator.
 */
package com.zenredex.mojing.modules.aboutUsModule.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenredex.mojing.R;
import com.zenredex.mojing.util.ApplicationUtil;

/**
 * 关于我们：应用名称和版本号，返回按钮关闭页面
 */
public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_us);

		TextView appNameText = (TextView) findViewById(R.id.appNameText);
		appNameText.setText(R.string.app_name);
		TextView versionText = (TextView) findViewById(R.id.versionText);
		// For example, a version name of 1.2.0 is shown as V1.2.0.
		versionText.setText("V" + ApplicationUtil.getLocalVersionName());

		findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Runs after finish so that the closing screen slides out to the right.
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
	}
}
