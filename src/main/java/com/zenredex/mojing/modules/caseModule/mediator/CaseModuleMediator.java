/*
 * Holds the case module's state in a lazily created singleton: the space type lists, the current
 * works search, the total page count and the works shown. Creating the instance starts a fetch of
 * space types whose reply arrives on spaceTypeListHandler and fills both lists, and until then the
 * getters return null. getWorksList sends the current search to the global mediator.
 * getListHandler then either replaces the works list or appends a page to it, and asks the layout
 * given to setLayout to redraw.
 */
package com.zenredex.mojing.modules.caseModule.mediator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenredex.mojing.global.command.SpaceTypeGetListCommand;
import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.global.model.SpaceTypeVO;
import com.zenredex.mojing.global.model.WorksSearchVO;
import com.zenredex.mojing.global.model.WorksVO;
import com.zenredex.mojing.modules.caseModule.view.CaseModuleLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 案例模块中介者
 */
public class CaseModuleMediator {

	private static CaseModuleMediator mediator;
	private CaseModuleLayout layout;// 案例模块界面布局
	private List<SpaceTypeVO> spaceTypeVOList = null;// 空间类型列表
	private List<SpaceTypeVO> spaceTypeVOWithDefaultList = null;// 带有默认值的空间类型列表

	public WorksSearchVO currentWorksSearchVO = new WorksSearchVO();// 作品搜索内容
	public int totalPage = 1;// 获取到的总页数
	public List<WorksVO> currentWorksVOList = new ArrayList<WorksVO>();// 作品列表

	/**
	 * 获取实例
	 * 
	 * @return 中介者
	 */
	public static CaseModuleMediator getInstance() {
		if (mediator == null) {
			mediator = new CaseModuleMediator();
			mediator.initSpaceTypeVOList();// 初始化空间类型列表
		}

		return mediator;
	}

	/**
	 * 设置案例模块界面布局
	 * 
	 * @param layout
	 *            案例模块界面布局
	 */
	public void setLayout(CaseModuleLayout layout) {
		this.layout = layout;
	}

	/**
	 * 成功获取到空间类型列表
	 * 
	 * @param returnSpaceTypeVOList
	 *            获取到的数据列表
	 */
	private void getSpaceTypeVOListSuccessed(List<SpaceTypeVO> returnSpaceTypeVOList) {
		/***** 构建空间类型列表 *****/
		if (spaceTypeVOList == null) {
			spaceTypeVOList = new ArrayList<SpaceTypeVO>();
		}
		// Both lists are cleared and refilled, so a repeated reply replaces their contents instead
		// of adding to them.
		spaceTypeVOList.clear();

		if (spaceTypeVOWithDefaultList == null) {
			spaceTypeVOWithDefaultList = new ArrayList<SpaceTypeVO>();
		}
		spaceTypeVOWithDefaultList.clear();

		if (CollectionUtils.isNotEmpty(returnSpaceTypeVOList)) {
			spaceTypeVOList.addAll(returnSpaceTypeVOList);
			spaceTypeVOWithDefaultList.addAll(returnSpaceTypeVOList);
		}

		/***** 插入全部默认值 *****/
		SpaceTypeVO spaceTypeVO = new SpaceTypeVO();
		spaceTypeVO.setName("全部");

		// The default entry goes in at index 0 after the copy: a reply of [A, B] gives
		// spaceTypeVOList [A, B] and spaceTypeVOWithDefaultList [全部, A, B]. An empty reply leaves
		// only the default entry.
		spaceTypeVOWithDefaultList.add(0, spaceTypeVO);// 添加默认数据
	}

	/**
	 * 初始化空间类型列表
	 */
	private void initSpaceTypeVOList() {
		SpaceTypeGetListCommand command = new SpaceTypeGetListCommand(spaceTypeListHandler);
		command.execute();
	}

	/**
	 * 获取空间类型列表
	 * 
	 * @return 空间类型列表
	 */
	public List<SpaceTypeVO> getSpaceTypeVOList() {
		return spaceTypeVOList;
	}

	/**
	 * 获取带有默认值的空间类型列表
	 * 
	 * @return 带有默认值的空间类型列表
	 */
	public List<SpaceTypeVO> getSpaceTypeVOWithDefaultList() {
		return spaceTypeVOWithDefaultList;
	}

	/**
	 * 通过ID获取空间类型对象
	 * 
	 * @param id
	 *            空间类型ID
	 * @return 空间类型对象，未找到时为null
	 */
	public SpaceTypeVO getSpaceTypeVOByID(long id) {
		SpaceTypeVO results = null;

		// Returns the first entry whose ID matches, or null when the lists have not loaded yet or
		// nothing matches.
		if (CollectionUtils.isNotEmpty(spaceTypeVOWithDefaultList)) {
			for (SpaceTypeVO spaceTypeVO : spaceTypeVOWithDefaultList) {
				if (spaceTypeVO.getId().longValue() == id) {
					results = spaceTypeVO;

					break;
				}
			}
		}

		return results;
	}

	/**
	 * 获取作品列表
	 */
	public void getWorksList() {
		if (currentWorksSearchVO != null) {
			GlobalMediator.getInstance().worksGetList(currentWorksSearchVO, getListHandler);
		}
	}

	/**
	 * 空间类型列表Handler
	 */
	public Handler spaceTypeListHandler = new Handler() {
		// 接收获取到的信息
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 获取空间类型列表成功
			case 1001:
				// 获取到的数据
				List<SpaceTypeVO> returnSpaceTypeVOList = (List<SpaceTypeVO>) msg.obj;
				getSpaceTypeVOListSuccessed(returnSpaceTypeVOList);

				break;
			}
		}
	};

	/**
	 * 作品列表Handler
	 */
	public Handler getListHandler = new Handler() {

		/**
		 * 处理MessageQueue中的对象
		 */
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();

			// Replies that arrive before setLayout, or without a Bundle, are dropped without
			// changing any state.
			if (layout != null && bundle != null) {
				int totalPageResult = bundle.getInt("totalPage");
				int returnPageNumber = bundle.getInt("pageNumber");

				// 更新界面数据
				totalPage = totalPageResult <= 0 ? 1 : totalPageResult;// 更新总页数
				ArrayList<WorksVO> worksVOList = (ArrayList<WorksVO>) bundle.getSerializable("worksVOList");// 获取作品列表

				switch (msg.what) {
				// 获取作品列表成功
				case 1001:
					// Code 1001 replaces the current list with the reply; an empty or missing
					// reply leaves it empty.
					if (currentWorksVOList != null) {
						currentWorksVOList.clear();
					}

					if (CollectionUtils.isNotEmpty(worksVOList)) {
						currentWorksVOList.addAll(worksVOList);
					}

					layout.showResourceList();// 显示资源列表

					break;
				// 加载更多作品成功
				case 1002:
					// Code 1002 appends only when the returned page is not below the requested
					// one; e.g. asking for page 5 and receiving page 4 sets pageNumber back to 4
					// and appends nothing.
					if (returnPageNumber < currentWorksSearchVO.getPageNumber().intValue()) {
						currentWorksSearchVO.setPageNumber(returnPageNumber);// 由于获取到的页面小于请求的页面，设置可加载的最大页
					} else {
						if (CollectionUtils.isNotEmpty(worksVOList)) {
							currentWorksVOList.addAll(worksVOList);
						}
					}

					layout.showResourceList();// 显示资源列表

					break;
				}
			}
		}
	};
}
