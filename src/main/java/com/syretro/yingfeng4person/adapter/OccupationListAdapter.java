/*
 * Single-choice list of occupations, with the chosen row marked by a check image. select toggles
 * the choice by id and mirrors it into a caller-supplied request map and a ConditionTagLayout.
 * cancelSelected clears the id and the map entry. getView reads only the id, so after setDatas the
 * mark follows any row whose id matches, whatever its position.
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
import com.syretro.yingfeng4person.bean.OccupationBean;
import com.syretro.yingfeng4person.widget.ConditionTagLayout;

import java.util.List;
import java.util.Map;

public class OccupationListAdapter extends BaseAdapter {

	// -------------------------
	// fields
	// -------------------------
	// params
	private List<OccupationBean> occupationBeans;

	private LayoutInflater inflater;

	/**
	 * 0 means nothing is selected. An occupation whose id is 0 matches this empty state, so select
	 * on it takes the clearing branch.
	 */
	private int selected_occupation_id = 0;

	/**
	 * Kept alongside the id, but getView and the toggle test use only the id.
	 */
	private OccupationBean selected_occupation = null;

	// -------------------------
	// constructor
	// -------------------------
	public OccupationListAdapter(Activity context) {
		this.inflater = context.getLayoutInflater();
	}

	// -------------------------
	// externally called methods
	// -------------------------

	public void setDatas(List<OccupationBean> occupationBeans) {
		this.occupationBeans = occupationBeans;
		notifyDataSetChanged();
	}

	/**
	 * Toggles by id: passing the current selection clears it, anything else replaces it.
	 */
	public void select(OccupationBean selected_occupation,
			Map<String, Object> requestParams, ConditionTagLayout tagLayout) {
		// Compares by id, not reference, so a different bean object with the same id still clears
		// the choice.
		if (this.selected_occupation_id == selected_occupation.getId()) {
			this.selected_occupation = null;
			this.selected_occupation_id = 0;

			// 清空职位条件
			tagLayout.removeCondition(selected_occupation);
			// The key is set to null rather than removed, so the map still holds "occupationId".
			requestParams.put("occupationId", null);
			notifyDataSetChanged();
		} else {
			this.selected_occupation = selected_occupation;
			this.selected_occupation_id = selected_occupation.getId();

			// 添加职位条件
			tagLayout.addCondition(selected_occupation);
			// The chosen id is stored under "occupationId" for the caller's request.
			requestParams.put("occupationId", selected_occupation.getId());
			notifyDataSetChanged();
		}
	}

	/**
	 * Clears the id and the request parameter without touching any tag layout, and redraws so no
	 * check mark shows.
	 */
	public void cancelSelected(OccupationBean selected_occupation,
			Map<String, Object> requestParams) {
		this.selected_occupation = null;
		this.selected_occupation_id = 0;

		// 清空职位条件
		requestParams.put("occupationId", null);
		notifyDataSetChanged();
	}

	// -------------------------
	// methods of the super class
	// -------------------------

	@Override
	public int getCount() {
		return occupationBeans == null ? 0 : occupationBeans.size();
	}

	@Override
	public OccupationBean getItem(int position) {
		return occupationBeans.get(position);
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

			convertView = inflater.inflate(R.layout.condition_list_item_layout,
					null);
			holder.list_item = (TextView) convertView
					.findViewById(R.id.list_item);
			holder.img_condition_selected_tag = (ImageView) convertView
					.findViewById(R.id.img_condition_selected_tag);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OccupationBean occupationBean = getItem(position);
		holder.list_item.setText(occupationBean.getName());

		// The check image is shown only on the row whose id equals selected_occupation_id.
		holder.img_condition_selected_tag
				.setVisibility(occupationBean.getId() == selected_occupation_id ? View.VISIBLE
						: View.GONE);

		return convertView;
	}

	// -------------------------
	// inner classes
	// -------------------------

	private class ViewHolder {
		public TextView list_item;
		public ImageView img_condition_selected_tag;
	}

}
