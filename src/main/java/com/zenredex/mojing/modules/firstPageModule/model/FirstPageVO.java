/*
 * Groups the banner and content lists of the home page. Both stay null until set, and
 * GetFirstPageDataCommand sets only those lists whose arrays are present and non-empty.
 */
package com.zenredex.mojing.modules.firstPageModule.model;

import java.io.Serializable;
import java.util.List;

/**
 * 首页数据
 */
public class FirstPageVO implements Serializable {
	/** 飘窗列表 */
	private List<BannerVO> bannerVOList;
	/** 内容列表 */
	private List<ContentVO> contentVOList;

	public List<BannerVO> getBannerVOList() {
		return bannerVOList;
	}
	public void setBannerVOList(List<BannerVO> bannerVOList) {
		this.bannerVOList = bannerVOList;
	}
	public List<ContentVO> getContentVOList() {
		return contentVOList;
	}
	public void setContentVOList(List<ContentVO> contentVOList) {
		this.contentVOList = contentVOList;
	}
}
