/*
 * Bottom-sheet picker for one hour of the day. initView sets up a cyclic wheel over 0 to 23,
 * preselects item 8 and slides the wheel panel in. Tapping outside or cancel closes with no
 * result. OK returns RESULT_OK with the wheel's current item under "hour". finish is overridden so
 * the panel slides out before the activity actually closes.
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
import com.syretro.yingfeng4person.widget.datepicker.NumericWheelAdapter;
import com.syretro.yingfeng4person.widget.datepicker.WheelView;

public class SelectHourActivity extends BaseActivity{
	private View contentView;
	
	private TextView tv_outside;
	private LinearLayout ll_wheel;
	
	private WheelView wheelHour;
	private TextView tv_cancel;
	private TextView tv_ok;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		contentView = getLayoutInflater().inflate(R.layout.activity_select_hour_layout, null);
		setContentView(contentView);
		
		initView();
	}
	
	private void initView(){
		tv_outside = findView(R.id.tv_outside, TextView.class);
		tv_outside.setOnClickListener(this);
		ll_wheel = findView(R.id.ll_wheel, LinearLayout.class);
		tv_cancel = findView(R.id.tv_cancel, TextView.class);
		tv_ok = findView(R.id.tv_ok, TextView.class);
		tv_cancel.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		
		
		//初始化小时选择器
		wheelHour = findView(R.id.wheelHour, WheelView.class);
		wheelHour.setAdapter(new NumericWheelAdapter(0, 23));
		wheelHour.setLabel("点");// 添加文字
		wheelHour.setCyclic(true);
		// Item 8 is what OK returns unless the user scrolls the wheel.
		wheelHour.setCurrentItem(8);
		
		ll_wheel = findView(R.id.ll_wheel, LinearLayout.class);
		Animation ani = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
		ll_wheel.startAnimation(ani);
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_outside:
			UMAppManager.getInstance().finishActivity(SelectHourActivity.this);
			break;
		case R.id.tv_cancel:
			UMAppManager.getInstance().finishActivity(SelectHourActivity.this);
			break;
		case R.id.tv_ok:
			Intent it = new Intent();
			// The extra is the wheel's selected item as an int, not the label text.
			it.putExtra("hour", wheelHour.getCurrentItem());
			setResult(RESULT_OK, it);
			UMAppManager.getInstance().finishActivity(SelectHourActivity.this);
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
				SelectHourActivity.super.finish();
				// Zero transitions keep the system close animation from playing on top of the
				// slide-out that just ended.
				SelectHourActivity.this.overridePendingTransition(0, 0);
			}
		});
		ll_wheel.startAnimation(ani);
	}
	
	
	
	
}
