/*
 * Checks input strings against fixed formats. Each method returns false on null or empty input
 * before applying a regex that must match the whole string.
 */
package com.syretro.yingfeng4person.util;

import android.text.TextUtils;

/***
 * 该工具类正则表达式工具
 */
public class PatternUtil {

	/**
	 * 判断mobile是否是规则的手机号码
	 * 
	 * @param mobile
	 * @return
	 */
	public static boolean matchMobile(String mobile) {
		if (TextUtils.isEmpty(mobile))
			return false;

		// The number must be exactly eleven ASCII digits, with no prefix, spaces or dashes.
		return mobile.matches("[0-9]{11}");
	}

	/**
	 * 校验验证码
	 * 
	 * @param verify_code
	 * @return
	 */
	public static boolean matchVerifyCode(String verify_code) {
		if (TextUtils.isEmpty(verify_code))
			return false;

		return verify_code.matches("[0-9]{6}");
	}

	/**
	 * 校验密码
	 * 
	 * @param pwd
	 * @return
	 */
	public static boolean matchPwd(String pwd) {
		if (TextUtils.isEmpty(pwd))
			return false;

		// Accepts any six to eighteen characters, as long as none of them is a line terminator.
		return pwd.matches(".{6,18}");
	}

	/**
	 * 校验邮箱
	 * 
	 * @param email
	 * @return
	 */
	public static boolean matchEMail(String email) {
		if (TextUtils.isEmpty(email))
			return false;

		return email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	}
}
