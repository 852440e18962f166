/*
 * Main page of the scene filter: a search box, a button that opens the space type page, and back
 * and OK buttons. OK writes the search text and the chosen space type into the scene mediator's
 * current search object, asks it to load the scene list, and then closes the filter through the
 * home mediator. The parent filter view sets its back reference after inflation and pushes the
 * chosen space type name here.
 */
package com.zenredex.mojing.modules.inspirationModule.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.model.SceneSearchVO;
import com.zenredex.mojing.global.model.SpaceTypeVO;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;
import com.zenredex.mojing.modules.inspirationModule.mediator.InspirationModuleSceneMediator;

import org.apache.commons.lang.StringUtils;

public class FilterModuleInspirationSceneMain extends LinearLayout {

    /**
     * Parent filter view, set by it after inflation; doSearch reads the selected space type from
     * it.
     */
    public FilterModuleInspirationScene filterModuleInspirationScene;

    private View backButton;
    private View okButton;
    private View spaceTypeButton;

    private EditText searchText;
    private TextView selectedSpaceTypeName;

    public FilterModuleInspirationSceneMain(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.filter_module_inspiration_scene_main, this);

        initUI();
    }

    private void initUI()
    {
        backButton = findViewById(R.id.backButton);
        okButton = findViewById(R.id.okButton);
        spaceTypeButton = findViewById(R.id.spaceTypeButton);
        searchText = (EditText)findViewById(R.id.searchText);
        selectedSpaceTypeName = (TextView) findViewById(R.id.selectedSpaceTypeName);
        // The space type label starts empty until the parent selects a default.
        selectedSpaceTypeName.setText("");

        initUIEvent();
    }

    private void initUIEvent()
    {
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeMediator.getInstance().closeFilter();
            }
        });

        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search runs before the filter is closed, so the request is issued with the
                // values on screen.
                doSearch(searchText.getText().toString());
                HomeMediator.getInstance().closeFilter();
            }
        });

        spaceTypeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(filterModuleInspirationScene != null)
                {
                    filterModuleInspirationScene.showFilterModuleInspirationSceneSpaceType();
                }
            }
        });
    }

    /**
     * Expects filterModuleInspirationScene to be set, since its selection is read without a null
     * check.
     */
    private void doSearch(String searchString)
    {
        // Blank input, such as null or "   ", becomes ""; other text is kept untrimmed, so " sofa
        // " stays " sofa ".
        if(StringUtils.isBlank(searchString))
        {
            searchString = "";
        }

        // Without a chosen space type the search object is not touched and no load is started.
        if(filterModuleInspirationScene.selectedSpaceTypeVO != null)
        {
            SceneSearchVO sceneSearchVO = InspirationModuleSceneMediator.getInstance().currentSceneSearchVO;
            // Page number goes back to 1 so changed criteria start from the first page of results.
            sceneSearchVO.setPageNumber(1);
            sceneSearchVO.setSearchString(searchString);
            sceneSearchVO.setSpaceTypeID(filterModuleInspirationScene.selectedSpaceTypeVO.getId());

            // The mediator reads the shared currentSceneSearchVO, so the fields must be set before
            // this call.
            InspirationModuleSceneMediator.getInstance().getSceneList();
        }
    }

    /**
     * Updates only the label; the selection itself is stored in the parent filter view.
     */
    public void setSelectedSpaceTypeVO(SpaceTypeVO spaceTypeVO)
    {
        if(spaceTypeVO != null)
        {
            selectedSpaceTypeName.setText(spaceTypeVO.getName());
        }
    }
}
