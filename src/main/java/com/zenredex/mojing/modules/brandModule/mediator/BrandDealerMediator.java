/*
 * Wires the brand dealer screen to its views through one shared instance. setActivity stores the
 * activity and runs initUI. initUI finds the back button, dealer layout and root layout, reads the
 * brand from the intent, shows the dealer layout for it, loads its first page, then attaches the
 * back handler. This order holds because the later steps use the views that were found and the
 * brand that was read.
 */
package com.zenredex.mojing.modules.brandModule.mediator;

import android.view.View;
import android.widget.RelativeLayout;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.model.BrandVO;
import com.zenredex.mojing.modules.brandModule.modules.dealerModule.view.BrandDealerLayout;
import com.zenredex.mojing.modules.brandModule.view.BrandDealerActivity;

/**
 * 品牌经销商调停者
 * 
 */
public class BrandDealerMediator {

	public BrandDealerActivity activity;

	private static BrandDealerMediator mediator;

	/**
	 * 单例化
	 * 
	 * @return
	 */
	public static BrandDealerMediator getInstance() {
		// Created on the first call and kept in a static field, so fields such as activity and
		// brandVO outlive a single screen.
		if (mediator == null) {
			mediator = new BrandDealerMediator();
		}

		return mediator;
	}

	/**
	 * 设置Activity
	 * 
	 * @param activity
	 */
	public void setActivity(BrandDealerActivity activity) {
		// A null activity is ignored, and the previously bound one stays in place.
		if (activity != null) {
			this.activity = activity;
			initUI();
		}
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		if (activity != null) {
			backButton = activity.findViewById(R.id.backButton);
			brandDealerLayout = (BrandDealerLayout) activity
					.findViewById(R.id.brandDealerLayout);
			rootLayout = (RelativeLayout) activity.findViewById(R.id.rootLayout);
			initValue();
			initUIValue();
			initUIEvent();
		}
	}

	/**
	 * 初始化值
	 */
	private void initValue() {
		BrandVO brandVO = (BrandVO) activity.getIntent().getSerializableExtra(
				"brandVO");
		// Without a brandVO extra the field keeps the brand from an earlier screen, because the
		// instance is shared.
		if (brandVO != null) {
			this.brandVO = brandVO;
		}
	}

	/**
	 * 初始化UI值
	 */
	private void initUIValue() {
		brandDealerLayout.onShow(brandVO);
		// Requests page 1 right after onShow, so the list is filled from its first page.
		brandDealerLayout.getPageData(1);
	}

	/**
	 * 初始化UI事件
	 */
	private void initUIEvent() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭当前品牌经销商界面
				activity.finish();
				// The slide animation is set after finish, so the closing screen slides out to the
				// right.
				activity.overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		});
	}

	private View backButton;

	private BrandDealerLayout brandDealerLayout;

	public RelativeLayout rootLayout;

	public BrandVO brandVO;

}
