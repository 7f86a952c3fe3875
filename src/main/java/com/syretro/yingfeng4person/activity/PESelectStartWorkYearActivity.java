/*
 * A bottom-sheet year picker that lets the user pick a year from the last 70 years and returns it
 * to the activity that started this one. initView fills a wheel with years from 70 years ago up to
 * the current year, selects the current year and slides the wheel panel in. Tapping OK returns the
 * chosen year under the extra "year" with result code 1, while tapping cancel or the outside area
 * closes without a result. finish is overridden so the panel slides out first, and the activity
 * only really finishes when that animation ends.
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
import com.syretro.yingfeng4person.util.TimeUtil;
import com.syretro.yingfeng4person.widget.datepicker.NumericWheelAdapter;
import com.syretro.yingfeng4person.widget.datepicker.WheelView;

public class PESelectStartWorkYearActivity extends BaseActivity
{
	private TextView tv_outside;
	private TextView tv_ok;
	private TextView tv_cancel;
	private WheelView wheelYear;
	private LinearLayout ll_wheel;
	private View contentView;
	/**
	 * First year on the wheel, set in initView; onClick adds the wheel index to it to get the
	 * chosen year.
	 */
	private int start_year=0;
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
	    super.onCreate(savedInstanceState);
	    contentView = getLayoutInflater().inflate(R.layout.activity_pe_select_start_work_year_layout, null);
	    setContentView(contentView);
	    initView();
    }
	private void initView()
	{
		tv_outside = findView(R.id.tv_outside, TextView.class);
		tv_outside.setOnClickListener(this);
		tv_cancel = findView(R.id.tv_cancel, TextView.class);
		tv_ok = findView(R.id.tv_ok, TextView.class);
		tv_cancel.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		wheelYear = findView(R.id.wheelYear, WheelView.class);
		int now_year=TimeUtil.getNowYear();
		// The wheel runs from Y-70 to Y, where Y is the current year, so it holds 71 years and
		// index i stands for start_year + i.
		wheelYear.setAdapter(new NumericWheelAdapter(start_year = now_year - 70, now_year));
		// Cyclic, so scrolling past the current year wraps round to the earliest year.
		wheelYear.setCyclic(true);
		// Index 70 is the last item, so the current year is selected at first.
		wheelYear.setCurrentItem(70);
		ll_wheel=findView(R.id.ll_wheel, LinearLayout.class);
	 	Animation ani=AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
	 	ll_wheel.startAnimation(ani);
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_outside:
				UMAppManager.getInstance().finishActivity(this);
				break;
			case R.id.tv_cancel:
				UMAppManager.getInstance().finishActivity(this);
				break;
			case R.id.tv_ok:
			{
				Intent it=new Intent();
				// For example, with the current year Y and index 65 selected, start_year is Y-70,
				// so the result is Y-5.
				it.putExtra("year", start_year+wheelYear.getCurrentItem());
				setResult(1, it);
				UMAppManager.getInstance().finishActivity(this);
				break;
			}
				
				
			default:
				break;
		}
	}
	@Override
	public void finish()
	{
		// ll_wheel is set in initView, so this runs only after the view is built.
		Animation ani=AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
		ani.setAnimationListener(new Animation.AnimationListener()
		{
			
			@Override
			public void onAnimationStart(Animation animation)
			{
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// The real finish is delayed until the slide-out ends, and the zero transition
				// stops a second system animation from playing.
				PESelectStartWorkYearActivity.super.finish();
				overridePendingTransition(0, 0);
			}
		});
		ll_wheel.startAnimation(ani);
	}
}
