package com.syretro.yingfeng4person.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.syretro.yingfeng4person.R;

/**
 * 下拉弹出窗口的基类：子类只需setContentView再showAsDropDown
 */
public class BasePopupWindow extends PopupWindow {

	protected Activity context;

	public BasePopupWindow(Activity context) {
		super(context);
		this.context = context;
		initPopWin();
	}

	private void initPopWin(){
		// Spans the full display width and fills the space below the anchor, so the layouts'
		// outside_view covers the rest of the screen.
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		this.setWidth(w);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// Focusable with a background: the back key and touches outside the window dismiss it.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x0000);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.search_condition_popup_ani_style);
	}
}
