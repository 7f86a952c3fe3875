/*
 * Fills rows of area_list_item_layout with the names of ADistrictBean entries, in the order of the
 * list given to setDistricts. Each call to setDistricts swaps in the new list and triggers a
 * redraw. Null counts as empty, and item ids are simply the positions.
 */
package com.syretro.yingfeng4person.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.bean.ADistrictBean;

import java.util.List;

/**
 * 区县列表：每行显示名称，位置与传入的列表一一对应
 */
public class DistrictListAdapter extends BaseAdapter {

	private List<ADistrictBean> districts;

	private LayoutInflater inflater;

	public DistrictListAdapter(Activity context) {
		this.inflater = context.getLayoutInflater();
	}

	public void setDistricts(List<ADistrictBean> districts) {
		this.districts = districts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return districts == null ? 0 : districts.size();
	}

	@Override
	public ADistrictBean getItem(int position) {
		// Reached only for positions under getCount, so it never runs against a null list.
		return districts.get(position);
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
			// New rows are inflated only when nothing can be recycled. Reused rows get their
			// holder back from the tag and only have their text replaced.
			convertView = inflater.inflate(R.layout.area_list_item_layout, null);
			holder.tv_area_name = (TextView) convertView.findViewById(R.id.tv_area_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_area_name.setText(getItem(position).getName());

		return convertView;
	}

	private class ViewHolder {
		private TextView tv_area_name;
	}
}
