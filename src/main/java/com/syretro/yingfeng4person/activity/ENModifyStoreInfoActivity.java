/*
 * Lets the user edit a single field of a store: name, address, work hours, telephone, industry or
 * brand introduction, chosen by an integer passed in the launch bundle. onCreate reads the type,
 * the org id and a serialized store object, then setValue shows only the input for that type and
 * fills it from the store object. The header's right button runs checkInputValue, which validates
 * the input and builds a request map holding only the edited key, and commitUpdate sends it. On
 * success saveUpdate copies the same value into the store object, refreshes the cached user info,
 * and returns the object as the activity result before the screen closes. Work hours are picked in
 * SelectHourActivity and come back through onActivityResult.
 */
package com.syretro.yingfeng4person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.BUserInfoBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.IndustryBean;
import com.syretro.yingfeng4person.bean.ResponseStoreDetailBean;
import com.syretro.yingfeng4person.cache.CacheHelper;
import com.syretro.yingfeng4person.cache.CacheKeys;
import com.syretro.yingfeng4person.db.CommenDBHelper;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.EnterpriseService;
import com.syretro.yingfeng4person.httpService.MetaService;
import com.syretro.yingfeng4person.util.ThreadUtil;
import com.syretro.yingfeng4person.util.TimeUtil;
import com.syretro.yingfeng4person.widget.AddressView;
import com.syretro.yingfeng4person.widget.IndustryTagLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ENModifyStoreInfoActivity extends BaseActivity {

	/**
	 * 修改企业门店名称
	 */
	public static final int modify_store_name = 1;
	
	/**
	 * 修改企业门店所有地址
	 */
	public static final int modify_store_address = 2;
	
	/**
	 * 修改企业门店营业时间
	 */
	public static final int modify_store_work_time = 3;
	
	/**
	 * 修改企业门店电话号码
	 */
	public static final int modify_store_tel = 4;
	
	/**
	 * 修改企业门店所属行业
	 */
	public static final int modify_store_industry = 5;
	
	/**
	 * 修改企业门店品牌介绍
	 */
	public static final int modify_store_brand_introduce = 6;
	
	/**
	 * Stays 0 when no bundle is passed, which matches no case, so no title is set and no input is
	 * shown.
	 */
	private int modify_type = 0;
	/**
	 * Sent as "orgId" in the update request.
	 */
	private long storeId;
	/**
	 * Every save path checks this for null first: without it, pressing the confirm button does
	 * nothing.
	 */
	private ResponseStoreDetailBean storeDetail;
	
	private TextView header_btn_left;
	private TextView header_btn_right;
	private TextView header_tv_title;
	
	private AddressView address_view;
	
	/**
	 * Shared by the name and telephone modes, so what it holds depends on modify_type.
	 */
	private EditText et_store_name_mobile;
	
	// work time
	private LinearLayout work_time_layout;
	private TextView tv_start_work_time, tv_finish_work_time;
	/**
	 * Hours from the store object or from the hour picker; they stay 0 until one of them sets
	 * them.
	 */
	private int start_time;
	private int finish_time;
	
	private IndustryTagLayout industry_tags;
	private LinearLayout industry_tags_layout;
	private List<IndustryBean> industries;
	/**
	 * The one selected industry tag, or null when none is selected.
	 */
	private IndustryBean selectIndustry;
	
	// 品牌介绍
	private EditText et_store_brand_introduce;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_en_modify_store_info_layout);
		// Without a bundle the fields keep their defaults: type 0, store id 0 and no store object.
		Bundle bundle = getParam();
		if(bundle != null) {
			modify_type = bundle.getInt("modify_type");
			storeId = bundle.getLong("orgId");
			storeDetail = (ResponseStoreDetailBean)bundle.getSerializable("storeInfo");
		}
		
		// initView has to run first because setValue writes the header title it looks up.
		initView();
		setValue();
	}
	
	private void initView() {
		header_btn_left = findView(R.id.header_btn_left, TextView.class);
		header_tv_title = findView(R.id.header_tv_title, TextView.class);
		header_btn_left.setOnClickListener(this);
		header_btn_right = findView(R.id.header_btn_right, TextView.class);
		header_btn_right.setOnClickListener(this);
		// The right header button serves as the confirm button and leads to checkInputValue.
		header_btn_right.setVisibility(View.VISIBLE);
		header_btn_right.setText(R.string.btn_ok);
	}
	
	private void setValue() {
		// Views are looked up only for the active mode, so the widgets of the other modes stay
		// null; later switches only touch the widget of the same mode.
		switch(modify_type) {
		case modify_store_name:
			header_tv_title.setText(R.string.en_modify_store_name_header_title);
			et_store_name_mobile = findView(R.id.et_store_name_mobile, EditText.class);
			et_store_name_mobile.setVisibility(View.VISIBLE);
			if(storeDetail != null) {
				et_store_name_mobile.setText(storeDetail.getStoreName());
			}
			break;
		case modify_store_address:
			header_tv_title.setText(R.string.en_modify_store_address_header_title);
			address_view = findView(R.id.address_view, AddressView.class);
			address_view.setVisibility(View.VISIBLE);
			if(storeDetail != null) {
				address_view.setText(storeDetail.getAddress());
			}
			break;
		case modify_store_work_time:
			header_tv_title.setText(R.string.en_modify_store_work_time_header_title);
			work_time_layout = findView(R.id.work_time_layout, LinearLayout.class);
			tv_start_work_time = findView(R.id.tv_start_work_time, TextView.class);
			tv_finish_work_time = findView(R.id.tv_finish_work_time, TextView.class);
			work_time_layout.setVisibility(View.VISIBLE);
			tv_start_work_time.setOnClickListener(this);
			tv_finish_work_time.setOnClickListener(this);
			if(storeDetail != null) {
				start_time = storeDetail.getWorkTimeFrom();
				finish_time = storeDetail.getWorkTimeTo();
				tv_start_work_time.setText(TimeUtil.getStartHours(start_time));
				tv_finish_work_time.setText(TimeUtil.getFinishHours(finish_time));
			}
			break;
		case modify_store_tel:
			header_tv_title.setText(R.string.en_modify_store_tel_header_title);
			et_store_name_mobile = findView(R.id.et_store_name_mobile, EditText.class);
			et_store_name_mobile.setVisibility(View.VISIBLE);
			if(storeDetail != null) {
				et_store_name_mobile.setText(storeDetail.getTelephone());
			}
			break;
		case modify_store_industry:
			header_tv_title.setText(R.string.en_modify_store_industry_header_title);
			industry_tags_layout = findView(R.id.industry_tags_layout, LinearLayout.class);
			industry_tags = findView(R.id.industry_tags, IndustryTagLayout.class);
			industry_tags_layout.setVisibility(View.VISIBLE);
			
			// Keeps the selection to one tag: when a tag is selected, the previous one is
			// deselected before it is replaced; deselecting clears it. Example: A is selected and
			// the user taps B, so A is cancelled and selectIndustry becomes B.
			industry_tags.setTagSelectedChangeListener(new IndustryTagLayout.TagSelectedChangeListener(){
				@Override
				public void onTagSelectedChange(IndustryBean industry, boolean isSelected) {
					if(isSelected) {
						industry_tags.cancelSelectTag(selectIndustry);
					}
					selectIndustry = !isSelected ? null : industry;
				}
			});
			// The current industry is not preselected, so the user must pick a tag before
			// confirming.
			loadIndustry();
			break;
		case modify_store_brand_introduce:
			header_tv_title.setText(R.string.en_modify_store_brand_introduce_header_title);
			et_store_brand_introduce = findView(R.id.et_store_brand_introduce, EditText.class);
			et_store_brand_introduce.setVisibility(View.VISIBLE);
			if(storeDetail != null) {
				et_store_brand_introduce.setText(storeDetail.getBrief());
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Request code 2 means the start hour and 3 the finish hour; onActivityResult uses them to
		// tell the two apart.
		switch(v.getId()) {
		case R.id.header_btn_left:
			UMAppManager.getInstance().finishActivity(this);
			break;
		case R.id.header_btn_right:
			checkInputValue();
			break;
		case R.id.tv_start_work_time:
			Intent it = new Intent(this, SelectHourActivity.class);
			startActivityForResult(it, 2);
			overridePendingTransition(0, 0);
			break;
		case R.id.tv_finish_work_time:
			Intent intent = new Intent(this, SelectHourActivity.class);
			startActivityForResult(intent, 3);
			overridePendingTransition(0, 0);
			break;
		}
	}
	
	@SuppressWarnings("unchecked")
	private void checkInputValue() {
		// kvs is put into params before it is filled; because it is the same map object, the key
		// added in the switch is still part of the request.
		if(storeDetail != null) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", UMAppConfig.userBean.getUserId());
			params.put("orgId", storeId);
			Map<String, Object> kvs = new HashMap<String, Object>();
			params.put("kvs", kvs);
			
			switch(modify_type) {
			case modify_store_name:
				String store_name = et_store_name_mobile.getText().toString();
				if(TextUtils.isEmpty(store_name)) {
					makeToast("店名不能为空");
					return;
				}
				kvs.put("name", store_name);
				break;
			case modify_store_address:
				String store_address = address_view.getText().toString();
				if(TextUtils.isEmpty(store_address)) {
					makeToast("地址不能为空");
					return;
				}
				kvs.put("address", store_address);
				break;
			case modify_store_work_time:
				// Only equal hours are rejected. Example: 9 and 9 shows a toast, while 9 and 18 or
				// 18 and 9 pass.
				if(start_time == finish_time) {
					makeToast("请选择正确的营业时间");
					return;
				}
				kvs.put("workTimeFrom", start_time);
				kvs.put("workTimeTo", finish_time);
				break;
			case modify_store_tel:
				String store_tel = et_store_name_mobile.getText().toString();
				if(TextUtils.isEmpty(store_tel)) {
					makeToast("联系电话不能为空");
					return;
				}
				kvs.put("telephone", store_tel);
				break;
			case modify_store_industry:
				if(selectIndustry == null) {
					makeToast("所属行业不能为空");
					return;
				}
				kvs.put("industryId", selectIndustry.getId());
				break;
			case modify_store_brand_introduce:
				String brand_introduce = et_store_brand_introduce.getText().toString();
				if(TextUtils.isEmpty(brand_introduce)) {
					makeToast("品牌介绍不能为空");
					return;
				}
				kvs.put("desc", brand_introduce);
				break;
			}
			// Reached only when the mode's check passed; a failed check returns after its toast
			// without sending anything.
			commitUpdate(params);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void commitUpdate(final Map<String, Object> params) {
		if(storeDetail != null) {
			// The dialog is hidden in both onSuccess and onError.
			this.showProcessDialog();
			EnterpriseService.getInstance().en_update_store_info(params, new XPRequestListener<XPResultObject>(){

				@Override
				public void onSuccess(XPResultObject response) {
					ENModifyStoreInfoActivity.this.hideProcessDialog();
					ENModifyStoreInfoActivity.this.makeToast("更新成功");
					// Runs before finishActivity so the result intent is set while the activity is
					// still open.
					ENModifyStoreInfoActivity.this.saveUpdate(params);
					UMAppManager.getInstance().finishActivity(ENModifyStoreInfoActivity.this);
				}

				@Override
				public void onGetDataFromDB(XPResultObject response) {
				}

				@Override
				public void onError(ErrorBean err) {
					ENModifyStoreInfoActivity.this.hideProcessDialog();
					ENModifyStoreInfoActivity.this.makeToast("提交失败");
				}
			});
		}
	}
	
	private void loadIndustry() {
		// Network results are shown as tags and stored through CommenDBHelper; results from the
		// local database are only shown.
		MetaService.getInstance().get_industry_list(new XPRequestListener<XPResultObject>(){

			@Override
			public void onSuccess(XPResultObject response) {
				industries = (List<IndustryBean>)response.getData();
				industry_tags.addTags(industries);
				CommenDBHelper.saveIndustrys(industries);
			}

			@Override
			public void onGetDataFromDB(XPResultObject response) {
				industries = (List<IndustryBean>)response.getData();
				industry_tags.addTags(industries);
			}

			@Override
			public void onError(ErrorBean err) {
				ENModifyStoreInfoActivity.this.makeToast("获取行业失败");
			}
		});
	}
	
	/**
	 * Reads the values again from the widgets and fields rather than from params; these are what
	 * checkInputValue validated and sent.
	 */
	private void saveUpdate(Map<String, Object> params) {
		if(storeDetail != null) {
			switch(modify_type) {
			case modify_store_name:
				storeDetail.setStoreName(et_store_name_mobile.getText().toString());
				break;
			case modify_store_address:
				storeDetail.setAddress(address_view.getText().toString());
				break;
			case modify_store_work_time:
				storeDetail.setWorkTimeFrom(start_time);
				storeDetail.setWorkTimeTo(finish_time);
				break;
			case modify_store_tel:
				storeDetail.setTelephone(et_store_name_mobile.getText().toString());
				break;
			case modify_store_industry:
				// Not null here because checkInputValue refused to send without a selection.
				storeDetail.setIndustryId(selectIndustry.getId());
				break;
			case modify_store_brand_introduce:
				storeDetail.setBrief(et_store_brand_introduce.getText().toString());
				break;
			}
			// The store name is pushed into the cached user info in every mode, since storeDetail
			// holds its latest value.
			saveToLocal();
			Intent it = new Intent();
			it.putExtra("storeInfo", storeDetail);
			// The caller gets the updated store object under "storeInfo" with RESULT_OK.
			this.setResult(Activity.RESULT_OK, it);
		}
	}
	
	private void saveToLocal() {
		if(storeDetail != null) {
			// With no current store, the name and picture are written onto the user object itself;
			// with one, only that store's name is updated.
			final BUserInfoBean bUser = (BUserInfoBean)UMAppConfig.userBean.getObject();
			if(bUser != null && bUser.getCurStore() == null) {
				bUser.setStoreName(storeDetail.getStoreName());
				bUser.setPicUrl(storeDetail.getPicUrl());
			} else if(bUser != null && bUser.getCurStore() != null) {
				bUser.getCurStore().setStoreName(storeDetail.getStoreName());
			}
			
			// The cache write runs through ThreadUtil off the calling thread; bUser is final so
			// the Runnable can capture it.
			ThreadUtil.execute(new Runnable(){

				@Override
				public void run() {
					CacheHelper.getUserACache(UMAppConfig.userBean).put(CacheKeys.BUser.userInfo, bUser);
				}
				
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or a missing intent leaves the previous hour; a result without "hour"
		// sets it to 0.
		if(resultCode == Activity.RESULT_OK && data != null) {
			if(requestCode == 2) {
				start_time = data.getIntExtra("hour", 0);
				tv_start_work_time.setText(TimeUtil.getStartHours(start_time));
			} else if(requestCode == 3) {
				finish_time = data.getIntExtra("hour", 0);
				tv_finish_work_time.setText(TimeUtil.getFinishHours(finish_time));
			}
		}
	}
}
