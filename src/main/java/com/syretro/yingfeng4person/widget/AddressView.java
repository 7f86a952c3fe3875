/*
 * An address input that searches map places as the user types and lists the results under the
 * field. Each text change may start an asynchronous place search, and its callback fills the list
 * only if the result still matches the field text. Picking a row stores the place, writes its
 * title into the field and empties the list. Because the field text then equals the picked place's
 * title, that write starts no new search.
 */
package com.syretro.yingfeng4person.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.adapter.AddressListAdapter;

import java.util.List;

public class AddressView extends LinearLayout{
	private View rootView;
	private EditText et_address;
	private ListView list_address;
	private AddressListAdapter addressListAdapter;
	private List<PoiItem> pois;
	private PoiItem selectedPoi;
	
	public AddressView(Context context) {
		this(context, null, 0);
	}

	public AddressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public AddressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		rootView = View.inflate(context, R.layout.address_list_popup_layout, null);
		addView(rootView);
		initView();
	}
	
	private void initView(){
		et_address = (EditText) rootView.findViewById(R.id.et_address);
		list_address = (ListView) rootView.findViewById(R.id.list_address);
		// listener is a field initializer, which Java runs right after the super constructor
		// returns, so it is already set when the constructor reaches initView.
		addressListAdapter = new AddressListAdapter(getContext(), listener);
		list_address.setAdapter(addressListAdapter);
		
		et_address.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String str = et_address.getText().toString();
				// Empty text, or the title of the picked place, starts no search and leaves the
				// previous results in the list.
				if(!TextUtils.isEmpty(str) && (selectedPoi == null || !str.equals(selectedPoi.getTitle()))){
					searchAddress(str);
				}
			}
		});
	}
	
	private void searchAddress(String address){
		PoiSearch.Query query = new PoiSearch.Query(address, "");
		// Only one page of at most 20 places is fetched, and no later pages are ever requested.
		query.setPageSize(20);
		query.setPageNum(0);
		PoiSearch poiSearch = new PoiSearch(getContext(), query);
		poiSearch.setOnPoiSearchListener(addressListener);
		// Results arrive later on addressListener. Each typed change starts its own search.
		poiSearch.searchPOIAsyn();
	}
	
	private PoiSearch.OnPoiSearchListener addressListener = new PoiSearch.OnPoiSearchListener() {
		@Override
		public void onPoiSearched(PoiResult poiResult, int rCode) {
			// A null result, or one for text no longer in the field, keeps the current list. The
			// result code is not checked.
			if(poiResult != null && poiResult.getQuery().getQueryString().equals(getText())){
				pois = poiResult.getPois();
				addressListAdapter.setData(pois);
			}
		}
		
		@Override
		public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {
			
		}
	};
	
	private AddressPopupWindow.OnSelectAddressListener listener = new AddressPopupWindow.OnSelectAddressListener() {
		@Override
		public void onSelected(PoiItem poi) {
			// selectedPoi must be set before setText, because setText runs afterTextChanged at
			// once and that check compares the text with the picked title. In the other order the
			// title itself would start a new search.
			String address = poi.getTitle();
			selectedPoi = poi;
			et_address.setText(address);
			// Clearing the list hides the results once a place is chosen.
			addressListAdapter.setData(null);
		}
	};

	/**
	 * Text set here goes through the same watcher, so any text other than the picked title starts
	 * a search.
	 */
	public void setText(String text){
		et_address.setText(text);
	}
	
	public String getText(){
		return et_address.getText().toString();
	}
}
