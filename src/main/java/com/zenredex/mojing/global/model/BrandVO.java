/*
 * Holds one brand's fields, with ids defaulting to 0, strings to empty and isDeleted to "0". The
 * logo URL is derived from the logo name and suffix rather than stored, and clone builds a partial
 * copy.
 */
package com.zenredex.mojing.global.model;

import com.zenredex.mojing.util.FileUtil;

import java.io.Serializable;

public class BrandVO implements Serializable {
	private Long id = new Long(0L);
	private String name = "";
	private Long logoID = new Long(0L);
	private String isDeleted = "0";
	
	private boolean isSelected = false;
	private String logoName = "";
	private String logoSuffix = ""; 
	private String logoURL = ""; 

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
	public Long getLogoID() {
		return logoID;
	}
	public void setLogoID(Long logoID) {
		this.logoID = logoID;
	}
	public String getIsDeleted() {
		return isDeleted;
	}
	public void setIsDeleted(String isDeleted) {
		this.isDeleted = isDeleted;
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getLogoName() {
		return logoName;
	}
	public void setLogoName(String logoName) {
		this.logoName = logoName;
	}
	public String getLogoSuffix() {
		return logoSuffix;
	}
	public void setLogoSuffix(String logoSuffix) {
		this.logoSuffix = logoSuffix;
	}
	/**
	 * Built on each call by FileUtil from logoName and logoSuffix with a null third argument; the
	 * value passed to setLogoURL is not read here.
	 */
	public String getLogoURL() {
		return FileUtil.getFileURL(getLogoName(),getLogoSuffix(), null);
	}
	public void setLogoURL(String logoURL) {
		this.logoURL = logoURL;
	}
	/**
	 * Copies id, name, logo id, logo name and logo suffix into a new object, so isDeleted,
	 * isSelected and logoURL keep their defaults there. The Long and String references are shared
	 * between the two objects, not duplicated.
	 */
	public BrandVO clone(){
		BrandVO brandVO = new BrandVO();
		brandVO.setId(this.getId());
		brandVO.setName(this.getName());
		brandVO.setLogoID(this.getLogoID());
		brandVO.setLogoName(this.getLogoName());
		brandVO.setLogoSuffix(this.getLogoSuffix());
		return brandVO;
	}
}
