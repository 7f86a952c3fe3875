/*
 * Shows a full-width drop-down list of map search places under a given view and passes the place
 * the user picks to the listener given at construction. The constructor inflates the layout, then
 * sizes and styles the window, then binds the list to an adapter that holds that listener. show()
 * opens the window only if it is closed, and replaces the list contents on every call.
 */
package com.syretro.yingfeng4person.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.services.core.PoiItem;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.adapter.AddressListAdapter;

import java.util.List;

public class AddressPopupWindow extends PopupWindow {
	private View rootView;
	private ListView list_address;
	private AddressListAdapter addressListAdapter;
	private Activity context;
	private List<PoiItem> pois;
	private OnSelectAddressListener listener;
	
	public AddressPopupWindow(Activity context, OnSelectAddressListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		rootView = context.getLayoutInflater().inflate(R.layout.address_popup_layout, null);
		setContentView(rootView);
		initPopWin();
		initView();
	}
	
	private void initPopWin(){
		// Width is the full display width in pixels, and the height follows the list contents.
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		this.setWidth(w);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.update();
		// A zero color value is fully transparent, so the popup draws no background of its own.
		ColorDrawable dw = new ColorDrawable(0x0000);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.search_condition_popup_ani_style);
		// Lets the popup stay usable while the soft keyboard is shown, with the window resizing
		// for it.
		this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	private void initView(){
		list_address = (ListView) rootView.findViewById(R.id.list_address);
		// Returning true consumes every key event that reaches the list, so the list does not act
		// on any of them.
		list_address.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return true;
			}
		});
		addressListAdapter = new AddressListAdapter(context, listener);
		list_address.setAdapter(addressListAdapter);
	}
	
	public void show(View belowView, List<PoiItem> pois){
		// Calling show again while the window is open only swaps the data, so the window is not
		// opened twice.
		if(!isShowing()){
			showAsDropDown(belowView);
		}
		addressListAdapter.setData(pois);
	}
	
	public interface OnSelectAddressListener{
		public void onSelected(PoiItem poi);
	}
}
