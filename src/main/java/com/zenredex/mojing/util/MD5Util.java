/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as hex text.
 */
package com.zenredex.mojing.util;

import java.security.MessageDigest;

/**
 * MD5工具类
 * 
 */
public class MD5Util {

	/**
	 * 字符串（UTF-8 字节）的 MD5，32 位小写十六进制
	 * 
	 * @param source
	 * @return
	 */
	public static String getMD5String(String source) {
		String md5String = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(source.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff turns the signed byte into 0..255 and %02x pads to two digits, e.g. -1
				// becomes ff and 10 becomes 0a.
				builder.append(String.format("%02x", b & 0xff));
			}
			md5String = builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays empty when hashing fails, including a null source, whose getBytes call throws
		// inside the try.
		return md5String;
	}

}
