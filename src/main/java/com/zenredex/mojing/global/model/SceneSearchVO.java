/*
 * Holds scene list search conditions: page number and size, a space type id, search text and type.
 * The defaults ask for page 1 of GlobalValue.PAGE_SIZE items, with spaceTypeID 0 and empty
 * strings, so no getter returns null after construction.
 */
package com.zenredex.mojing.global.model;

import com.zenredex.mojing.global.core.GlobalValue;

import java.io.Serializable;

/**
 * 场景搜索条件（SceneGetListCommand 读取）。
 */
public class SceneSearchVO implements Serializable {
	private Integer pageNumber = new Integer(1);
	private Integer pageSize = new Integer(GlobalValue.PAGE_SIZE);
	private Long spaceTypeID = new Long(0L);
	private String searchString = "";
	private String type = "";

	public Integer getPageNumber() {
		return pageNumber;
	}
	public void setPageNumber(Integer pageNumber) {
		this.pageNumber = pageNumber;
	}
	public Integer getPageSize() {
		return pageSize;
	}
	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
	public Long getSpaceTypeID() {
		return spaceTypeID;
	}
	public void setSpaceTypeID(Long spaceTypeID) {
		this.spaceTypeID = spaceTypeID;
	}
	public String getSearchString() {
		return searchString;
	}
	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
