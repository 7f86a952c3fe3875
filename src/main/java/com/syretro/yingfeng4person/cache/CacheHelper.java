/*
 * Returns the ACache bound to a per-user folder under the SD card root, so each account's cached
 * data stays apart. The no-argument form uses the current UMAppConfig.userBean.
 */
package com.syretro.yingfeng4person.cache;

import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.bean.UserBean;
import com.syretro.yingfeng4person.util.AppUtil;

import java.io.File;

public class CacheHelper {

	
	/**
	 * 根据最新的用户信息初始化不同的缓存目录
	 * @param user 用户信息
	 * @return 缓存
	 */
	public static ACache getUserACache(final UserBean user) {
		String root_dir  =  AppUtil.getSDCardRootPath();
		ACache cache = null;
		// Without a user, every caller shares one folder whose last path part is -1.
		if(user == null) {
			String cache_path= root_dir + UMAppConfig.CACHE_USER + File.separator 
				    + "-1";
			cache = ACache.get( new File(cache_path));
		} else {
			// The path nests user type and then user id. For example, type 2 and id 57 end in
			// .../2/57, so the same id under another type gets its own folder.
			String cache_path= root_dir + UMAppConfig.CACHE_USER + File.separator 
				    + user.getUserType() + File.separator
				    + user.getUserId();
			cache = ACache.get( new File(cache_path));
		}
	    return cache;
	}
	
	public static ACache getUserACache() {
		return getUserACache(UMAppConfig.userBean);
	}
}
