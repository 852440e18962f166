/*
 * Holds product list search conditions. The defaults ask for page 1 of GlobalValue.PAGE_SIZE
 * items, with both ids at 0 and both strings empty, so no getter returns null after construction.
 */
package com.zenredex.mojing.global.model;

import com.zenredex.mojing.global.core.GlobalValue;

import java.io.Serializable;

/**
 * 商品搜索条件（ProductGetListCommand 读取）。
 */
public class ProductSearchVO implements Serializable {
	private Long brandID = new Long(0L);
	private Long productTypeID = new Long(0L);
	/**
	 * Starts at 1, the first page.
	 */
	private Integer pageNumber = new Integer(1);
	private Integer pageSize = new Integer(GlobalValue.PAGE_SIZE);
	private String searchString = "";
	private String type = "";

	public Long getBrandID() {
		return brandID;
	}
	public void setBrandID(Long brandID) {
		this.brandID = brandID;
	}
	public Long getProductTypeID() {
		return productTypeID;
	}
	public void setProductTypeID(Long productTypeID) {
		this.productTypeID = productTypeID;
	}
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
