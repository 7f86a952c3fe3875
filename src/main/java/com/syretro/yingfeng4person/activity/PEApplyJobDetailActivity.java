/*
 * Shows the status of one job application passed in as an ApplyJobBean: the job's header data, a
 * three-step progress bar driven by the numeric status, and a list of past progress logs from the
 * server. onCreate fills the views once from the bean, then starts two requests: the log list,
 * which pull-to-refresh can reload, and the user's evaluated organisations, which run again on
 * every resume. The evaluated-organisation result is cached through CUserDBHelper and then tells
 * the log adapter whether this job's organisation is already evaluated. The adapter's evaluation
 * click opens PEEvaluateStoreActivity with the same bean.
 */
package com.syretro.yingfeng4person.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.adapter.ResumeDeliveryLogListAdapter;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.ApplyJobBean;
import com.syretro.yingfeng4person.bean.ApplyJobLogBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.HistoryEvaOrgBean;
import com.syretro.yingfeng4person.db.CUserDBHelper;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.JobService;
import com.syretro.yingfeng4person.util.ImageLoaderUtil;
import com.syretro.yingfeng4person.widget.NoScrollListView;

import java.util.List;

/**
 * 简历状态详情页
 */

public class PEApplyJobDetailActivity extends BaseActivity{
    /*---------- init views -----------*/
    private TextView header_btn_left, header_tv_title;
    private ImageView img_store_logo;
    private TextView tv_job_name, tv_job_pay_range, tv_job_pay_range_units, tv_job_address;
    private ImageView iv_resume_delivery_step_1, iv_resume_delivery_step_2, iv_resume_delivery_step_3;
    private TextView tv_resume_delivery_step_1, tv_resume_delivery_step_2, tv_resume_delivery_step_3;
    private View line_resume_delivery_1, line_resume_delivery_2;
    private NoScrollListView lv_resume_delivery_log;
    private ResumeDeliveryLogListAdapter logListAdapter;
    private PullToRefreshScrollView refreshView;

    /*---------- init vars -----------*/
    private ApplyJobBean applyJob;
    /**
     * Replaced as a whole by each successful log request; it stays null until the first one
     * succeeds.
     */
    private List<ApplyJobLogBean> jobLogs;//历史进度集合
    /**
     * Set while a log request is in flight so that a second pull-to-refresh during it is ignored;
     * both callbacks clear it.
     */
    boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pe_apply_job_detail_layout);
        // The bean may be null if the caller did not supply it; setValue, loadData and
        // cacheEvaStoreList then skip their work instead of failing.
        applyJob = (ApplyJobBean) getParam().getSerializable("applyJob");
        // initView must run first: setValue writes into the views it finds, and loadData's
        // callbacks use the adapter and refreshView it creates.
        initView();
        setValue();
        loadData();
        loadEvaOrgList();
    }

    @Override
    protected void onResume() {
        // Runs again on every resume, including the first after onCreate, so coming back from the
        // evaluation screen re-checks whether the organisation is now evaluated and updates the
        // adapter.
        loadEvaOrgList();
        super.onResume();
    }

    private void initView() {
        header_btn_left = findView(R.id.header_btn_left, TextView.class);
        header_tv_title = findView(R.id.header_tv_title, TextView.class);
        header_btn_left.setOnClickListener(this);
        header_tv_title.setText(R.string.pe_apply_job_detail_activity_header_title);

        //简历相关
        img_store_logo = findView(R.id.img_store_logo, ImageView.class);//店铺logo
        tv_job_name = findView(R.id.tv_job_name, TextView.class);//岗位名称
        tv_job_pay_range = findView(R.id.tv_job_pay_range, TextView.class);//岗位工资范围
        tv_job_pay_range_units = findView(R.id.tv_job_pay_range_units, TextView.class);//岗位工资单位
        tv_job_address = findView(R.id.tv_job_address, TextView.class);//工作地址

        iv_resume_delivery_step_1 = findView(R.id.iv_resume_delivery_step_1, ImageView.class);//动画中的投递成功小圆点
        iv_resume_delivery_step_2 = findView(R.id.iv_resume_delivery_step_2, ImageView.class);//简历通过检测小圆点
        iv_resume_delivery_step_3 = findView(R.id.iv_resume_delivery_step_3, ImageView.class);//动画结束小圆点
        tv_resume_delivery_step_1 = findView(R.id.tv_resume_delivery_step_1, TextView.class);//简历投递成功文字
        tv_resume_delivery_step_2 = findView(R.id.tv_resume_delivery_step_2, TextView.class);//简历通过检测文字
        tv_resume_delivery_step_3 = findView(R.id.tv_resume_delivery_step_3, TextView.class);//动画结束文字

        line_resume_delivery_1 = findView(R.id.line_resume_delivery_1, View.class);//动画中的线(前半段)
        line_resume_delivery_2 = findView(R.id.line_resume_delivery_2, View.class);//动画中的线(后半段)

        //历史进度列表
        lv_resume_delivery_log = findView(R.id.lv_resume_delivery_log, NoScrollListView.class);
        // evaluationClickListener is a field initialiser, so it is already set when initView runs.
        logListAdapter = new ResumeDeliveryLogListAdapter(this, evaluationClickListener);
        lv_resume_delivery_log.setAdapter(logListAdapter);
        //无滚动条列表

        refreshView = findView(R.id.refreshView, PullToRefreshScrollView.class);
        // Pulling down reloads only the log list; the header and progress bar keep the values set
        // from the bean at creation.
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadData();
            }
        });
    }

    /**
     * 初始化赋值
     */
    private void setValue() {
        // With no bean, every view keeps what the layout defines.
        if (applyJob != null) {
            ImageLoaderUtil.displayWithDefault(applyJob.getPicUrl(), img_store_logo, R.mipmap.img_shop_bg);
            tv_job_name.setText(applyJob.getJobTitle());
            String salaryRange = getSalaryRangeStr(applyJob);
            tv_job_pay_range.setText(salaryRange);
            // Units are shown only next to a real number; they are hidden when getSalaryRangeStr
            // falls back to its placeholder text.
            tv_job_pay_range_units.setVisibility(TextUtils.equals(salaryRange,"面议")?View.GONE:View.VISIBLE);
            tv_job_address.setText(applyJob.getAddress());

            // The first two checks stack: status 101 lights step 1, step 2 and the first line,
            // while status 100 lights only step 1.
            int status = applyJob.getStatus(); //简历状态码
            //status>=100 则至少通过了简历检测
            if (status >= 100) {
                iv_resume_delivery_step_1.setImageResource(R.mipmap.img_resume_pass_yes);//上方动画小圆点动画(前1/3)结束
                tv_resume_delivery_step_1.setTextColor(0xffEF3535);//标题文字变色
            }
            //status>=101 则至少查看了简历信息
            if (status >= 101) {
                iv_resume_delivery_step_2.setImageResource(R.mipmap.img_resume_pass_yes);//上方动画小圆点动画(中1/3)结束
                tv_resume_delivery_step_2.setTextColor(0xffEF3535);//标题文字变色
                line_resume_delivery_1.setBackgroundColor(0xffEF3535);//动画前半段线变色
            }
            //status==300 则录用成功 直接跳到动画结束图标
            if (status == 300) {
                iv_resume_delivery_step_3.setImageResource(R.mipmap.img_resume_ok);//上方动画小圆点动画(前2/3)结束
                tv_resume_delivery_step_3.setText(R.string.tv_resume_success);//标题文字变化
                tv_resume_delivery_step_3.setTextColor(0xffEF3535);//标题文字变色
                line_resume_delivery_2.setBackgroundColor(0xffEF3535);//动画后半段线变色
            }
            //简历状态码==299 then 简历不合格
            else if(status == 299) {
                iv_resume_delivery_step_3.setImageResource(R.mipmap.img_resume_fail);
                tv_resume_delivery_step_3.setText(R.string.tv_resume_fail);
                tv_resume_delivery_step_3.setTextColor(0xffEF3535);
                line_resume_delivery_2.setBackgroundColor(0xffEF3535);
            }
            //简历状态码==200 then 被收藏
            else if(status == 200) {
                iv_resume_delivery_step_3.setImageResource(R.mipmap.img_resume_like_yes);//上方动画小圆点动画(前2/3)结束
                tv_resume_delivery_step_3.setText(R.string.tv_resume_delivery_3);//标题文字变化
                tv_resume_delivery_step_3.setTextColor(0xffEF3535);//标题文字变色
                line_resume_delivery_2.setBackgroundColor(0xffEF3535);//动画后半段线变色
            }
            //简历状态码==199 then 没被收藏
            else if(status == 199) {
                iv_resume_delivery_step_3.setImageResource(R.mipmap.img_resume_fail);
                tv_resume_delivery_step_3.setText(R.string.tv_resume_unlike);
                tv_resume_delivery_step_3.setTextColor(0xffEF3535);
                line_resume_delivery_2.setBackgroundColor(0xffEF3535);
            }


            //下方历史进度具体赋值在 loadData() 中
        }
    }


    @Override
    public void onClick(View v) {
        // Only the header back button is handled here; any other id falls through to the empty
        // default.
        switch (v.getId()) {
            case R.id.header_btn_left:
                UMAppManager.getInstance().finishActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * 获取工资范围文字
     */
    private String getSalaryRangeStr(ApplyJobBean job) {
        // Worked cases: from 3000 and to 5000 gives "3000-5000"; from 3000 and to 0 gives "3000";
        // from 0 returns the placeholder whatever the upper bound is, and a null job does the
        // same.
        String salaryRange = "面议";

        if (job != null && job.getSalaryFrom() != 0) {
            salaryRange = ""+job.getSalaryFrom();
            if (job.getSalaryTo() != 0) {
                salaryRange += "-" + job.getSalaryTo();
            }
        }
        return salaryRange;
    }

    /**
     * 加载历史数据列表 传入logID
     */
    private void loadData() {
        // Returns early with no bean, or while an earlier request is still running.
        if (applyJob == null || isLoading) {
            return;
        }


        isLoading = true;
        // Requests the logs for this application's job log id on behalf of the user in
        // UMAppConfig.userBean, which must be set by the time this runs.
        JobService.getInstance().get_apply_job_log_list(UMAppConfig.userBean.getUserId(), applyJob.getJobLogId(), new XPRequestListener<XPResultObject>() {
            @Override
            public void onSuccess(XPResultObject response) {
                isLoading = false;
                // The response data is cast unchecked to a log list; a different payload type
                // would only fail later, when the elements are used.
                jobLogs = (List<ApplyJobLogBean>) response.getData();
                logListAdapter.setDatas(jobLogs);
                // Stops the pull-to-refresh indicator whether this request came from a pull or
                // from onCreate.
                refreshView.onRefreshComplete();
            }

            @Override
            public void onGetDataFromDB(XPResultObject response) {

            }

            @Override
            public void onError(ErrorBean err) {
                // On failure the list keeps its previous contents; only the indicator and the
                // loading flag are reset.
                refreshView.onRefreshComplete();
                isLoading = false;
                makeToast("获取失败");
            }
        });
    }

    /**
     * 加载已经评价的门店(门店归属机构)列表
     */
    private void loadEvaOrgList() {
        // This request has no in-flight guard, so the calls from onCreate and onResume can
        // overlap; each result reaches cacheEvaStoreList.
        JobService.getInstance().user_get_all_eva_org(UMAppConfig.userBean.getUserId(), new XPRequestListener<XPResultObject>() {
            @Override
            public void onSuccess(XPResultObject response) {
                List<HistoryEvaOrgBean> orgIds = (List<HistoryEvaOrgBean>) response.getData();
                cacheEvaStoreList(orgIds);
            }

            @Override
            public void onGetDataFromDB(XPResultObject response) {
                // The database callback passes null, so nothing is saved and only the entries
                // already in the database decide the evaluated state.
                cacheEvaStoreList(null);
            }

            @Override
            public void onError(ErrorBean err) {

            }
        });
    }

    /**
     * Saves a fresh server list, when one is given, before reading, so the lookup below sees the
     * newest data. It then asks the database whether this job's organisation id is among the
     * evaluated ones.
     */
    private void cacheEvaStoreList(List<HistoryEvaOrgBean> orgIds) {
        //保存数据到DB
        if(orgIds != null) {
            CUserDBHelper.saveEvaOrgIds(orgIds);
        }
        //判断是否进行过评价
        if (applyJob != null) {
            boolean isEva = CUserDBHelper.isAlreadyEvaOrg(applyJob.getOrgId());
            //设置Adapter
            logListAdapter.setEva(isEva);
        }

    }

    /**
     * Reads the applyJob field at the moment of the click, so it forwards whatever bean the
     * activity holds then.
     */
    private ResumeDeliveryLogListAdapter.OnEvaluationClickListener evaluationClickListener = new ResumeDeliveryLogListAdapter.OnEvaluationClickListener() {
        @Override
        public void onEvaluationClick() {
            Bundle bundle = new Bundle();
            bundle.putSerializable("applyJob", applyJob);
            gotoActivityWithBundle(PEEvaluateStoreActivity.class, bundle);
        }
    };
}
