/*
 * Renders one store's jobs as rows that each show a title and a salary text, and opens
 * PEJobDetailActivity when a row is tapped. setDatas supplies both the jobs and the store they
 * belong to. The store's org id and the tapped job's id travel in a Bundle under the "param"
 * extra. getView builds the salary text through getSalaryRangeStr, which uses the activity's
 * string resources.
 */
package com.syretro.yingfeng4person.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.activity.PEJobDetailActivity;
import com.syretro.yingfeng4person.bean.JobBean;
import com.syretro.yingfeng4person.bean.NearbyStoreBean;

import java.util.List;

public class HorizontalJobListAdapter extends BaseAdapter {

	// -------------------------
	// fields
	// -------------------------
	private Activity activity;

	private List<JobBean> jobs;

	/**
	 * This is shared by every row. Its org id goes into each detail intent, so it must be the
	 * store that owns the jobs list.
	 */
	private NearbyStoreBean store;

	private LayoutInflater inflater;

	// -------------------------
	// constructor
	// -------------------------
	public HorizontalJobListAdapter(Activity context) {
		this.activity = context;
		this.inflater = context.getLayoutInflater();
	}

	// -------------------------
	// externally called methods
	// -------------------------
	public void setDatas(List<JobBean> jobs, NearbyStoreBean store) {
		this.jobs = jobs;
		this.store = store;
		notifyDataSetChanged();
	}

	// -------------------------
	// methods of the super class
	// -------------------------

	@Override
	public int getCount() {
		// There is no null check here, so setDatas must be given a non-null list before the list
		// is laid out.
		return jobs.size();
	}

	@Override
	public JobBean getItem(int position) {
		return jobs.get(position);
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
			convertView = inflater.inflate(R.layout.horizontal_job_list_item,
					null);
			holder.ll_goto_detail = (LinearLayout) convertView
					.findViewById(R.id.ll_goto_detail);
			holder.tv_job = (TextView) convertView.findViewById(R.id.tv_job);
			holder.tv_salary_range = (TextView) convertView
					.findViewById(R.id.tv_salary_range);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final JobBean job = getItem(position);

		holder.tv_job.setText(job.getTitle());

		holder.tv_salary_range.setText(getSalaryRangeStr(job));

		// The listener is set again on every bind so that a recycled row opens the job at its
		// current position. The listener captures the final job from this bind.
		holder.ll_goto_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The Bundle carries the keys "orgId" and "jobInt" and is attached under the extra
				// name "param".
				bundle.putInt("orgId", store.getOrgId());
				bundle.putInt("jobInt", job.getJobId());

				Intent it = new Intent(activity, PEJobDetailActivity.class); // 你要转向的Activity
				it.putExtra("param", bundle);
				activity.startActivity(it);
			}
		});

		return convertView;
	}

	// -------------------------
	// private methods
	// -------------------------
	private String getSalaryRangeStr(JobBean job) {
		// Fills the salary_range_units_ pattern with a range text. With from 3000 and to 5000 the
		// text is "3000-5000". With from 3000 and to 0 it is "3000起". A null job, or a from value
		// of 0 (even with to 5000), falls through to "面议", which is returned without the pattern.
		if (job != null) {
			// This resource string is used as a String.format pattern that takes the range text as
			// its only argument.
			String str_range = activity.getString(R.string.salary_range_units_);
			int salaryFrom = job.getSalaryFrom();
			int salaryTo = job.getSalaryTo();

			if (salaryFrom != 0 && salaryTo != 0) {
				String str = salaryFrom + "-" + salaryTo;
				return String.format(str_range, str);
			}else if (salaryFrom != 0 && salaryTo == 0) {
				String str = salaryFrom + "起";
				return String.format(str_range, str);
			} 
		}
		return "面议";
	}

	// -------------------------
	// inner classes
	// -------------------------

	// view holder
	private class ViewHolder {
		private LinearLayout ll_goto_detail;
		private TextView tv_job;
		private TextView tv_salary_range;
	}

}
