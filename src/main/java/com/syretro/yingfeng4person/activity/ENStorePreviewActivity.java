/*
 * Shows a read-only preview of one store's details from the "storeInfo" object passed in the
 * activity's parameters, without fetching anything. refreshView fills in the logo, name, hours,
 * area, staff count, address, description and one rating row per grade. All of these stay empty
 * when no store object was passed. Tapping the logo opens LookPhotosActivity for the passed
 * "orgId", and tapping the address opens PELookStorePositionActivity with that address. The header
 * back button finishes the activity through UMAppManager.
 */
package com.syretro.yingfeng4person.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.ResponseStoreDetailBean;
import com.syretro.yingfeng4person.bean.StoreGradeBean;
import com.syretro.yingfeng4person.util.ImageLoaderUtil;
import com.syretro.yingfeng4person.util.TimeUtil;

import java.util.List;

/**
 * @类名: ENStorePreviewActivity
 * @描述: 门店详情预览
 */
public class ENStorePreviewActivity extends  BaseActivity{

	private TextView header_btn_left;
	private TextView header_tv_title;
	private PullToRefreshScrollView sv_refresh;
	private ImageView img_store_logo;
	private TextView tv_store_name,tv_store_business_time,tv_store_area,
		tv_store_people_num,tv_store_position,tv_store_introduce;
	private LinearLayout rb_group;
	private long orgId;

	private ResponseStoreDetailBean storeDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pe_store_detail_layout);
		// Both values come from the bundle returned by getParam(). orgId is used only to open the
		// photo list.
		orgId = getParam().getLong("orgId");
		storeDetail = (ResponseStoreDetailBean) getParam().getSerializable("storeInfo");
		intiView();
		refreshView();
	}

	private void intiView(){
		header_btn_left = findView(R.id.header_btn_left, TextView.class);
		header_tv_title = findView(R.id.header_tv_title, TextView.class);
		header_tv_title.setText(R.string.store_detail_activity_header_title);
		header_btn_left.setOnClickListener(this);
		sv_refresh = findView(R.id.sv_refresh,PullToRefreshScrollView.class);
		sv_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}
		});
		img_store_logo = findView(R.id.img_store_logo, ImageView.class);
		tv_store_name = findView(R.id.tv_store_name, TextView.class);
		tv_store_business_time = findView(R.id.tv_store_business_time, TextView.class);
		tv_store_area = findView(R.id.tv_store_area, TextView.class);
		tv_store_people_num = findView(R.id.tv_store_people_num, TextView.class);
		tv_store_position = findView(R.id.tv_store_position, TextView.class);
		tv_store_introduce = findView(R.id.tv_store_introduce, TextView.class);
		rb_group = findView(R.id.rb_group,LinearLayout.class);

		img_store_logo.setOnClickListener(this);
		tv_store_position.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.img_store_logo:
				//查看相册
				if(storeDetail != null){
					Bundle b = new Bundle();
					b.putLong("orgId",orgId);
					gotoActivityWithBundle(LookPhotosActivity.class,b);
				}
				break;
			case R.id.tv_store_position:
				if(storeDetail != null){
					Bundle bundle = new Bundle();
					bundle.putString("address", storeDetail.getAddress());
					gotoActivityWithBundle(PELookStorePositionActivity.class, bundle);
				}
				break;
			case  R.id.header_btn_left:
				UMAppManager.getInstance().finishActivity(this);
				break;
		}
	}

	//填充门店数据
	private void refreshView(){
		if(storeDetail != null){
			// img_shop_bg is passed as the default image for the logo.
			ImageLoaderUtil.displayWithDefault(storeDetail.getPicUrl(),img_store_logo,R.mipmap.img_shop_bg);
			tv_store_name.setText(storeDetail.getStoreName());
			String bz_time = TimeUtil.getHoursAndMinute(storeDetail.getWorkTimeFrom(), storeDetail.getWorkTimeTo());
			// Each summary line is a format resource whose placeholder is filled by the
			// getString(int, String) overload below.
			tv_store_business_time.setText(getString(R.string.tv_store_business_time_text,bz_time));
			tv_store_area.setText(getString(R.string.tv_store_area_text, getAreaFromToStr(storeDetail)));
			tv_store_people_num.setText(getString(R.string.tv_store_people_num_text,getPeopleNums(storeDetail)));
			tv_store_position.setText(storeDetail.getAddress());
			tv_store_introduce.setText(storeDetail.getBrief());
			setStar(storeDetail);
		}
	}

	private void setStar(ResponseStoreDetailBean storeDetail) {
		if(storeDetail != null){
			// Clearing first keeps repeated calls from stacking duplicate rows.
			rb_group.removeAllViews();
			List<StoreGradeBean> grades = storeDetail.getGrade();
			LayoutInflater inflater = getLayoutInflater();
			// Adds one inflated row per grade, in list order. Each row is labelled with the
			// grade's key plus a full-width colon and rated with its value.
			for (StoreGradeBean grade:grades) {
				View item = inflater.inflate(R.layout.store_level_item_layout,null);
				TextView tv_item_label = (TextView) item.findViewById(R.id.tv_item_label);
				RatingBar rb_item_level = (RatingBar) item.findViewById(R.id.rb_item_level);

				tv_item_label.setText(grade.getKey()+"：");
				rb_item_level.setRating(grade.getValue());

				rb_group.addView(item);
			}
		}
	}

	private String getString(int resId,String value){
		// Loads the resource text and fills its placeholder with value through String.format, so a
		// resource without a placeholder shows unchanged.
		return String.format(getString(resId),value);
	}


	/**
	 * An areaFrom of 0 counts as unset and gives "200平米". For example, 50 and 120 give "50-120平米",
	 * while 50 with an areaTo of 0 gives "50平米".
	 */
	private String getAreaFromToStr(ResponseStoreDetailBean storeDetail){
		String s = "";
		if(storeDetail != null && storeDetail.getAreaFrom() != 0){
			s = storeDetail.getAreaFrom()+"";
			if(storeDetail.getAreaTo() != 0){
				s += "-"+storeDetail.getAreaTo();
			}
			s += "平米";
		}else{
			// A null store object also takes this branch and gets the default.
			s += "200平米";
		}
		return s;
	}

	/**
	 * Same rule as the area. An employNumFrom of 0 gives "20人", 10 and 30 give "10-30人", and 10
	 * with 0 gives "10人".
	 */
	private String getPeopleNums(ResponseStoreDetailBean storeDetail){
		String s = "";
		if(storeDetail != null && storeDetail.getEmployNumFrom() != 0){
			s = storeDetail.getEmployNumFrom()+"";
			if(storeDetail.getEmployNumTo() != 0){
				s += "-"+storeDetail.getEmployNumTo();
			}
			s += "人";
		}else{
			// As with the area, a null store object also gets the default here.
			s += "20人";
		}
		return s;
	}
}
