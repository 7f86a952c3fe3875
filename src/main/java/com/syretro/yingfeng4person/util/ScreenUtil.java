/*
 * Reads the default display's width in pixels and converts dip to pixels by passing the call on to
 * AppUtil.
 */
package com.syretro.yingfeng4person.util;

import android.content.Context;
import android.view.WindowManager;

/**
 * 屏幕工具类
 */
public class ScreenUtil {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	public static int dip2px(Context context, int dip) {
		return AppUtil.DipToPixels(context, dip);
	}
}
