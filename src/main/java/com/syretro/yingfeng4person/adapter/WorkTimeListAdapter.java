/*
 * Lists work-time options with a check mark on the chosen one and mirrors the choice into a
 * caller's request parameter map and ConditionTagLayout. select toggles by comparing the tapped
 * bean by reference with the current one: a repeat tap clears the choice, three parameter keys and
 * the tag, while any other tap stores its id, writes isParttime and adds a tag. getView checks the
 * row whose id equals work_time_id.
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
import com.syretro.yingfeng4person.bean.WorkTimeBean;
import com.syretro.yingfeng4person.widget.ConditionTagLayout;

import java.util.List;
import java.util.Map;

public class WorkTimeListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private WorkTimeBean selected_workTime;
	/**
	 * 0 is stored when nothing is chosen; rows are matched to it by id, not by bean reference.
	 */
	private int work_time_id = 0;
	private List<WorkTimeBean> datas;

	public WorkTimeListAdapter(Activity context) {
		this.inflater = context.getLayoutInflater();
	}

	public void setData(List<WorkTimeBean> datas) {
		this.datas = datas;
		this.notifyDataSetChanged();
	}

	public void select(int pos, Map<String, Object> requestParams, ConditionTagLayout tagLayout) {
		// datas must be set and pos in range, or the get call throws.
		if (selected_workTime == datas.get(pos)) {
			selected_workTime = null;
			this.work_time_id = 0;
			requestParams.remove("isParttime");
			// Deselecting also removes workDayWeek and workDayMonth, which this adapter never
			// writes itself.
			requestParams.remove("workDayWeek");
			requestParams.remove("workDayMonth");
			tagLayout.removeCondition(datas.get(pos));
			this.notifyDataSetChanged();
		} else {
			selected_workTime = datas.get(pos);
			this.work_time_id = selected_workTime.getId();
			// isParttime becomes true only for the option with id 2, e.g. id 1 puts false; put
			// replaces any earlier value under the key.
			requestParams.put("isParttime", selected_workTime.getId() == 2);
			tagLayout.addCondition(selected_workTime);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Drops only isParttime and leaves the tag layout as is; the check mark is cleared at once.
	 */
	public void cancelSelected(WorkTimeBean workTime, Map<String, Object> requestParams) {
		selected_workTime = null;
		this.work_time_id = 0;
		requestParams.remove("isParttime");
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public WorkTimeBean getItem(int position) {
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

		WorkTimeBean workTimeBean = getItem(position);
		holder.list_item.setText(workTimeBean.getName());
		holder.img_condition_selected_tag.setVisibility(work_time_id == workTimeBean.getId() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHolder {
		public ImageView img_condition_selected_tag;
		public TextView list_item;
	}
}
