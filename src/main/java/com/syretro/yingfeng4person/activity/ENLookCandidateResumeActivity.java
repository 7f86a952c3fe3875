/*
 * Shows a business user the resume of a candidate passed in the intent under "candidate". onCreate
 * builds the views and status fragment, shows the progress dialog and sends one request keyed by
 * the candidate's ids; a pull on the scroll view sends the same request again. A successful reply
 * is stored in candidateInfo, rendered into the header, tags, introduction and photo grid, handed
 * to the status fragment, and then used to look up the hometown. The hometown lookup scans a
 * cached province/city tree inside a Runnable run by ThreadUtil and posts the matching city name
 * back to its view. Tapping a photo opens a gallery with the list built by setPhotos.
 */
package com.syretro.yingfeng4person.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.adapter.CandidatePhotosAdapter;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.ACityBean;
import com.syretro.yingfeng4person.bean.AProvinceBean;
import com.syretro.yingfeng4person.bean.BCandidateBean;
import com.syretro.yingfeng4person.bean.BCandidateInfoBean;
import com.syretro.yingfeng4person.bean.BUserInfoBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.ImageBean;
import com.syretro.yingfeng4person.bean.ImageListBean;
import com.syretro.yingfeng4person.bean.JobHistoryBean;
import com.syretro.yingfeng4person.bean.LocalCacheAreaBean;
import com.syretro.yingfeng4person.cache.CacheHelper;
import com.syretro.yingfeng4person.cache.CacheKeys;
import com.syretro.yingfeng4person.fragment.ENCandidateResumeStatusFragment;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.EnterpriseService;
import com.syretro.yingfeng4person.util.ImageLoaderUtil;
import com.syretro.yingfeng4person.util.ThreadUtil;
import com.syretro.yingfeng4person.util.TimeUtil;
import com.syretro.yingfeng4person.widget.WorkTagLayout;
import com.syretro.yingfeng4person.widget.WorkTagView;

import java.util.ArrayList;
import java.util.List;

public class ENLookCandidateResumeActivity extends BaseActivity {

    /**
     * Deserialized from the launching intent; while null, loadResume sends no request.
     */
    private BCandidateBean candidate;
    private TextView header_btn_left;
    private TextView header_tv_title;
    private PullToRefreshScrollView refreshView;
    private ENCandidateResumeStatusFragment resumeStatusFragment;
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
    private CandidatePhotosAdapter lookPhotosAdapter;
    /**
     * Data from the latest successful reply, null until then; read by refreshView, setPhotos and
     * searchCity, including inside the Runnable that searchCity hands to ThreadUtil.
     */
    private BCandidateInfoBean candidateInfo;
    /**
     * Gallery list built by setPhotos from the reply's picture URLs; it stays null until a reply
     * carries a non-null picture list, and the grid click passes it on as it is.
     */
    private List<ImageBean> imgs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_en_look_resume_layout);

        candidate = (BCandidateBean) getIntent().getSerializableExtra("candidate");

        initView();

        // 请求接口
        showProcessDialog();
        // The dialog shown just before this call is closed by the request's success or error
        // callback, which also ends the pull spinner.
        loadResume();
    }

    private void initView() {
        header_btn_left = findView(R.id.header_btn_left, TextView.class);
        header_tv_title = findView(R.id.header_tv_title, TextView.class);
        header_tv_title.setText(R.string.en_candidates_resume_activity_header_title);
        header_btn_left.setOnClickListener(this);
        header_tv_title.setOnClickListener(this);

        refreshView = findView(R.id.refreshView, PullToRefreshScrollView.class);
        ((TextView) refreshView.findViewById(R.id.pull_to_refresh_text)).setTextColor(Color.WHITE);
        // Each pull re-runs the same request; the listener's parameter hides the field of the same
        // name, but loadResume's callbacks use the field.
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadResume();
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
        // While the adapter holds no items, the grid is hidden and tv_empty_view is shown in its
        // place.
        gv_user_photos.setEmptyView(findViewById(R.id.tv_empty_view));
        lookPhotosAdapter = new CandidatePhotosAdapter(this);
        gv_user_photos.setAdapter(lookPhotosAdapter);
        // The tapped position is not passed on; the receiver gets the whole list, wrapped in an
        // ImageListBean under "imgs" and read back there with getSerializableExtra.
        gv_user_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(ENLookCandidateResumeActivity.this, ENLookUserPhotosActivity.class);
                ImageListBean imageList = new ImageListBean();
                imageList.setImageBeanList(imgs);
                it.putExtra("imgs", imageList);
                startActivity(it);
            }
        });

        // The fragment is built from the same intent candidate and placed in layout_status; later
        // replies reach it through refreshView(candidateInfo).
        resumeStatusFragment = ENCandidateResumeStatusFragment.getInstance(candidate);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_status, resumeStatusFragment).commit();
    }

    /**
     * Renders candidateInfo and does nothing while it is null. A gender of 1 picks the boy avatar
     * and icon; any other value, including 0, picks the girl ones.
     */
    private void refreshView() {
        if (candidateInfo != null) {
            int default_pic;
            if (candidateInfo.getGender() == 1){
                default_pic = R.mipmap.img_head_boy;
            } else {
                default_pic = R.mipmap.img_head_girl;
            }

            ImageLoaderUtil.displayWithDefault(candidateInfo.getHeaderUrl(), img_user_pic, default_pic);
            tv_user_name.setText(candidateInfo.getRealName());

            if (candidateInfo.getGender() == 1){
                tv_user_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.img_sex_boy_icon), null);
            } else {
                tv_user_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.img_sex_girl_icon), null);
            }

            // A zero year is treated as unset and skips the update, so the view keeps whatever
            // text it already had.
            if (candidateInfo.getBeginWorkYear() != 0){
                int start_work_year = TimeUtil.getWorkTime(candidateInfo.getBeginWorkYear());
                String work_year = getResources().getString(R.string.pe_resume_preview_tv_user_work_year);
                work_year = String.format(work_year, start_work_year);
                tv_user_work_time.setText(work_year);
            }

            // Same rule for birth: zero leaves the age text unchanged; otherwise the age from
            // TimeUtil.calAge fills the string resource's format placeholder.
            if (candidateInfo.getBirth() != 0){
                String age_str = getResources().getString(R.string.pe_resume_preview_tv_user_age);
                age_str = String.format(age_str, TimeUtil.calAge(candidateInfo.getBirth()));
                tv_user_age.setText(age_str);
            }

            // The current tag is set on every render, even when both ids are zero.
            JobHistoryBean jobHistoryBean = new JobHistoryBean(candidateInfo.getCurrentIndustryId(), candidateInfo.getCurrentOccupationId());
            cur_work_tag.setJobHistoryBean(jobHistoryBean);

            // Up to three history tags, in order 1, 2, 3; a pair is added only when both ids are
            // non-zero, so industry2 = 5 with occupation2 = 0 is skipped.
            List<JobHistoryBean> workTags = new ArrayList<>();
            if (candidateInfo.getIndustry1() != 0 && candidateInfo.getOccupation1() != 0){
                JobHistoryBean jobHistory = new JobHistoryBean(candidateInfo.getIndustry1(), candidateInfo.getOccupation1());
                workTags.add(jobHistory);
            }

            if (candidateInfo.getIndustry2() != 0 && candidateInfo.getOccupation2() != 0){
                JobHistoryBean jobHistory = new JobHistoryBean(candidateInfo.getIndustry2(), candidateInfo.getOccupation2());
                workTags.add(jobHistory);
            }

            if (candidateInfo.getIndustry3() != 0 && candidateInfo.getOccupation3() != 0){
                JobHistoryBean jobHistory = new JobHistoryBean(candidateInfo.getIndustry3(), candidateInfo.getOccupation3());
                workTags.add(jobHistory);
            }
            workTagLayout.addTags(workTags);

            tv_user_introduce.setText(candidateInfo.getBrief());

            // The adapter gets the raw URL list; setPhotos then builds the matching ImageBean list
            // that the gallery screen needs.
            lookPhotosAdapter.setData(candidateInfo.getPics());
            setPhotos();

            // The status fragment is refreshed last, with the same reply data.
            resumeStatusFragment.refreshView(candidateInfo);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button reacts; a tap on the title, which also has this listener, matches
        // no case.
        switch (v.getId()){
            case R.id.header_btn_left:
                UMAppManager.getInstance().finishActivity(this);
                break;
        }
    }

    /**
     * Rebuilds imgs only when both the reply and its picture list are non-null; otherwise the
     * previous list is kept.
     */
    private void setPhotos() {
        if (candidateInfo != null){
            if (candidateInfo.getPics() != null) {
                imgs = new ArrayList<>();
                for (String picUrl : candidateInfo.getPics()) {
                    ImageBean img = new ImageBean();
                    img.setUrl(picUrl);
                    imgs.add(img);
                }
            }
        }
    }

    /**
     * Needs both the intent candidate and a business user in UMAppConfig.userBean; if either is
     * null, nothing is sent.
     */
    private void loadResume() {
        if (candidate != null){

            BUserInfoBean bUser = (BUserInfoBean) UMAppConfig.userBean.getObject();
            if (bUser != null){
                // Sends the business user's id, the candidate's user id and the candidate's
                // getOjuId value.
                EnterpriseService.getInstance().en_get_candidate_info(bUser.getUserId()
                        , candidate.getUserId()
                        , candidate.getOjuId()
                        , new XPRequestListener<XPResultObject>() {
                    @Override
                    public void onSuccess(XPResultObject response) {
                        // The dialog and spinner close before rendering, and searchCity runs after
                        // refreshView, so the lookup uses the reply just stored.
                        hideProcessDialog();
                        refreshView.onRefreshComplete();
                        candidateInfo = (BCandidateInfoBean) response.getData();
                        refreshView();
                        searchCity();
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
            }
        }
    }

    /**
     * An origin city id of 0 skips the lookup, leaving the hometown text unchanged.
     */
    private void searchCity() {
        if (candidateInfo != null) {
            if (candidateInfo.getOriginCityId() != 0) {
                // The cache read and the scan happen inside this Runnable; the view itself is
                // changed only through postDelayed, which runs the update on the view's UI thread.
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The labeled block lets the break below leave both loops at the first
                        // matching city, so a later city with the same id is never used.
                        KEY:
                        {
                            // If the area cache holds nothing, the loops are skipped and the
                            // hometown is not set.
                            LocalCacheAreaBean area = (LocalCacheAreaBean) CacheHelper.getUserACache(null).getAsObject(CacheKeys.CommenUser.area);
                            if (area != null) {
                                for (final AProvinceBean province : area.getProvinces()) {
                                    for (final ACityBean city : province.getCitys()) {
                                        if (candidateInfo.getOriginCityId() == city.getId()) {
                                            // city is final so the posted Runnable can capture it;
                                            // the text is set after a 50 ms delay.
                                            tv_user_hometown.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    tv_user_hometown.setText(city.getName());
                                                }
                                            } , 50);
                                            break KEY;
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }
}
