/*
 * Form for naming a work and saving it under a chosen space type. On construction it inflates its
 * layout, wires the listeners and starts a SpaceTypeGetListCommand with the handler field; when
 * message 1001 arrives, the list is stored and bound to the grid through a SpaceTypeArrayAdapter.
 * Tapping a grid item makes it the selection. Tapping save validates the title and the selection,
 * disables the inputs, shows the loading overlay and passes both values to CollocationMediator.
 * saveWorksSuccessed and saveWorksFailed both restore the form through resetUI, and cancel goes to
 * the mediator's cancelSaveWorks.
 */
package com.zenredex.mojing.modules.collocationModule.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.command.SpaceTypeGetListCommand;
import com.zenredex.mojing.global.model.SpaceTypeVO;
import com.zenredex.mojing.modules.collocationModule.adapter.SpaceTypeArrayAdapter;
import com.zenredex.mojing.modules.collocationModule.mediator.CollocationMediator;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 保存作品
 */
public class SaveWorksLayout extends RelativeLayout {
    
    /**
     * 标题
     */
    private TextView worksNameText;
    
    /**
     * 空间部分
     */
    private GridView spaceTypeGrid;
    /**
     * Written only by the handler and null until the command replies; setSelectedSpaceTypeVO does
     * nothing while it is null or empty.
     */
    private List<SpaceTypeVO> spaceTypeVOList;
    private SpaceTypeArrayAdapter spaceTypeArrayAdapter;
    /**
     * Null until the user taps a grid item; checkParams will not allow a save while it is null.
     */
    private SpaceTypeVO selectedSpaceTypeVO;
    
    /**
     * 按钮
     */
    private Button saveButton;
    private Button cancelButton;
    
    /**
     * 保存动画
     */
    private LinearLayout saveLoadingLayout;
    
    /**
     * Trimmed title that checkParams sets and doSaveSpace passes on; it holds a usable value only
     * after checkParams returned true.
     */
    private String worksName;
    
    private Context context;
    
    public SaveWorksLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept for building the adapter and showing the validation toasts.
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_module_collocation_save_works, this);
        // initUI must run before initUIValue, because the handler answering the command writes to
        // the grid that initUI looks up.
        initUI();
        initUIValue();
    }
    
    private void initUI(){
        worksNameText = (TextView)findViewById(R.id.worksName);
        spaceTypeGrid = (GridView)findViewById(R.id.spaceTypeGrid);
        saveButton = (Button)findViewById(R.id.saveButton);
        cancelButton = (Button)findViewById(R.id.cancelButton);
        saveLoadingLayout = (LinearLayout)findViewById(R.id.saveLoadingLayout);
        initUIEvent();
    }
    
    private void initUIEvent(){
        spaceTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SpaceTypeVO spaceTypeVO = (SpaceTypeVO)parent.getItemAtPosition(position);
                // Tapping the item that is already selected is ignored, which avoids a needless
                // adapter refresh.
                if(!spaceTypeVO.isSelected()){
                    setSelectedSpaceTypeVO(spaceTypeVO);
                }
            }
        });
        
        cancelButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 取消保存作品
                CollocationMediator.getInstance().cancelSaveWorks();
            }
        });
        
        saveButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                boolean isRight = checkParams();
                if (isRight) {
                    // 保存作品
                    doSaveSpace();
                }
            }
        });

    }
    
    private void initUIValue(){
        // 读取列表
        getSpaceTypeList();
    }
    
    /**
     * 获取空间类型列表
     */
    private void getSpaceTypeList () {
        // The command receives this view's handler; its result is read in handleMessage below, not
        // returned here.
        SpaceTypeGetListCommand command = new SpaceTypeGetListCommand(handler);
        command.execute();
    }
    
    private void getSpaceTypeVOListSuccessed () {
        // An empty or null list leaves the grid with no adapter, so no space type can be picked
        // and every save attempt stops at the space prompt.
        if (CollectionUtils.isNotEmpty(spaceTypeVOList)) {
            spaceTypeArrayAdapter = new SpaceTypeArrayAdapter(context, R.layout.item_module_collocation_space_type, spaceTypeVOList);
            spaceTypeGrid.setAdapter(spaceTypeArrayAdapter);
        }
    }
    
    /**
     * 设置选中的空间类型
     */
    private void setSelectedSpaceTypeVO (SpaceTypeVO spaceTypeVO) {
        // The contains check limits selection to items of the current list. The loop clears the
        // flag on every item before setting it on the tapped one, so earlier selections are
        // dropped.
        if (CollectionUtils.isNotEmpty(spaceTypeVOList) && spaceTypeVO != null) {
            if (spaceTypeVOList.contains(spaceTypeVO)) {
                for (SpaceTypeVO currentSpaceTypeVO : spaceTypeVOList) {
                    currentSpaceTypeVO.setIsSelected(false);
                }
                spaceTypeVO.setIsSelected(true);
                selectedSpaceTypeVO = spaceTypeVO;
                spaceTypeArrayAdapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * 检查填写的信息是否合格
     */
    private boolean checkParams(){
        // The title is checked before the space type, so with both missing only the title toast
        // appears. Trimming turns "  Room  " into "Room", and that trimmed value is what gets
        // saved.
        worksName = worksNameText.getText().toString();
        if (StringUtils.isNotBlank(worksName)) {
            worksName = worksName.trim();
            if (StringUtils.isNotBlank(worksName)) {
                if (selectedSpaceTypeVO == null) {
                    Toast.makeText(context, "请选择空间！", Toast.LENGTH_SHORT).show();
                } else {
                    return true;
                }
            } else {
                Toast.makeText(context, "请填写标题！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "请填写标题！", Toast.LENGTH_SHORT).show();
        }
        return false;
    }
    
    /**
     * 保存作品
     */
    private void doSaveSpace() {
        // Every input is disabled and the overlay shown before the mediator call, so the save
        // button cannot be tapped again while saving. resetUI undoes each of these steps.
        saveButton.setEnabled(false);
        cancelButton.setEnabled(false);
        spaceTypeGrid.setEnabled(false);
        worksNameText.setEnabled(false);
        saveLoadingLayout.setVisibility(View.VISIBLE);
        CollocationMediator.getInstance().doSaveWorks(worksName, selectedSpaceTypeVO);
    }
    
    public void saveWorksSuccessed(){
        resetUI();
    }
    
    public void saveWorksFailed(){
        resetUI();
        
    }
    
    /**
     * Reverses doSaveSpace step for step but keeps worksName and selectedSpaceTypeVO, so a retry
     * sends the same values unless the user edits them.
     */
    public void resetUI() {
        saveButton.setEnabled(true);
        cancelButton.setEnabled(true);
        spaceTypeGrid.setEnabled(true);
        worksNameText.setEnabled(true);
        saveLoadingLayout.setVisibility(View.GONE);
    }
    
    /**
     * Handler
     */
    public Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds this view. Any
        // message code other than 1001 is ignored.
        @Override
        public void  handleMessage(Message msg) {
            switch(msg.what) {
                // 获取空间类型列表成功
                case 1001:
                    // A non-List obj throws ClassCastException here; the element types are not
                    // checked.
                    SaveWorksLayout.this.spaceTypeVOList = (List<SpaceTypeVO>)msg.obj;
                    getSpaceTypeVOListSuccessed();
                    break;
            }
        };
    };
}
