/*
 * Lets the user pick an address by typing a keyword. Each keyword starts an asynchronous POI
 * search through the AMap search SDK, and the results show in a popup under the input row.
 * Choosing a result returns it under the "poi" extra with RESULT_OK. Tapping the select-location
 * text returns RESULT_OK with no extra. The clear icon empties the field and closes the popup.
 */
package com.syretro.yingfeng4person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.widget.AddressPopupWindow;

/**
 * 选择地址界面
 * 
 */
public class PESelectAddressActivity extends BaseActivity {
	private TextView header_btn_left, header_tv_title;

	private EditText et_address;

	private LinearLayout ll_input;

	// 地址搜索
	private AddressPopupWindow addressPopupWindow;

	private ImageView iv_clean;

	private TextView tv_select_location;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pe_select_address_layout);
		initView();
	}

	private void initView() {
		header_btn_left = findView(R.id.header_btn_left, TextView.class);
		header_tv_title = findView(R.id.header_tv_title, TextView.class);
		header_tv_title.setText(R.string.pe_select_address_activity_header_title);
		header_btn_left.setOnClickListener(this);

		ll_input = findView(R.id.ll_input, LinearLayout.class);
		et_address = findView(R.id.et_address, EditText.class);
		et_address.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every non-empty edit starts a new search; emptied text starts none.
				String keyword = et_address.getText().toString();
				if (!TextUtils.isEmpty(keyword)) {
					searchAddress(keyword);
				}
			}
		});

		iv_clean = findView(R.id.iv_clean, ImageView.class);
		iv_clean.setOnClickListener(this);

		addressPopupWindow = new AddressPopupWindow(this,
				new AddressPopupWindow.OnSelectAddressListener() {

					@Override
					public void onSelected(PoiItem poi) {
						// 选中了地址,设回界面
						Intent it = new Intent();
						it.putExtra("poi", poi);
						setResult(RESULT_OK, it);
						UMAppManager.getInstance().finishActivity(
								PESelectAddressActivity.class);
					}
				});

		tv_select_location = findView(R.id.tv_select_location, TextView.class);
		tv_select_location.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_btn_left:
			UMAppManager.getInstance().finishActivity(this);
			break;
		case R.id.iv_clean:
			// Clearing the text fires afterTextChanged, but the empty keyword starts no search.
			et_address.setText("");
			if (addressPopupWindow.isShowing()) {
				addressPopupWindow.dismiss();
			}
			break;
		case R.id.tv_select_location:
			Intent it = new Intent();
			// RESULT_OK with no "poi" extra lets the caller tell this choice apart from a picked
			// address.
			setResult(RESULT_OK, it);
			UMAppManager.getInstance().finishActivity(
					PESelectAddressActivity.class);
			break;
		}
	}

	/**
	 * Listener shared by every search; it shows the popup anchored to the input row.
	 */
	private PoiSearch.OnPoiSearchListener addressListener = new PoiSearch.OnPoiSearchListener() {
		@Override
		public void onPoiSearched(PoiResult poiResult, int rCode) {
			if (poiResult != null) {
				// The field is read again when results arrive, so results that come back after the
				// text was cleared are dropped; rCode is not checked.
				String keyword = et_address.getText().toString();
				if (!TextUtils.isEmpty(keyword)) {
					addressPopupWindow.show(ll_input, poiResult.getPois());
				}
			}
		}

		@Override
		public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail,
				int rCode) {
		}

	};

	private void searchAddress(String address) {
		PoiSearch.Query query = new PoiSearch.Query(address, "");
		// Requests only the first page, with at most 20 results.
		query.setPageSize(20);
		query.setPageNum(0);
		// Each keystroke creates a new PoiSearch, so several searches can be in flight, and each
		// one that returns re-shows the popup.
		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(addressListener);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void finish() {
		super.finish();
	}
}
