/*
 * Hosts two tabbed panels, one for works and one for scenes, and after each showModule call only
 * the chosen panel, its divider line and its matching filter panel held by HomeMediator are
 * visible. The constructor inflates the layout and looks up the child views, and onShow must then
 * be called to show the works panel and attach the click handlers. Every switch goes through
 * showModule, which records the choice in currentShowModule, hides everything, reveals the chosen
 * panel and has it load page 1.
 */
package com.zenredex.mojing.modules.inspirationModule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.layout.TopLayout;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;

import org.apache.commons.lang.StringUtils;

public class InspirationModuleLayout extends RelativeLayout {
	private Context context;
	private TopLayout topLayout;
	private View inspirationButton;
	private View sceneButton;
	public InspirationModuleWorksLayout worksLayout;
	public InspirationModuleSceneLayout sceneLayout;
	private View inspirationWorksDivide;
	private View inspirationSceneDivide;

	public static final String MODULE_WORKS = "moduleWorks";
	public static final String MODULE_SCENE = "moduleScene";

	/**
	 * Holds MODULE_WORKS or MODULE_SCENE once showModule has run; the tab clicks compare against
	 * it so they do not reload a panel that is already shown.
	 */
	public String currentShowModule = "";

	public InspirationModuleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.layout_module_inspiration,
				this);
		initData();
	}

	private void initData() {
		initUI();
	}

	private void initUI() {
		topLayout = (TopLayout) findViewById(R.id.topLayout);
		inspirationButton = findViewById(R.id.inspirationButton);
		sceneButton = findViewById(R.id.sceneButton);
		worksLayout = (InspirationModuleWorksLayout) findViewById(R.id.worksLayout);
		sceneLayout = (InspirationModuleSceneLayout) findViewById(R.id.sceneLayout);
		inspirationWorksDivide = findViewById(R.id.inspirationWorksDivide);
		inspirationSceneDivide = findViewById(R.id.inspirationSceneDivide);
	}

	public void onShow() {
		initUIValue();

		initUIEvent();
	}

	private void initUIValue() {
		showModule(MODULE_WORKS);
	}

	/**
	 * Each onShow sets these listeners again, and setOnClickListener replaces the earlier
	 * listener, so repeated calls do not stack handlers.
	 */
	private void initUIEvent() {
		inspirationButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MODULE_WORKS.equals(currentShowModule)) {
					showModule(MODULE_WORKS);
				}
			}
		});

		sceneButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MODULE_SCENE.equals(currentShowModule)) {
					showModule(MODULE_SCENE);
				}
			}
		});

		topLayout.filterButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HomeMediator.getInstance().openFilter();
			}
		});
	}

	public void showModule(String module) {
		if (StringUtils.isBlank(module)) return;

		// Unknown names return here before currentShowModule or any visibility changes, so the
		// current panel stays as it was.
		if (!module.equals(MODULE_WORKS) && !module.equals(MODULE_SCENE)) return;

		currentShowModule = module;

		// Hiding both panels and both dividers first means each case below only has to turn its
		// own pair on.
		setAllModuleGone();

		switch (module) {
			case MODULE_WORKS :
				worksLayout.setVisibility(View.VISIBLE);
				inspirationWorksDivide.setVisibility(View.VISIBLE);
				HomeMediator.getInstance().filterModuleInspirationWorks
						.setVisibility(View.VISIBLE);
				HomeMediator.getInstance().filterModuleInspirationScene
						.setVisibility(View.GONE);
				// onShow runs before getPageData so the panel's placeholder state and listeners
				// are in place before the page-1 request goes out.
				worksLayout.onShow();
				worksLayout.getPageData(1);
				break;
			case MODULE_SCENE :
				sceneLayout.setVisibility(View.VISIBLE);
				inspirationSceneDivide.setVisibility(View.VISIBLE);
				HomeMediator.getInstance().filterModuleInspirationWorks
						.setVisibility(View.GONE);
				HomeMediator.getInstance().filterModuleInspirationScene
						.setVisibility(View.VISIBLE);
				sceneLayout.onShow();
				sceneLayout.getPageData(1);
				break;
		}
	}

	private void setAllModuleGone() {
		worksLayout.setVisibility(View.GONE);
		inspirationWorksDivide.setVisibility(View.GONE);
		sceneLayout.setVisibility(View.GONE);
		inspirationSceneDivide.setVisibility(View.GONE);
	}
}
