/*
 * A settings screen with its back button hidden and two rows that open the change-mobile-number
 * screen and the change-password screen.
 */
package com.syretro.yingfeng4person.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;

public class PESettingActivity extends BaseActivity
{
	private TextView header_btn_left;
	private TextView header_tv_title;
	private RelativeLayout modify_psw_layout;//修改密码layout  
	private RelativeLayout modify_mobile_number_layout;//修改手机号码 
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_pe_setting);
		initView();
	}
	private void initView()
	{
		
		setHeaderTitle(R.string.setting_activity_header_title);//设置标题
		header_btn_left = findView(R.id.header_btn_left, TextView.class);
		// Hidden, so this screen has no back button in its header.
		header_btn_left.setVisibility(View.GONE);
		modify_psw_layout=findView(R.id.rl_modify_psw, RelativeLayout.class);
		modify_psw_layout.setOnClickListener(this);
		modify_mobile_number_layout=findView(R.id.rl_modify_mobile_number, RelativeLayout.class);
		modify_mobile_number_layout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		// Each row's click listener is this activity, so the row's view id chooses which screen to
		// open.
		switch (v.getId())
		{
			case R.id.rl_modify_mobile_number:
				gotoActivity(ModifyMobileNumberActivity.class);
				break;
			case R.id.rl_modify_psw:
				gotoActivity(ModifyPWDActivity.class);		
				break;
	
			default:
				break;
		}
	}
}
