/*
 * Serializable holder for the saved user name, password and login flag, each starting as an empty
 * string or false, so none is null after construction.
 */
package com.zenredex.mojing.global.model;

import java.io.Serializable;

/**
 * 保存在 SharedPreferences 中的登录信息。
 */
public class LoginData implements Serializable {
	private String userName = "";
	private String password = "";
	private boolean isLogin = false;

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
	public boolean isLogin() {
		return isLogin;
	}
	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
}
