/*
 * Drives the My Favorites screen as a singleton that holds the current activity. setActivity looks
 * up the views, wires the back and tab buttons and opens the product tab. showModule makes one
 * list and its divider visible and has that list load page 1 again. currentShowModule records the
 * open tab, so tapping the tab that is already open does nothing.
 */
package com.zenredex.mojing.modules.myFavoriteModule.mediator;

import android.view.View;
import android.widget.RelativeLayout;

import com.zenredex.mojing.R;
import com.zenredex.mojing.modules.myFavoriteModule.view.MyFavoriteActivity;
import com.zenredex.mojing.modules.myFavoriteModule.view.MyFavoriteModuleProductLayout;
import com.zenredex.mojing.modules.myFavoriteModule.view.MyFavoriteModuleWorksLayout;

/**
 * 我的收藏中介者：商品、作品两个标签页。两个列表的 adapter 读取这里的 activity 和 rootLayout 来显示提示框。
 */
public class MyFavoriteMediator {
	private static MyFavoriteMediator mediator;
	public MyFavoriteActivity activity;
	// 返回按钮
	private View backButton;
	// 标签按钮
	private View productButton;
	private View worksButton;
	private View productDivide;
	private View worksDivide;
	// 商品列表、作品列表
	private MyFavoriteModuleProductLayout productLayout;
	private MyFavoriteModuleWorksLayout worksLayout;
	public RelativeLayout rootLayout;

	public static final String MODULE_PRODUCT = "moduleProduct";
	public static final String MODULE_WORKS = "moduleWorks";

	/**
	 * Empty until the first showModule call, after which it holds the last module passed in.
	 */
	public String currentShowModule = "";

	public static MyFavoriteMediator getInstance() {
		if (mediator == null) {
			mediator = new MyFavoriteMediator();
		}
		return mediator;
	}

	public void setActivity(MyFavoriteActivity activity) {
		this.activity = activity;
		// A null activity only clears the reference, leaving any views and listeners from before
		// as they were.
		if (activity != null) {
			initUI();
		}
	}

	private void initUI() {
		if (activity != null) {
			backButton = activity.findViewById(R.id.backButton);
			productButton = activity.findViewById(R.id.productButton);
			worksButton = activity.findViewById(R.id.worksButton);
			productDivide = activity.findViewById(R.id.productDivide);
			worksDivide = activity.findViewById(R.id.worksDivide);
			productLayout = (MyFavoriteModuleProductLayout) activity.findViewById(R.id.productLayout);
			worksLayout = (MyFavoriteModuleWorksLayout) activity.findViewById(R.id.worksLayout);

			rootLayout = (RelativeLayout) activity.findViewById(R.id.rootLayout);

			// showModule needs the views found above, and the listeners are attached only after
			// the first tab is already showing.
			initUIValue();
			initUIEvent();
		}
	}

	private void initUIValue() {
		showModule(MODULE_PRODUCT);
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

		productButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!MODULE_PRODUCT.equals(currentShowModule)) {
					showModule(MODULE_PRODUCT);
				}
			}
		});

		worksButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!MODULE_WORKS.equals(currentShowModule)) {
					showModule(MODULE_WORKS);
				}
			}
		});
	}

	/**
	 * 显示一个标签页，并重新读取它的第一页
	 */
	public void showModule(String module) {
		currentShowModule = module;

		// Everything is hidden first so that only the chosen list and divider end up visible.
		productLayout.setVisibility(View.GONE);
		productDivide.setVisibility(View.GONE);
		worksLayout.setVisibility(View.GONE);
		worksDivide.setVisibility(View.GONE);

		// module must not be null, and any value other than MODULE_PRODUCT shows the works tab.
		if (module.equals(MODULE_PRODUCT)) {
			productLayout.setVisibility(View.VISIBLE);
			productDivide.setVisibility(View.VISIBLE);
			productLayout.onShow();
			productLayout.getPageData(1);
		} else {
			worksLayout.setVisibility(View.VISIBLE);
			worksDivide.setVisibility(View.VISIBLE);
			worksLayout.onShow();
			// Every switch reloads from page 1, so a returning tab does not keep its earlier
			// scroll position in the data.
			worksLayout.getPageData(1);
		}
	}
}
