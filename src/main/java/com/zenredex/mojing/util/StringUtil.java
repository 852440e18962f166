/*
 * String helpers that mask all but the tail of a value, URL-encode text as UTF-8 and split a URL's
 * query into a map; each returns an empty result for null or blank input.
 */
package com.zenredex.mojing.util;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class StringUtil {
	
	public static String getSecretString(String oldString){
		String newString = "";
		
		// Keeps the last four characters, or only the last one when the string has four or fewer,
		// and prefixes exactly four asterisks if anything was cut: "13812345678" gives "****5678",
		// "abcd" gives "****d", "a" stays "a".
		if(StringUtils.isNotBlank(oldString)){
			if(oldString.length() <= 4){
				newString = oldString.substring((oldString.length()-1));
				oldString = oldString.substring(0,(oldString.length()-1));
			}else{
				newString = oldString.substring((oldString.length()-4));
				oldString = oldString.substring(0,(oldString.length()-4));
			}
			if(oldString.length() > 0){
				for(int i=0;i<4;i++){
					newString = "*" + newString;
				}
			}
		}
		
		return newString;
	}
	
	public static String getUnicodeString(String oldString){
		String newString = "";
		
		if(StringUtils.isNotBlank(oldString)){
			try {
				// If encoding throws, the exception is printed and the empty string is returned.
				newString = URLEncoder.encode(oldString, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return newString;
	}
	
	/**
	 * 分解回调URL
	 * @param url
	 * @return
	 */
	public static Map<String, String> getURLParameters(String url){
		Map<String, String> map = new HashMap<String, String>();
		
		if(StringUtils.isNotBlank(url)){
			String[] strArray = url.split("\\?");
			// Requires exactly one "?"; each "&" part containing "=" is split at its first "=", so
			// "x?a=1&b&c=d=e" gives {a=1, c=d=e}; values stay encoded and a later duplicate key
			// overwrites an earlier one.
			if(strArray != null && strArray.length == 2){
				url = strArray[1];
				if(StringUtils.isNotBlank(url)){
					String[] subStrArray = url.split("&");
					if(subStrArray != null && subStrArray.length > 0){
						for(String str : subStrArray){
							if(StringUtils.isNotBlank(str) && str.indexOf("=")!= -1){
								String[] keyValueArray = str.split("=", 2);
								if(keyValueArray != null && keyValueArray.length == 2){
									String key = keyValueArray[0];
									String value = keyValueArray[1];
									map.put(key, value);
								}
							}
						}
					}
				}
			}
			
		}
		
		return map;
	}
}
