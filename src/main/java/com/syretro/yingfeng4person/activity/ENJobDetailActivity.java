/*
 * Shows one job taken from the launch bundle under "job". onCreate reads it once and refreshView
 * draws it, with no loading of its own. The edit button passes the same bean to the job editor
 * under the same key, and the header's left button closes the screen.
 */
package com.syretro.yingfeng4person.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.BJobInfoBean;
import com.syretro.yingfeng4person.util.ImageLoaderUtil;
import com.syretro.yingfeng4person.widget.DisplayTagLayout;

/**
 * 功能：职位栏详情
 *
 */
public class ENJobDetailActivity extends BaseActivity {

	private TextView header_btn_left;
	private TextView header_tv_title;
	private PullToRefreshScrollView sv_refresh;

	private ImageView img_store_logo;
	private TextView tv_job_name;
	private TextView tv_job_pay_range;
	private TextView tv_job_address;
	private DisplayTagLayout compensation_tags;
	private TextView tv_job_duty;
	private Button btn_edit_job;

	/**
	 * Null when the bundle has no "job" entry, in which case refreshView leaves every view as laid
	 * out.
	 */
	private BJobInfoBean jobInfoBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_en_job_detail_layout);
		jobInfoBean = (BJobInfoBean) getParam().getSerializable("job");
		initView();
		// Must run after initView, because refreshView writes into the views found there.
		refreshView();
	}

	private void initView() {
		header_btn_left = findView(R.id.header_btn_left, TextView.class);
		header_btn_left.setOnClickListener(this);
		header_tv_title = findView(R.id.header_tv_title, TextView.class);
		header_tv_title.setText(R.string.pe_job_detail_activity_header_title);

		sv_refresh = findView(R.id.sv_refresh, PullToRefreshScrollView.class);
		img_store_logo = findView(R.id.img_store_logo, ImageView.class);
		tv_job_name = findView(R.id.tv_job_name, TextView.class);
		tv_job_pay_range = findView(R.id.tv_job_pay_range, TextView.class);
		tv_job_address = findView(R.id.tv_job_address, TextView.class);
		compensation_tags = findView(R.id.compensation_tags,
				DisplayTagLayout.class);
		tv_job_duty = findView(R.id.tv_job_duty, TextView.class);
		btn_edit_job = findView(R.id.btn_edit_job, Button.class);
		btn_edit_job.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_edit_job:
			Bundle bundle = new Bundle();
			bundle.putSerializable("job", jobInfoBean);
			// The editor is not opened for a result, so edits made there do not update this
			// screen's jobInfoBean.
			gotoActivityWithBundle(ENEditJobActivity.class, bundle);
			break;
		case R.id.header_btn_left:
			UMAppManager.getInstance().finishActivity(this);
			break;
		default:
			break;
		}
	}

	/** 刷新布局 */
	private void refreshView() {
		if (jobInfoBean != null) {
			ImageLoaderUtil.displayWithDefault(jobInfoBean.getLogo(),
					img_store_logo, R.mipmap.img_shop_bg);
			tv_job_name.setText(jobInfoBean.getJobTitle());
			// The pay text comes from getSalaryRangeStr, which also covers jobs with no salary
			// set.
			tv_job_pay_range.setText(getSalaryRangeStr(jobInfoBean));
			compensation_tags.addTags(jobInfoBean.getWelfare());
			tv_job_duty.setText(jobInfoBean.getJobDuty());
		}
	}

	/**
	 * 获得工资范围
	 */
	private String getSalaryRangeStr(BJobInfoBean job) {
		String s = "面议";
		// A zero salaryFrom counts as not set, and so does a null job, so "面议" is returned. For
		// example, from 3000 and to 5000 give "3000-5000", from 3000 and to 0 give "3000", and
		// from 0 gives "面议" whatever salaryTo holds.
		if (job != null && job.getSalaryFrom() != 0) {
			s = job.getSalaryFrom() + "";
			if (job.getSalaryTo() != 0) {
				s = s + "-" + job.getSalaryTo();
			}
		}
		return s;
	}
}
