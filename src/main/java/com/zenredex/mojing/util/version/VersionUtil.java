/*
 * Reads the installed app's versionCode from the PackageManager, using the package of the given
 * context.
 */
package com.zenredex.mojing.util.version;

import android.content.Context;

/**
 * 版本工具类
 * 
 */
public class VersionUtil {

	/**
	 * 本地版本号（清单中的 versionCode），出错时为 -1
	 * 
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		int versionCode = -1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

}
