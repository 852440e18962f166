/*
 * Holds one guide record: ids of the user, dealer and QR image, a phone number, a permission
 * string, names, and linked brand, supplier and dealer objects. Every Long id defaults to 0 and
 * every string to empty, with isDeleted at "0". The linked objects stay null until set. The QR
 * image URL is rebuilt from the stored image name and suffix each time it is read.
 */
package com.zenredex.mojing.global.model;

import com.zenredex.mojing.util.FileUtil;

import java.io.Serializable;

public class GuideVO implements Serializable {
	/**
	 * Each id is a Long starting at 0 rather than null, so unboxing an unset id does not throw.
	 * Compare these with equals, because == compares Long references.
	 */
	private Long id = new Long(0L);
	private Long userID = new Long(0L);
	private Long dealerID = new Long(0L);
	private String phoneNumber = "";
	private Long qrImageID = new Long(0L);
	/**
	 * The deletion flag is kept as a string defaulting to "0", so compare it with equals.
	 */
	private String isDeleted = "0";
	
	private String permission = "";
	/**
	 * brandVO, supplierVO and dealerVO start as null. dealerVO is set independently of dealerID,
	 * and nothing here keeps the two matching.
	 */
	private BrandVO brandVO;
	private SupplierVO supplierVO;
	private DealerVO dealerVO;
	private String userName = "";
	private String nickName = "";
	private String qrImageName = "";
	private String qrImageSuffix = "";
	private String qrImageURL = "";
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getUserID() {
		return userID;
	}
	public void setUserID(Long userID) {
		this.userID = userID;
	}
	public Long getDealerID() {
		return dealerID;
	}
	public void setDealerID(Long dealerID) {
		this.dealerID = dealerID;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public Long getQrImageID() {
		return qrImageID;
	}
	public void setQrImageID(Long qrImageID) {
		this.qrImageID = qrImageID;
	}
	public String getIsDeleted() {
		return isDeleted;
	}
	public void setIsDeleted(String isDeleted) {
		this.isDeleted = isDeleted;
	}
	public String getPermission() {
		return permission;
	}
	public void setPermission(String permission) {
		this.permission = permission;
	}
	public BrandVO getBrandVO() {
		return brandVO;
	}
	public void setBrandVO(BrandVO brandVO) {
		this.brandVO = brandVO;
	}
	public SupplierVO getSupplierVO() {
		return supplierVO;
	}
	public void setSupplierVO(SupplierVO supplierVO) {
		this.supplierVO = supplierVO;
	}
	public DealerVO getDealerVO() {
		return dealerVO;
	}
	public void setDealerVO(DealerVO dealerVO) {
		this.dealerVO = dealerVO;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getQrImageName() {
		return qrImageName;
	}
	public void setQrImageName(String qrImageName) {
		this.qrImageName = qrImageName;
	}
	public String getQrImageSuffix() {
		return qrImageSuffix;
	}
	public void setQrImageSuffix(String qrImageSuffix) {
		this.qrImageSuffix = qrImageSuffix;
	}
	/**
	 * Computed on every call by FileUtil from qrImageName and qrImageSuffix with a null third
	 * argument; setQrImageURL stores a field this getter never reads.
	 */
	public String getQrImageURL() {
		return FileUtil.getFileURL(getQrImageName(),getQrImageSuffix(), null);
	}
	public void setQrImageURL(String qrImageURL) {
		this.qrImageURL = qrImageURL;
	}
	
	
}
