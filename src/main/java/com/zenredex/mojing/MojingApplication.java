/*
 * Keeps the running Application in a static field when it is created, then sets up cookie handling
 * and starts extracting the bundled assets.
 */
package com.zenredex.mojing;

import android.app.Application;

import com.zenredex.mojing.util.AssetsExtracterUtil;
import com.zenredex.mojing.util.InitConfigUtil;

/**
 * 应用入口：保存自身实例，供没有 Context 参数的工具类（如 ApplicationUtil）使用。
 */
public class MojingApplication extends Application {

	private static MojingApplication instance;

	public static MojingApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		// 保持应用服务器的会话Cookie
		InitConfigUtil.initCookie();
		// 解压assets（white_bg.png等）
		new AssetsExtracterUtil(this).execute();
	}

}
