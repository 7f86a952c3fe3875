/*
 * Shows the introduction layout; tapping the start button opens PEMainActivity and finishes this
 * screen.
 */
package com.syretro.yingfeng4person.activity;

import android.os.Bundle;
import android.view.View;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppManager;

/**
 * 首次启动的引导页：一段介绍，点击按钮进入PEMainActivity
 */
public class NavActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nav_layout);
		findViewById(R.id.btn_nav_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_start:
			// Starts the next screen first; finishing through UMAppManager also removes this
			// activity from the manager's stack.
			gotoActivity(PEMainActivity.class);
			UMAppManager.getInstance().finishActivity(this);
			break;
		}
	}
}
