/*
 * Holds one brand promotion item: an id, a type code, and an image name and suffix. Each field
 * starts non-null, as 0 or an empty string, until a setter replaces it.
 */
package com.zenredex.mojing.modules.brandModule.model;

import java.io.Serializable;

/**
 * 品牌推广项（由spreadData的dataList解析而来）
 * type: "1" 作品, "2" 产品
 */
public class SpreadVO implements Serializable {
	private Long id = new Long(0L);
	private String type = "";
	private String imageName = "";
	private String imageSuffix = "";

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getImageName() {
		return imageName;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public String getImageSuffix() {
		return imageSuffix;
	}
	public void setImageSuffix(String imageSuffix) {
		this.imageSuffix = imageSuffix;
	}
}
