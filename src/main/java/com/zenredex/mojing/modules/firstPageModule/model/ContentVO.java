/*
 * Holds one home-page content block that Gson parses from the contents array, matching field names
 * to JSON keys. Gson builds the object through its no-argument constructor, so a missing type key
 * leaves the default full-width value 1.
 */
package com.zenredex.mojing.modules.firstPageModule.model;

import java.io.Serializable;

/**
 * 首页内容
 */
public class ContentVO implements Serializable {
	/** 类型（1:全宽，2:半宽） */
	private int type = 1;
	/** 图片URL */
	private String thumb = "";
	/** 标题 */
	private String title = "";
	/** 资源类型（colloction:作品，goods:商品） */
	private String resourceType = "";
	/** 资源ID */
	private String bid = "";

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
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
