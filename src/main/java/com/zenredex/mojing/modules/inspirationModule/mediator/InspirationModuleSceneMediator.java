/*
 * Holds the shared state for the scene (case) list screen: cloned space types, a copy led by a
 * "全部" entry, the current search, the page count and the loaded scenes. getSceneList hands
 * currentSceneSearchVO and getListHandler to GlobalMediator. The reply comes back as a Message
 * whose what code picks replace (1001) or append (1002), and the registered layout is then told to
 * redraw from currentSceneVOList. The search, totalPage and the scene list are public fields that
 * callers read and change directly. setLayout must have been called before a reply arrives,
 * otherwise the handler drops it.
 */
package com.zenredex.mojing.modules.inspirationModule.mediator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.global.model.SceneSearchVO;
import com.zenredex.mojing.global.model.SceneVO;
import com.zenredex.mojing.global.model.SpaceTypeVO;
import com.zenredex.mojing.modules.inspirationModule.view.InspirationModuleSceneLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 发现案例中介者
 */
public class InspirationModuleSceneMediator {
    private InspirationModuleSceneLayout layout;
    private static InspirationModuleSceneMediator mediator;

    private List<SpaceTypeVO> spaceTypeVOList = null;
    private List<SpaceTypeVO> spaceTypeVOWithDefaultList = null;

    public SceneSearchVO currentSceneSearchVO = new SceneSearchVO();
    public int totalPage = 1;
    public List<SceneVO> currentSceneVOList = new ArrayList<SceneVO>();

    /**
     * Creates the one instance on first call; later calls return that same object, so its lists
     * and paging state persist across screens.
     */
    public static InspirationModuleSceneMediator getInstance() {
        if (mediator == null) {
            mediator = new InspirationModuleSceneMediator();
        }
        return mediator;
    }

    public void setLayout(InspirationModuleSceneLayout layout) {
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
        // Only the name is set on this leading entry; its id keeps whatever SpaceTypeVO defaults
        // to.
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
        return spaceTypeVOWithDefaultList;
    }

    /**************************************************************************
     * Method name: getSpaceTypeVOByID
     * <p/>
     * Description: 根据ID获取SpaceTypeVO
     **************************************************************************/

    public SpaceTypeVO getSpaceTypeVOByID(long id) {
        // Scans the with-default list in order and returns the first entry whose id equals the
        // argument, or null if there is no match or the list has not been initialized.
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
     * Method name: getSceneList
     * <p/>
     * Description: 获取案例列表
     **************************************************************************/

    public void getSceneList() {
        // Sends no request if a caller has set currentSceneSearchVO to null.
        if (currentSceneSearchVO != null) {
            GlobalMediator.getInstance().sceneGetList(currentSceneSearchVO, getListHandler);
        }
    }

    /******
     * 处理请求列表消息
     *****/
    public Handler getListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is built with the no-argument Handler constructor when the singleton is
            // created, so messages run on the looper of the thread that first called getInstance.
            Bundle bundle = msg.getData();
            if (null != layout && null != bundle) {
                int returnTotalPage = bundle.getInt("totalPage");
                // A missing or non-positive total is stored as 1, so 0 becomes 1 and 5 stays 5.
                totalPage = returnTotalPage > 0 ? returnTotalPage : 1;
                int returnPageNumber = bundle.getInt("pageNumber");
                // This is null when the reply has no "sceneVOList"; the isNotEmpty checks below
                // then skip adding.
                ArrayList<SceneVO> sceneVOList = (ArrayList<SceneVO>) bundle.getSerializable("sceneVOList");
                switch (msg.what) {
                    // This case is a fresh load: old results are cleared even when the reply is
                    // empty, so an empty reply shows an empty list.
                    case 1001:
                        if (currentSceneVOList != null) {
                            currentSceneVOList.clear();
                        }
                        if (CollectionUtils.isNotEmpty(sceneVOList)) {
                            currentSceneVOList.addAll(sceneVOList);
                        }
                        layout.showResourceList();
                        break;
                    case 1002:
                        //刷新
                        if (returnPageNumber < currentSceneSearchVO.getPageNumber()) {
                            currentSceneSearchVO.setPageNumber(returnPageNumber);
                        } else {
                            // A page number equal to or above the requested one appends the page
                            // to the results already loaded.
                            if (CollectionUtils.isNotEmpty(sceneVOList)) {
                                currentSceneVOList.addAll(sceneVOList);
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
