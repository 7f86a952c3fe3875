/*
 * Lets the user pick up to three occupations as work tags. An industry list is loaded from
 * MetaService, and tapping an industry loads that industry's occupations into a tag layout.
 * Checking or unchecking a tag adds or removes a JobHistoryBean in the jobHistory list taken from
 * the host PEPerfectInfoActivity's tags map, so the activity reads the choices from that shared
 * list. onAttach must run before any tag callback or checkInput, since both use that list.
 */
package com.syretro.yingfeng4person.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.activity.PEPerfectInfoActivity;
import com.syretro.yingfeng4person.adapter.IndustryListAdapter;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.IndustryBean;
import com.syretro.yingfeng4person.bean.JobHistoryBean;
import com.syretro.yingfeng4person.bean.OccupationBean;
import com.syretro.yingfeng4person.db.CommenDBHelper;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.MetaService;
import com.syretro.yingfeng4person.widget.OccupationTagLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 完善信息界面三-工作信息
 */

public class PEPerfectInfoStepThreeFragment extends BaseFragment {
    private View rootView;
    private ListView listIndustry;
    private OccupationTagLayout occTagsLayout;
    private IndustryListAdapter industryListAdapter;
    private List<IndustryBean> industries = null;
    private List<OccupationBean> occupations = null;
    private HashMap<String,Object> tags = null;
    /**
     * Same list object stored under "jobHistory" in the activity's tags map, so every add and
     * remove here changes the activity's data directly. It is also handed to the tag layout so the
     * layout can show which occupations are already chosen.
     */
    private List<JobHistoryBean> jobHistoryBeans = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the host to PEPerfectInfoActivity, so this fragment can only be attached to that
        // activity; the map is referenced, not copied.
        tags = ((PEPerfectInfoActivity)context).tags;
        jobHistoryBeans = (List<JobHistoryBean>)tags.get("jobHistory");
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pe_perfect_info_step3_layout,null);
        initView();
        // Runs after initView because the load callbacks fill industryListAdapter, which initView
        // creates.
        loadIndustries();
        return rootView;
    }
    private void initView(){
        listIndustry = (ListView) rootView.findViewById(R.id.industries);
        occTagsLayout = (OccupationTagLayout) rootView.findViewById(R.id.occTags);
        industryListAdapter = new IndustryListAdapter(getActivity(), new IndustryListAdapter.OnIndustrySelectListener() {
            @Override
            public void onSelect(IndustryBean industry) {
                // Each industry pick issues a new occupation request for that industry, and its
                // callbacks pass the returned occupations to the tag layout.
                loadOccData(industry);
            }
        });
        listIndustry.setAdapter(industryListAdapter);
        occTagsLayout.setTagSelectedChangeListener(new OccupationTagLayout.TagSelectedChangeListener() {
            @Override
            public void onTagSelectedChange(OccupationBean occ, CheckBox cb, boolean isSelected) {
                if(!isSelected){
                    // Unchecking removes the first bean whose occupation id matches. The break
                    // stops iteration right after the remove, so the for-each never advances over
                    // the modified list.
                    for(JobHistoryBean jobHistoryBean : jobHistoryBeans){
                        if(jobHistoryBean.getOccupationId()==occ.getId()){
                            jobHistoryBeans.remove(jobHistoryBean);
                            break;
                        }
                    }
                }else{
                    // Caps the selection at three. With three beans already stored, a fourth check
                    // is reverted on the checkbox and the list stays at three.
                    if(jobHistoryBeans.size()>=3){
                        cb.setChecked(false);
                        makeToast("最多选3个标签");
                    }else {
                        // The new bean records only the industry and occupation ids, both taken
                        // from the tapped occupation.
                        JobHistoryBean jobHistoryBean = new JobHistoryBean();
                        jobHistoryBean.setIndustryId(occ.getIndustryId());
                        jobHistoryBean.setOccupationId(occ.getId());
                        jobHistoryBeans.add(jobHistoryBean);
                    }
                }
            }
        });
    }

    /**
     * 加载行业数据
     */
    private void loadIndustries(){
        MetaService.getInstance().get_industry_list(new XPRequestListener<XPResultObject>() {
            @Override
            public void onSuccess(XPResultObject response) {
                // Network result: shows the industries and also stores them through
                // CommenDBHelper.
                industries = (List<IndustryBean>) response.getData();
                industryListAdapter.setData(industries);
                CommenDBHelper.saveIndustrys(industries);
            }

            @Override
            public void onError(ErrorBean err) {
                makeToast("获取行业失败");
            }

            @Override
            public void onGetDataFromDB(XPResultObject response) {
                // Stored-data path: shows the list but does not save it again.
                industries = (List<IndustryBean>) response.getData();
                industryListAdapter.setData(industries);
            }
        });
    }

    /**
     * 根据行业加载职业数据
     */
    private void loadOccData(IndustryBean industry){
        MetaService.getInstance().get_occupation_list(industry, new XPRequestListener<XPResultObject>() {
            @Override
            public void onSuccess(XPResultObject response) {
                occupations = (List<OccupationBean>) response.getData();
                // Passes the current selections along with the occupations so the layout can
                // reflect existing choices; the list is then stored for this industry.
                occTagsLayout.addTags(occupations,jobHistoryBeans);
                CommenDBHelper.saveOccupations(occupations,industry);
            }

            @Override
            public void onError(ErrorBean err) {

            }

            @Override
            public void onGetDataFromDB(XPResultObject response) {
                occupations = (List<OccupationBean>) response.getData();
                occTagsLayout.addTags(occupations,jobHistoryBeans);
            }
        });
    }

    /**
     * 检查输入是否合法
     */
    public boolean checkInput(){
        boolean flag = true;
        // Valid only when at least one tag is selected; an empty list shows a toast and returns
        // false.
        if(jobHistoryBeans.size()<=0){
            makeToast("至少选择一个标签");
            flag = false;
        }
        return flag;
    }
}
