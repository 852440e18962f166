/*
 * Keeps the favorite-works list state in one shared instance: the search sent to the server, the
 * page count and the rows on screen. getWorksList hands the current search to GlobalMediator with
 * getListHandler as the callback. The handler reads the page count, page number and rows from the
 * answer's Bundle, refills or extends currentWorksVOList, then has the registered layout redraw.
 * An answer that lands before setLayout has been called is ignored.
 */
package com.zenredex.mojing.modules.myFavoriteModule.mediator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.global.model.WorksSearchVO;
import com.zenredex.mojing.global.model.WorksVO;
import com.zenredex.mojing.modules.myFavoriteModule.view.MyFavoriteModuleWorksLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 收藏作品列表的状态。currentWorksVOList 就是 adapter 显示的那个列表对象，只清空、填充，不替换。
 */
public class MyFavoriteModuleWorksMediator {
	/**
	 * Made on the first getInstance call and kept in a static field, so the list and the search
	 * persist between calls.
	 */
	private static MyFavoriteModuleWorksMediator mediator;
	private MyFavoriteModuleWorksLayout layout;
	// 当前搜索参数
	public WorksSearchVO currentWorksSearchVO = new WorksSearchVO();
	// 一共有多少页
	public int totalPage = 1;
	// 作品列表
	public List<WorksVO> currentWorksVOList = new ArrayList<WorksVO>();

	public static MyFavoriteModuleWorksMediator getInstance() {
		if (mediator == null) {
			mediator = new MyFavoriteModuleWorksMediator();
			// type 2：用户收藏的作品
			mediator.currentWorksSearchVO.setType("2");
		}
		return mediator;
	}

	public void setLayout(MyFavoriteModuleWorksLayout layout) {
		this.layout = layout;
	}

	/**
	 * 获取列表
	 */
	public void getWorksList() {
		if (currentWorksSearchVO != null) {
			GlobalMediator.getInstance().worksGetList(currentWorksSearchVO, getListHandler);
		}
	}

	// 获取列表
	public Handler getListHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (layout != null && bundle != null) {
				totalPage = bundle.getInt("totalPage");
				// Bundle.getInt gives 0 for a missing key; clamping to 1 keeps the layout's
				// load-more test, totalPage > currentPageNumber, false on page 1.
				if (totalPage <= 0) {
					totalPage = 1;
				}
				int returnPageNumber = bundle.getInt("pageNumber");
				ArrayList<WorksVO> resultList =
						(ArrayList<WorksVO>)bundle.getSerializable("worksVOList");
				switch (msg.what) {
					// Clears and refills rather than replacing, because the adapter holds this
					// same list object.
					case 1001:
						if (currentWorksVOList != null) {
							currentWorksVOList.clear();
						}
						if (CollectionUtils.isNotEmpty(resultList)) {
							currentWorksVOList.addAll(resultList);
						}
						layout.showResourceList();
						break;
					case 1002:
						// 预防更新的太快，查询返回的页码小于当前页码
						if (returnPageNumber < currentWorksSearchVO.getPageNumber().intValue()) {
							// Stale answer, e.g. page 2 arriving after page 3 was asked for: the
							// search goes back to page 2 and no rows are added.
							currentWorksSearchVO.setPageNumber(returnPageNumber);
						} else {
							if (CollectionUtils.isNotEmpty(resultList)) {
								currentWorksVOList.addAll(resultList);
							}
						}
						layout.showResourceList();
						break;
					default:
						break;
				}
			}
		}
	};
}
