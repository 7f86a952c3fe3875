/*
 * Turns a UTF-8 string into its SHA-1 digest written as hex text.
 */
package com.syretro.yingfeng4person.util;

import java.security.MessageDigest;

/**
 * 加密工具类
 */
public class EncryptUtil {

	/**
	 * SHA-1摘要，40位小写十六进制；失败（含null）返回null
	 */
	public static String encryptBySHA1(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Java bytes are signed, but %02x prints each one as two hex digits; for example
				// byte -1 becomes "ff" and 10 becomes "0a".
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
