/*
 * Lists job postings. Each row shows the title, a salary text, a part-time or full-time label, the
 * publish date, welfare tags and a divider. getSalaryRangeStr produces the salary text. getView
 * hides the units label whenever that text is the "面议" fallback, so the two must use the same
 * string. setDatas replaces the list, and a null list counts as empty.
 */
package com.syretro.yingfeng4person.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.bean.JobInfoBean;
import com.syretro.yingfeng4person.util.TimeUtil;
import com.syretro.yingfeng4person.widget.DisplayTagLayout;

import java.util.List;

public class JobListAdapter extends BaseAdapter {

	// -------------------------
	// fields
	// -------------------------

	private List<JobInfoBean> jobList;
	
	private LayoutInflater inflater;

	// -------------------------
	// constructors
	// -------------------------
	public JobListAdapter(Activity context) {
		this.inflater = context.getLayoutInflater();
	}

	// -------------------------
	// externally called methods
	// -------------------------
	public void setDatas(List<JobInfoBean> datas) {
		this.jobList = datas;
		notifyDataSetChanged();
	}

	// -------------------------
	// methods of the super class
	// -------------------------
	@Override
	public int getCount() {
		return jobList == null ? 0 : jobList.size();
	}

	@Override
	public JobInfoBean getItem(int position) {
		return jobList.get(position);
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
			
			convertView = inflater.inflate(R.layout.job_list_item, null);
			holder.tv_job_name = (TextView)convertView.findViewById(R.id.tv_job_name);
			holder.tv_job_range = (TextView)convertView.findViewById(R.id.tv_job_range);
			holder.tv_job_pay_range_units = (TextView)convertView.findViewById(R.id.tv_job_pay_range_units);
			
			holder.tv_job_type = (TextView)convertView.findViewById(R.id.tv_job_type);
			holder.tv_job_publish_time = (TextView)convertView.findViewById(R.id.tv_job_publish_time);
			holder.compensation_tags = (DisplayTagLayout)convertView.findViewById(R.id.compensation_tags);
			holder.line_splits = convertView.findViewById(R.id.line_splits);

			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}

		
		JobInfoBean jobInfo = getItem(position);
		holder.tv_job_name.setText(jobInfo.getJobTitle());
		
		String salaryRange = getSalaryRangeStr(jobInfo);
		holder.tv_job_range.setText(salaryRange);
		// The units view is hidden exactly when the text equals "面议", which matches the fallback
		// returned by getSalaryRangeStr.
		holder.tv_job_pay_range_units.setVisibility(TextUtils.equals(salaryRange, "面议") ? View.GONE : View.VISIBLE);
		
		// isPartTime picks between the two string resource ids; the label text comes from
		// resources.
		int jobTypeResId = jobInfo.isPartTime() ? R.string.pe_job_is_part_time : R.string.pe_job_is_all_time;
		holder.tv_job_type.setText(jobTypeResId);
		
		// The posting's createTime is handed to TimeUtil to build the date text.
		holder.tv_job_publish_time.setText(TimeUtil.getYearAndMonthAndDay(jobInfo.getCreateTime()));
		
		// The posting's welfare list is passed to the tag layout on every bind, for both new and
		// recycled rows.
		holder.compensation_tags.addTags(jobInfo.getWelfare());
		
		// Only the last row hides its divider. With 5 items, position 4 gets GONE and positions 0
		// to 3 get VISIBLE.
		holder.line_splits.setVisibility(position == getCount()-1 ? View.GONE : View.VISIBLE);

		return convertView;
	}

	// -------------------------
	// private methods
	// -------------------------
	private String getSalaryRangeStr(JobInfoBean jobInfo) {
		if (jobInfo != null) {
			int salaryFrom = jobInfo.getSalaryFrom();
			int salaryTo = jobInfo.getSalaryTo();

			if (salaryFrom != 0 && salaryTo != 0) {
				return salaryFrom + "-" + salaryTo;
			}else if (salaryFrom != 0 && salaryTo == 0) {
				return salaryFrom + "";
			}
		}
		return "面议";
	}
	// -------------------------
	// inner classes
	// -------------------------

	// view holder
	private class ViewHolder {
		public TextView tv_job_name;
		public TextView tv_job_range;
		public TextView tv_job_pay_range_units;
		
		public TextView tv_job_type;
		public TextView tv_job_publish_time;
		public DisplayTagLayout compensation_tags;
		public View line_splits;
	}

}
