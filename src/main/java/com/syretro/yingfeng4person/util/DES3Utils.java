package com.syretro.yingfeng4person.util;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加密工具类
 */
public class DES3Utils {

	/**
	 * DESede/CBC/PKCS5Padding加密，结果为Base64文本。
	 * The key text's UTF-8 bytes are zero-padded to 24 bytes; the IV is 8 zero bytes.
	 */
	public static String encrypt_des_cbc(String key, String data) throws Exception {
		byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 24);
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"), new IvParameterSpec(new byte[8]));
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
