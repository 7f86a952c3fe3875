package com.syretro.yingfeng4person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.widget.AddressPopupWindow;

import java.util.List;

/**
 * Address candidates. A tap on a row is handled here and reported to the listener; the hosting
 * lists set no item-click listener.
 */
public class AddressListAdapter extends BaseAdapter {

	private List<PoiItem> pois;

	private LayoutInflater inflater;

	private AddressPopupWindow.OnSelectAddressListener listener;

	public AddressListAdapter(Context context, AddressPopupWindow.OnSelectAddressListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	/**
	 * Null clears the list.
	 */
	public void setData(List<PoiItem> pois) {
		this.pois = pois;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pois == null ? 0 : pois.size();
	}

	@Override
	public PoiItem getItem(int position) {
		return pois.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.address_list_item_layout, null);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			final ViewHolder h = holder;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the POI at click time, so a recycled row reports the one it shows now.
					listener.onSelected(h.poi);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.poi = getItem(position);
		holder.tv_address.setText(holder.poi.getTitle());

		return convertView;
	}

	private class ViewHolder {
		private TextView tv_address;
		private PoiItem poi;
	}
}
