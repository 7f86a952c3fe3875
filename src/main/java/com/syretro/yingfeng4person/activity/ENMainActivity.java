/*
 * Main screen for enterprise users. Three radio buttons switch among three ViewStub pages, and
 * only one page is shown at a time. initView looks up the views, registers the activity as the
 * click listener and opens the organization-management page. After that, onClick and select_tab
 * share cur_view and cur_id to hide the old page and show the new one. The back key must be
 * pressed twice within two seconds to exit the app through UMAppManager.
 */
package com.syretro.yingfeng4person.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.RadioButton;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppManager;

/**
 * 企业用户主页面
 */
public class ENMainActivity extends BaseActivity {

	private ViewStub pager_org_mgmt = null;//机构管理
	private ViewStub pager_manager_center = null;//个人中心
	private ViewStub pager_setting = null;//设置
	
	private RadioButton btn_pager_org_mgmt = null;
	private RadioButton btn_pager_manager_center = null;
	private RadioButton btn_pager_setting = null;
	
	/**
	 * State shared by onClick and select_tab: the page now shown and the button id that chose it.
	 */
	private ViewStub cur_view = null;
	private int cur_id;//当前选择的viewstub的id
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_en_main_layout);
		
		initView();
		
	}
	/**
	 * 初始化view
	 */
	private void initView(){
		pager_org_mgmt = findView(R.id.pager_org_mgmt,ViewStub.class);
		pager_manager_center = findView(R.id.pager_manager_center,ViewStub.class);
		pager_setting = findView(R.id.pager_setting,ViewStub.class);
		btn_pager_org_mgmt = findView(R.id.btn_pager_org_mgmt,RadioButton.class);
		btn_pager_manager_center = findView(R.id.btn_pager_manager_center,RadioButton.class);
		btn_pager_setting = findView(R.id.btn_pager_setting,RadioButton.class);
		btn_pager_org_mgmt.setOnClickListener(this);
		btn_pager_manager_center.setOnClickListener(this);
		btn_pager_setting.setOnClickListener(this);
		
		select_tab(R.id.btn_pager_org_mgmt);//默认选择机构管理页面
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Clicking the tab that is already shown does nothing, so the visible page is not hidden
		// and shown again.
		if(cur_id != vid){//不是当前选择的id
			select_tab(vid);
		}
		
	}
	/**
	 * 显示tab
	 * @param vid
	 */
	private void select_tab(int vid){
		ViewStub viewStub = null;
		switch (vid) {
			case R.id.btn_pager_org_mgmt:
				viewStub =pager_org_mgmt;
				break;
			case R.id.btn_pager_manager_center:
				viewStub = pager_manager_center;
				break;
			case R.id.btn_pager_setting:
				viewStub = pager_setting;
				break;
			default:
				break;
		}
		
		if(cur_view != null){
			cur_view.setVisibility(View.GONE);
		}
		
		// Setting a ViewStub to VISIBLE inflates its layout the first time. Later visibility calls
		// go to the inflated view, so each page is built once and afterwards only hidden or shown.
		viewStub.setVisibility(View.VISIBLE);
		cur_id = vid;
		cur_view = viewStub;
	}
	
	private long pre_press_time = 0;
	private long interval_time = 2 *1000;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				long cur_time = System.currentTimeMillis();
				// A first press, or a press more than 2000 ms after the last one, shows a warning
				// and starts the window. Returning false skips super.onKeyDown for that press. A
				// second press inside the window exits the app and then falls through to super.
				if(cur_time - pre_press_time > interval_time){
					makeToast("再按一下退出");
					pre_press_time = cur_time;
					return false;
				}else{
					UMAppManager.getInstance().AppExit(this);
				}
				break;
			default:
				break;
		}
		
		return super.onKeyDown(keyCode, event);
	}

}
