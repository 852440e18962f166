/*
 * Holds a product type's id and name plus a selection flag for the UI, and clone gives a fresh
 * unselected copy.
 */
package com.zenredex.mojing.global.model;

import java.io.Serializable;

/**
 * 商品类型。id 为 0 的是本地生成的"全部"项。
 */
public class ProductTypeVO implements Serializable {
	private Long id = new Long(0L);
	private String name = "";
	private boolean isSelected = false;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	/**
	 * The copy keeps the id and the name; its isSelected starts false.
	 */
	public ProductTypeVO clone(){
		// Builds a new object instead of calling super.clone, so the class needs no Cloneable and
		// the method throws no CloneNotSupportedException.
		ProductTypeVO productTypeVO = new ProductTypeVO();
		productTypeVO.setId(this.getId());
		productTypeVO.setName(this.getName());
		return productTypeVO;
	}
}
