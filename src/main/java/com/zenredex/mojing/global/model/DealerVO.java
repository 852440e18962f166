/*
 * Serializable holder for a dealer's shop, contact and location, plus avatar and nickName filled
 * from user info. Every field starts as 0 or an empty string rather than null. shopName,
 * provinceName, cityName and address have getters only, so only reflection-based parsing such as
 * Gson can fill them.
 */
package com.zenredex.mojing.global.model;

import java.io.Serializable;

/**
 * 经销商。avatar 和 nickName 由用户信息接口补上。
 */
public class DealerVO implements Serializable {
	private Long userID = new Long(0L);
	private String shopName = "";
	private String phoneNumber = "";
	private String provinceName = "";
	private String cityName = "";
	private String address = "";
	private String avatar = "";
	private String nickName = "";

	public Long getUserID() {
		return userID;
	}
	public void setUserID(Long userID) {
		this.userID = userID;
	}
	public String getShopName() {
		return shopName;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public String getCityName() {
		return cityName;
	}
	public String getAddress() {
		return address;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
