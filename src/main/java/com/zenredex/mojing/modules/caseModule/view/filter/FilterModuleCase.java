/*
 * Holds the case filter panel as a ViewFlipper with a main filter form and a space-type list page.
 * Both child views get a back-reference to this view, so they can switch pages and report the
 * chosen space type, which is kept in selectedSpaceTypeVO. Selecting a type clears the selected
 * flag on each item of the mediator's space-type list, flags the chosen one, and pushes its name
 * to the main form.
 */
package com.zenredex.mojing.modules.caseModule.view.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.model.SpaceTypeVO;
import com.zenredex.mojing.modules.caseModule.mediator.CaseModuleMediator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class FilterModuleCase extends LinearLayout {

	public FilterModuleCaseMain filterModuleCaseMain;
	public FilterModuleCaseSpaceType filterModuleCaseSpaceType;

	private ViewFlipper viewFlipper;

	private Context context;
	
	public SpaceTypeVO selectedSpaceTypeVO; // 类型

	public FilterModuleCase(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		
		LayoutInflater.from(context).inflate(R.layout.filter_module_case, this);
		
		// initUI must run first, because the default selection made in initUIValue writes its name
		// into filterModuleCaseMain.
		initUI();
		initUIValue();
	}

	private void initUI() {
		viewFlipper = (ViewFlipper) this.findViewById(R.id.viewFlipper);

		filterModuleCaseMain = (FilterModuleCaseMain) this.findViewById(R.id.filterModuleCaseMain);
		filterModuleCaseMain.filterModuleCase = this;

		filterModuleCaseSpaceType = (FilterModuleCaseSpaceType) this.findViewById(R.id.filterModuleCaseSpaceType);
		filterModuleCaseSpaceType.filterModuleCase = this;
	}

	/**
	 * A default is filled in only when nothing is chosen yet, using the mediator's space type with
	 * ID 0. If that lookup returns null, setSelectedSpaceTypeVO ignores it and the selection stays
	 * null.
	 */
	public void initUIValue() {
		if (selectedSpaceTypeVO == null) {
			SpaceTypeVO defaultSpaceTypeVO = CaseModuleMediator.getInstance().getSpaceTypeVOByID(0L);
			setSelectedSpaceTypeVO(defaultSpaceTypeVO);
		}
	}

	/**
	 * Going back uses showPrevious with left-to-right slides; showFilterModuleCaseSpaceType goes
	 * forward with the mirrored animations.
	 */
	public void showFilterModuleCaseMain() {
		viewFlipper.setInAnimation(context, R.anim.slide_in_left);
		viewFlipper.setOutAnimation(context, R.anim.slide_out_right);
		
		viewFlipper.showPrevious();
	}

	public void showFilterModuleCaseSpaceType() {
		viewFlipper.setInAnimation(context, R.anim.slide_in_right);
		viewFlipper.setOutAnimation(context, R.anim.slide_out_left);
		
		viewFlipper.showNext();
		
		// The list page reloads its data from the mediator each time it is opened.
		filterModuleCaseSpaceType.showSpaceTypeList();
	}
	
	public void setSelectedSpaceTypeVO(SpaceTypeVO spaceTypeVO) {
		if (spaceTypeVO != null) {
			List<SpaceTypeVO> spaceTypeVOList = CaseModuleMediator.getInstance().getSpaceTypeVOWithDefaultList();
			
			if (CollectionUtils.isNotEmpty(spaceTypeVOList)) {
				for (SpaceTypeVO vo : spaceTypeVOList) vo.setIsSelected(false);
				// With an empty list no flag changes, but the selection is still stored and shown
				// below.
				spaceTypeVO.setIsSelected(true);
			}
			
			this.selectedSpaceTypeVO = spaceTypeVO;
			this.filterModuleCaseMain.setSelectedSpaceTypeVO(this.selectedSpaceTypeVO);
		}
	}
}
