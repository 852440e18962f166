/*
 * Reads the installed app's versionName through the PackageManager.
 */
package com.zenredex.mojing.util;

import android.content.Context;

import com.zenredex.mojing.MojingApplication;

/**
 * 应用工具类
 * 
 */
public class ApplicationUtil {

	/**
	 * 本地版本名称（清单中的 versionName），出错时为空字符串
	 * 
	 * @return
	 */
	public static String getLocalVersionName() {
		String versionName = "";
		try {
			// The application singleton serves as the Context, so this method takes no parameter.
			Context context = MojingApplication.getInstance();
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
