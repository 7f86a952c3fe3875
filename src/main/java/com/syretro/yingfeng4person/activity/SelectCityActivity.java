/*
 * Lists the cities of a province passed in by the caller and returns the one tapped. setData reads
 * an AProvinceBean from the serializable "province" extra and hands its city list to
 * CityListAdapter. A tap looks up the same list by position and returns the city's id and name as
 * "cityId" and "cityName" with result code 1, then closes. Leaving through the header button sets
 * no result, so the caller gets RESULT_CANCELED.
 */
package com.syretro.yingfeng4person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.adapter.CityListAdapter;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.ACityBean;
import com.syretro.yingfeng4person.bean.AProvinceBean;

import java.util.List;

public class SelectCityActivity extends BaseActivity {

    private TextView header_btn_left;
    private TextView header_tv_title;

    private ListView area_list;
    private CityListAdapter cityListAdapter;

    /**
     * Must be the same list, in the same order, as the adapter's, because a tap maps the row
     * position straight to an index here.
     */
    private List<ACityBean> cities;
    private ACityBean selectCity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_area_layout);
        initView();
        // Runs after initView because it needs the adapter that initView creates.
        setData();
    }

    private void initView() {

        header_btn_left = findView(R.id.header_btn_left, TextView.class);
        header_tv_title = findView(R.id.header_tv_title, TextView.class);

        header_tv_title.setText(R.string.select_city_activity_title);

        header_btn_left.setOnClickListener(this);

        area_list = findView(R.id.area_list, ListView.class);
        cityListAdapter = new CityListAdapter(this);
        area_list.setAdapter(cityListAdapter);

        area_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCity = cities.get(position);
                Intent it = new Intent();
                it.putExtra("cityId",selectCity.getId());
                it.putExtra("cityName",selectCity.getName());
                // Callers must check for result code 1 itself, not RESULT_OK.
                setResult(1, it);
                UMAppManager.getInstance().finishActivity(SelectCityActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the header's back button is handled; clicks on any other view are ignored.
        switch (v.getId()) {
            case R.id.header_btn_left:
                UMAppManager.getInstance().finishActivity(this);
                break;
        }
    }

    private void setData() {
        AProvinceBean province = (AProvinceBean) getIntent().getSerializableExtra("province");
        cities = province.getCitys();
        cityListAdapter.setCities(cities);
    }
}
