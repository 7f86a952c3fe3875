/*
 * Lists sort options with a check mark beside the chosen one and keeps the choice in step with a
 * request parameter map and a ConditionTagLayout passed in by the caller. select toggles by
 * comparing the tapped bean by reference with the current one: a repeat tap clears the "order" key
 * and the tag, any other tap stores the new id and adds a tag. cancelSelected clears the choice
 * and the key but leaves the tag layout alone.
 */
package com.syretro.yingfeng4person.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.bean.SortBean;
import com.syretro.yingfeng4person.widget.ConditionTagLayout;

import java.util.List;
import java.util.Map;

public class SortListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * 0 is stored when nothing is chosen; getView matches rows to it by id, not by bean reference.
	 */
	private int select_sort_id;
	private List<SortBean> datas;
	private SortBean select_sortBean;

	public SortListAdapter(Activity context) {
		this.inflater = context.getLayoutInflater();
	}

	public void setData(List<SortBean> datas) {
		this.datas = datas;
		this.notifyDataSetChanged();
	}

	/**
	 * 选中排序项，再次点击已选中的项则取消选中
	 */
	public void select(int pos, Map<String, Object> requestParams, ConditionTagLayout tagLayout) {
		// datas must be set and pos in range; only the very same bean object counts as a repeat
		// tap.
		if (select_sortBean == datas.get(pos)) {
			select_sortBean = null;
			this.select_sort_id = 0;
			requestParams.remove("order");
			tagLayout.removeCondition(datas.get(pos));
			this.notifyDataSetChanged();
		} else {
			select_sortBean = datas.get(pos);
			this.select_sort_id = select_sortBean.getId();
			requestParams.put("order", select_sort_id);
			tagLayout.addCondition(datas.get(pos));
			this.notifyDataSetChanged();
		}
	}

	/**
	 * The sort argument is not read; only the stored state and the "order" key are cleared.
	 */
	public void cancelSelected(SortBean sort, Map<String, Object> requestParams) {
		select_sortBean = null;
		this.select_sort_id = 0;
		requestParams.remove("order");
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public SortBean getItem(int position) {
		return datas.get(position);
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
			convertView = inflater.inflate(R.layout.condition_list_item_layout, null);
			holder.list_item = (TextView) convertView.findViewById(R.id.list_item);
			holder.img_condition_selected_tag = (ImageView) convertView.findViewById(R.id.img_condition_selected_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SortBean sortBean = getItem(position);
		holder.list_item.setText(sortBean.getName());
		holder.img_condition_selected_tag.setVisibility(sortBean.getId() == select_sort_id ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHolder {
		public ImageView img_condition_selected_tag;
		public TextView list_item;
	}
}
