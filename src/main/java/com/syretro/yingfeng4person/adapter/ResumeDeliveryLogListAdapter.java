/*
 * Lists the status changes of a job application: each row shows the status text, a formatted time
 * and, for status code 300 only, an evaluation button. The status text comes from a map built once
 * in the constructor from two array resources, keyed by the status code as a string. setDatas
 * replaces the rows and setEva switches every button between enabled and already-evaluated, and
 * both refresh the list. The adapter is itself the button's click listener and forwards taps to
 * the OnEvaluationClickListener without the row position.
 */
package com.syretro.yingfeng4person.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.bean.ApplyJobLogBean;
import com.syretro.yingfeng4person.util.ResArrayUtil;
import com.syretro.yingfeng4person.util.TimeUtil;

import java.util.List;
import java.util.Map;

public class ResumeDeliveryLogListAdapter extends BaseAdapter implements View.OnClickListener {
	private Activity context;
	private OnEvaluationClickListener listener;
	private LayoutInflater inflater;
	private Map<String, String> status = null;
	private List<ApplyJobLogBean> logs;
	/**
	 * Shared by every row: true disables the evaluation button and swaps its label.
	 */
	private boolean isEva=false;

	public ResumeDeliveryLogListAdapter(Activity context, OnEvaluationClickListener listener) {
		this.context = context;
		this.listener = listener;
		this.inflater = context.getLayoutInflater();
		this.status = ResArrayUtil.getIntKStringV(R.array.apply_status_code, R.array.apply_job_logs, context);
	}

	public void setDatas(List<ApplyJobLogBean> logs) {
		this.logs = logs;
		this.notifyDataSetChanged();
	}
	public void setEva(boolean isEva) {
		this.isEva = isEva;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return logs == null ? 0 : logs.size();
	}

	@Override
	public ApplyJobLogBean getItem(int position) {
		return logs.get(position);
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
			convertView = inflater.inflate(R.layout.resume_delivery_log_list_item, null);
			holder.tv_resume_log = (TextView) convertView.findViewById(R.id.tv_resume_log);
			holder.tv_resume_log_time = (TextView) convertView.findViewById(R.id.tv_resume_log_time);
			holder.btn_evaluation = (Button) convertView.findViewById(R.id.btn_evaluation);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ApplyJobLogBean jobLog = getItem(position);

		// The int code is turned into a string key, e.g. 300 becomes "300", to match the map's
		// keys.
		holder.tv_resume_log.setText(status.get(jobLog.getToStatus() + ""));
		holder.tv_resume_log_time.setText(TimeUtil.getLocalTime(jobLog.getTime()));

		if (jobLog.getToStatus() == 300) {
			holder.btn_evaluation.setVisibility(View.VISIBLE);
			holder.btn_evaluation.setOnClickListener(this);
			holder.btn_evaluation.setEnabled(!isEva);
			holder.btn_evaluation.setText(isEva?R.string.btn_resume_already_evaluate:R.string.btn_resume_evaluate);
		} else {
			// Hiding the button here is needed because a recycled row may still show it from a
			// status-300 row.
			holder.btn_evaluation.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_resume_log;
		private TextView tv_resume_log_time;
		private Button btn_evaluation;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_evaluation:
			// The listener may be null, in which case taps are ignored.
			if (listener != null) {
				listener.onEvaluationClick();
			}
			break;
		}
	}

	public interface OnEvaluationClickListener {
		public void onEvaluationClick();
	}
}
