/*
 * Lets the user choose one industry and occupation as the current job tag and saves it to the
 * profile. onCreate seeds the selection from the cached resume, builds the views, then loads
 * industries. Picking an industry loads its occupations into occTagsLayout as checkable tags. jobs
 * holds the selection, which cur_work_tag_layout shows and against which the occupation tags are
 * drawn. Confirming sends the pair with the existing job history to the server; on success,
 * saveToLocal writes the ids into the cached resume and persists it.
 */
package com.syretro.yingfeng4person.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.adapter.IndustryListAdapter;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.CUserInfoBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.IndustryBean;
import com.syretro.yingfeng4person.bean.JobHistoryBean;
import com.syretro.yingfeng4person.bean.OccupationBean;
import com.syretro.yingfeng4person.bean.ResumeBean;
import com.syretro.yingfeng4person.cache.CacheHelper;
import com.syretro.yingfeng4person.cache.CacheKeys;
import com.syretro.yingfeng4person.db.CommenDBHelper;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.MetaService;
import com.syretro.yingfeng4person.httpService.UserAccountService;
import com.syretro.yingfeng4person.util.ThreadUtil;
import com.syretro.yingfeng4person.widget.OccupationTagLayout;
import com.syretro.yingfeng4person.widget.WorkTagLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PEModifyWorkTagActivity extends BaseActivity {
    private LinearLayout ll_tag;
    private TextView header_btn_left;
    private TextView header_tv_title;
    private TextView header_btn_right;
    private WorkTagLayout cur_work_tag_layout;
    /**
     * Profile read once in onCreate. It may be null, in which case saveToLocal creates and
     * attaches one.
     */
    private CUserInfoBean cUser;

    private IndustryListAdapter industryListAdapter;
    /**
     * Occupations of the most recently loaded industry. They are passed to occTagsLayout again
     * whenever the selection changes.
     */
    private List<OccupationBean> occupations = null;
    private List<IndustryBean> industries = null;
    private JobHistoryBean curJob;
    private ListView listIndustry;
    private OccupationTagLayout occTagsLayout;
    /**
     * Current selection. Every path that changes it leaves zero or one entry, and upateWorkTag and
     * saveToLocal read only the first.
     */
    private List<JobHistoryBean> jobs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_work_tag_layout);
        cUser = (CUserInfoBean) UMAppConfig.userBean.getObject();
        if (cUser!=null){
            // Both ids must be non-zero. A resume with either id at 0 counts as having no current
            // job, and the screen starts with an empty selection.
            if (cUser.getResume()!=null && cUser.getResume().getCurrentIndustryId()!=0 && cUser.getResume().getCurrentOccupationId()!=0){
                // Seeds the selection with the resume's current job, if one is set, so it shows as
                // chosen before any tag is tapped.
                curJob = new JobHistoryBean(cUser.getResume().getCurrentIndustryId(),cUser.getResume().getCurrentOccupationId());
                jobs.add(curJob);
              }

        }
        // initView must run before loadIndustries, because the load callbacks use the
        // industryListAdapter and occTagsLayout created there.
        initView();
        loadIndustries();
    }

    private void initView() {
        header_btn_left = findView(R.id.header_btn_left, TextView.class);
        header_tv_title = findView(R.id.header_tv_title, TextView.class);
        header_btn_right = findView(R.id.header_btn_right, TextView.class);
        header_btn_left.setOnClickListener(this);
        header_btn_right.setOnClickListener(this);
        header_tv_title.setText(R.string.pe_set_cur_work_tag_activity_title);
        header_btn_right.setText(R.string.btn_ok);
        header_btn_right.setVisibility(View.VISIBLE);

        listIndustry = (ListView)findViewById(R.id.industries);

        occTagsLayout = (OccupationTagLayout)findViewById(R.id.occTags);

        industryListAdapter = new IndustryListAdapter(this, new IndustryListAdapter.OnIndustrySelectListener() {
            @Override
            public void onSelect(IndustryBean industry) {
                // Tapping an industry replaces the occupation tags with that industry's list. The
                // current selection in jobs is kept.
                loadOccData(industry);
            }
        });
        listIndustry.setAdapter(industryListAdapter);
        occTagsLayout.setTagSelectedChangeListener(new OccupationTagLayout.TagSelectedChangeListener() {
            @Override
            public void onTagSelectedChange(OccupationBean occupationBean, CheckBox cb, boolean isSelected) {
                // Unchecking clears the selection entirely and hides the current-tag row.
                if (!isSelected) {
                    if(jobs != null){
                        jobs.clear();
                    }
                    cur_work_tag_layout.removeAllViews();
                    ll_tag.setVisibility(View.GONE);
                } else {
                    JobHistoryBean job = new JobHistoryBean(occupationBean.getIndustryId(), occupationBean.getId());
                    // A fresh one-item list replaces any earlier pick, and the tags are redrawn
                    // against it. For example, picking occupation 7 of industry 3 leaves jobs as
                    // [(3,7)].
                    jobs = new ArrayList<JobHistoryBean>();
                    jobs.add(job);
                    occTagsLayout.addTags(occupations, jobs);
                    cur_work_tag_layout.addOrReplaceTag(job);
                    ll_tag.setVisibility(View.VISIBLE);
                }
            }
        });

        ll_tag = findView(R.id.ll_tag, LinearLayout.class);
        cur_work_tag_layout = findView(R.id.cur_work_tag_layout, WorkTagLayout.class);
        cur_work_tag_layout.setTagBgColor(R.color.activity_bg_color);

        // Shows the seeded job, if any. The row stays hidden while jobs is empty.
        cur_work_tag_layout.addTags(jobs);
        ll_tag.setVisibility(jobs == null || jobs.size() == 0 ?  View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_btn_left:
                UMAppManager.getInstance().finishActivity(this);
                break;
            case R.id.header_btn_right:

                upateWorkTag();
                break;

        }
    }
    /**
     * 获取行业
     */
    private void loadIndustries() {
        // The listener may answer from the local database through onGetDataFromDB or from the
        // server through onSuccess. Only the server result is saved to the database, and either
        // way the occupations of the first industry are loaded.
        MetaService.getInstance().get_industry_list(new XPRequestListener<XPResultObject>() {
            @Override
            public void onSuccess(XPResultObject response) {
                industries = (List<IndustryBean>) response.getData();
                industryListAdapter.setData(industries);
                CommenDBHelper.saveIndustrys(industries);

                loadOccData(industries.get(0));
            }

            @Override
            public void onGetDataFromDB(XPResultObject response) {
                industries = (List<IndustryBean>) response.getData();
                industryListAdapter.setData(industries);
                loadOccData(industries.get(0));
            }

            @Override
            public void onError(ErrorBean err) {
                makeToast("获取行业失败");
            }

        });
    }

    /**
     * 获取职业
     */
    private void loadOccData(final IndustryBean industry) {
        // Results are drawn against jobs so the current pick is reflected. Server results are
        // stored with their industry, and an error removes all occupation tags.
        MetaService.getInstance().get_occupation_list(industry, new XPRequestListener<XPResultObject>() {
            @Override
            public void onSuccess(XPResultObject response) {
                occupations = (List<OccupationBean>) response.getData();
                occTagsLayout.addTags(occupations, jobs);
                CommenDBHelper.saveOccupations(occupations, industry);
            }

            @Override
            public void onGetDataFromDB(XPResultObject response) {
                occupations = (List<OccupationBean>) response.getData();
                occTagsLayout.addTags(occupations, jobs);
            }

            @Override
            public void onError(ErrorBean err) {
                makeToast("获取职业失败");
                occTagsLayout.removeAllViews();
            }
        });
    }
    private void upateWorkTag(){
        // An empty selection is refused before any request is made.
        if (jobs.size()<=0){
            makeToast("请选在一个标签");
        }else {
            showProcessDialog();
            Map<String,Object> requestParams = new HashMap<>();
            requestParams.put("userId",UMAppConfig.userBean.getUserId());
            ResumeBean resume = null;
            if (cUser!=null) resume = cUser.getResume();
            JobHistoryBean job = jobs.get(0);
            requestParams.put("currentIndustryId",job.getIndustryId());
            requestParams.put("currentOccupationId",job.getOccupationId());
            // The job history is sent back unchanged from the cached resume, or as null when there
            // is no resume.
            requestParams.put("jobHistory",resume==null?null:resume.getJobHistory());
            UserAccountService.getInstance().user_update_tags(requestParams, new XPRequestListener<XPResultObject>() {
                @Override
                public void onGetDataFromDB(XPResultObject response) {

                }
                @Override
                public void onSuccess(XPResultObject response) {
                    makeToast("设置成功");
                    hideProcessDialog();
                    // Local data is updated only after the server accepts the change.
                    saveToLocal();
                    UMAppManager.getInstance().finishActivity(PEModifyWorkTagActivity.this);
                }
                @Override
                public void onError(ErrorBean err) {
                    hideProcessDialog();
                    makeToast("更新失败");
                }
            });
        }

    }
    private void saveToLocal(){
        // A missing profile or resume is created and attached, so the ids always have an object to
        // go into.
        if (cUser==null){
            cUser = new CUserInfoBean();
            UMAppConfig.userBean.setObject(cUser);
        }
        ResumeBean resume = cUser.getResume();
        if (resume==null){
            resume = new ResumeBean();
            cUser.setResume(resume);
        }
        JobHistoryBean job = jobs.get(0);
        resume.setCurrentIndustryId(job.getIndustryId());
        resume.setCurrentOccupationId(job.getOccupationId());

        // The cache write runs through ThreadUtil and reads userBean's object only when it runs.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                CUserInfoBean cUser = (CUserInfoBean) UMAppConfig.userBean.getObject();
                CacheHelper.getUserACache(UMAppConfig.userBean).put(CacheKeys.CUser.userInfo, cUser);
            }
        });
    }
}
