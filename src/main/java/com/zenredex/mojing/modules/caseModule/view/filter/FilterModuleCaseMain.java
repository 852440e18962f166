/*
 * Provides the main filter form: a search field, a row that opens the space-type page, a back
 * button and an OK button. OK writes the search text, page 1 and the selected space type's ID into
 * the mediator's shared search object, requests the works list, and closes the filter through the
 * home mediator. Back closes the filter without searching. The selected space type lives in the
 * parent FilterModuleCase; this view only displays its name.
 */
package com.zenredex.mojing.modules.caseModule.view.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.model.SpaceTypeVO;
import com.zenredex.mojing.global.model.WorksSearchVO;
import com.zenredex.mojing.modules.caseModule.mediator.CaseModuleMediator;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;

import org.apache.commons.lang.StringUtils;

public class FilterModuleCaseMain extends LinearLayout {

	private View backButton;
	private View okButton;
	private EditText searchText;
	private View spaceTypeButton;
	private TextView selectedSpaceTypeName;

	public FilterModuleCase filterModuleCase;

	public FilterModuleCaseMain(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		LayoutInflater.from(context).inflate(R.layout.filter_module_case_main, this);
		initUI();
	}

	private void initUI() {
		backButton = this.findViewById(R.id.backButton);
		okButton = this.findViewById(R.id.okButton);
		spaceTypeButton = this.findViewById(R.id.spaceTypeButton);
		searchText = (EditText) this.findViewById(R.id.searchText);
		selectedSpaceTypeName = (TextView) this.findViewById(R.id.selectedSpaceTypeName);
		
		// The name stays empty until the parent sets a selection.
		selectedSpaceTypeName.setText("");

		initUIEvent();
	}

	private void initUIEvent() {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeMediator.getInstance().closeFilter();
			}
		});
		
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doSearch(searchText.getText().toString());
				// The filter closes even when doSearch sends nothing because no space type is
				// selected.
				HomeMediator.getInstance().closeFilter();
			}
		});
		
		spaceTypeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(filterModuleCase != null) {
					filterModuleCase.showFilterModuleCaseSpaceType();
				}
			}
		});
	}

	/**
	 * Null or whitespace-only text becomes an empty string; other text is passed on unchanged,
	 * without trimming.
	 */
	private void doSearch(String searchString) {
		if (StringUtils.isBlank(searchString)) searchString = "";
        
		// filterModuleCase must already have been set by the parent, or this dereference throws.
		// With no selected space type, no request is sent.
		if (filterModuleCase.selectedSpaceTypeVO != null) {
			WorksSearchVO worksSearchVO = CaseModuleMediator.getInstance().currentWorksSearchVO;
			// Resetting to page 1 restarts paging for the new criteria. This path does not go
			// through CaseModuleLayout.getPageData, so no refresh or load-next state is recorded
			// for it.
			worksSearchVO.setPageNumber(1);
			worksSearchVO.setSearchString(searchString);
			worksSearchVO.setSpaceTypeID(filterModuleCase.selectedSpaceTypeVO.getId());
			
			CaseModuleMediator.getInstance().getWorksList();
		}
	}
	
	public void setSelectedSpaceTypeVO(SpaceTypeVO spaceTypeVO) {
		if (spaceTypeVO != null) {
			this.selectedSpaceTypeName.setText(spaceTypeVO.getName());
		}
	}
}
