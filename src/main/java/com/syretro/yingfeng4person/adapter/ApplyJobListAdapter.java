/*
 * Lists job applications, each row with a job title, salary text, address, a bracketed status
 * label and a delete view. The constructor builds the status labels from two resource arrays into
 * a map, looked up by the status code as a string. A click on the delete view passes the row's
 * ApplyJobBean, read from the view's tag, to the OnDeleteApplyRecordListener. The adapter does not
 * remove the item itself, so the caller must call setDatas to refresh.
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
import com.syretro.yingfeng4person.bean.ApplyJobBean;
import com.syretro.yingfeng4person.util.ResArrayUtil;

import java.util.List;
import java.util.Map;

/**
 * 申请记录列表ApplyJobListAdapter
 */
public class ApplyJobListAdapter extends BaseAdapter implements View.OnClickListener {
    private OnDeleteApplyRecordListener listener;

    private LayoutInflater inflater;

    private List<ApplyJobBean> applyJobs;

    /**
     * Keyed by the status code written as a decimal string, since getView looks it up with "" +
     * status.
     */
    private Map<String, String> statusKV = null;

    public ApplyJobListAdapter(Activity context, OnDeleteApplyRecordListener listener) {
        inflater = context.getLayoutInflater();

        this.listener = listener;

        statusKV = ResArrayUtil.getIntKStringV(R.array.apply_status_code, R.array.apply_status_des, context);
    }

    public void setDatas(List<ApplyJobBean> applyJobs) {
        this.applyJobs = applyJobs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return applyJobs == null ? 0 : applyJobs.size();
    }

    @Override
    public ApplyJobBean getItem(int position) {
        return applyJobs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.apply_job_list_item_layout, null);

            holder.tv_job = (TextView) convertView.findViewById(R.id.tv_job);
            holder.tv_salary_range = (TextView) convertView.findViewById(R.id.tv_salary_range);
            holder.tv_salary_range_units = (TextView) convertView.findViewById(R.id.tv_salary_range_units);
            holder.tv_job_address = (TextView) convertView.findViewById(R.id.tv_job_address);
            holder.tv_job_status = (TextView) convertView.findViewById(R.id.tv_job_status);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ApplyJobBean applyJob = getItem(position);

        holder.tv_job.setText(applyJob.getJobTitle());

        String salaryRange = getSalaryRangeStr(applyJob);
        holder.tv_salary_range.setText(salaryRange);
        // The units label is hidden exactly when getSalaryRangeStr fell back to 面议, since that
        // text carries no amount.
        holder.tv_salary_range_units.setVisibility(TextUtils.equals(salaryRange, "面议") ? View.GONE : View.VISIBLE);

        holder.tv_job_address.setText(applyJob.getAddress());
        // For example, a status of 2 is looked up under the key "2" and its label is shown inside
        // square brackets.
        holder.tv_job_status.setText("[" + statusKV.get("" + applyJob.getStatus()) + "]");

        // The tag and listener are set on every bind because a recycled row may now show a
        // different record; onClick reads the record back from this tag.
        holder.tv_delete.setTag(applyJob);
        holder.tv_delete.setOnClickListener(this);

        return convertView;
    }

    /**
     * Returns "from-to" when both bounds are non-zero, only "from" when just the lower bound is
     * set, and 面议 otherwise. E.g. 3000 and 5000 give "3000-5000", 3000 and 0 give "3000", and a
     * zero lower bound with any upper bound, or a null bean, gives 面议.
     */
    private String getSalaryRangeStr(ApplyJobBean applyJob) {
        if (applyJob != null) {
            int salaryFrom = applyJob.getSalaryFrom();
            int salaryTo = applyJob.getSalaryTo();

            if (salaryFrom != 0 && salaryTo != 0) {
                return salaryFrom + "-" + salaryTo;
            } else if (salaryFrom != 0 && salaryTo == 0) {
                return "" + salaryFrom;
            }
        }

        return "面议";
    }

    @Override
    public void onClick(View v) {
        ApplyJobBean applyJob = (ApplyJobBean) v.getTag();

        // With no listener the click does nothing.
        if (listener != null) listener.onDelete(applyJob);
    }

    private class ViewHolder {
        private TextView tv_job;
        private TextView tv_salary_range;
        private TextView tv_salary_range_units;
        private TextView tv_job_address;
        private TextView tv_job_status;
        private TextView tv_delete;
    }

    public interface OnDeleteApplyRecordListener {
        public void onDelete(ApplyJobBean applyJob);
    }
}
