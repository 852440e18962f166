/*
 * Opens the works detail screen without a title bar, inflates its layout and hands itself to
 * WorksDetailMediator.
 */
package com.zenredex.mojing.modules.worksDetailModule.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.zenredex.mojing.R;
import com.zenredex.mojing.modules.worksDetailModule.mediator.WorksDetailMediator;

/**
 * 作品详情（extra "worksVO"）
 */
public class WorksDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requested before setContentView, where Android requires window features to be set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_module_works_detail);

		WorksDetailMediator.getInstance().setActivity(this);
	}
}
