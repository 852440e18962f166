/*
 * Locates a photo directory on external storage and builds remote file URLs. getPhotoARPath tries
 * the app's external Downloads folder, then the public Download folder, then the device data
 * directory, and returns null if any step throws.
 */
package com.zenredex.mojing.util;

import android.content.Context;
import android.os.Environment;

import com.zenredex.mojing.global.core.ServerValue;

import java.io.File;

import org.apache.commons.lang.StringUtils;

/**
 * 文件工具类
 * 
 */
public class FileUtil {

	/**
	 * 根据name获取photo相关路径
	 * 
	 * @param name
	 * @return
	 */
	public static File getPhotoARPath(String name, Context context) {

		String newPath = "PhotoAR";

		if (StringUtils.isNotBlank(name)) {
			newPath = newPath + "/" + name;
		}

		File photoPath;

		try {
			File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			// 外置路径
			photoPath = new File(externalFilesDir, newPath);

			if (photoPath == null || !photoPath.exists()) {
				boolean createSuccess = true;
				// mkdirs returns false both on failure and when the directory already exists, so
				// isDirectory decides whether creation really failed.
				if (!photoPath.mkdirs()) { // 生成目录
					if (!photoPath.isDirectory()) {
						createSuccess = false;
					}
				}
				if (!createSuccess) {
					photoPath = new File(Environment.getExternalStorageDirectory(), "Download/" + newPath);
				}

				// 设置内置路径
				createSuccess = true;
				if (!photoPath.mkdirs()) { // 生成目录
					if (!photoPath.isDirectory()) {
						createSuccess = false;
					}
				}
				if (!createSuccess) {
					photoPath = Environment.getDataDirectory();
				}
			}
		} catch (Exception ex) {
			photoPath = null;
			return photoPath;
		}

		return photoPath.getAbsoluteFile();
	}

	/**
	 * 生存带有高宽的路径
	 * 
	 * @param name
	 * @return
	 */
	public static String getFileURL(String name, String type, String resType) {
		String fileURL = "";

		if (StringUtils.isNotBlank(name) && StringUtils.isNotBlank(type)) {

			// 获取默认分辨率
			if (StringUtils.isBlank(resType)) {
				resType = "1"; // 默认第一个
			}

			// Example: name "a", type "png" and a blank resType give FILE_BASE_URL +
			// "/png/a/a_1.png"; a blank name or type returns an empty string.
			fileURL = ServerValue.FILE_BASE_URL + "/" + type + "/" + name + "/" + name + "_" + resType + "." + type;

		}

		return fileURL;
	}

}
