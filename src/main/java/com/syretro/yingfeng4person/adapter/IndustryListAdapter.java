/*
 * Single-choice list of industries. Tapping a row reports it to an OnIndustrySelectListener and
 * highlights it. select_poi holds the highlighted position and is shared between getView and the
 * click handlers. A tap on the already highlighted row clears it only when setCancelable(true) was
 * called. The callback fires before the highlight changes, and setSelectItem then redraws the
 * list.
 */
package com.syretro.yingfeng4person.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.bean.IndustryBean;

import java.util.List;

public class IndustryListAdapter extends BaseAdapter {

	// -------------------------
	// fields
	// -------------------------
	private boolean cancelable = false;

	private List<IndustryBean> datas;

	private LayoutInflater inflater;

	/**
	 * -1 means no row is highlighted. This is a position, not an id, so after setData replaces the
	 * list the same index stays highlighted.
	 */
	private int select_poi = -1;

	private OnIndustrySelectListener listener;

	// -------------------------
	// constructor
	// -------------------------
	public IndustryListAdapter(Activity context, OnIndustrySelectListener listener) {
		this.inflater = context.getLayoutInflater();
		this.listener = listener;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	/**
	 * Lets a caller preselect or clear a row without firing the listener.
	 */
	public void setSelectItem(int poi) {
		this.select_poi = poi;
		notifyDataSetChanged();
	}

	// -------------------------
	// externally called methods
	// -------------------------

	public void setData(List<IndustryBean> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	// -------------------------
	// methods of the super class
	// -------------------------

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public IndustryBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.condition_list_item_layout,
					null);
			holder.ll_industry = (LinearLayout) convertView
					.findViewById(R.id.ll_industry);
			holder.list_item = (TextView) convertView
					.findViewById(R.id.list_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final IndustryBean industryBean = getItem(position);
		holder.list_item.setText(industryBean.getName());
		// The selected row gets a fixed selected drawable; every other row gets the list item
		// selector.
		holder.ll_industry
				.setBackgroundResource(select_poi == position ? R.drawable.work_tag_industry_selected
						: R.drawable.work_tag_industry_list_item_selector);

		holder.ll_industry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is final so the listener compares against the row index this view was
				// bound to.
				if (select_poi == position) {
					if (cancelable && listener != null) {
						listener.onCancel(industryBean);
						setSelectItem(-1);
					}
				} else {
					// With no listener, a tap changes nothing, not even the highlight.
					if (listener != null) {
						listener.onSelect(industryBean);
						setSelectItem(position);
					}
				}

			}
		});
		return convertView;
	}

	// -------------------------
	// inner classes
	// -------------------------

	public abstract static class OnIndustrySelectListener {
		public void onSelect(IndustryBean industry) {
		}

		public void onCancel(IndustryBean industry) {
		}
	}

	private class ViewHolder {
		public LinearLayout ll_industry;
		public TextView list_item;
	}
}
