/*
 * Shows saved job postings, each row with a title, a part-time or full-time label, the creation
 * date, salary text with an optional units label, and a tag strip of welfare items. setJobs
 * replaces the list and refreshes. getView fills recycled rows through a ViewHolder kept in the
 * row's tag.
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
import com.syretro.yingfeng4person.bean.BJobInfoBean;
import com.syretro.yingfeng4person.util.TimeUtil;
import com.syretro.yingfeng4person.widget.DisplayTagLayout;

import java.util.List;

/**
 * 职位收藏列表
 */
public class BStoreJobListAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    /**
     * Null until setJobs is called; getCount returns zero then, which keeps getItem from being
     * called on a null list.
     */
    private List<BJobInfoBean> jobs;

    public BStoreJobListAdapter(Activity context) {
        inflater = context.getLayoutInflater();
    }

    public void setJobs(List<BJobInfoBean> jobs) {
        this.jobs = jobs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return jobs == null ? 0 : jobs.size();
    }

    @Override
    public BJobInfoBean getItem(int position) {
        return jobs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;

        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // holder stored as their tag.
        if (v == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.en_store_job_list_item_layout, null);

            holder.tv_job_name = (TextView) v.findViewById(R.id.tv_job_name);
            holder.tv_job_type = (TextView) v.findViewById(R.id.tv_job_type);
            holder.tv_job_time = (TextView) v.findViewById(R.id.tv_job_time);
            holder.tv_salary_range = (TextView) v.findViewById(R.id.tv_salary_range);
            holder.tv_salary_range_units = (TextView) v.findViewById(R.id.tv_salary_range_units);
            holder.tag_layout = (DisplayTagLayout) v.findViewById(R.id.tag_layout);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        BJobInfoBean job = getItem(position);

        holder.tv_job_name.setText(job.getJobTitle());
        holder.tv_job_type.setText(job.isParttime() ? "兼职" : "全职");
        holder.tv_job_time.setText(TimeUtil.getYearAndMonthAndDay(job.getCreateTime()));

        // The units label is hidden only when the salary text is 面议, since that text carries no
        // amount.
        String salaryRange = getSalaryRangeStr(job);
        holder.tv_salary_range.setText(salaryRange);
        holder.tv_salary_range_units.setVisibility(TextUtils.equals(salaryRange, "面议") ? View.GONE : View.VISIBLE);

        holder.tag_layout.addTags(job.getWelfare());

        return v;
    }

    /**
     * Example: salaryFrom 4000 and salaryTo 6000 give "4000-6000", and 4000 and 0 give "4000"; a
     * zero salaryFrom or a null job gives 面议, whatever salaryTo is.
     */
    private String getSalaryRangeStr(BJobInfoBean jobInfo) {
        if (jobInfo != null) {
            int salaryFrom = jobInfo.getSalaryFrom();
            int salaryTo = jobInfo.getSalaryTo();

            if (salaryFrom != 0 && salaryTo != 0) {
                return salaryFrom + "-" + salaryTo;
            } else if (salaryFrom != 0 && salaryTo == 0) {
                return "" + salaryFrom;
            }
        }

        return "面议";
    }

    private class ViewHolder {
        private TextView tv_job_name;
        private TextView tv_job_type;
        private TextView tv_job_time;
        private TextView tv_salary_range;
        private TextView tv_salary_range_units;
        private DisplayTagLayout tag_layout;
    }
}
