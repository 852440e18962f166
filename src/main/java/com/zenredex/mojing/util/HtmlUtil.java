/*
 * Wraps an HTML body fragment between GlobalValue's shared page head and foot.
 */
package com.zenredex.mojing.util;

import com.zenredex.mojing.global.core.GlobalValue;

/**
 * HTML工具类
 * 
 */
public class HtmlUtil {

	/**
	 * 把一段HTML正文包进页面头尾（GlobalValue.HTML_HEAD / HTML_FOOT），null 当作空文本
	 * 
	 * @param content
	 * @return
	 */
	public static String getHTMLData(String content) {
		return GlobalValue.HTML_HEAD + (content == null ? "" : content) + GlobalValue.HTML_FOOT;
	}

}
