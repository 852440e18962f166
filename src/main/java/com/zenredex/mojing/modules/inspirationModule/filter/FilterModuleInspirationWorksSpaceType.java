/*
 * Shows a list of space types inside a LinearLayout and passes the tapped type to the owning
 * FilterModuleInspirationWorks. It inflates its own layout and wires a back button and item taps,
 * and both of these end in doBack, which returns the owner to its main filter view.
 * showSpaceTypeList reads the works mediator's list that starts with "全部", so that mediator's
 * initSpaceTypeVOList must run first. The owner must be assigned to the public
 * filterModuleInspirationWorks field, because while it is null, taps neither store a selection nor
 * navigate back.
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
import com.zenredex.mojing.modules.inspirationModule.mediator.InspirationModuleWorksMediator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

//空间类型
public class FilterModuleInspirationWorksSpaceType extends LinearLayout {
    private Context context;
    private List<SpaceTypeVO> spaceTypeVOList = null;
    private View backButton;
    private ListView spaceTypeListView;
    /**
     * Set from outside after construction; every callback null-checks it before use.
     */
    public FilterModuleInspirationWorks filterModuleInspirationWorks;
    private SpaceTypeArrayAdapter spaceTypeArrayAdapter;

    public FilterModuleInspirationWorksSpaceType(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Passing this as root attaches the inflated children to this view, which is why initUI
        // can then find backButton and spaceTypeListView by id.
        LayoutInflater.from(context).inflate(R.layout.filter_space_type_list, this);
        initUI();
    }

    private void initUI() {
        backButton = findViewById(R.id.backButton);
        spaceTypeListView = (ListView) findViewById(R.id.spaceTypeListView);
        initUIEvent();
    }

    private void initUIEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });

        spaceTypeListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the adapter came from showSpaceTypeList, position 0 is the "全部" entry built
                // by the mediator.
                SpaceTypeVO spaceTypeVO = (SpaceTypeVO) parent.getItemAtPosition(position);
                if (filterModuleInspirationWorks != null) {
                    filterModuleInspirationWorks.setSelectedSpaceTypeVO(spaceTypeVO);
                }
                // Null until showSpaceTypeList has installed an adapter; the refresh lets the rows
                // be rebound after the owner records the new selection.
                if (spaceTypeArrayAdapter != null) {
                    spaceTypeArrayAdapter.notifyDataSetChanged();
                }
                doBack();
            }
        });
    }

    /**************************************************************************
     * Method name: showSpaceTypeList
     * <p/>
     * Description: 显示空间类型
     **************************************************************************/

    public void showSpaceTypeList() {
        // Builds a new adapter on each call over the mediator's own list object; if that list is
        // null or empty, the previously set adapter, if any, stays in place.
        spaceTypeVOList = InspirationModuleWorksMediator.getInstance().getSpaceTypeVOWithDefaultList();
        if (CollectionUtils.isNotEmpty(spaceTypeVOList)) {
            spaceTypeArrayAdapter = new SpaceTypeArrayAdapter(context, R.layout.filter_space_type_item, spaceTypeVOList);
            spaceTypeListView.setAdapter(spaceTypeArrayAdapter);
        }
    }

    /**************************************************************************
     * Method name: doBack
     * <p/>
     * Description: 返回操作
     **************************************************************************/

    private void doBack() {
        if (filterModuleInspirationWorks != null) {
            filterModuleInspirationWorks.showFilterModuleInspirationWorksMain();
        }
    }
}
