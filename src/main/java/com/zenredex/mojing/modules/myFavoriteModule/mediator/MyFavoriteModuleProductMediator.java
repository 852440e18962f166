/*
 * Keeps the paging state of the My Favorites product list as a singleton fixed to type "2".
 * getProductList sends currentProductSearchVO to GlobalMediator.productGetList. getListHandler
 * receives the reply, replaces the list on what 1001 or appends to it on 1002, then asks the
 * layout to redraw. Replies that arrive before setLayout are ignored.
 */
package com.zenredex.mojing.modules.myFavoriteModule.mediator;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenredex.mojing.global.mediator.GlobalMediator;
import com.zenredex.mojing.global.model.ProductSearchVO;
import com.zenredex.mojing.global.model.ProductVO;
import com.zenredex.mojing.modules.myFavoriteModule.view.MyFavoriteModuleProductLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 收藏商品列表的状态。currentProductVOList 就是 adapter 显示的那个列表对象，只清空、填充，不替换。
 */
public class MyFavoriteModuleProductMediator {
	private static MyFavoriteModuleProductMediator mediator;
	private MyFavoriteModuleProductLayout layout;
	// 当前搜索参数
	public ProductSearchVO currentProductSearchVO = new ProductSearchVO();
	// 一共有多少页
	public int totalPage = 1;
	// 商品列表
	public List<ProductVO> currentProductVOList = new ArrayList<ProductVO>();

	public static MyFavoriteModuleProductMediator getInstance() {
		if (mediator == null) {
			// Creating the instance also creates its Handler, which binds to the calling thread's
			// Looper, so the first call must run on a thread that has one.
			mediator = new MyFavoriteModuleProductMediator();
			// type 2：用户收藏的商品
			mediator.currentProductSearchVO.setType("2");
		}
		return mediator;
	}

	public void setLayout(MyFavoriteModuleProductLayout layout) {
		this.layout = layout;
	}

	/**
	 * 获取列表
	 */
	public void getProductList() {
		if (currentProductSearchVO != null) {
			// Uses the page number and filters held at call time; callers adjust the search object
			// before calling.
			GlobalMediator.getInstance().productGetList(currentProductSearchVO, getListHandler);
		}
	}

	// 获取列表
	public Handler getListHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (layout != null && bundle != null) {
				// Bundle.getInt gives 0 when the key is absent, and the next check raises that to
				// 1.
				totalPage = bundle.getInt("totalPage");
				if (totalPage <= 0) {
					totalPage = 1;
				}
				int returnPageNumber = bundle.getInt("pageNumber");
				ArrayList<ProductVO> resultList =
						(ArrayList<ProductVO>)bundle.getSerializable("productVOList");
				switch (msg.what) {
					case 1001:
						if (currentProductVOList != null) {
							currentProductVOList.clear();
						}
						// A null or empty page leaves the list cleared, and the layout still
						// redraws.
						if (CollectionUtils.isNotEmpty(resultList)) {
							currentProductVOList.addAll(resultList);
						}
						layout.showResourceList();
						break;
					case 1002:
						// 预防更新的太快，查询返回的页码小于当前页码
						if (returnPageNumber < currentProductSearchVO.getPageNumber().intValue()) {
							// Example: the page number is 3 when a reply for page 2 arrives. It
							// resets to 2, those items are skipped, and the next load asks for
							// page 3 again.
							currentProductSearchVO.setPageNumber(returnPageNumber);
						} else {
							if (CollectionUtils.isNotEmpty(resultList)) {
								currentProductVOList.addAll(resultList);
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
