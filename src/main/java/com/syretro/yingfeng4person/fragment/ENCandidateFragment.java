/*
 * Shows one of three candidate lists in a pull-to-refresh list, paged from
 * EnterpriseService.en_get_candidates. The list loads when the page first becomes visible, reloads
 * page 1 on pull-down, a store switch or a job-status broadcast, and appends the next page when
 * scrolling stops on the last row. loadData keeps the page number, a loading flag and a request
 * sequence number, so just the newest reply is applied. Tapping a row opens the resume screen with
 * that candidate.
 */
package com.syretro.yingfeng4person.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.activity.ENLookCandidateResumeActivity;
import com.syretro.yingfeng4person.adapter.CandidateListAdapter;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.bean.BCandidateBean;
import com.syretro.yingfeng4person.bean.BUserInfoBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.ResponseCandidateListBean;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.EnterpriseService;

import java.util.List;

public class ENCandidateFragment extends ENBaseFragment {
    /**
     * Values passed to newInstance; loadData maps them to the request types 10, 20 and 30.
     */
    public static final int CANDIDATE_FOR_FILTER = 0;       //待筛选的简历
    public static final int CANDIDATE_FOR_INTERVIEW = 1;    //待面试的简历
    public static final int CANDIDATE_AFTER_INTERVIEW = 2;  //面试后的简历
    public ENCandidateFragment() {
    }

    int candidate_type = CANDIDATE_FOR_FILTER;
    public static ENCandidateFragment newInstance(int candidate_type){
        ENCandidateFragment newFragment = new ENCandidateFragment();
        newFragment.candidate_type = candidate_type;
        // The arguments keep the type for a fragment that the system recreates.
        Bundle args = new Bundle();
        args.putInt("candidate_type", candidate_type);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the type saved by newInstance; a fragment built with the bare constructor has no
        // arguments here.
        candidate_type = getArguments().getInt("candidate_type");
    }

    private View root_view;
    private PullToRefreshListView list_candidate;
    private CandidateListAdapter adapter;
    /**
     * Null until the first successful load; setUserVisibleHint takes null to mean nothing has been
     * loaded yet.
     */
    private List<BCandidateBean> candidates;
    private IntentFilter intentFilter;
    private JobStatusUpdateReceiver jobStatusUpdateReceiver;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.en_pager_candidate_layout,container, false);
        registerChangeStoreReceiver();
        // Registered on getContext() and unregistered on the same context in onDestroyView.
        registerJobStatusUpdateReceiver();
        initView();
        return root_view;
    }

    /**
     * 注册通知查看简历状态更新广播器
     */
    private void registerJobStatusUpdateReceiver(){
        intentFilter = new IntentFilter(UMAppConfig.bUser_apply_job_status_update_broadcast);
        jobStatusUpdateReceiver = new JobStatusUpdateReceiver();
        getContext().registerReceiver(jobStatusUpdateReceiver,intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(jobStatusUpdateReceiver!=null ){
            getContext().unregisterReceiver(jobStatusUpdateReceiver);
        }

    }

    private void initView(){
        list_candidate = (PullToRefreshListView) root_view.findViewById(R.id.list_candidiate);
        list_candidate.setEmptyView(root_view.findViewById(R.id.list_empty_view));
        adapter = new CandidateListAdapter(getActivity());
        list_candidate.setAdapter(adapter);
        list_candidate.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(true);
            }
        });
        list_candidate.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                //如果下滑到列表末尾,重新获取数据
                if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition()==view.getCount()-1){
                    // Fires each time a scroll comes to rest on the last row; loadData drops it
                    // while a request is still running.
                    loadData(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        list_candidate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The listener's position is one ahead of the list index: position 1 opens
                // candidates.get(0).
                BCandidateBean candidate = candidates.get(position-1);
                Intent it = new Intent(getActivity(), ENLookCandidateResumeActivity.class);
                it.putExtra("candidate",candidate);
                startActivity(it);

            }
        });
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loads the first time the page becomes visible; until a load succeeds each later visit
        // tries again, after that the loaded list is kept.
        if(isVisibleToUser  && candidates==null){
            loadData(true);
        }

    }

    /**
     * isLoading drops a load-more while another request is in flight; both onSuccess and onError
     * clear it. A refresh still goes ahead, and the older request's reply is then ignored.
     */
    private boolean isLoading = false;
    /**
     * Last page applied to the list; it changes only on a successful reply.
     */
    private int pageNo = 1;
    private int loadNo = 0;     // 最新一次请求的序号
    private void loadData(final boolean isRefresh){
        BUserInfoBean bUser = (BUserInfoBean) UMAppConfig.userBean.getObject();
        if(bUser!=null && (!isLoading || isRefresh)){
            isLoading = true;
            final int no = ++loadNo;
            // A refresh asks for page 1, a load-more for the page after the last one applied: with
            // pageNo 3 it asks for 4, and after a failure it asks for 4 again.
            final int page = isRefresh?1:(pageNo + 1);
            int type=0;

            // Any other candidate_type leaves type at 0.
            switch (candidate_type){
                case CANDIDATE_FOR_FILTER:type = 10;break;
                case CANDIDATE_FOR_INTERVIEW:type = 20;break;
                case CANDIDATE_AFTER_INTERVIEW:type = 30;break;
            }
            // Prefers the store currently selected, falling back to the user's own storeId when
            // none is set.
            long storeId = bUser.getCurStore()==null?bUser.getStoreId():bUser.getCurStore().getStoreId();
            EnterpriseService.getInstance().en_get_candidates(bUser.getUserId(), storeId,0L, type, page, new XPRequestListener<XPResultObject>() {
                @Override
                public void onSuccess(XPResultObject response) {
                    // Trace: a refresh starts request 1, a second refresh starts request 2 while 1
                    // is running; when 1 replies, no is 1 and loadNo is 2, so it returns and
                    // leaves isLoading set for request 2.
                    if(no!=loadNo) return;
                    isLoading = false;
                    pageNo = page;
                    list_candidate.onRefreshComplete();
                    ResponseCandidateListBean candidateList = (ResponseCandidateListBean) response.getData();
                    // A load-more before any page arrived starts the list like a refresh.
                    if(isRefresh || candidates == null){
                        // A refresh replaces the list with the page as returned, dropping rows
                        // added by earlier pages.
                        candidates = candidateList.getList();
                    }else{
                        candidates.addAll(candidateList.getList());
                    }
                    adapter.setData(candidates);

                }

                @Override
                public void onGetDataFromDB(XPResultObject response) {

                }

                @Override
                public void onError(ErrorBean err) {
                    if(no!=loadNo) return;
                    isLoading = false;
                    // Calling hideProcessDialog is harmless here even though loadData never shows
                    // the dialog.
                    hideProcessDialog();
                    makeToast("获取失败");
                    list_candidate.onRefreshComplete();
                }
            });
        }
    }

    @Override
    protected void storeChange() {
        // A store switch makes the current list stale, so it starts again from page 1.
        loadData(true);
    }

    private class JobStatusUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // No action check is needed, as this receiver is registered with the job-status filter
            // alone; ENCandidateResumeStatusFragment sends that broadcast after a status update.
            loadData(true);
        }
    }
}
