/*
 * Shows a business user the profile of a recommended user, chosen by candidateId and jobId from
 * getParam. loadData sends two separate requests: one for the profile and resume, which fills the
 * header and tags, goes to the mobile fragment and is followed by a status broadcast; and one for
 * the album, which feeds the photo grid. A pull on the scroll view repeats both requests.
 */
package com.syretro.yingfeng4person.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.adapter.LookPhotosAdapter;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.BUserInfoBean;
import com.syretro.yingfeng4person.bean.CUserInfoBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.ImageBean;
import com.syretro.yingfeng4person.bean.JobHistoryBean;
import com.syretro.yingfeng4person.bean.ResumeBean;
import com.syretro.yingfeng4person.fragment.ENLookMobileFragment;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.EnterpriseService;
import com.syretro.yingfeng4person.util.ImageLoaderUtil;
import com.syretro.yingfeng4person.util.TimeUtil;
import com.syretro.yingfeng4person.widget.WorkTagLayout;
import com.syretro.yingfeng4person.widget.WorkTagView;

import java.util.List;

public class ENLookResumeActivity extends BaseActivity {
    private TextView header_btn_left;
    private TextView header_tv_title;
    private PullToRefreshScrollView refreshView;
    private ENLookMobileFragment lookMobileFragment;
    private ImageView img_user_pic;
    private TextView tv_user_name;
    private TextView tv_candidate_job;
    private TextView tv_user_education;
    private TextView tv_user_work_time;
    private TextView tv_user_age;
    private TextView tv_user_hometown;
    private WorkTagView cur_work_tag;
    private WorkTagLayout workTagLayout;
    private TextView tv_user_introduce;
    private GridView gv_user_photos;
    private LookPhotosAdapter lookPhotosAdapter;

    private CUserInfoBean userInfoBean;
    /**
     * Both ids default to 0 and are replaced in onCreate before initView and the first request
     * read them.
     */
    private long candidateId = 0L;
    private long jobId = 0L;

    private List<ImageBean> imgs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_en_look_resume_layout);

        candidateId = getParam().getLong("candidateId");
        jobId = getParam().getLong("jobId");

        initView();

        // 请求接口
        showProcessDialog();
        loadData();
    }

    private void initView() {
        header_btn_left = findView(R.id.header_btn_left, TextView.class);
        header_tv_title = findView(R.id.header_tv_title, TextView.class);
        header_tv_title.setText(R.string.en_candidates_resume_activity_header_title);
        header_btn_left.setOnClickListener(this);
        header_tv_title.setOnClickListener(this);

        refreshView = findView(R.id.refreshView, PullToRefreshScrollView.class);
        ((TextView) refreshView.findViewById(R.id.pull_to_refresh_text)).setTextColor(Color.WHITE);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadData();
            }
        });

        img_user_pic = findView(R.id.img_user_pic, ImageView.class);
        tv_user_name = findView(R.id.tv_user_name, TextView.class);
        tv_candidate_job = findView(R.id.tv_candidate_job, TextView.class);
        tv_user_education = findView(R.id.tv_user_education, TextView.class);
        tv_user_work_time = findView(R.id.tv_user_work_time, TextView.class);
        tv_user_age = findView(R.id.tv_user_age, TextView.class);
        tv_user_hometown = findView(R.id.tv_user_hometown, TextView.class);
        cur_work_tag = findView(R.id.cur_work_tag, WorkTagView.class);
        workTagLayout = findView(R.id.work_tags, WorkTagLayout.class);
        tv_user_introduce = findView(R.id.tv_user_introduce, TextView.class);
        gv_user_photos = findView(R.id.gv_user_photos, GridView.class);
        lookPhotosAdapter = new LookPhotosAdapter(this);
        gv_user_photos.setAdapter(lookPhotosAdapter);
        // While the album adapter is empty, the grid is hidden and tv_empty_view is shown.
        gv_user_photos.setEmptyView(findViewById(R.id.tv_empty_view));

        // The fragment gets only candidateId through its arguments at creation; the full user info
        // reaches it later through setUserInfo after a successful resume reply.
        lookMobileFragment = new ENLookMobileFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("candidateId", candidateId);
        lookMobileFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_status, lookMobileFragment).commit();
    }

    /**
     * Renders userInfoBean and does nothing while it is null. A gender of 1 selects the boy avatar
     * and icon; any other value selects the girl ones.
     */
    private void refreshView() {
        if (userInfoBean != null) {

            int default_pic;
            if (userInfoBean.getGender() == 1){
                default_pic = R.mipmap.img_head_boy;
            } else {
                default_pic = R.mipmap.img_head_girl;
            }

            ImageLoaderUtil.displayWithDefault(userInfoBean.getHeaderUrl(), img_user_pic, default_pic);
            tv_user_name.setText(userInfoBean.getRealName());
            if (userInfoBean.getGender() == 1){
                tv_user_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.img_sex_boy_icon), null);
            } else {
                tv_user_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.img_sex_girl_icon), null);
            }

            // Zero work year or birth skips its update, so the view keeps its previous text.
            if (userInfoBean.getBeginWorkYear() != 0){
                int start_work_year = TimeUtil.getWorkTime(userInfoBean.getBeginWorkYear());
                String work_year = getResources().getString(R.string.pe_resume_preview_tv_user_work_year);
                work_year = String.format(work_year, start_work_year);
                tv_user_work_time.setText(work_year);
            }

            if (userInfoBean.getBirth() != 0){
                String age_str = getResources().getString(R.string.pe_resume_preview_tv_user_age);
                age_str = String.format(age_str, TimeUtil.calAge(userInfoBean.getBirth()));
                tv_user_age.setText(age_str);
            }

            // The hometown comes from the reply's city name; TextUtils.isEmpty treats null and ""
            // alike, and both leave the view unchanged.
            if (!TextUtils.isEmpty(userInfoBean.getOriginCityName())){
                tv_user_hometown.setText(userInfoBean.getOriginCityName());
            }

            ResumeBean resume = userInfoBean.getResume();
            // Without a resume, neither the current tag nor the history tags are touched;
            // otherwise the reply's job history list goes to the layout as it is.
            if (resume != null){
                JobHistoryBean jobHistoryBean = new JobHistoryBean(resume.getCurrentIndustryId(), resume.getCurrentOccupationId());
                cur_work_tag.setJobHistoryBean(jobHistoryBean);
                workTagLayout.addTags(resume.getJobHistory());
            }

            tv_user_introduce.setText(userInfoBean.getBrief());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button reacts; a tap on the title matches no case.
        switch (v.getId()){
            case R.id.header_btn_left:
                UMAppManager.getInstance().finishActivity(this);
                break;
        }
    }

    /**
     * The two requests run independently. Only the resume reply, or a missing store user, closes
     * the progress dialog and the pull spinner; an album failure only shows a toast.
     */
    private void loadData() {
        loadResume();
        loadAlbum();
    }

    /**
     * The store id is the current store's id when one is set, else the user's own storeId; for
     * example, a null current store and storeId 12 send 12.
     */
    private void loadResume() {
        BUserInfoBean bUser = (BUserInfoBean) UMAppConfig.userBean.getObject();
        if (bUser != null){
            long storeId = bUser.getCurStore() == null ? bUser.getStoreId() : bUser.getCurStore().getStoreId();
            EnterpriseService.getInstance().en_get_nearby_recommend_info(bUser.getUserId()
                    , candidateId
                    , storeId
                    , jobId
                    , new XPRequestListener<XPResultObject>() {
                        @Override
                        public void onSuccess(XPResultObject response) {
                            hideProcessDialog();
                            refreshView.onRefreshComplete();
                            // The stored reply is rendered first, then given to the fragment, and
                            // a status-update broadcast follows every successful load, including
                            // each pull-to-refresh.
                            userInfoBean = (CUserInfoBean) response.getData();
                            refreshView();
                            lookMobileFragment.setUserInfo(userInfoBean);
                            sendApplyJobStatusUpdateBroadcastReceiver();
                        }

                        @Override
                        public void onGetDataFromDB(XPResultObject response) {

                        }

                        @Override
                        public void onError(ErrorBean err) {
                            makeToast("获取失败");
                            hideProcessDialog();
                            refreshView.onRefreshComplete();
                        }
                    });
        } else {
            hideProcessDialog();
            refreshView.onRefreshComplete();
        }
    }

    private void loadAlbum() {
        // Sent without checking for a logged-in user; success stores the reply's list in imgs and
        // passes it to the adapter, and failure leaves the grid as it was.
        EnterpriseService.getInstance().user_get_album(candidateId
                , new XPRequestListener<XPResultObject>() {
                    @Override
                    public void onSuccess(XPResultObject response) {
                        imgs = (List<ImageBean>) response.getData();
                        lookPhotosAdapter.setData(imgs);
                    }

                    @Override
                    public void onGetDataFromDB(XPResultObject response) {

                    }

                    @Override
                    public void onError(ErrorBean err) {
                        makeToast("获取相册失败");
                    }
                });
    }

    /**
     * Sends an intent with only the UMAppConfig action and no extras to any registered receivers.
     */
    private void sendApplyJobStatusUpdateBroadcastReceiver() {
        Intent it = new Intent(UMAppConfig.bUser_apply_job_status_update_broadcast);
        sendBroadcast(it);
    }
}
