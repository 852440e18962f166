/*
 * Second page of the scene filter, showing space types in a ListView and passing the tapped one to
 * the parent filter view. showSpaceTypeList reloads the list from the scene mediator each time the
 * page is shown. A tap or the back button both return to the main page through the parent.
 */
package com.zenredex.mojing.modules.inspirationModule.filter;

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
import com.zenredex.mojing.modules.inspirationModule.mediator.InspirationModuleSceneMediator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class FilterModuleInspirationSceneSpaceType extends LinearLayout {

    public FilterModuleInspirationScene filterModuleInspirationScene;

    private List<SpaceTypeVO> spaceTypeVOList = null;
    /**
     * Created in showSpaceTypeList; stays null until a non-empty list has been shown.
     */
    private SpaceTypeArrayAdapter spaceTypeArrayAdapter;

    private View backButton;
    private ListView spaceTypeListView;

    private Context context;

    public FilterModuleInspirationSceneSpaceType(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.filter_space_type_list, this);

        initUI();
    }

    private void initUI()
    {
        backButton = this.findViewById(R.id.backButton);
        spaceTypeListView = (ListView) findViewById(R.id.spaceTypeListView);

        initUIEvent();
    }

    private void initUIEvent()       {
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });

        // Order matters: the selection is set first, which updates the isSelected flags, then the
        // adapter redraws so the mark shows, and only then does the page slide back.
        spaceTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SpaceTypeVO spaceTypeVO = (SpaceTypeVO) parent.getItemAtPosition(position);
                if(filterModuleInspirationScene != null)
                {
                    filterModuleInspirationScene.setSelectedSpaceTypeVO(spaceTypeVO);
                }

                if(spaceTypeArrayAdapter != null)
                {
                    spaceTypeArrayAdapter.notifyDataSetChanged();
                }

                doBack();
            }
        });
    }

    /**
     * Builds a new adapter on each call; when the mediator returns an empty or null list, the
     * previous adapter stays attached.
     */
    public void showSpaceTypeList()
    {
        spaceTypeVOList = InspirationModuleSceneMediator.getInstance().getSpaceTypeVOWithDefaultList();
        if(CollectionUtils.isNotEmpty(spaceTypeVOList))
        {
            spaceTypeArrayAdapter = new SpaceTypeArrayAdapter(context, R.layout.filter_space_type_item, spaceTypeVOList);
            spaceTypeListView.setAdapter(spaceTypeArrayAdapter);
        }
    }

    /**
     * Does nothing if the parent reference has not been set.
     */
    private void doBack()
    {
        if(filterModuleInspirationScene != null)
        {
            filterModuleInspirationScene.showFilterModuleInspirationSceneMain();
        }
    }
}
