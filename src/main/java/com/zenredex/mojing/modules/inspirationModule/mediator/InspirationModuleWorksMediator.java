/*
 * Holds the shared state for the works (design plan) list screen: cloned space types, a copy led
 * by a "全部" entry, the current search, the page count and the loaded works. getWorksList hands
 * currentWorksSearchVO and getListHandler to GlobalMediator. The reply comes back as a Message
 * whose what code picks replace (1001) or append (1002), and the registered layout is then told to
 * redraw from currentWorksVOList. The filter panel reads the with-default list directly to fill
 * its ListView. setLayout must have been called before a reply arrives, otherwise the handler
 * drops it.
 */
package com.zenredex.mojing.modules.inspirationModule.mediator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.global.model.SpaceTypeVO;
import com.zenredex.mojing.global.model.WorksSearchVO;
import com.zenredex.mojing.global.model.WorksVO;
import com.zenredex.mojing.modules.inspirationModule.view.InspirationModuleWorksLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 找方案中介者
 */
public class InspirationModuleWorksMediator {
    private InspirationModuleWorksLayout layout;
    private static InspirationModuleWorksMediator mediator;

    private List<SpaceTypeVO> spaceTypeVOList = null;
    private List<SpaceTypeVO> spaceTypeVOWithDefaultList = null;

    public WorksSearchVO currentWorksSearchVO = new WorksSearchVO();
    public int totalPage = 1;
    public List<WorksVO> currentWorksVOList = new ArrayList<WorksVO>();

    /**
     * Creates the one instance on first call; later calls return the same object with its lists
     * and paging state.
     */
    public static InspirationModuleWorksMediator getInstance() {
        if (mediator == null) {
            mediator = new InspirationModuleWorksMediator();
            // The type "1" is set only on this first creation; if a caller later replaces
            // currentWorksSearchVO, the type is lost unless that caller sets it again.
            mediator.currentWorksSearchVO.setType("1");
        }
        return mediator;
    }

    public void setLayout(InspirationModuleWorksLayout layout) {
        this.layout = layout;
    }

    /**
     * Replaces both lists on each call. For input [A, B] you get spaceTypeVOList [A', B'] of
     * clones and the with-default list ["全部", A', B'] holding the same clone objects. Null or
     * empty input leaves an empty list plus a with-default list holding only "全部".
     */
    public void initSpaceTypeVOList(List<SpaceTypeVO> newSpaceTypeVOList) {
        spaceTypeVOList = new ArrayList<SpaceTypeVO>();
        if (CollectionUtils.isNotEmpty(newSpaceTypeVOList)) {
            for (SpaceTypeVO newSpaceTypeVO : newSpaceTypeVOList) {
                SpaceTypeVO spaceTypeVO = newSpaceTypeVO.clone();
                spaceTypeVOList.add(spaceTypeVO);
            }
        }

        spaceTypeVOWithDefaultList = new ArrayList<SpaceTypeVO>();
        if (CollectionUtils.isNotEmpty(spaceTypeVOList)) {
            spaceTypeVOWithDefaultList.addAll(spaceTypeVOList);
        }
        // Only the name is set on this leading entry; its id keeps the SpaceTypeVO default.
        SpaceTypeVO spaceTypeVO = new SpaceTypeVO();
        spaceTypeVO.setName("全部");
        spaceTypeVOWithDefaultList.add(0, spaceTypeVO);
    }

    /**************************************************************************
     * Method name: getSpaceTypeVOList
     * <p/>
     * Description: 获取空间列表
     **************************************************************************/

    public List<SpaceTypeVO> getSpaceTypeVOList() {
        return spaceTypeVOList;
    }

    /**************************************************************************
     * Method name: getSpaceTypeVOWithDefaultList
     * <p/>
     * Description: 获取空间列表（带全部）
     **************************************************************************/

    public List<SpaceTypeVO> getSpaceTypeVOWithDefaultList() {
        // Returns the stored list object itself, which FilterModuleInspirationWorksSpaceType
        // passes straight to its adapter.
        return spaceTypeVOWithDefaultList;
    }

    /**************************************************************************
     * Method name: getSpaceTypeVOByID
     * <p/>
     * Description: 根据ID获取SpaceTypeVO
     **************************************************************************/

    public SpaceTypeVO getSpaceTypeVOByID(long id) {
        // Scans the with-default list in order and returns the first entry whose id matches, or
        // null if there is no match or the list has not been initialized.
        SpaceTypeVO spaceTypeVO = null;
        if (CollectionUtils.isNotEmpty(spaceTypeVOWithDefaultList)) {
            for (SpaceTypeVO tempSpaceTypeVO : spaceTypeVOWithDefaultList) {
                if (tempSpaceTypeVO.getId().longValue() == id) {
                    spaceTypeVO = tempSpaceTypeVO;
                    break;
                }
            }
        }
        return spaceTypeVO;
    }

    /**************************************************************************
     * Method name: getWorksList
     * <p/>
     * Description: 获取方案列表
     **************************************************************************/

    public void getWorksList() {
        // Sends no request if a caller has set currentWorksSearchVO to null.
        if (currentWorksSearchVO != null) {
            GlobalMediator.getInstance().worksGetList(currentWorksSearchVO, getListHandler);
        }
    }

    /******
     * 处理请求列表消息
     *****/
    public Handler getListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is bound to the looper of the thread that first called getInstance,
            // because it is built with the no-argument Handler constructor when the singleton is
            // created.
            Bundle bundle = msg.getData();
            if (null != layout && null != bundle) {
                int returnTotalPage = bundle.getInt("totalPage");
                // A missing or non-positive total is stored as 1, so 0 becomes 1 and 7 stays 7.
                totalPage = returnTotalPage > 0 ? returnTotalPage : 1;
                int returnPageNumber = bundle.getInt("pageNumber");
                // This is null when the reply has no "worksVOList"; the isNotEmpty checks below
                // then skip adding.
                ArrayList<WorksVO> worksVOList = (ArrayList<WorksVO>) bundle.getSerializable("worksVOList");
                switch (msg.what) {
                    // This case is a fresh load: old results are cleared even when the reply is
                    // empty, so the layout then shows no works.
                    case 1001:
                        if (currentWorksVOList != null) {
                            currentWorksVOList.clear();
                        }
                        if (CollectionUtils.isNotEmpty(worksVOList)) {
                            currentWorksVOList.addAll(worksVOList);
                        }
                        layout.showResourceList();
                        break;
                    case 1002:
                        //刷新
                        if (returnPageNumber < currentWorksSearchVO.getPageNumber()) {
                            currentWorksSearchVO.setPageNumber(returnPageNumber);
                        } else {
                            // A page number equal to or above the requested one appends the page
                            // to the works already loaded.
                            if (CollectionUtils.isNotEmpty(worksVOList)) {
                                currentWorksVOList.addAll(worksVOList);
                            }
                        }
                        layout.showResourceList();
                        break;
                    // Other codes change no list and trigger no redraw, but totalPage has already
                    // been overwritten above.
                    default:
                        break;
                }
            }
        }
    };
}
