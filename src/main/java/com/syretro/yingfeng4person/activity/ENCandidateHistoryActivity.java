/*
 * Shows a pull-to-refresh, paged list of candidates fetched from EnterpriseService for the stored
 * user's current store. Tapping a row opens that candidate's resume. loadData drives every fetch:
 * the first load and a pull-down ask for page 1 and replace the list, while stopping at the last
 * row asks for the next page and appends it. The isLoading flag lets only one request run at a
 * time. pageNo advances only after a successful response, so a failed page is asked for again on
 * the next scroll.
 */
package com.syretro.yingfeng4person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.adapter.CandidateListAdapter;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.BCandidateBean;
import com.syretro.yingfeng4person.bean.BUserInfoBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.ResponseCandidateListBean;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.EnterpriseService;

import java.util.List;

/**
 * 与我联系过的人才
 */
public class ENCandidateHistoryActivity extends BaseActivity{
    private TextView header_btn_left;
    private TextView header_tv_title;

    private PullToRefreshListView list_history;
    private CandidateListAdapter adapter;

    private List<BCandidateBean> candidates;

    private boolean isLoading = false;

    private int pageNo = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the layout first lets BaseActivity bind its header views before initView looks
        // them up again.
        setContentView(R.layout.activity_en_candidate_history_layout);

        initView();

        // Hidden again in either callback of this first load, or at once when no user is stored.
        showProcessDialog();
        loadData(true);
    }

    private void initView(){
        header_btn_left = findView(R.id.header_btn_left,TextView.class);
        header_tv_title = findView(R.id.header_tv_title,TextView.class);

        header_tv_title.setText(R.string.en_candidate_history_activity_header_title);

        header_btn_left.setOnClickListener(this);

        list_history = findView(R.id.list_history,PullToRefreshListView.class);
        // The empty view is shown in place of the list while the adapter holds no rows.
        list_history.setEmptyView(findViewById(R.id.list_empty_view));
        adapter = new CandidateListAdapter(this);
        list_history.setAdapter(adapter);
        list_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                loadData(true);
            }
        });
        list_history.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires once scrolling stops with the last row on screen. A request still in
                // flight makes loadData ignore it.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    loadData(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        list_history.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always starts again from page 1.
                loadData(true);
            }
        });
        list_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list puts its loading header at position 0, so each row
                // position is one past the candidate's index.
                BCandidateBean candidate = candidates.get(position - 1);
                Intent it = new Intent(ENCandidateHistoryActivity.this,ENLookCandidateResumeActivity.class);
                it.putExtra("candidate",candidate);
                startActivity(it);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_btn_left:
                // Closes through UMAppManager, the same manager the base class registers screens
                // with.
                UMAppManager.getInstance().finishActivity(this);
                break;

            default:
                break;
        }
    }

    private void loadData(final boolean isRefresh){
        // With no stored user there is nothing to fetch, and the final branch only clears the
        // loading indicators.
        final BUserInfoBean bUser = (BUserInfoBean) UMAppConfig.userBean.getObject();
        if (bUser != null && !isLoading) {
            isLoading = true;
            // Example: with pageNo 3, a refresh asks for page 1 and a scroll to the bottom asks
            // for page 4.
            int pageNum = isRefresh ? 1 : pageNo + 1;
            final int type = 99;
            // A selected current store takes precedence over the user's own storeId.
            long storeId = bUser.getCurStore() == null ? bUser.getStoreId() : bUser.getCurStore().getStoreId();
            // The 0 and type arguments are the same on every request; only the page number varies.
            EnterpriseService.getInstance().en_get_candidates(bUser.getUserId(), storeId, 0, type, pageNum, new XPRequestListener<XPResultObject>() {
                @Override
                public void onSuccess(XPResultObject response) {
                    isLoading = false;
                    // pageNo moves only here. After the page-4 example succeeds, the next scroll
                    // asks for 5, while an error leaves it at 3 and page 4 is requested again.
                    pageNo = pageNum;

                    hideProcessDialog();
                    list_history.onRefreshComplete();
                    ResponseCandidateListBean candidateList = ((ResponseCandidateListBean) response.getData());
                    // A refresh replaces the list reference and a next page appends to it, so
                    // appending relies on an earlier refresh having set candidates.
                    if (isRefresh) {
                        candidates = candidateList.getList();
                    } else {
                        candidates.addAll(candidateList.getList());
                    }
                    adapter.setData(candidates);
                }

                @Override
                public void onGetDataFromDB(XPResultObject response) {
                }

                @Override
                public void onError(ErrorBean err) {
                    // Clearing the flag on error as well keeps one failure from blocking every
                    // later request.
                    isLoading = false;

                    hideProcessDialog();
                    makeToast("获取失败");
                    list_history.onRefreshComplete();
                }
            });
        } else if (bUser == null) {
            // With no user, the dialog from onCreate and any pull indicator are cleared here. When
            // a request is already running, neither branch acts and that request's callback clears
            // them.
            hideProcessDialog();
            list_history.onRefreshComplete();
        }
    }
}
