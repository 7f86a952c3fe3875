/*
 * Shows a summary of one job taken from the "jobInfo" bundle entry and, below it, a
 * pull-to-refresh list of nearby candidates recommended for that job, loaded from the server page
 * by page. onCreate sets up the views, fills the summary through setValue and loads page 1.
 * Pulling down reloads from page 1, pulling up asks for the next page, and isLoading blocks
 * overlapping requests. Tapping a row opens the resume screen for that candidate and job; tapping
 * the summary opens the job detail screen.
 */
package com.syretro.yingfeng4person.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.adapter.BNearbyRecommendListAdapter;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.BJobInfoBean;
import com.syretro.yingfeng4person.bean.BNearbyRecommendBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.EnterpriseService;
import com.syretro.yingfeng4person.util.TimeUtil;
import com.syretro.yingfeng4person.widget.DisplayTagLayout;

import java.util.List;

public class ENNearbyRecommendActivity extends BaseActivity {

	private TextView header_btn_left;
	private TextView header_tv_title;
	
	private LinearLayout layout_goto_edit_job;
	private TextView tv_job_name, tv_job_range, tv_job_pay_range_units;
	private TextView tv_job_type; //工作类型
	private TextView tv_job_time;
	private DisplayTagLayout tag_layout; //福利标签
	
	// 工作信息
	private BJobInfoBean jobInfo;
	
	private PullToRefreshListView list_nearby_candidates;
	private BNearbyRecommendListAdapter recommendListAdapter;
	private List<BNearbyRecommendBean> recommends;
	/**
	 * Set before a request and cleared in both callbacks, so pulls made during a request are
	 * ignored.
	 */
	private boolean isLoading = false;
	/**
	 * The last page that loaded; it changes only on success, so a failed next-page load asks for
	 * the same page again.
	 */
	private int pageNo = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_en_nearby_recommend_layout);
		// If the bundle has no "jobInfo", setValue and loadData both skip their work and the
		// screen stays empty.
		jobInfo = (BJobInfoBean) getParam().getSerializable("jobInfo");
		intiView();
		setValue();
		loadData(true);
	}
	private void intiView() {
		header_btn_left = findView(R.id.header_btn_left, TextView.class);
		header_tv_title = findView(R.id.header_tv_title, TextView.class);
		header_tv_title.setText(R.string.en_nearby_recommend_jobs_activity_header_title);
		header_btn_left.setOnClickListener(this);
		
		layout_goto_edit_job = findView(R.id.layout_goto_edit_job, LinearLayout.class);
		tv_job_name = findView(R.id.tv_job_name, TextView.class);
		tv_job_range = findView(R.id.tv_job_range, TextView.class);
		tv_job_pay_range_units = findView(R.id.tv_job_pay_range_units, TextView.class);
		tv_job_type = findView(R.id.tv_job_type, TextView.class);
		tv_job_time = findView(R.id.tv_job_time, TextView.class);
		tag_layout = findView(R.id.tag_layout, DisplayTagLayout.class);
		layout_goto_edit_job.setOnClickListener(this);
		
		list_nearby_candidates = findView(R.id.list_nearby_candidates, PullToRefreshListView.class);
		// BOTH turns on pull-down refresh and pull-up paging, handled by the two callbacks below.
		list_nearby_candidates.setMode(PullToRefreshBase.Mode.BOTH);
		recommendListAdapter = new BNearbyRecommendListAdapter(this);
		list_nearby_candidates.setAdapter(recommendListAdapter);
		list_nearby_candidates.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(false);
			}
		});
		
		list_nearby_candidates.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Offset by one because the list's positions count the pull-to-refresh header row
				// before the first candidate.
				bundle.putSerializable("candidateId", recommends.get(position - 1).getId());
				bundle.putLong("jobId", jobInfo.getJobId());
				ENNearbyRecommendActivity.this.gotoActivityWithBundle(ENLookResumeActivity.class, bundle);
			}
		});
	}
	private void setValue() {
		if(jobInfo != null) {
			tv_job_name.setText(jobInfo.getJobTitle());
			String salaryRange = this.getSalaryRangeStr(jobInfo);
			tv_job_range.setText(salaryRange);
			tv_job_pay_range_units.setVisibility(
					TextUtils.equals(salaryRange, "面议") ? View.GONE : View.VISIBLE);
			tv_job_type.setText(jobInfo.isParttime() ? "兼职" : "全职");
			tv_job_time.setText(TimeUtil.getYearAndMonthAndDay(jobInfo.getCreateTime()));
			tag_layout.addTags(jobInfo.getWelfare());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.header_btn_left:
			UMAppManager.getInstance().finishActivity(this);
			break;
		case R.id.layout_goto_edit_job:
			Bundle bundle = new Bundle();
			bundle.putSerializable("job", jobInfo);
			gotoActivityWithBundle(ENJobDetailActivity.class, bundle);
			break;
		}
	}
	
	/**
	 * Examples: 3000 and 5000 give "3000-5000"; 3000 and 0 give "3000"; 0 and 5000, or 0 and 0,
	 * give "面议"; a null job also gives "面议".
	 */
	private String getSalaryRangeStr(BJobInfoBean jobInfo) {
		if(jobInfo != null) {
			int salaryFrom = jobInfo.getSalaryFrom();
			int salaryTo = jobInfo.getSalaryTo();
			if(salaryFrom == 0 || salaryTo == 0) {
				if(salaryFrom != 0 && salaryTo == 0) {
					return salaryFrom + "";
				} else {
					return "面议";
				}
			} else {
				return salaryFrom + "-" + salaryTo;
			}
		}
		return "面议";
	}
	
	private void loadData(final boolean isRefresh) {
		if(jobInfo != null && !isLoading) {
			isLoading = true;
			if(isRefresh) {
				// Reset at once on refresh, so if the refresh fails, the next pull-up asks for
				// page 2.
				pageNo = 1;
			}
			// Example: after pages 1 and 2 have loaded, pageNo is 2 and a pull-up asks for page 3,
			// while a refresh always asks for page 1.
			final int page = isRefresh ? 1 : pageNo + 1;
			EnterpriseService.getInstance().en_get_nearby_recommend(UMAppConfig.userBean.getUserId(), jobInfo.getOrgId(), jobInfo.getJobId(), page, new XPRequestListener<XPResultObject>(){

				@Override
				public void onSuccess(XPResultObject response) {
					pageNo = page;
					isLoading = false;
					// Stops the pull indicator for whichever pull started this request.
					list_nearby_candidates.onRefreshComplete(); 
					List<BNearbyRecommendBean> list = (List<BNearbyRecommendBean>)response.getData();
					// no earlier page loaded yet: take this page as the whole list
					if(isRefresh || recommends == null) {
						recommends = list;
					} else {
						recommends.addAll(list);
					}
					// The adapter gets the same list object that later pages are appended to.
					recommendListAdapter.setRecommends(recommends);
				}

				@Override
				public void onGetDataFromDB(XPResultObject response) {
				}

				@Override
				public void onError(ErrorBean err) {
					// On failure the loaded list and pageNo are kept, so the shown rows stay.
					isLoading = false;
					list_nearby_candidates.onRefreshComplete(); 
					makeToast("获取失败");
				}
			});
		}
	}
}
