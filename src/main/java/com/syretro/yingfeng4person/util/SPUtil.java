/*
 * Persists the user's type and id in one private SharedPreferences file. The id goes under
 * KEY_USER_ID for type 1 and under KEY_BUSER_ID for any other type, and a UserBean is rebuilt from
 * them on read. A stored id of zero or less, which is also the default when absent, means there is
 * no user. The same file holds a first-start flag that is cleared the first time it is read.
 * checkUserLogin never reads this file; it only inspects the in-memory UMAppConfig.userBean.
 */
package com.syretro.yingfeng4person.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.bean.UserBean;

/**
 * 用户信息的SP存储
 */
public class SPUtil {

	private static final String USER_CONFIG = "kaiyongwo";
	private static final String KEY_USER_TYPE = "userType";

	private static final String KEY_USER_ID = "userId";
	private static final String KEY_BUSER_ID = "buserId";
	
	private static final String KEY_FIRST_START = "firstStart";

	private static SharedPreferences getSP(Context context) {
		return context.getSharedPreferences(USER_CONFIG, Context.MODE_PRIVATE);
	}

	public static void saveUserType(Context context, int user_type) {
		SharedPreferences sp = getSP(context);
		sp.edit().putInt(KEY_USER_TYPE, user_type).commit();
	}

	public static void saveUserId(Context context, long userId) {
		SharedPreferences sp = getSP(context);

		sp.edit().putLong(KEY_USER_ID, userId).commit();
	}

	public static void saveBUserId(Context context, long buserId) {
		SharedPreferences sp = getSP(context);

		sp.edit().putLong(KEY_BUSER_ID, buserId).commit();
	}

	public static int getUserType(Context context) {
		SharedPreferences sp = getSP(context);
		return sp.getInt(KEY_USER_TYPE, 0);
	}

	public static long getUserId(Context context) {
		SharedPreferences sp = getSP(context);
		return sp.getLong(KEY_USER_ID, 0);
	}

	public static long getBUserId(Context context) {
		SharedPreferences sp = getSP(context);
		return sp.getLong(KEY_BUSER_ID, 0);
	}

	public static void saveUser(Context context, UserBean user) {
		// Null users and users with a non-positive id or type are ignored, so nothing already
		// stored is overwritten.
		if (user == null || user.getUserId() <= 0 || user.getUserType() <= 0)
			return;
		
		saveUserType(context, user.getUserType());		
		
		// Because type 1 and other types write different keys, both a type-1 id and a non-type-1
		// id can be stored at the same time.
		if (user.getUserType() == 1) {
			saveUserId(context, user.getUserId());
		} else {
			saveBUserId(context, user.getUserId());
		}
	}

	/***
	 * 获取本地存储的用户
	 * 
	 * @param context
	 * @return
	 */
	public static UserBean getUser(Context context) {
		// When no type is stored, the default 0 leads getUserByType to the KEY_BUSER_ID branch.
		int userType = getUserType(context);

		return getUserByType(context, userType);
	}
	
	public static UserBean getUserByType(Context context, int userType) {
		long userId = -1;
		if (userType == 1) {
			userId = getUserId(context);

		} else {
			userId = getBUserId(context);

		}

		UserBean user = null;
		// For example, when no id is stored the getter returns 0, so the result is null.
		if (userId <= 0)
			user = null;
		else {
			user = new UserBean();
			user.setUserId(userId);
			user.setUserType(userType);
		}

		return user;
	}

	/***
	 * 清除用户信息
	 * 
	 * @param context
	 * @param userType
	 *            取值:1(个人端);2(商家或公司端)
	 */
	public static void cleanUser(Context context, int userType) {
		SharedPreferences sp = getSP(context);
		if (userType == 1) {
			sp.edit().remove(KEY_USER_ID).commit();
		} else if (userType == 2) {
			sp.edit().remove(KEY_BUSER_ID).commit();
		}

		// The flag is read only for its side effect: after this call any later isFirstStart
		// returns false.
		isFirstStart(context);
	}
	
	public static boolean isFirstStart(Context context) {
		SharedPreferences sp = getSP(context);
		// A missing key counts as a first start. The flag is then written as false, so only the
		// first call ever returns true.
		boolean isFirst = sp.getBoolean(KEY_FIRST_START, true);
		if (isFirst) {
			sp.edit().putBoolean(KEY_FIRST_START, !isFirst).commit();
		}
		return isFirst;
	}

	/***
	 * 检查是否登录状态
	 * 
	 * @return
	 */
	public static boolean checkUserLogin() {
		if (UMAppConfig.userBean == null
				|| UMAppConfig.userBean.getUserId() <= 0)
			return false;
		else
			return true;
	}
}
