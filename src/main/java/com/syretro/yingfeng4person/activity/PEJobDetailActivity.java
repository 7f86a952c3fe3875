/*
 * Shows one job posting and lets a signed-in user apply for it. Up to three requests start at
 * creation: the job detail, the store logo and address when the caller did not pass them, and the
 * user's applied-job ids, which are stored locally and then checked against this job. Each result
 * lands in shared fields and then calls refreshView, which draws nothing until the job detail has
 * arrived, so the replies can come back in any order. Applying either dials the posting's phone
 * number for imported jobs or, after a real-name check, posts an application and broadcasts it.
 */
package com.syretro.yingfeng4person.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.CUserInfoBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.JobInfoBean;
import com.syretro.yingfeng4person.bean.ResponseJobListBean;
import com.syretro.yingfeng4person.db.CUserDBHelper;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.JobService;
import com.syretro.yingfeng4person.httpService.UserAccountService;
import com.syretro.yingfeng4person.util.ImageLoaderUtil;
import com.syretro.yingfeng4person.widget.DisplayTagLayout;
import com.syretro.yingfeng4person.widget.RemindDialog;

import java.util.List;

public class PEJobDetailActivity extends BaseActivity{

    private TextView header_btn_left, header_tv_title;

    private PullToRefreshScrollView sv_refresh;

    /**
     * Read from the launch bundle; both stay 0 when no bundle is passed or a key is missing, and
     * an orgId of 0 stops the store request in loadStoreData.
     */
    private int jobId, orgId;

    /**
     * Either passed in by the caller or filled by loadStoreData; refreshView only draws them once
     * the job detail has loaded.
     */
    private String store_logo_url, store_address;

    /**
     * Set while a job-detail request is in flight so that a pull-to-refresh during it does not
     * start a second request.
     */
    private boolean isLoading=false;

    //定义控件
    private ImageView img_store_logo;
    private TextView tv_job_name, tv_job_pay_range, tv_job_pay_range_units, tv_job_address;
    private DisplayTagLayout compensation_tags;
    private TextView tv_job_title, tv_job_duty, tv_job_requirement;
    private Button btn_apply_job_online;//进行在线申请该职位

    /**
     * Null until get_job_detail succeeds; refreshView and the apply button both do nothing while
     * it is null.
     */
    private JobInfoBean jobInfoBean;

    private RemindDialog dialog;

    /**
     * Set from the local applied-job table or after a successful application; it only changes the
     * button for jobs that are not imported.
     */
    private boolean isAlreadyApply = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pe_job_detail_layout);
        Bundle bundle=getParam();
        if(bundle!=null){
            orgId=bundle.getInt("orgId");
            jobId=bundle.getInt("jobInt");
            store_logo_url=bundle.getString("store_logo_url");
            store_address=bundle.getString("store_address");
        }
        initView();
        // When opened from PEJobListActivity the logo URL is already in the bundle and no orgId is
        // passed, so this request is skipped.
        loadStoreData();
        // The progress dialog is opened only for the first job load; each of loadJobData's three
        // callbacks hides it.
        showProcessDialog();
        loadJobData();
        loadAllApplyId();
    }

    private void initView() {
        header_btn_left = findView(R.id.header_btn_left, TextView.class);
        header_btn_left.setOnClickListener(this);
        header_tv_title = findView(R.id.header_tv_title, TextView.class);
        header_tv_title.setText(R.string.pe_job_detail_activity_header_title);
        sv_refresh = findView(R.id.sv_refresh, PullToRefreshScrollView.class);
        //控件初始化
        img_store_logo = findView(R.id.img_store_logo, ImageView.class);
        tv_job_name = findView(R.id.tv_job_name, TextView.class);
        tv_job_pay_range = findView(R.id.tv_job_pay_range, TextView.class);
        tv_job_pay_range_units = findView(R.id.tv_job_pay_range_units, TextView.class);
        tv_job_address = findView(R.id.tv_job_address, TextView.class);
        compensation_tags = findView(R.id.compensation_tags, DisplayTagLayout.class);
        tv_job_title = findView(R.id.tv_job_title, TextView.class);
        tv_job_duty = findView(R.id.tv_job_duty, TextView.class);
        tv_job_requirement = findView(R.id.tv_job_requirement, TextView.class);
        btn_apply_job_online = findView(R.id.btn_apply_job_online, Button.class);
        btn_apply_job_online.setOnClickListener(this);
        sv_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadJobData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_apply_job_online:
                // Signed-out users go to login first; with a session but before the job detail has
                // loaded, a tap does nothing.
                if(UMAppConfig.userBean==null){
                    gotoActivity(LoginActivity.class);
                }else if(jobInfoBean!=null){
                   // Imported postings are not applied to in the app: the button shows their phone
                   // number and a tap opens the dialer with a tel: URI, which only prefills the
                   // number.
                   if(jobInfoBean.isImported()){
                       Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+jobInfoBean.getTelephone()));
                       startActivity(intent);
                   }else {
                       checkUserInfo();
                   }
                }
                break;
            case R.id.header_btn_left:
                UMAppManager.getInstance().finishActivity(this);
                break;
        }
    }

    /**
     * When a request is already in flight the pull gesture is ended at once instead of issuing
     * another call; every callback clears isLoading and ends the refresh so the next pull can load
     * again.
     */
    private void loadJobData(){
        if(isLoading){
            sv_refresh.onRefreshComplete();
        }else {
            isLoading=true;
            JobService.getInstance().get_job_detail(jobId, new XPRequestListener<XPResultObject>() {
                @Override
                public void onSuccess(XPResultObject response) {
                    jobInfoBean=(JobInfoBean) response.getData();
                    hideProcessDialog();
                    isLoading=false;
                    sv_refresh.onRefreshComplete();
                    refreshView();
                }

                @Override
                public void onGetDataFromDB(XPResultObject response) {
                    hideProcessDialog();
                    isLoading=false;
                    sv_refresh.onRefreshComplete();
                }

                @Override
                public void onError(ErrorBean err) {
                    hideProcessDialog();
                    isLoading=false;
                    sv_refresh.onRefreshComplete();
                    makeToast("数据获取失败");
                }
            });
        }
    }

    /**
     * Called from every reply handler, so it redraws the whole screen from the current fields each
     * time and must tolerate store data or the applied flag arriving before or after the job.
     */
    private void refreshView(){
        if (jobInfoBean!=null){
            ImageLoaderUtil.displayWithDefault(store_logo_url,img_store_logo,R.mipmap.img_shop_bg);
            tv_job_name.setText(jobInfoBean.getJobTitle());
            String salaryRange=getSalaryRangeStr(jobInfoBean);
            tv_job_pay_range.setText(salaryRange);
            // The units label is hidden only for the "面议" text from getSalaryRangeStr, since that
            // text carries no number.
            tv_job_pay_range_units.setVisibility(TextUtils.equals(salaryRange, "面议") ?View.GONE:View.VISIBLE);
            tv_job_address.setText(store_address);
            compensation_tags.addTags(jobInfoBean.getWelfare());
            tv_job_title.setText(jobInfoBean.getJobTitle());
            tv_job_duty.setText(jobInfoBean.getJobDuty());
            tv_job_requirement.setText(jobInfoBean.getJobRequire());
            // For in-app postings the button is disabled once the job is known to be applied; for
            // imported ones its text becomes the phone number that a tap dials.
            if(!jobInfoBean.isImported()){
                if(isAlreadyApply){
                    btn_apply_job_online.setText("该职位已申请");
                    btn_apply_job_online.setEnabled(false);
                }
            }else {
                btn_apply_job_online.setText(jobInfoBean.getTelephone());
            }
        }
    }

    /**
     * A from value of 0 or a null job yields "面议"; otherwise the from value, plus "-" and the to
     * value when that is not 0, so 3000 and 5000 give "3000-5000" while 3000 and 0 give "3000".
     */
    private String getSalaryRangeStr(JobInfoBean job){
        String s="";
        if(job ==null|| job.getSalaryFrom()==0){
            s="面议";
        }else {
            s +=job.getSalaryFrom();
            if(job.getSalaryTo()!=0) {
                s += "-" + job.getSalaryTo();
            }
        }
        return s;
    }

    /**
     * Requires a signed-in user, which onClick checks. A missing profile or empty real name shows
     * a reminder instead of applying; the dialog is built once and reused on later taps, and its
     * OK button opens PEPerfectInfoActivity.
     */
    private void checkUserInfo() {
        CUserInfoBean userInfo=(CUserInfoBean)UMAppConfig.userBean.getObject();
        if(userInfo==null ||TextUtils.isEmpty(userInfo.getRealName())){
            if(dialog==null){
                dialog=new RemindDialog(this);
                dialog.setContent(R.string.apply_job_remind_text);
                dialog.setOnCancelBtn("稍后再说", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setOnOkBtn("现在去完善", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoActivity(PEPerfectInfoActivity.class);
                        dialog.dismiss();
                    }
                });
            }
            dialog.show();
        }else {
            applyJobOnline();
        }
    }

    private void applyJobOnline() {
        showProcessDialog();
        // Uses the id from the loaded job rather than the bundle's jobId; onClick only reaches
        // here once jobInfoBean is non-null.
        JobService.getInstance().apply_job(UMAppConfig.userBean.getUserId(), jobInfoBean.getJobId(), new XPRequestListener<XPResultObject>() {
            @Override
            public void onSuccess(XPResultObject response) {
                hideProcessDialog();
                makeToast("申请成功");
                // Marking the job applied and redrawing disables the button, so the same job
                // cannot be submitted twice from this screen.
                isAlreadyApply=true;
                refreshView();
                //去广播对应的信息
                sendApplyJobBroadCastReceiver();
            }

            @Override
            public void onGetDataFromDB(XPResultObject response) {

            }

            @Override
            public void onError(ErrorBean err) {
                hideProcessDialog();
                // The server's message is shown as it is; isAlreadyApply stays false so the user
                // can try again.
                makeToast(err.getErrorMsg());
            }
        });
    }

    /**
     * Fetches the store's job list only for its logo URL and address, and only when no logo URL
     * was passed and an orgId is known.
     */
    private void loadStoreData(){
        if(TextUtils.isEmpty(store_logo_url) && orgId!=0) {
            JobService.getInstance().get_store_jobs(orgId, new XPRequestListener<XPResultObject>() {
                @Override
                public void onSuccess(XPResultObject response) {
                    ResponseJobListBean responseJobList=(ResponseJobListBean)response.getData();
                    store_logo_url=responseJobList.getLogoUrl();
                    store_address=responseJobList.getAddress();
                    refreshView();
                }

                @Override
                public void onGetDataFromDB(XPResultObject response) {

                }

                @Override
                public void onError(ErrorBean err) {
                    makeToast("获取门店信息失败");
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void loadAllApplyId(){
        if(UMAppConfig.userBean!=null) {
            UserAccountService.getInstance().user_get_all_apply_job(UMAppConfig.userBean.getUserId(), new XPRequestListener<XPResultObject>() {
                @Override
                public void onSuccess(XPResultObject response) {
                    List<Long> ids = (List) response.getData();
                    // The fresh id list is written to the local table first so that
                    // checkAlreadyApply, which reads only that table, sees it.
                    saveToLocalDB(ids);
                    checkAlreadyApply();
                }

                @Override
                public void onGetDataFromDB(XPResultObject response) {
                    checkAlreadyApply();
                }

                @Override
                public void onError(ErrorBean err) {

                }
            });
        }
    }

    private void saveToLocalDB(List<Long> ids) {
        CUserDBHelper.saveAllApplyJob(ids);
    }

    private void checkAlreadyApply() {
        isAlreadyApply= CUserDBHelper.isAlreadyApplyJob(jobId);
        refreshView();
    }

    /**
     * Sends the apply-job action so other registered receivers can update after an application;
     * the intent carries no extras.
     */
    private void sendApplyJobBroadCastReceiver() {
        Intent it=new Intent(UMAppConfig.cUser_apply_job_broadcast);
        sendBroadcast(it);
    }
}
