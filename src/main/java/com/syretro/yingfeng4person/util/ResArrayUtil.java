/*
 * Caches resource arrays, and maps built from two of them, in one static map. Each array or map is
 * then loaded from Resources only once per process, and later calls return the same cached object.
 */
package com.syretro.yingfeng4person.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 工具类获取资源的字符串或者数字数组
 * 
 */
public class ResArrayUtil {

	/**
	 * int[], String[] and Map values share this map. Each getter casts what it finds, so a key
	 * must only ever be stored by the getter that reads it.
	 */
	private final static Map<String, Object> arrs = new HashMap<String, Object>();

	public static int[] getIntArray(int arrId, Context context) {
		int[] arr = (int[]) arrs.get(arrId + "");

		if (arr == null) {
			arr = context.getResources().getIntArray(arrId);
			arrs.put(arrId + "", arr);
		}
		return arr;
	}

	public static String[] getStringArray(int arrId, Context context) {
		String[] arr = (String[]) arrs.get(arrId + "");

		if (arr == null) {
			arr = context.getResources().getStringArray(arrId);
			arrs.put(arrId + "", arr);
		}
		return arr;
	}

	public static Map<String, String> getIntKStringV(int resKeyId,
			int resValueId, Context context) {

		// The two ids are joined as text, for example ids 12 and 34 give the key "1234".
		String key = resKeyId + "" + resValueId;
		Map<String, String> kvs = (Map<String, String>) arrs.get(key);

		if (kvs == null) {
			int[] keys = getIntArray(resKeyId, context);
			String[] values = getStringArray(resValueId, context);
			kvs = new HashMap<String, String>();
			// Keys and values are paired by index. The values array must have at least as many
			// entries as the keys array, or an ArrayIndexOutOfBoundsException is thrown.
			for (int i = 0; i < keys.length; i++) {
				kvs.put(keys[i] + "", values[i]);
			}
			arrs.put(key, kvs);
		}
		return kvs;
	}
}
