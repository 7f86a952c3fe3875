/*
 * Shows the current store's logo and its job list, both loaded through EnterpriseService for the
 * store chosen in the cached user bean. onCreateView binds the views, then loadData starts the
 * jobs and detail requests, and then registerChangeStoreReceiver is called. Each kind of request
 * has a busy flag and a sequence number. While the flag is set, no new load of that kind starts,
 * and a reply whose number is no longer the latest is dropped. This way, after storeChange only
 * the new store's replies reach the list and the logo. The header arrow toggles a store-switch
 * popup, and a changed store edit reloads the detail on return.
 */
package com.syretro.yingfeng4person.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.activity.ENEditStoreActivity;
import com.syretro.yingfeng4person.activity.ENNearbyRecommendActivity;
import com.syretro.yingfeng4person.adapter.BStoreJobListAdapter;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.bean.BJobInfoBean;
import com.syretro.yingfeng4person.bean.BUserInfoBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.ResponseStoreDetailBean;
import com.syretro.yingfeng4person.cache.CacheHelper;
import com.syretro.yingfeng4person.cache.CacheKeys;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.EnterpriseService;
import com.syretro.yingfeng4person.util.ImageLoaderUtil;
import com.syretro.yingfeng4person.widget.ENStoreChangePopupWindow;

import java.util.List;

public class ENMainStoreManagerFragment extends ENBaseFragment {

    private View rootView;

    private FrameLayout                store_header;
    private ImageView                  iv_store_logo;                 // 门店LOGO
    private ImageView                  btn_children_store_list;       // 分店列表
    private Button                     btn_edit_store;                // 编辑店铺
    private PullToRefreshListView      refreshListView;
    private BStoreJobListAdapter       jobListAdapter;
    /**
     * Last job list from a successful reply; item clicks index into it, so it has to match the
     * rows the adapter shows.
     */
    private List<BJobInfoBean>         jobs;

    /**
     * True from the start of a jobs request until its current-numbered reply or error; while it is
     * set, neither pull-to-refresh nor loadData starts another jobs request.
     */
    private boolean                    isLoading                 = false;
    /**
     * Same busy flag for the store detail request; it is cleared by the first current-numbered
     * callback, whether from cache, network or error.
     */
    private boolean                    isLoadingStoreDetail      = false;
    private int                        jobsLoadNo                = 0;     // 最新一次请求的序号，旧请求的回复不再采用
    /**
     * Sequence number for detail requests, used the same way as jobsLoadNo.
     */
    private int                        detailLoadNo              = 0;
    private BUserInfoBean              bUser;                            // 当前登录账户
    /**
     * Created on the first tap of the branch button and reused afterwards.
     */
    private ENStoreChangePopupWindow   storeChangePopupWindow;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_en_store_manager_layout, null);
        // Read once here, and every later load takes its store id from this object, so a null user
        // means nothing is loaded.
        bUser = (BUserInfoBean) UMAppConfig.userBean.getObject();
        initView();
        loadData();
        registerChangeStoreReceiver();
        return rootView;
    }

    private void initView() {
        store_header = (FrameLayout) rootView.findViewById(R.id.store_header);
        iv_store_logo = (ImageView) rootView.findViewById(R.id.iv_store_logo);
        btn_children_store_list = (ImageView) rootView.findViewById(R.id.btn_children_store_list);
        btn_edit_store = (Button) rootView.findViewById(R.id.btn_edit_store);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.refreshListView);
        // Shown by the list while the adapter has no rows, for example for a store with no jobs.
        refreshListView.setEmptyView(rootView.findViewById(R.id.list_empty_view));

        iv_store_logo.setOnClickListener(this);
        btn_children_store_list.setOnClickListener(this);
        btn_edit_store.setOnClickListener(this);

        jobListAdapter = new BStoreJobListAdapter(getActivity());
        refreshListView.setAdapter(jobListAdapter);

        // 监听刷新事件
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadStoreJobs();
            }
        });

        // 监听Item点击事件
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Subtracting one turns the list position into an index in jobs, because the
                // pull-to-refresh list counts its header row; tapping position 1 opens
                // jobs.get(0).
                bundle.putSerializable("jobInfo", jobs.get(position - 1));
                gotoActivityWithBundle(ENNearbyRecommendActivity.class, bundle);
            }
        });

        // 加载logo图片
        if (bUser != null) {
            // The account picture shows at once; loadStoreDetail later replaces it with the
            // store's own picture.
            ImageLoaderUtil.displayWithDefault(bUser.getPicUrl(), iv_store_logo, R.mipmap.img_shop_bg);
        }
    }

    private void loadData() {
        loadStoreJobs();
        // Passing true for both lets the detail be shown from cache first and then again from the
        // network.
        loadStoreDetail(true, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_children_store_list:// 切换分店
                if (storeChangePopupWindow == null) {
                    storeChangePopupWindow = new ENStoreChangePopupWindow(getActivity());
                    storeChangePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Runs on every dismissal, including ones not started by this button,
                            // so the arrow points down again once the popup closes.
                            btn_children_store_list.setImageResource(R.mipmap.img_arr_down_white);
                        }
                    });
                }
                // A second tap on the same button closes the popup instead of reopening it.
                if (storeChangePopupWindow.isShowing()) {
                    storeChangePopupWindow.dismiss();
                } else {
                    storeChangePopupWindow.showPopupWindow(store_header);
                    btn_children_store_list.setImageResource(R.mipmap.img_arr_up_white);
                }
                break;
            case R.id.btn_edit_store://编辑门店
                Intent it = new Intent(getActivity(), ENEditStoreActivity.class);
                // Request code 5 is the one handled in onActivityResult.
                startActivityForResult(it, 5);
                break;
        }
    }


    /**
     * 获取店铺所有职位
     */
    private void loadStoreJobs() {
        if (bUser == null || isLoading) return;
        isLoading = true;
        // Incrementing before the call makes this the only request whose reply is accepted; if
        // request 1 is still pending when storeChange starts request 2, reply 1 sees 1 != 2 and
        // returns.
        final int no = ++jobsLoadNo;
        long storeId = 0;
        // A selected branch takes priority over the account's own store id.
        if (bUser.getCurStore() == null) {
            storeId = bUser.getStoreId();
        } else {
            storeId = bUser.getCurStore().getStoreId();
        }
        EnterpriseService.getInstance().en_get_store_jobs(storeId, bUser.getUserId(), new XPRequestListener<XPResultObject>() {
            @Override
            public void onSuccess(XPResultObject response) {
                // Stale replies return before touching isLoading, because the newer request now
                // owns that flag.
                if (no != jobsLoadNo) return;
                isLoading = false;
                // Stops the refresh spinner whether the load came from a pull or from loadData.
                refreshListView.onRefreshComplete();
                jobs = (List<BJobInfoBean>) response.getData();
                jobListAdapter.setJobs(jobs);
            }

            @Override
            public void onGetDataFromDB(XPResultObject response) {
            }

            @Override
            public void onError(ErrorBean err) {
                if (no != jobsLoadNo) return;
                isLoading = false;
                refreshListView.onRefreshComplete();
                makeToast("获取门店职位错误");
            }
        });
    }

    /**
     * readCache and readNet are passed straight to get_store_detail to choose where the detail
     * comes from.
     */
    private void loadStoreDetail(boolean readCache, boolean readNet) {
        if (bUser == null || isLoadingStoreDetail) return;
        isLoadingStoreDetail = true;
        final int no = ++detailLoadNo;
        long storeId = 0;
        if (bUser.getCurStore() == null) {
            storeId = bUser.getStoreId();
        } else {
            storeId = bUser.getCurStore().getStoreId();
        }

        EnterpriseService.getInstance().get_store_detail(storeId, readCache, readNet, new XPRequestListener<XPResultObject>() {
            @Override
            public void onSuccess(XPResultObject response) {
                if (no != detailLoadNo) return;
                isLoadingStoreDetail = false;
                ResponseStoreDetailBean storeDetail = (ResponseStoreDetailBean) response.getData();
                ImageLoaderUtil.displayWithDefault(storeDetail.getPicUrl(), iv_store_logo, R.mipmap.img_shop_bg);
            }

            @Override
            public void onGetDataFromDB(XPResultObject response) {
                // When both sources are requested, this cached reply can clear the busy flag and
                // show its picture, and a later network reply with the same number still passes
                // this check and replaces it.
                if (no != detailLoadNo) return;
                isLoadingStoreDetail = false;
                ResponseStoreDetailBean storeDetail = (ResponseStoreDetailBean) response.getData();
                ImageLoaderUtil.displayWithDefault(storeDetail.getPicUrl(), iv_store_logo, R.mipmap.img_shop_bg);
            }

            @Override
            public void onError(ErrorBean err) {
                // On failure the logo keeps whatever it showed before; only the busy flag is
                // cleared.
                if (no != detailLoadNo) return;
                isLoadingStoreDetail = false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 5:// 编辑门店完成之后重新加载门店信息
                // A cancelled edit or a missing result intent leaves the store detail as it is.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    boolean isChanged = data.getBooleanExtra("isChanged", false);
                    if (isChanged) {
                        // This reloads from the network, since the edit screen writes the cache
                        // in the background, and only when it returned RESULT_OK with isChanged
                        // set.
                        loadStoreDetail(false, true);
                    }
                }
                break;
        }
    }

    @Override
    protected void storeChange() {
        // This reloads jobs and store detail using the newly selected store, even while the old
        // store's requests are in flight (their replies are then ignored). It then stores the
        // same bUser object under the "buser" key, so the chosen store is kept in the cached user.
        isLoading = false;
        // Both flags must be cleared, or the guards at the top of the load methods would drop the
        // new store's requests while the old ones are still pending.
        isLoadingStoreDetail = false;
        loadData();
        // 然后更新缓存里的USER
        CacheHelper.getUserACache().put(CacheKeys.BUser.userInfo, bUser);
    }
}
