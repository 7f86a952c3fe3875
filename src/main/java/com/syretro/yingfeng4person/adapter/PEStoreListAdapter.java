/*
 * Backs a store list: setStores supplies the rows and selectItem marks one position, each followed
 * by notifyDataSetChanged so the list re-runs getView. getView reuses recycled rows through a
 * ViewHolder kept as the view tag, shows the label only on the first row and colors the selected
 * row's name differently.
 */
package com.syretro.yingfeng4person.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.bean.StoreBean;

import java.util.List;

public class PEStoreListAdapter extends BaseAdapter {

	private List<StoreBean> stores;
	private LayoutInflater inflater;
	/**
	 * Position of the highlighted row; -1 matches no position, so nothing is highlighted until
	 * selectItem is called.
	 */
	private int select_poi = -1;

	public PEStoreListAdapter(Activity context) {
		this.inflater = context.getLayoutInflater();
	}

	public void setStores(List<StoreBean> stores) {
		this.stores = stores;
		notifyDataSetChanged();
	}

	public void selectItem(int poi) {
		select_poi = poi;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows before setStores.
		return stores == null ? 0 : stores.size();
	}

	@Override
	public StoreBean getItem(int position) {
		return stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder = null;
		if (v == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.pe_store_list_item_layout, null);
			holder.tv_label = (TextView) v.findViewById(R.id.tv_label);
			holder.tv_store_name = (TextView) v.findViewById(R.id.tv_store_name);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		StoreBean store = getItem(position);
		// INVISIBLE keeps the label's space on later rows; setting it on every row resets recycled
		// views.
		holder.tv_label.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
		holder.tv_store_name.setText(store.getStoreName());
		holder.tv_store_name.setTextColor(select_poi == position ? 0xffef3535 : 0xff333333);
		return v;
	}

	private class ViewHolder {
		private TextView tv_label;
		private TextView tv_store_name;
	}
}
