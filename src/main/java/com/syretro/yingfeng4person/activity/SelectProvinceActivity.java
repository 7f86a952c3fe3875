/*
 * Province picker that is the first of two steps: it loads the province list from MetaService,
 * starts SelectCityActivity for the tapped province, and returns both choices together. A tap
 * records the province's id and name in a new SelectAreaBean and waits for the city screen's
 * result on request 1. When that result comes back with resultCode 1, the city id and name are
 * added and the whole bean is returned under "area" with resultCode 1. A network result is shown
 * and also written to the local cache in the background, while a result handed back from the
 * database is only shown.
 */
package com.syretro.yingfeng4person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.adapter.ProvinceListAdapter;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.AProvinceBean;
import com.syretro.yingfeng4person.bean.AllConfig;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.LocalCacheAreaBean;
import com.syretro.yingfeng4person.bean.SelectAreaBean;
import com.syretro.yingfeng4person.cache.CacheHelper;
import com.syretro.yingfeng4person.cache.CacheKeys;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.MetaService;
import com.syretro.yingfeng4person.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectProvinceActivity extends BaseActivity{

	private TextView header_btn_left;
	private TextView header_tv_title;
	
	private ListView area_list;
	
	private ProvinceListAdapter provinceListAdapter;
	private List<AProvinceBean> provinces;
	
	/**
	 * Null until a province is tapped; onActivityResult writes the chosen city into it.
	 */
	private SelectAreaBean selectAreaBean = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			selectAreaBean = (SelectAreaBean) savedInstanceState.getSerializable("selectArea");
		setContentView(R.layout.activity_select_area_layout);
		initView();
		loadData();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("selectArea", selectAreaBean);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the city picker started in onItemClick, which sets selectAreaBean just
		// before starting it; the saved state keeps it if this screen is recreated meanwhile.
		if(requestCode == 1 && resultCode == 1){
			if(data == null) return;
			// A missing cityId becomes 0.
			selectAreaBean.setCityId(data.getIntExtra("cityId", 0));
			selectAreaBean.setCityName(data.getStringExtra("cityName"));
			Intent it = new Intent();
			it.putExtra("area", selectAreaBean);
			setResult(1, it);
			UMAppManager.getInstance().finishActivity(SelectProvinceActivity.this);
		}
	}

	private void initView(){
		header_btn_left = findView(R.id.header_btn_left, TextView.class);
		header_tv_title = findView(R.id.header_tv_title, TextView.class);
		
		header_tv_title.setText(R.string.select_province_activity_title);
		
		header_btn_left.setOnClickListener(this);
		
		area_list = findView(R.id.area_list, ListView.class);
		provinceListAdapter = new ProvinceListAdapter(SelectProvinceActivity.this);
		area_list.setAdapter(provinceListAdapter);
		area_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AProvinceBean province = provinces.get(position);
				
				// A fresh bean is made on each tap, so nothing from an earlier pick carries over.
				selectAreaBean = new SelectAreaBean();
				selectAreaBean.setProvinceId(province.getId());
				selectAreaBean.setProvinceName(province.getName());
				
				Intent it = new Intent(SelectProvinceActivity.this, SelectCityActivity.class);
				it.putExtra("province", province);
				startActivityForResult(it, 1);
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.header_btn_left:
			UMAppManager.getInstance().finishActivity(SelectProvinceActivity.this);
			break;
		}
		
	}
	
	private void loadData(){
		MetaService.getInstance().get_area(new XPRequestListener<XPResultObject>() {

			@Override
			public void onSuccess(XPResultObject response) {
				// Builds the cached area form from the config's pcd data; the response data is
				// cast to AllConfig.
				LocalCacheAreaBean areaBean = new LocalCacheAreaBean(((AllConfig)response.getData()).getPcd());
				// A copy: saveToLocalCache drops provinces from the cached list on another thread.
				provinces = new ArrayList<AProvinceBean>(areaBean.getProvinces());
				provinceListAdapter.setProvinces(provinces);
				saveToLocalCache(areaBean);
			}

			@Override
			public void onGetDataFromDB(XPResultObject response) {
				LocalCacheAreaBean areaBean = (LocalCacheAreaBean)response.getData();
				// Unlike onSuccess, the list is used as handed back, with no copy and no filtering
				// here.
				provinces = areaBean.getProvinces();
				provinceListAdapter.setProvinces(provinces);
			}

			@Override
			public void onError(ErrorBean err) {
				// Failure only shows a toast; nothing is loaded into the adapter and the screen
				// stays open.
				makeToast("获取失败");
			}
		});
	}
	
	
	/**
	 * Strips provinces whose id is -1 from areaBean's list, then stores the bean in the cache
	 * under CacheKeys.CommenUser.area. It changes the list in place, which is why onSuccess shows
	 * a copy.
	 */
	private void saveToLocalCache(final LocalCacheAreaBean areaBean){
		ThreadUtil.execute(new Runnable() {

			@Override
			public void run() {
				List<AProvinceBean> provinces = areaBean.getProvinces();
				List<AProvinceBean> temps = new ArrayList<AProvinceBean>();
				for(AProvinceBean province : provinces){
					// Matches are gathered first and removed after the loop, because removing from
					// the list while the for-each walks it would throw
					// ConcurrentModificationException.
					if(province.getId() == -1){
						temps.add(province);
					}
				}
				provinces.removeAll(temps);
				CacheHelper.getUserACache(null).put(CacheKeys.CommenUser.area, areaBean);
			}
		});
	}
}
