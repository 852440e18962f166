/*
 * Shows the space-type choices as the list page inside the filter flipper. showSpaceTypeList loads
 * the mediator's list with its default entry and binds a new adapter. Tapping an item hands it to
 * the parent FilterModuleCase as the selection, redraws the rows so the selected flags show, and
 * flips back to the main page. The back button flips back without changing the selection.
 */
package com.zenredex.mojing.modules.caseModule.view.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.adapter.SpaceTypeArrayAdapter;
import com.zenredex.mojing.global.model.SpaceTypeVO;
import com.zenredex.mojing.modules.caseModule.mediator.CaseModuleMediator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class FilterModuleCaseSpaceType extends LinearLayout {
	private View backButton;

	private ListView spaceTypeListView;
	private SpaceTypeArrayAdapter spaceTypeArrayAdapter;
	/**
	 * Holds the last loaded list; it is null until showSpaceTypeList runs.
	 */
	private List<SpaceTypeVO> spaceTypeVOList = null;

	public FilterModuleCase filterModuleCase;

	private Context context;
	
	public FilterModuleCaseSpaceType(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		
		LayoutInflater.from(context).inflate(R.layout.filter_space_type_list, this);
		initUI();
	}
	
	private void initUI() {
		backButton = this.findViewById(R.id.backButton);
		spaceTypeListView = (ListView) this.findViewById(R.id.spaceTypeListView);

		initUIEvent();
	}

	private void initUIEvent() {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doBack();
			}
		});
		
		spaceTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast relies on the bound adapter holding SpaceTypeVO items.
				SpaceTypeVO spaceTypeVO = (SpaceTypeVO) parent.getItemAtPosition(position);
				
				if (filterModuleCase != null) {
					filterModuleCase.setSelectedSpaceTypeVO(spaceTypeVO);
				}
				
				if (spaceTypeArrayAdapter != null) {
					// Selection changes the flags on the listed objects, so the rows must be
					// redrawn to show them.
					spaceTypeArrayAdapter.notifyDataSetChanged();
				}
				
				doBack();
			}
		});
	}
	
	public void showSpaceTypeList() {
		spaceTypeVOList = CaseModuleMediator.getInstance().getSpaceTypeVOWithDefaultList();
		
		// A new adapter is built on each call. With a null or empty list, any previously bound
		// adapter stays in place.
		if (CollectionUtils.isNotEmpty(spaceTypeVOList)) {
			spaceTypeArrayAdapter = new SpaceTypeArrayAdapter(context, R.layout.filter_space_type_item, spaceTypeVOList);
			spaceTypeListView.setAdapter(spaceTypeArrayAdapter);
		}
	}

	private void doBack() {
		if (filterModuleCase != null) {
			filterModuleCase.showFilterModuleCaseMain();
		}
	}
}
