/*
 * Shows the districts of a city passed in by the caller and returns the one tapped. onCreate
 * builds the list and its adapter in initView, then setData reads the "city" extra and hands its
 * district list to both the adapter and the districts field, so a tapped row's position indexes
 * the same list. A tap returns resultCode 1 with the district's id and name. The header's left
 * button closes the screen without setting a result.
 */
package com.syretro.yingfeng4person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.adapter.DistrictListAdapter;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.ACityBean;
import com.syretro.yingfeng4person.bean.ADistrictBean;

import java.util.List;

public class SelectDistrictActivity extends BaseActivity{
	
	private TextView header_btn_left;
	private TextView header_tv_title;
	
	private ListView area_list;
	
	private DistrictListAdapter districtListAdapter;
	/**
	 * This is the list given to the adapter in setData, and a tap reads it by position, so the two
	 * must stay in step.
	 */
	private List<ADistrictBean> districts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_area_layout);
		initView();
		// Runs after initView because it fills districtListAdapter, which initView creates.
		setData();
	}
	
	private void initView(){
		header_btn_left = findView(R.id.header_btn_left, TextView.class);
		header_tv_title = findView(R.id.header_tv_title, TextView.class);
		
		header_tv_title.setText(R.string.select_district_activity_title);
		
		header_btn_left.setOnClickListener(this);
		
		area_list = findView(R.id.area_list, ListView.class);
		districtListAdapter = new DistrictListAdapter(this);
		area_list.setAdapter(districtListAdapter);
		area_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ADistrictBean district = districts.get(position);
				
				Intent it = new Intent();
				it.putExtra("districtId", district.getId());
				it.putExtra("districtName", district.getName());
				// The result code is 1, not RESULT_OK, so the caller must test for 1.
				setResult(1, it);
				UMAppManager.getInstance().finishActivity(SelectDistrictActivity.this);
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.header_btn_left:
			UMAppManager.getInstance().finishActivity(SelectDistrictActivity.this);
			break;
		}
		
	}
	
	private void setData(){
		ACityBean city = (ACityBean)getIntent().getSerializableExtra("city");
		districts = city.getDistricts();
		districtListAdapter.setDistricts(districts);
	}
	
}
