/*
 * Process-wide singleton that sets up the my-works screen once an activity is handed to it.
 * setActivity finds the back button, the works layout and rootLayout, which WorksArrayAdapter uses
 * to host its alerts. It then shows the works layout, requests page 1, and makes the back button
 * finish the activity with a slide animation.
 */
package com.zenredex.mojing.modules.myWorksModule.mediator;

import android.view.View;
import android.widget.RelativeLayout;

import com.zenredex.mojing.R;
import com.zenredex.mojing.modules.myWorksModule.view.MyWorksActivity;
import com.zenredex.mojing.modules.myWorksModule.view.MyWorksModuleWorksLayout;

public class MyWorksMediator {
	private static MyWorksMediator mediator;
	public MyWorksActivity activity;
	// 返回按钮
	private View backButton;
	// 作品列表
	private MyWorksModuleWorksLayout worksLayout;
	public RelativeLayout rootLayout;
	
	public static MyWorksMediator getInstance() {
		if (mediator == null) {
			mediator = new MyWorksMediator();
		}
		return mediator;
	}
	
	/**
	 * Call this only after the activity's content view is set, because initUI finds its views by
	 * id.
	 */
	public void setActivity(MyWorksActivity activity) {
		this.activity = activity;
		if (activity != null) {
			initUI();
		}
	}
	
	private void initUI() {
		if (activity != null) {
			backButton = activity.findViewById(R.id.backButton);
			worksLayout = (MyWorksModuleWorksLayout)activity.findViewById(R.id.worksLayout);
			
			rootLayout = (RelativeLayout)activity.findViewById(R.id.rootLayout);
			
			initUIValue();
			initUIEvent();
		}
	}
	
	private void initUIValue() {
		// 作品
		worksLayout.onShow();
		worksLayout.getPageData(1);
	}
	
	private void initUIEvent() {
		// 返回按钮
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
				activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
	}
}
