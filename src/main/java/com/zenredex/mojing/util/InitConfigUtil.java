/*
 * Installs a new CookieManager that accepts every cookie as the JVM-wide default CookieHandler, so
 * HttpURLConnection requests made afterwards keep and send cookies.
 */
package com.zenredex.mojing.util;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * 初始化配置工具类
 * 
 */
public class InitConfigUtil {
	/**
	 * 初始化Cookie
	 */
	public static void initCookie() {
		CookieManager manager = new CookieManager();
		manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
		CookieHandler.setDefault(manager);
	}
	
}
