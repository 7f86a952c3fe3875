/*
 * Sets a dialog window's width to the screen width minus PADDING dip on each side, starting from a
 * Dialog or directly from its Window. Null input is ignored.
 */
package com.syretro.yingfeng4person.util;

import android.app.Dialog;
import android.view.Window;

/** 
 * Dialog布局属性工具类
 */
public class DialogUtil {
	public final static int PADDING = 30;

	public static void dialogAutoWidth(Dialog dialog){
		if(dialog!=null)dialogAutoWidth(dialog.getWindow());
	}
	
	public static void dialogAutoWidth(Window window) {
		if (window == null) return;
		
		int win_width = ScreenUtil.getScreenWidth(window.getContext());
		// PADDING is doubled so that both the left and right margins are removed.
		int width = win_width - ScreenUtil.dip2px(window.getContext(), PADDING*2);
		window.getAttributes().width= width ;
	}
}
