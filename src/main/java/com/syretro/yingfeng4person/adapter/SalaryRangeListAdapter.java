/*
 * Shows a fixed list of six monthly salary ranges built in the constructor, with one row
 * highlighted through setSelect. getView reuses rows via a ViewHolder, fills each with the text
 * from getRangeStr and sets either the highlight background or a fully transparent one.
 */
package com.syretro.yingfeng4person.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.bean.SalaryRangeBean;

import java.util.ArrayList;
import java.util.List;

public class SalaryRangeListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SalaryRangeBean> ranges;
	/**
	 * -1 matches no row, so nothing is highlighted until setSelect is called.
	 */
	private int selectPoi=-1;
	public SalaryRangeListAdapter(Activity context) {
		inflater = context.getLayoutInflater();
		ranges = new ArrayList<SalaryRangeBean>();
		ranges.add(new SalaryRangeBean(1000, 2000));
		ranges.add(new SalaryRangeBean(2000, 3000));
		ranges.add(new SalaryRangeBean(3000, 4000));
		ranges.add(new SalaryRangeBean(4000, 5000));
		ranges.add(new SalaryRangeBean(5000, 8000));
		// A to value of 0 marks an open-ended top range, which getRangeStr prints as "8000以上".
		ranges.add(new SalaryRangeBean(8000, 0));
	}
	
	public void setSelect(int poi){
		this.selectPoi = poi;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ranges.size();
	}

	@Override
	public SalaryRangeBean getItem(int position) {
		return ranges.get(position);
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
			v = inflater.inflate(R.layout.salary_range_list_item, null);
			holder.tv_range = (TextView) v.findViewById(R.id.tv_range);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		holder.tv_range.setText(getRangeStr(getItem(position)));
		if(selectPoi==position){
			holder.tv_range.setBackgroundResource(R.color.activity_bg_color);
		}else{
			// Recycled rows may carry the highlight, so every unselected row is reset to
			// transparent.
			holder.tv_range.setBackgroundColor(0x00000000);
		}
		return v;
	}

	private class ViewHolder {
		public TextView tv_range;
	}

	/**
	 * 获取薪资范围显示文本
	 */
	private String getRangeStr(SalaryRangeBean salaryRangeBean) {
		int from = salaryRangeBean.getSalaryFrom();
		int to = salaryRangeBean.getSalaryTo();
		// Example: (1000, 2000) gives "1000-2000元/月"; a from of 0 matches neither branch and
		// yields an empty string.
		if (from != 0 && to != 0) {
			return from + "-" + to + "元/月";
		} else if (from != 0 && to == 0) {
			return from + "以上";
		}
		return "";
	}
}
