/*
 * Fetches the list of space types once through a command and shares it with other modules.
 * initSpaceTypeVOList starts the command with this object's handler. When message 1001 arrives,
 * the handler passes the returned list to getSpaceTypeVOListSuccessed, which refills two lists: a
 * plain list, and a copy with an extra entry named 全部 placed first. After the refill, the plain
 * list goes to the scene and works mediators, and the home filters are reset. Until the first 1001
 * message arrives, both getters return null.
 */
package com.zenredex.mojing.global.mediator;

import android.os.Handler;
import android.os.Message;

import com.zenredex.mojing.global.command.SpaceTypeGetListCommand;
import com.zenredex.mojing.global.model.SpaceTypeVO;
import com.zenredex.mojing.modules.inspirationModule.mediator.InspirationModuleSceneMediator;
import com.zenredex.mojing.modules.inspirationModule.mediator.InspirationModuleWorksMediator;
import com.zenredex.mojing.modules.homeModule.mediator.HomeMediator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class SpaceTypeMediator {
	
	/**
	 * Created lazily by getInstance, so every caller shares this one instance and its two lists.
	 */
	private static SpaceTypeMediator mediator = null;
	
	private List<SpaceTypeVO> spaceTypeVOList = null;
	/**
	 * Holds the same items as spaceTypeVOList plus the 全部 entry at index 0, so once filled it is
	 * always one element longer.
	 */
	private List<SpaceTypeVO> spaceTypeVOWithDefaultList = null;
	
	public static SpaceTypeMediator getInstance(){
	    if (mediator == null) {
	         mediator = new SpaceTypeMediator();
	    }
	    return mediator;
	}
	
	// 操作的成功Handler
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Only code 1001 is handled and any other message is ignored; msg.obj must hold a
				// List, or the cast throws.
				case 1001:	
				{
					@SuppressWarnings("unchecked")
					List<SpaceTypeVO> returnSpaceTypeVOList = (List<SpaceTypeVO>)msg.obj;
					getSpaceTypeVOListSuccessed(returnSpaceTypeVOList);
				}
				break;
			}
	    }
	};
	
	private void getSpaceTypeVOListSuccessed(List<SpaceTypeVO> returnSpaceTypeVOList){
		 if (spaceTypeVOList == null) {
			 spaceTypeVOList = new ArrayList<SpaceTypeVO>();
		 }
		 // The list objects are cleared and reused rather than replaced, so a reference taken
		 // earlier from a getter sees the new contents.
		 spaceTypeVOList.clear();
		 if (spaceTypeVOWithDefaultList == null) {
			 spaceTypeVOWithDefaultList = new ArrayList<SpaceTypeVO>();
		 }
		 spaceTypeVOWithDefaultList.clear();
		 // A null or empty result leaves the plain list empty, and the default list then holds
		 // only the 全部 entry.
		 if (CollectionUtils.isNotEmpty(returnSpaceTypeVOList)){
			 spaceTypeVOList.addAll(returnSpaceTypeVOList);
			 spaceTypeVOWithDefaultList.addAll(returnSpaceTypeVOList);
		 }
		 SpaceTypeVO spaceTypeVO = new SpaceTypeVO();
		 spaceTypeVO.setName("全部");
		 spaceTypeVOWithDefaultList.add(0,spaceTypeVO);
		 
		 // This runs after both lists are filled, so the other modules receive the loaded data and
		 // not an empty list.
		 initOtherModuleSpaceTypeList();
	}
	
	private void initOtherModuleSpaceTypeList(){
		 // 场景模块
		 InspirationModuleSceneMediator.getInstance().initSpaceTypeVOList(spaceTypeVOList);
		 // 作品模块
		 InspirationModuleWorksMediator.getInstance().initSpaceTypeVOList(spaceTypeVOList);
		 // 筛选默认值（全部）
		 HomeMediator.getInstance().initFilterModuleInspirationScene();
		 HomeMediator.getInstance().initFilterModuleInspirationWorks();
	}
	
	public void initSpaceTypeVOList(){
		SpaceTypeGetListCommand command = new SpaceTypeGetListCommand(handler);
		command.execute();
	}
	
	public List<SpaceTypeVO> getSpaceTypeVOList(){
		return spaceTypeVOList;
	}
	
	public List<SpaceTypeVO> getSpaceTypeVOWithDefaultList(){
		return spaceTypeVOWithDefaultList;
	}
	
	/**
	 * Scans the default list, so the 全部 entry is also a candidate. The first entry whose id
	 * matches wins; the result is null before loading or when nothing matches.
	 */
	public SpaceTypeVO getSpaceTypeVOByID(long id){
		SpaceTypeVO spaceTypeVO = null;
		if (CollectionUtils.isNotEmpty(spaceTypeVOWithDefaultList)){
			for (SpaceTypeVO tempSpaceTypeVO : spaceTypeVOWithDefaultList){
				if (tempSpaceTypeVO.getId() == id){
					spaceTypeVO = tempSpaceTypeVO;
					break;
				}
			}
		}
		return spaceTypeVO;
	}
}
