/*
 * Lets the user choose up to three work tags, each an industry plus occupation pair, and save them
 * to the resume. onCreate copies the resume's job history into jobHistoryBeans. That list is the
 * working selection used by both tag layouts and by the save request. Industries load from
 * MetaService into the list on the left. Picking one, or the first one once loading finishes,
 * loads its occupations into occTagsLayout. Checking or unchecking an occupation adds or removes a
 * JobHistoryBean in jobHistoryBeans and in curWorkTagLayout. The confirm button sends the
 * selection to the server, and on success writes it into the cached user object.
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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择标签
 */
public class PEModifyTagsActivity extends BaseActivity {
    private TextView header_btn_left;
    private TextView header_btn_right;
    private TextView header_tv_title;

    private ListView listIndustry;
    private OccupationTagLayout occTagsLayout;

    private List<IndustryBean> industries = null;
    private List<OccupationBean> occupations = null;
    private IndustryListAdapter industryListAdapter;
    private HashMap<String, Object> tags = null;

    private CUserInfoBean cUser = null;

    private LinearLayout ll_tags;
    private WorkTagLayout curWorkTagLayout;

    /**
     * Starts empty so the screen still works without a resume. onCreate replaces it with a copy of
     * the resume's job history.
     */
    private List<JobHistoryBean> jobHistoryBeans = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_tags_layout);
        // UMAppConfig.userBean is dereferenced directly, so this screen expects a logged-in user.
        cUser = (CUserInfoBean) UMAppConfig.userBean.getObject();
        if (cUser != null && cUser.getResume() != null) {
            int size = cUser.getResume().getJobHistory() == null ? 0 : cUser.getResume().getJobHistory().size();
            // Collections.copy needs a destination at least as long as the source, so the list is
            // first filled with size null slots. The copy shares the same JobHistoryBean objects,
            // but adding or removing entries here leaves the resume's own list untouched until
            // saveToLocal replaces it.
            jobHistoryBeans = new ArrayList<>(Arrays.asList(new JobHistoryBean[size]));
            if (size > 0)
                Collections.copy(jobHistoryBeans, cUser.getResume().getJobHistory());
        }
        initView();
        loadIndustries();
    }

    private void initView() {
        header_btn_left = findView(R.id.header_btn_left, TextView.class);
        header_tv_title = findView(R.id.header_tv_title, TextView.class);
        header_btn_right = findView(R.id.header_btn_right, TextView.class);
        header_btn_left.setOnClickListener(this);
        header_btn_right.setOnClickListener(this);

        header_tv_title.setText(R.string.pe_set_tags_activity_title);
        header_btn_right.setText(R.string.btn_ok);
        header_btn_right.setVisibility(View.VISIBLE);

        listIndustry = (ListView) findViewById(R.id.industries);
        listIndustry.setSelected(true);
        occTagsLayout = (OccupationTagLayout) findViewById(R.id.occTags);


        industryListAdapter = new IndustryListAdapter(this, new IndustryListAdapter.OnIndustrySelectListener() {
            @Override
            public void onSelect(IndustryBean industry) {
                // Tapping an industry in the adapter reloads the occupation tags for that
                // industry.
                loadOccData(industry);
            }
        });
        listIndustry.setAdapter(industryListAdapter);
        occTagsLayout.setTagSelectedChangeListener(new OccupationTagLayout.TagSelectedChangeListener() {
            @Override
            public void onTagSelectedChange(OccupationBean occupationBean, CheckBox cb, boolean isSelected) {
                // Unchecking removes the first entry with this occupation id from both the list
                // and the displayed tags. The break right after remove stops the for-each from
                // iterating over a list it just changed.
                if (!isSelected) {
                    for (JobHistoryBean jh : PEModifyTagsActivity.this.jobHistoryBeans) {
                        if (jh.getOccupationId() == occupationBean.getId()) {
                            PEModifyTagsActivity.this.jobHistoryBeans.remove(jh);
                            PEModifyTagsActivity.this.curWorkTagLayout.removeTag(jh);
                            PEModifyTagsActivity.this.ll_tags.setVisibility(PEModifyTagsActivity.this.jobHistoryBeans == null || PEModifyTagsActivity.this.jobHistoryBeans.size() == 0 ? View.GONE : View.VISIBLE);
                            break;
                        }
                    }
                    return;
                }
                // Caps the selection at three. Example: with 3 entries, checking a fourth
                // occupation leaves the list at 3, unchecks the box again and shows a toast.
                if (PEModifyTagsActivity.this.jobHistoryBeans.size() < 3) {
                    JobHistoryBean jobHistoryBean = new JobHistoryBean();
                    jobHistoryBean.setIndustryId(occupationBean.getIndustryId());
                    jobHistoryBean.setOccupationId(occupationBean.getId());
                    PEModifyTagsActivity.this.jobHistoryBeans.add(jobHistoryBean);
                    PEModifyTagsActivity.this.curWorkTagLayout.addTag(jobHistoryBean);
                    PEModifyTagsActivity.this.ll_tags.setVisibility(PEModifyTagsActivity.this.jobHistoryBeans == null || PEModifyTagsActivity.this.jobHistoryBeans.size() == 0 ? View.GONE : View.VISIBLE);
                    return;
                }
                cb.setChecked(false);
                PEModifyTagsActivity.this.makeToast("最多选3个标签");
            }

        });
        ll_tags = findView(R.id.ll_tags, LinearLayout.class);
        curWorkTagLayout = findView(R.id.cur_work_tag_layout, WorkTagLayout.class);
        curWorkTagLayout.setTagBgColor(R.color.activity_bg_color);
        // Shows the tags already in the resume before any occupation list loads. ll_tags stays
        // hidden when there are none.
        curWorkTagLayout.addTags(this.jobHistoryBeans);

        ll_tags.setVisibility(jobHistoryBeans == null || jobHistoryBeans.size() == 0 ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_btn_left:
                UMAppManager.getInstance().finishActivity(this);
                break;
            case R.id.header_btn_right:
                updateTags();
                break;
        }
    }

    /**
     * 加载行业数据
     */
    private void loadIndustries() {
        MetaService.getInstance().get_industry_list(new XPRequestListener<XPResultObject>() {
            @Override
            public void onSuccess(XPResultObject response) {
                // The server list replaces the adapter data and is saved through CommenDBHelper.
                // The first industry's occupations then load without a tap.
                industries = (List<IndustryBean>) response.getData();
                industryListAdapter.setData(industries);
                CommenDBHelper.saveIndustrys(industries);
                loadOccData(industries.get(0));
            }

            @Override
            public void onGetDataFromDB(XPResultObject response) {
                // Follows the same path as onSuccess but does not write back to CommenDBHelper.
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
     * 加载职业数据
     *
     * @param industry 行业
     */
    private void loadOccData(final IndustryBean industry) {

        // industry is final so the callback can save the occupations under it.
        MetaService.getInstance().get_occupation_list(industry, new XPRequestListener<XPResultObject>() {
            @Override
            public void onSuccess(XPResultObject response) {
                occupations = (List<OccupationBean>) response.getData();
                // The current selection is passed along with the occupations so the tag layout can
                // match it against them.
                occTagsLayout.addTags(occupations, jobHistoryBeans);
                CommenDBHelper.saveOccupations(occupations, industry);
            }

            @Override
            public void onGetDataFromDB(XPResultObject response) {
                occupations = (List<OccupationBean>) response.getData();
                occTagsLayout.addTags(occupations, jobHistoryBeans);
            }

            @Override
            public void onError(ErrorBean err) {
                makeToast("获取职业失败");
                // On failure the occupation tags are cleared, so tags from the previously picked
                // industry are not left on screen.
                occTagsLayout.removeAllViews();
            }
        });
    }

    private void updateTags() {
        // At least one tag is required before anything is sent.
        if (this.jobHistoryBeans.size() <= 0) {
            makeToast("至少选择一个标签");
            return;
        }
        this.showProcessDialog();
        Map<String, Object> requestParams = new HashMap();
        requestParams.put("userId", UMAppConfig.userBean.getUserId());
        ResumeBean resumeBean = null;
        if (this.cUser != null) {
            resumeBean = this.cUser.getResume();
        }
        if (resumeBean == null) {
            // With no resume, both current ids are sent as explicit nulls.
            requestParams.put("currentIndustryId", null);
            requestParams.put("currentOccupationId", null);
        } else {
            int currentIndustryId = resumeBean.getCurrentIndustryId();
            int currentOccupationId = resumeBean.getCurrentOccupationId();
            // A stored id of 0 is treated as not set and sent as null. Example: industry 5 and
            // occupation 0 are sent as 5 and null.
            requestParams.put("currentIndustryId", currentIndustryId == 0 ? null : Integer.valueOf(currentIndustryId));
            requestParams.put("currentOccupationId", currentOccupationId == 0 ? null : Integer.valueOf(currentOccupationId));
        }
        // The working list itself goes into the request map, not a copy.
        requestParams.put("jobHistory", this.jobHistoryBeans);

        UserAccountService.getInstance().user_update_tags(requestParams, new XPRequestListener<XPResultObject>() {
            @Override
            public void onSuccess(XPResultObject xpResultObject) {
                PEModifyTagsActivity.this.makeToast("设置成功");
                PEModifyTagsActivity.this.hideProcessDialog();
                // saveToLocal runs only after the server accepts the update, so the cache reflects
                // confirmed tags.
                PEModifyTagsActivity.this.saveToLocal();
                UMAppManager.getInstance().finishActivity(PEModifyTagsActivity.this);
            }

            // An update has no local fallback, so this callback does nothing.
            @Override
            public void onGetDataFromDB(XPResultObject xpResultObject) {

            }

            @Override
            public void onError(ErrorBean errorBean) {
                PEModifyTagsActivity.this.makeToast("更新失败");
                PEModifyTagsActivity.this.hideProcessDialog();
            }
        });
    }

    private void saveToLocal() {
        // Creates and attaches a user object when none exists, so the cache write below finds a
        // CUserInfoBean.
        if (this.cUser == null) {
            this.cUser = new CUserInfoBean();
            UMAppConfig.userBean.setObject(this.cUser);
        }
        ResumeBean resume = this.cUser.getResume();
        if (resume == null) {
            resume = new ResumeBean();
            this.cUser.setResume(resume);
        }
        // From here on the resume holds the same list instance this screen edited.
        resume.setJobHistory(this.jobHistoryBeans);
        // The cache write runs on a ThreadUtil worker. It reads the user object back from
        // UMAppConfig.userBean, which holds the cUser updated above unless something replaced it
        // in the meantime.
        ThreadUtil.execute(new Runnable() {
            public void run() {
                CUserInfoBean cuser = (CUserInfoBean) UMAppConfig.userBean.getObject();
                CacheHelper.getUserACache(UMAppConfig.userBean).put(CacheKeys.CUser.userInfo, cuser);
            }
        });
    }
}
