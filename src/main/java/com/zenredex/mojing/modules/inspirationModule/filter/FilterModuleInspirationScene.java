/*
 * Hosts the scene filter as two pages in a ViewFlipper: a main page with the search box and a page
 * listing space types. After inflating, it gives both child views a reference back to itself, so
 * they can switch pages and report a chosen space type. The selection is kept here, marked in the
 * mediator's space type list through isSelected flags, and its name is pushed to the main page.
 * initUI must run before initUIValue, because choosing the default space type writes to the main
 * page.
 */
package com.zenredex.mojing.modules.inspirationModule.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.model.SpaceTypeVO;
import com.zenredex.mojing.modules.inspirationModule.mediator.InspirationModuleSceneMediator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class FilterModuleInspirationScene extends LinearLayout {


    /**
     * Child page listing space types; its back reference is set in initUI.
     */
    public FilterModuleInspirationSceneSpaceType filterModuleInspirationSceneSpaceType;

    public FilterModuleInspirationSceneMain filterModuleInspirationSceneMain;

    /**
     * Currently chosen space type, read by the main page when a search is run; set only through
     * setSelectedSpaceTypeVO.
     */
    public SpaceTypeVO selectedSpaceTypeVO; //选中的空间类型

    private ViewFlipper viewFlipper;

    private Context context;

    public FilterModuleInspirationScene(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.filter_module_inspiration_scene, this);

        initUI();
        initUIValue();
    }

    private void initUI()
    {
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

        filterModuleInspirationSceneMain = (FilterModuleInspirationSceneMain) findViewById(R.id.filterModuleInspirationSceneMain);
        // The child views are built during inflation, before this link exists, so their listeners
        // check the back reference for null before use.
        filterModuleInspirationSceneMain.filterModuleInspirationScene = this;
        filterModuleInspirationSceneSpaceType = (FilterModuleInspirationSceneSpaceType) findViewById(R.id.filterModuleInspirationSceneSpaceType);
        filterModuleInspirationSceneSpaceType.filterModuleInspirationScene = this;
    }

    /**
     * Selects the space type with id 0 as the default, and only when nothing is selected yet, so
     * calling it again keeps the user's choice.
     */
    public void initUIValue()
    {
        if(selectedSpaceTypeVO == null)
        {
            SpaceTypeVO spaceTypeVO = InspirationModuleSceneMediator.getInstance().getSpaceTypeVOByID(0L);
            setSelectedSpaceTypeVO(spaceTypeVO);
        }
    }

    /**
     * Slides back to the previous page; with the main page first and the space type page second,
     * this returns from the list to the main page.
     */
    public void showFilterModuleInspirationSceneMain()
    {
        viewFlipper.setInAnimation(context, R.anim.slide_in_left);
        viewFlipper.setOutAnimation(context, R.anim.slide_out_right);
        viewFlipper.showPrevious();
    }

    public void showFilterModuleInspirationSceneSpaceType()
    {
        viewFlipper.setInAnimation(context, R.anim.slide_in_right);
        viewFlipper.setOutAnimation(context, R.anim.slide_out_left);
        // Page switch happens first, then the list is filled with the mediator's current space
        // types, so each visit shows fresh data.
        viewFlipper.showNext();

        filterModuleInspirationSceneSpaceType.showSpaceTypeList();
    }

    /**
     * A null argument is ignored and leaves the previous selection in place.
     */
    public void setSelectedSpaceTypeVO(SpaceTypeVO spaceTypeVO)
    {
        if(spaceTypeVO != null)
        {
            List<SpaceTypeVO> spaceTypeVOWithDefaultList = InspirationModuleSceneMediator.getInstance().getSpaceTypeVOWithDefaultList();
            if(CollectionUtils.isNotEmpty(spaceTypeVOWithDefaultList))
            {
                // All flags are cleared first so only one item in the list is marked selected; for
                // example choosing the second of three items leaves false, true, false.
                for(SpaceTypeVO item : spaceTypeVOWithDefaultList)
                {
                    item.setIsSelected(false);
                }
                // If the mediator list is empty or null, no flag is set, but the choice is still
                // stored and shown below.
                spaceTypeVO.setIsSelected(true);
            }

            selectedSpaceTypeVO = spaceTypeVO;
            filterModuleInspirationSceneMain.setSelectedSpaceTypeVO(selectedSpaceTypeVO);
        }
    }
}
