/*
 * Hosts the first page: a top bar with the QR button shown and the filter button hidden, a banner
 * and a content list. onShow runs GetFirstPageDataCommand with getFirstPageDataHandler. When that
 * handler gets message 1001, it casts msg.obj to FirstPageVO and hands the banner list and the
 * content list to their child layouts.
 */
package com.zenredex.mojing.modules.firstPageModule.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenredex.mojing.R;
import com.zenredex.mojing.global.layout.TopLayout;
import com.zenredex.mojing.modules.firstPageModule.command.GetFirstPageDataCommand;
import com.zenredex.mojing.modules.firstPageModule.model.BannerVO;
import com.zenredex.mojing.modules.firstPageModule.model.ContentVO;
import com.zenredex.mojing.modules.firstPageModule.model.FirstPageVO;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * FirstPageLayout
 */
public class FirstPageLayout extends RelativeLayout {

	// 界面
	private TopLayout topLayout; // 顶部导航栏
	private BannerLayout bannerLayout; // 头部banner
	private ContentLayout contentLayout; // 显示Content

	// 变量
	private List<BannerVO> bannerVOList; // banner数据

	public FirstPageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_module_first_page, this);
		initUI();
	}

	private void initUI() {
		topLayout = (TopLayout) findViewById(R.id.topLayout);
		topLayout.filterButton.setVisibility(View.GONE);
		topLayout.qrButton.setVisibility(View.VISIBLE);

		bannerLayout = (BannerLayout) findViewById(R.id.bannerLayout);

		contentLayout = (ContentLayout) findViewById(R.id.contentLayout);
	}

	public void onShow() {
		// Each call sends a new request, so the page reloads its data every time it is shown.
		getFirstPageData();
	}

	/**
	 * 获取首页数据
	 */
	private void getFirstPageData() {
		GetFirstPageDataCommand command = new GetFirstPageDataCommand(getFirstPageDataHandler);
		command.execute();
	}

	/**
	 * 获取首页数据成功
	 * 
	 * @param firstPageVO
	 */
	private void getFirstPageDataSuccessed(FirstPageVO firstPageVO) {
		if (firstPageVO != null) {
			// banner
			List<BannerVO> bannerVOList = firstPageVO.getBannerVOList();
			// Empty or null lists are skipped, so a response without banners or content leaves
			// what is already shown.
			if (CollectionUtils.isNotEmpty(bannerVOList)) {
				bannerLayout.initData(bannerVOList);
			}

			// content
			List<ContentVO> contentVOList = firstPageVO.getContentVOList();
			if (CollectionUtils.isNotEmpty(contentVOList)) {
				contentLayout.initData(contentVOList);
			}
		}
	}

	/**
	 * The handler is built when the field is initialized, so it is bound to the looper of the
	 * thread that creates this view. Message codes other than 1001 are ignored.
	 */
	public Handler getFirstPageDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 请求成功
			case 1001:
				// msg.obj may be null, which getFirstPageDataSuccessed checks before reading it.
				FirstPageVO firstPageVO = (FirstPageVO) msg.obj;
				getFirstPageDataSuccessed(firstPageVO);
				break;
			default:
				break;
			}
		}
	};

}
