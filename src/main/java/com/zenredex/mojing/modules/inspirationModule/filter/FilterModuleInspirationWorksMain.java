/*
 * Main page of the works filter, with a search box, a button to open the space type page, and back
 * and OK buttons. OK writes the search text and the selected space type into the works mediator's
 * current search object, asks for the works list when a user is present, and closes the filter
 * through the home mediator. The parent filter view sets the back reference and pushes the chosen
 * space type name here.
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
import com.zenredex.mojing.global.core.GlobalValue;
import com.zenredex.mojing.global.model.SpaceTypeVO;
import com.zenredex.mojing.global.model.WorksSearchVO;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;
import com.zenredex.mojing.modules.inspirationModule.mediator.InspirationModuleWorksMediator;

import org.apache.commons.lang.StringUtils;

public class FilterModuleInspirationWorksMain extends LinearLayout {

    /**
     * Parent filter view, set by it after inflation; doSearch reads the selected space type from
     * it.
     */
    public FilterModuleInspirationWorks filterModuleInspirationWorks;

    private View backButton;
    private View okButton;
    private View spaceTypeButton;

    private EditText searchText;
    private TextView selectedSpaceTypeName;

    public FilterModuleInspirationWorksMain(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.filter_module_inspiration_works_main, this);

        initUI();
    }

    private void initUI()
    {
        backButton = findViewById(R.id.backButton);
        okButton = findViewById(R.id.okButton);
        spaceTypeButton = findViewById(R.id.spaceTypeButton);
        searchText = (EditText)findViewById(R.id.searchText);
        selectedSpaceTypeName = (TextView) findViewById(R.id.selectedSpaceTypeName);
        // The label starts empty until the parent selects a default space type.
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
                // The search is started before the filter closes, using the text currently in the
                // box.
                doSearch(searchText.getText().toString());
                HomeMediator.getInstance().closeFilter();
            }
        });

        spaceTypeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(filterModuleInspirationWorks != null)
                {
                    filterModuleInspirationWorks.showFilterModuleInspirationWorksSpaceType();
                }
            }
        });
    }

    /**
     * Expects filterModuleInspirationWorks to be set, since its selection is read without a null
     * check.
     */
    private void doSearch(String searchString)
    {
        // Blank input such as null or "  " becomes ""; other text is passed untrimmed.
        if(StringUtils.isBlank(searchString))
        {
            searchString = "";
        }

        if(filterModuleInspirationWorks.selectedSpaceTypeVO != null)
        {
            // Page number is reset to 1 so new criteria load from the first page.
            WorksSearchVO worksSearchVO = InspirationModuleWorksMediator.getInstance().currentWorksSearchVO;
            worksSearchVO.setPageNumber(1);
            worksSearchVO.setSearchString(searchString);
            worksSearchVO.setSpaceTypeID(filterModuleInspirationWorks.selectedSpaceTypeVO.getId());

            // Search fields are updated even with no user in GlobalValue.userVO, but the list is
            // requested only when one is present.
            if(GlobalValue.userVO != null)
            {
                InspirationModuleWorksMediator.getInstance().getWorksList();
            }
        }
    }

    /**
     * Changes only the label; the selection itself lives in the parent filter view.
     */
    public void setSelectedSpaceTypeVO(SpaceTypeVO spaceTypeVO)
    {
        if(spaceTypeVO != null)
        {
            selectedSpaceTypeName.setText(spaceTypeVO.getName());
        }
    }
}
