/*
 * Holds the string keys for cached entries, grouped by user role, plus a helper that fills key
 * templates with a value.
 */
package com.syretro.yingfeng4person.cache;

public class CacheKeys {
	
	
	/**
	 * 获取缓存键值，用参数替换键格式中的占位符
	 * @param keyFmt
	 * @param v
	 * @return
	 */
	public static String getCacheKey(String keyFmt, String v) {
		// Fills %1$s in the template with v, so storeDetail_%1$s and 12 give storeDetail_12. A key
		// without format specifiers comes back unchanged.
		return String.format(keyFmt, v);
	}
	
	public static class CommenUser {
		public static final String area = "area";
	}
	
	public static class CUser {
		public static final String userInfo = "cuser";
		public static final String userConfig = "cuserConfig";
		public static final String album = "cAlbum";
		public static final String applyJobs = "applyJobs";
	}
	
	public static class BUser {
		public static final String userInfo = "buser";
		public static final String album = "bAlbum";
		/**
		 * Keys containing %1$s must go through getCacheKey, giving each store its own entry.
		 */
		public static final String storeDetail = "storeDetail_%1$s";
		public static final String storeScore = "storeScore_%1$s";
	}
}
