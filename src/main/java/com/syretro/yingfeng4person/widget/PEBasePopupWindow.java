/*
 * Base for the filter popups. It holds the caller's request parameter map and a flag that
 * subclasses set whenever they change a filter.
 */
package com.syretro.yingfeng4person.widget;

import android.app.Activity;

import java.util.Map;

public class PEBasePopupWindow extends BasePopupWindow {

	boolean paramsChanged = false;
	Map<String, Object> requestParams;

	public PEBasePopupWindow(Activity context,Map<String, Object> params) {
		super(context);
		this.requestParams = params;
	}

	/**
	 * 获取参数是否有变化，并重置变化标记
	 */
	public boolean isParamsChanged(){
		// Reading clears the flag, so two calls in a row after one change return true, then false.
		boolean isChanged = paramsChanged;
		paramsChanged = false;
		return isChanged;
	}


}
