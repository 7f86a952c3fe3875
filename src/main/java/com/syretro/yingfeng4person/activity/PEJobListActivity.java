/*
 * Lists the jobs of one store passed in the launch bundle. A single get_store_jobs request,
 * repeated on pull-to-refresh, fills the store header and two job lists, recommended and all, each
 * backed by its own JobListAdapter. Tapping a job opens PEJobDetailActivity with the store's logo
 * URL and address so that screen need not fetch them again; tapping the header opens the store
 * detail screen by org id.
 */
package com.syretro.yingfeng4person.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.adapter.JobListAdapter;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.JobInfoBean;
import com.syretro.yingfeng4person.bean.NearbyStoreBean;
import com.syretro.yingfeng4person.bean.ResponseJobListBean;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.JobService;
import com.syretro.yingfeng4person.util.ImageLoaderUtil;
import com.syretro.yingfeng4person.widget.NoScrollListView;

public class PEJobListActivity extends BaseActivity{

    private TextView header_btn_left, header_tv_title;

    private LinearLayout store_info_layout;
    private ImageView img_store_logo;
    private TextView tv_store_name, tv_store_address;
    private RatingBar rb_store_level;

    private NoScrollListView list_recommend_jobs, list_jobs;

    private JobListAdapter recommend_adapter, all_adapter;

    private PullToRefreshScrollView sv_refresh;

    /**
     * Set while get_store_jobs is in flight; a pull during that time only closes the refresh
     * indicator.
     */
    private boolean isLoading=false;

    /**
     * Deserialized from the "store" extra; it supplies the org id for every request and the names
     * shown in the header, and when it is null no load starts.
     */
    private NearbyStoreBean store;

    /**
     * Null until the first successful load; job taps are ignored until then.
     */
    private ResponseJobListBean responseJobList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pe_job_list_layout);
        Bundle bundle=getParam();
        if(bundle!=null){
            store=(NearbyStoreBean)bundle.getSerializable("store");
        }
        initView();
        // The progress dialog is hidden by whichever loadData callback runs.
        showProcessDialog();
        loadData();
    }

    private void initView() {
        header_btn_left = findView(R.id.header_btn_left, TextView.class);
        header_tv_title = findView(R.id.header_tv_title, TextView.class);
        header_btn_left.setOnClickListener(this);
        header_tv_title.setText(R.string.pe_job_list_activity_header_title);
        sv_refresh = findView(R.id.sv_refresh, PullToRefreshScrollView.class);
        store_info_layout = findView(R.id.store_info_layout, LinearLayout.class);
        store_info_layout.setOnClickListener(this);
        img_store_logo = findView(R.id.img_store_logo, ImageView.class);
        tv_store_name = findView(R.id.tv_store_name, TextView.class);
        tv_store_address = findView(R.id.tv_store_address, TextView.class);
        rb_store_level = findView(R.id.rb_store_level, RatingBar.class);
        list_recommend_jobs = findView(R.id.list_recommend_jobs, NoScrollListView.class);
        // Both lists are handed the same empty view.
        list_recommend_jobs.setEmptyView(findViewById(R.id.list_empty_view));
        list_jobs = findView(R.id.list_jobs, NoScrollListView.class);
        list_jobs.setEmptyView(findViewById(R.id.list_empty_view));
        recommend_adapter = new JobListAdapter(this);
        list_recommend_jobs.setAdapter(recommend_adapter);
        all_adapter = new JobListAdapter(this);
        list_jobs.setAdapter(all_adapter);
        sv_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadData();
            }
        });
        list_recommend_jobs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each list reads its item from its own adapter, since positions in the two lists
                // are independent.
                JobInfoBean job=recommend_adapter.getItem(position);
                gotoJobDetailActivity(job);
            }
        });
        list_jobs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JobInfoBean job=all_adapter.getItem(position);
                gotoJobDetailActivity(job);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.store_info_layout:
                Bundle bundle=new Bundle();
                // The store detail screen is opened with only the org id.
                bundle.putInt("orgId",store.getOrgId());
                gotoActivityWithBundle(PEStoreDetailActivity.class,bundle);
                break;
            case R.id.header_btn_left:
                UMAppManager.getInstance().finishActivity(this);
                break;
        }
    }

    /**
     * Does nothing until the store response has arrived or for a null item. The bundle has no
     * orgId, so the detail screen reads 0 for it and relies on the logo URL and address passed
     * here.
     */
    private void gotoJobDetailActivity(JobInfoBean job){
        if(responseJobList==null || job==null)return;
        Bundle bundle=new Bundle();
        bundle.putInt("jobInt",job.getJobId());
        bundle.putString("store_logo_url",responseJobList.getLogoUrl());
        bundle.putString("store_address",responseJobList.getAddress());
        gotoActivityWithBundle(PEJobDetailActivity.class,bundle);
    }

    private void loadData(){
        if(store!=null) {
            if(isLoading){
                sv_refresh.onRefreshComplete();
            }else {
                isLoading=true;
                JobService.getInstance().get_store_jobs(store.getOrgId(), new XPRequestListener<XPResultObject>() {
                    @Override
                    public void onSuccess(XPResultObject response) {
                        // The whole response replaces the previous one, and refreshView reloads
                        // both adapters from it on each successful pull.
                        responseJobList = (ResponseJobListBean) response.getData();
                        refreshView();
                        hideProcessDialog();
                        isLoading=false;
                        sv_refresh.onRefreshComplete();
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
                        makeToast("获取失败");
                        isLoading=false;
                        sv_refresh.onRefreshComplete();
                    }
                });
            }
        }
    }

    /**
     * Logo, address, rating and both job lists come from the response, while the name comes from
     * the store passed in the bundle.
     */
    private void refreshView(){
        if (responseJobList!=null){
            ImageLoaderUtil.displayWithDefault(responseJobList.getLogoUrl(),img_store_logo,R.mipmap.img_shop_bg);
            // With brand "X" and org "Y" the name reads "X（Y）" in full-width parentheses; with an
            // empty brand only "Y" is shown.
            if(TextUtils.isEmpty(store.getBrandName())){
                tv_store_name.setText(store.getOrgName());
            }else {
                tv_store_name.setText(store.getBrandName()+"（"+store.getOrgName()+"）");
            }
            tv_store_address.setText(responseJobList.getAddress());
            rb_store_level.setRating(responseJobList.aveLevel());
            recommend_adapter.setDatas(responseJobList.getJobRecommendList());
            all_adapter.setDatas(responseJobList.getJobList());
        }
    }
}
