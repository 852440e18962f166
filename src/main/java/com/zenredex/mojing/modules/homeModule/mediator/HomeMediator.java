/*
 * Coordinates the home screen as a lazily created singleton holding the current HomeActivity and
 * its views. setActivity must run first: it starts the version check and loads the brand,
 * product-type and space-type lists. It then finds all module views and shows the first page, and
 * the first time it runs it logs in with stored credentials. After that, showModule switches which
 * module and filter panels are visible. Other methods open or close the filter drawer, save or
 * clear credentials after login and logoff, and tell dependent layouts and mediators that the user
 * has changed.
 */
package com.zenredex.mojing.modules.homeModule.mediator;

import android.content.SharedPreferences;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.core.ServerValue;
import com.zenredex.mojing.global.layout.BottomBarLayout;
import com.zenredex.mojing.global.mediator.BrandMediator;
import com.zenredex.mojing.global.mediator.ProductTypeMediator;
import com.zenredex.mojing.global.mediator.SpaceTypeMediator;
import com.zenredex.mojing.global.model.LoginData;
import com.zenredex.mojing.modules.collocationModule.mediator.CollocationMediator;
import com.zenredex.mojing.modules.firstPageModule.view.FirstPageLayout;
import com.zenredex.mojing.modules.guideModule.view.ButtonBarGuideLayout;
import com.zenredex.mojing.modules.homeModule.HomeActivity;
import com.zenredex.mojing.modules.inspirationModule.filter.FilterModuleInspirationScene;
import com.zenredex.mojing.modules.inspirationModule.filter.FilterModuleInspirationWorks;
import com.zenredex.mojing.modules.inspirationModule.view.InspirationModuleLayout;
import com.zenredex.mojing.modules.loginModule.mediator.LoginMediator;
import com.zenredex.mojing.modules.mineModule.mediator.PersonalInfoMediator;
import com.zenredex.mojing.modules.mineModule.view.MineModuleLayout;
import com.zenredex.mojing.modules.shopModule.view.ShopModuleLayout;
import com.zenredex.mojing.modules.shopModule.view.filter.FilterModuleShop;
import com.zenredex.mojing.util.version.UpdateVersionUtil;

import org.apache.commons.lang.StringUtils;

public class HomeMediator {

	/**
	 * singleton
	 */
	private static HomeMediator mediator;

	/**
	 * Created on first use and kept for the life of the process, so view references from an
	 * earlier activity stay here until setActivity replaces them.
	 */
	public static HomeMediator getInstance() {
		if (mediator == null) {
			mediator = new HomeMediator();
		}
		return mediator;
	}

	// Module=======================================================================================
	public static final String MODULE_FIRST_PAGE = "moduleFirstPage";
	public static final String MODULE_INSPIRATION = "moduleInspiration";
	public static final String MODULE_SHOP = "moduleShop";
	public static final String MODULE_MINE = "moduleMine";

	// Variable=====================================================================================
	// data--------------------------
	public HomeActivity activity;
	/**
	 * Makes the stored-credential login run only on the first setActivity, even if the activity is
	 * recreated later.
	 */
	private boolean hasInitLogin = false;
	/**
	 * Holds the last module passed to showModule; empty until initUI shows the first page.
	 */
	public String currentShowModule = "";

	// view------------------------
	// drawerLayout
	private DrawerLayout drawerLayout;

	// homeLayout
	private FirstPageLayout firstPageLayout;
	private InspirationModuleLayout inspirationModuleLayout;
	public FilterModuleInspirationWorks filterModuleInspirationWorks;
	public FilterModuleInspirationScene filterModuleInspirationScene;

	private ShopModuleLayout shopModuleLayout;
	public FilterModuleShop filterModuleShop;
	private MineModuleLayout mineModuleLayout;

	private BottomBarLayout bottomBarLayout;
	private ButtonBarGuideLayout buttonBarGuideLayout;

	// Method=======================================================================================
	// 初始化-------------------------
	public void setActivity(HomeActivity context) {
		// A null activity leaves the mediator unchanged, so all its view fields keep their earlier
		// values.
		if (context != null) {
			// data
			this.activity = context;

			UpdateVersionUtil util = new UpdateVersionUtil(context, ServerValue.VERSION_URL);
			util.execute();

			// 加载筛选列表（品牌、商品分类、空间类型）
			BrandMediator.getInstance().initBrandVOList();
			ProductTypeMediator.getInstance().initProductTypeVOList();
			SpaceTypeMediator.getInstance().initSpaceTypeVOList();

			// ui
			initUI();

			// Login runs after initUI, so the views are already found when login results arrive.
			if (!hasInitLogin) {
				initLoginData();
				hasInitLogin = true;
			}
		}
	}

	private void initUI() {
		if (activity != null) {
			drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
			// Locking the drawer closed stops swipes from opening it; the filter panel opens only
			// through openFilter.
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

			firstPageLayout = (FirstPageLayout) activity.findViewById(R.id.firstPageLayout);
			inspirationModuleLayout = (InspirationModuleLayout) activity.findViewById(R.id.inspirationModuleLayout);
			filterModuleInspirationWorks = (FilterModuleInspirationWorks) activity.findViewById(R.id.filterModuleInspirationWorks);
			filterModuleInspirationScene = (FilterModuleInspirationScene) activity.findViewById(R.id.filterModuleInspirationScene);
			shopModuleLayout = (ShopModuleLayout) activity.findViewById(R.id.shopModuleLayout);
			filterModuleShop = (FilterModuleShop) activity.findViewById(R.id.filterModuleShop);
			mineModuleLayout = (MineModuleLayout) activity.findViewById(R.id.mineModuleLayout);

			bottomBarLayout = (BottomBarLayout) activity.findViewById(R.id.bottomBarLayout);
			bottomBarLayout.homeMediator = this;
			buttonBarGuideLayout = (ButtonBarGuideLayout) activity.findViewById(R.id.buttonBarGuideLayout);

			// check ButtonBarGuideLayout
			SharedPreferences prefs = activity.getSharedPreferences("photoAR", android.content.Context.MODE_PRIVATE);
			boolean hasShowButtonBarGuide = prefs.getBoolean("hasShowButtonBarGuide", false);
			if (hasShowButtonBarGuide) {
				buttonBarGuideLayout.setVisibility(View.GONE);
			} else {
				SharedPreferences.Editor configPrefs = prefs.edit();
				configPrefs.putBoolean("hasShowButtonBarGuide", true);
				configPrefs.commit();
			}

			initUIValue();
			initUIEvent();
		}
	}

	private void initUIValue() {
		// Runs only after every module view is found, because showModule and setAllModuleGone use
		// all of them.
		showModule(MODULE_FIRST_PAGE);
	}

	private void initUIEvent() {
		buttonBarGuideLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonBarGuideLayout.setVisibility(View.GONE);
			}
		});
	}

	// 加载用户数据----------------------
	private void initLoginData() {
		// Missing preferences default to empty credentials, which are still passed on to the login
		// call.
		SharedPreferences prefs = activity.getSharedPreferences("photoAR", android.content.Context.MODE_PRIVATE);
		String userName = prefs.getString("userName", "");
		String password = prefs.getString("password", "");
		boolean isLogin = prefs.getBoolean("isLogin", false);

		LoginMediator.getInstance().userLogin(userName, password, false);
	}

	/**
	 * Saves the current user's name and password and a logged-in flag under the same preference
	 * keys that initLoginData reads.
	 */
	public void loginSuccessed() {
		LoginData loginData = new LoginData();
		loginData.setUserName(GlobalValue.userVO.getUserName());
		loginData.setPassword(GlobalValue.userVO.getPassword());
		loginData.setIsLogin(true);

		// config
		SharedPreferences prefs = activity.getSharedPreferences("photoAR", android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("userName", loginData.getUserName());
		editor.putString("password", loginData.getPassword());
		editor.putBoolean("isLogin", loginData.isLogin());

		editor.commit();
	}

	/**
	 * Clears the saved credentials, so the next login from stored data uses empty strings.
	 */
	public void logoffSuccessed() {
		LoginData loginData = new LoginData();
		loginData.setUserName("");
		loginData.setPassword("");
		loginData.setIsLogin(false);

		SharedPreferences prefs = activity.getSharedPreferences("photoAR", android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("userName", loginData.getUserName());
		editor.putString("password", loginData.getPassword());
		editor.putBoolean("isLogin", loginData.isLogin());

		editor.commit();
	}

	// 切换Module-------------------
	public void showModule(String moduleType) {
		// Blank or unknown module names return before any view changes, so the current module
		// stays on screen.
		if (!StringUtils.isBlank(moduleType)) {
			if (moduleType.equals(MODULE_FIRST_PAGE) || moduleType.equals(MODULE_INSPIRATION) || moduleType.equals(MODULE_SHOP) || moduleType.equals(MODULE_MINE)) {

				currentShowModule = moduleType;

				// Everything is hidden first, so exactly one module, with its filter panels, is
				// visible afterwards.
				setAllModuleGone();
				switch (moduleType) {
					case MODULE_FIRST_PAGE:
						firstPageLayout.setVisibility(View.VISIBLE);
						firstPageLayout.onShow();
						break;

					case MODULE_INSPIRATION:
						inspirationModuleLayout.setVisibility(View.VISIBLE);
						filterModuleInspirationWorks.setVisibility(View.VISIBLE);
						filterModuleInspirationScene.setVisibility(View.VISIBLE);

						inspirationModuleLayout.onShow();
						break;

					case MODULE_SHOP:
						shopModuleLayout.setVisibility(View.VISIBLE);
						filterModuleShop.setVisibility(View.VISIBLE);
						shopModuleLayout.onShow();
						shopModuleLayout.getPageData(1);
						shopModuleLayout.getPageData(1);
						break;

					case MODULE_MINE:
						// The mine module has no filter panel, so only its layout is shown.
						mineModuleLayout.setVisibility(View.VISIBLE);
						break;
				}
			}
		}
	}

	private void setAllModuleGone() {
		firstPageLayout.setVisibility(View.GONE);
		inspirationModuleLayout.setVisibility(View.GONE);
		filterModuleInspirationWorks.setVisibility(View.GONE);
		filterModuleInspirationScene.setVisibility(View.GONE);
		shopModuleLayout.setVisibility(View.GONE);
		filterModuleShop.setVisibility(View.GONE);
		mineModuleLayout.setVisibility(View.GONE);
	}

	// 初始化一些属性---------------
	public void initFilterModuleInspirationWorks() {
		// The null checks let these run before initUI has found the views, in which case they do
		// nothing.
		if (filterModuleInspirationWorks != null) {
			filterModuleInspirationWorks.initUIValue();
		}
	}

	public void initFilterModuleInspirationScene() {
		if (filterModuleInspirationScene != null) {
			filterModuleInspirationScene.initUIValue();
		}
	}

	public void initFilterModuleShop() {
		if (filterModuleShop != null) {
			filterModuleShop.initUIValue();
		}
	}

	// 侧边栏------------------------
	public void openFilter() {
		// The filter drawer sits on the right edge; this needs initUI to have run, or drawerLayout
		// is still null.
		drawerLayout.openDrawer(Gravity.RIGHT);
	}

	public void closeFilter() {
		drawerLayout.closeDrawer(Gravity.RIGHT);
	}

	// loginUser改变了--------
	public void loginUserChanged() {
		if (mineModuleLayout != null) {
			mineModuleLayout.loginUserChanged();
		}

		if (inspirationModuleLayout != null) {
			if (inspirationModuleLayout.worksLayout != null) {
				inspirationModuleLayout.worksLayout.loginUserChanged();
			}
		}

		CollocationMediator.getInstance().loginUserChanged();

		PersonalInfoMediator.getInstance().loginUserChanged();
	}
}
