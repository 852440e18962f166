/*
 * Carries one app version's code, name, APK URL, APK file name and description through plain
 * getters and setters. Serializable lets it travel in a Bundle or Intent. Every field starts as 0
 * or an empty string, so a partly filled object holds no null unless a setter is given one.
 */
package com.zenredex.mojing.util.version;

import java.io.Serializable;

/**
 * 服务端版本信息（version.txt）
 * 
 */
public class UpdateVersionVO implements Serializable {
	private int versionCode = 0;
	private String versionName = "";
	private String apkURL = "";
	private String apkName = "";
	private String description = "";

	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getApkURL() {
		return apkURL;
	}
	public void setApkURL(String apkURL) {
		this.apkURL = apkURL;
	}
	public String getApkName() {
		return apkName;
	}
	public void setApkName(String apkName) {
		this.apkName = apkName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
