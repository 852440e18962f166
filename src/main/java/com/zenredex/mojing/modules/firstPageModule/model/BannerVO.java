/*
 * Holds one home-page banner as Gson fills it from the banners array: the image URL, title,
 * resource type and resource id. All of these are strings that default to empty, and keys missing
 * from the JSON keep those defaults.
 */
package com.zenredex.mojing.modules.firstPageModule.model;

import java.io.Serializable;

/**
 * 首页飘窗
 */
public class BannerVO implements Serializable {
	/** 图片URL */
	private String thumb = "";
	/** 标题 */
	private String title = "";
	/** 资源类型（colloction:作品，goods:商品） */
	private String resourceType = "";
	/** 资源ID */
	private String bid = "";

	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getResourceType() {
		return resourceType;
	}
	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}
	public String getBid() {
		return bid;
	}
	public void setBid(String bid) {
		this.bid = bid;
	}
}
