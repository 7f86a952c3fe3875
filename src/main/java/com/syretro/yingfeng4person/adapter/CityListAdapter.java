/*
 * Binds a list of ACityBean to rows of area_list_item_layout, each showing the city name.
 * setCities replaces the whole list and asks the view to redraw. A null list gives zero rows, and
 * each row's position also serves as its item id.
 */
package com.syretro.yingfeng4person.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.bean.ACityBean;

import java.util.List;

/**
 * 城市列表：每行显示名称，位置与传入的列表一一对应
 */
public class CityListAdapter extends BaseAdapter {

	private List<ACityBean> cities;

	private LayoutInflater inflater;

	public CityListAdapter(Activity context) {
		this.inflater = context.getLayoutInflater();
	}

	public void setCities(List<ACityBean> cities) {
		this.cities = cities;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cities == null ? 0 : cities.size();
	}

	@Override
	public ACityBean getItem(int position) {
		// The list only asks for positions below getCount, so a null list is never indexed here.
		return cities.get(position);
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
			// A row is inflated only when no recycled view is offered. The holder stored in the
			// tag keeps the TextView, so rebinding a reused row skips findViewById.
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
