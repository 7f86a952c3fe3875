/*
 * Shows the signed-in user's job application records in a pull-to-refresh scroll view that holds a
 * swipeable list, and links to a system message screen. onCreateView builds the views, loads page
 * 1 and registers a broadcast receiver; onDestroyView unregisters it. Pulling down reloads page 1,
 * pulling up asks for the next page, and a matching broadcast also reloads page 1. All loads go
 * through loadApplyJobs, which shares isLoading, pageNo and applyJobs with the success callback. A
 * delete first asks for confirmation in a reused dialog, then calls the server, and only then
 * removes the record from the local list.
 */
package com.syretro.yingfeng4person.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.NoScrollSwipeListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.activity.PEApplyJobDetailActivity;
import com.syretro.yingfeng4person.activity.PESystemMsgActivity;
import com.syretro.yingfeng4person.adapter.ApplyJobListAdapter;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.bean.ApplyJobBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.ResponseApplyJobListBean;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.JobService;
import com.syretro.yingfeng4person.widget.RemindDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 个人端-消息页面
 */
public class PEMainMsgFragment extends BaseFragment {

    private View rootView;
    private IntentFilter intentFilter;
    private MyApplyJobBroadcastReceiver receiver;

    private TextView header_btn_left;
    private TextView header_tv_title;
    private LinearLayout ll_list;
    private PullToRefreshScrollView refreshView;
    private TextView tv_sys_msg;
    private NoScrollSwipeListView listView;
    private ApplyJobListAdapter applyJobListAdapter;
    /**
     * Backs both the adapter and the row-click lookup. A refresh replaces it, a load-more appends
     * to it, and it is re-sorted after every applied result, so a position from the list view
     * indexes this same sorted order.
     */
    private List<ApplyJobBean> applyJobs = new ArrayList<ApplyJobBean>();
    /**
     * Holds the last page whose result was applied, starting at 1. For example, after page 1
     * loads, a pull-up requests page 2, and pageNo becomes 2 only if that page comes back with
     * items.
     */
    private int pageNo = 1;
    /**
     * Set before each request and cleared in both callbacks, so any load asked for while one is
     * running is dropped.
     */
    private boolean isLoading = false;


    /**
     * Built lazily on the first delete and then reused; its OK action is replaced on every delete.
     */
    private RemindDialog remindDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pe_pager_msg_layout, null);
        initView();
        // The first page is requested before the receiver is registered, so a broadcast arriving
        // during that load is dropped by the isLoading guard.
        loadApplyJobs(false);
        registerApplyJobReceiver();
        return rootView;
    }

    private void registerApplyJobReceiver() {
        receiver = new MyApplyJobBroadcastReceiver();
        intentFilter = new IntentFilter(UMAppConfig.cUser_apply_job_broadcast);
        getContext().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver exists only once onCreateView has run, which registers it again.
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
        }
    }

    private void initView() {
        header_btn_left = (TextView) rootView.findViewById(R.id.header_btn_left);
        header_btn_left.setVisibility(View.GONE);
        header_tv_title = (TextView) rootView.findViewById(R.id.header_tv_title);
        header_tv_title.setText(R.string.pe_user_msg_activity_header_title);
        ll_list = (LinearLayout) rootView.findViewById(R.id.ll_list);
        refreshView = (PullToRefreshScrollView) rootView.findViewById(R.id.refreshView);
        // BOTH turns on pull-down and pull-up, which the OnRefreshListener2 below maps to refresh
        // and load-more.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        tv_sys_msg = (TextView) rootView.findViewById(R.id.tv_sys_msg);
        listView = (NoScrollSwipeListView) rootView.findViewById(R.id.list_application);
        listView.setEmptyView(rootView.findViewById(R.id.list_empty_view));

        // Clicks on the system message entry are routed to this fragment's onClick.
        tv_sys_msg.setOnClickListener(this);
        // The adapter hands back the record the user asked to delete, and confirmation is handled
        // in deleteApplyJob.
        applyJobListAdapter = new ApplyJobListAdapter(getActivity(), new ApplyJobListAdapter.OnDeleteApplyRecordListener() {
            @Override
            public void onDelete(ApplyJobBean applyJob) {
                deleteApplyJob(applyJob);
            }
        });
        listView.setAdapter(applyJobListAdapter);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadApplyJobs(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadApplyJobs(true);
            }
        });

        listView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onClickFrontView(int position) {
                Bundle bundle = new Bundle();
                // The position indexes applyJobs, the same list last passed to the adapter through
                // setDatas; the detail screen receives the record under the key "applyJob".
                bundle.putSerializable("applyJob", applyJobs.get(position));
                gotoActivityWithBundle(PEApplyJobDetailActivity.class, bundle);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sys_msg:
                Intent it = new Intent(getActivity(), PESystemMsgActivity.class);
                startActivity(it);
                break;
        }
    }

    /**
     * 读取报名记录
     *
     * @param isLoadMore true=加载更多；false=刷新不用加载
     */
    private void loadApplyJobs(final boolean isLoadMore) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // A refresh always asks for page 1, and a load-more asks for pageNo + 1, so pageNo 3 gives
        // page 4.
        int pn = 1;
        if (isLoadMore) {
            pn = pageNo + 1;
        }
        // Copied into a final local so the callback can commit it; pageNo itself stays unchanged
        // when a load fails or comes back empty.
        final int requestedPageNo = pn;
        JobService.getInstance().get_user_apply_jobs(UMAppConfig.userBean.getUserId(), pn, new XPRequestListener<XPResultObject>() {
            @Override
            public void onSuccess(XPResultObject response) {
                isLoading = false;
                // Stops the pull indicator whether or not the result is applied below.
                refreshView.onRefreshComplete();
                ResponseApplyJobListBean jobList = (ResponseApplyJobListBean) response.getData();
                // A null result, or an empty page on a load-more, leaves the current list and page
                // as they are; an empty first page on a refresh clears the list.
                if (jobList != null && (jobList.getList().size() > 0 || !isLoadMore)) {
                    pageNo = requestedPageNo;
                    if (isLoadMore) {
                        applyJobs.addAll(jobList.getList());
                    } else {
                        // A refresh swaps in the response's own list object, and later addAll and
                        // remove calls change that object.
                        applyJobs = jobList.getList();
                    }
                    // The whole list is sorted after an append, so records from a new page may end
                    // up among earlier ones instead of at the end.
                    Collections.sort(applyJobs);
                    applyJobListAdapter.setDatas(applyJobs);
                }
                // This runs even when the result was ignored. INVISIBLE hides the list area but
                // keeps its space in the layout.
                ll_list.setVisibility(applyJobListAdapter.getCount() == 0 ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onGetDataFromDB(XPResultObject response) {

            }

            @Override
            public void onError(ErrorBean err) {
                isLoading = false;
                refreshView.onRefreshComplete();
                // On error the list and pageNo stay as they were.
                makeToast("获取失败");
            }
        });
    }

    /**
     * 删除指定的申请报名记录
     */
    private void deleteApplyJob(final ApplyJobBean applyJob) {
        // The dialog text and cancel button are set only once, when the dialog is first built.
        if (remindDialog == null) {
            remindDialog = new RemindDialog(getContext());
            remindDialog.setContent(R.string.pe_user_msg_activity_job_log_delete_remind);
            remindDialog.setOnCancelBtn(R.string.step_select_cancel_text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remindDialog.dismiss();
                }
            });
        }
        // The OK listener is set again on each call so that it captures the current applyJob;
        // without this, the record from the first delete would be sent every time.
        remindDialog.setOnOkBtn(R.string.step_select_ok_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProcessDialog();
                JobService.getInstance().delete_user_apply_job(applyJob, new XPRequestListener<XPResultObject>() {
                    @Override
                    public void onSuccess(XPResultObject response) {
                        hideProcessDialog();
                        makeToast("删除成功");
                        // Closes any swiped-open row before the data under it changes.
                        listView.closeOpenedItems();
                        // Removes the same object the adapter handed back, matched through
                        // ApplyJobBean's equals.
                        applyJobs.remove(applyJob);
                        applyJobListAdapter.setDatas(applyJobs);
                        ll_list.setVisibility(applyJobListAdapter.getCount() == 0 ? View.INVISIBLE : View.VISIBLE);
                    }

                    @Override
                    public void onGetDataFromDB(XPResultObject response) {

                    }

                    @Override
                    public void onError(ErrorBean err) {
                        hideProcessDialog();
                        makeToast("删除失败");
                    }
                });
                // Closes the dialog as soon as the request is sent, without waiting for its
                // result.
                remindDialog.dismiss();
            }
        });
        remindDialog.show();
    }

    /**
     * Each broadcast with the apply-job action reloads page 1, replacing whatever pages had been
     * loaded.
     */
    private class MyApplyJobBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadApplyJobs(false);
        }
    }
}
