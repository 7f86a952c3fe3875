/*
 * Bottom-sheet picker for a date and time. WheelMain is built over the inflated layout, with the
 * "hasDay" extra (false by default) passed as its third flag, and starts at the current date and
 * time. The panel slides in on open and slides out in the overridden finish before the activity
 * really closes. Outside and cancel close with no result. OK returns resultCode 1 with the text
 * from getTime under "time_str" and the long from getStringToDate under "time".
 */
package com.syretro.yingfeng4person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.widget.datepicker.ScreenInfo;
import com.syretro.yingfeng4person.widget.datepicker.WheelMain;

import java.util.Calendar;

public class SelectTimeActivity extends BaseActivity{
	
	/**
	 * Kept so the same inflated view can be handed to WheelMain in initView.
	 */
	private View contentView;
	
	private TextView tv_outside;
	private LinearLayout ll_wheel;
	
	private WheelMain wheelMain;
	private TextView tv_cancel;
	private TextView tv_ok;
	
	private boolean hasDay = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = getLayoutInflater().inflate(R.layout.select_year_popup_window_layout, null);
		setContentView(contentView);
		hasDay = getIntent().getBooleanExtra("hasDay", false);
		initView();
	}
	
	private void initView(){
		tv_outside = findView(R.id.tv_outside, TextView.class);
		tv_outside.setOnClickListener(this);
		tv_cancel = findView(R.id.tv_cancel, TextView.class);
		tv_ok = findView(R.id.tv_ok, TextView.class);
		tv_cancel.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		wheelMain = new WheelMain(contentView, true, hasDay, false, false);
		ScreenInfo screeninfo = new ScreenInfo(this);
		// The screen height is set on the field before initDateTimePicker runs.
		wheelMain.screenheight = screeninfo.getHeight();
	    Calendar cal = Calendar.getInstance();
	    // Calendar.MONTH is zero-based (January is 0) and is passed unchanged, so in March the
	    // picker receives 2.
	    wheelMain.initDateTimePicker(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) , cal.get(Calendar.DAY_OF_MONTH),cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
	    
	    ll_wheel = findView(R.id.ll_wheel, LinearLayout.class);
		Animation ani = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
		ll_wheel.startAnimation(ani);
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_outside:
			UMAppManager.getInstance().finishActivity(SelectTimeActivity.this);
			break;
		case R.id.tv_cancel:
			UMAppManager.getInstance().finishActivity(SelectTimeActivity.this);
			break;
		case R.id.tv_ok:
			String time_str = wheelMain.getTime();
			long time = wheelMain.getStringToDate();
			Intent it = new Intent();
			it.putExtra("time_str", time_str);
			it.putExtra("time", time);
			// The result code is 1 here, unlike the RESULT_OK that SelectHourActivity returns.
			setResult(1, it);
			UMAppManager.getInstance().finishActivity(SelectTimeActivity.this);
			break;
		}
	}

	@Override
	public void finish() {
		Animation ani = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
		ani.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Only here does the activity really close; zero transitions keep the system
				// animation from replaying over the slide-out.
				SelectTimeActivity.super.finish();
				SelectTimeActivity.this.overridePendingTransition(0, 0);
			}
		});
		ll_wheel.startAnimation(ani);
	}
	
	
	
	
}
