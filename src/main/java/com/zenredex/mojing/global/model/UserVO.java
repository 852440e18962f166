/*
 * Carries the account fields of the logged-in user as a serializable bean. Every field starts at a
 * non-null default: an empty string, 0 for userID and "0" for isTest. Reads made before any setter
 * runs therefore never see null.
 */
package com.zenredex.mojing.global.model;

import java.io.Serializable;

/**
 * 登录用户。
 */
public class UserVO implements Serializable {
	/**
	 * A primitive long, so it is 0 until set and can never be null.
	 */
	private long userID = 0;
	private String userName = "";
	private String password = "";
	private String nickName = "";
	private String phoneNumber = "";
	private String type = "";
	private String isTest = "0";
	private String userAvatarURL = "";

	public long getUserID() {
		return userID;
	}
	public void setUserID(long userID) {
		this.userID = userID;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setIsTest(String isTest) {
		this.isTest = isTest;
	}
	public String getUserAvatarURL() {
		return userAvatarURL;
	}
	public void setUserAvatarURL(String userAvatarURL) {
		this.userAvatarURL = userAvatarURL;
	}
}
