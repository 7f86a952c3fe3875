/*
 * Shows a pull-to-refresh list of nearby stores, filtered by an embedded
 * PEMainWorkConditionFragment. Stores are placed by device location, or by an address picked in
 * PESelectAddressActivity once one exists. The first load waits for onLocationSuccess or a picked
 * address. Pull-down restarts paging through reLoadData and pull-up fetches the next page.
 * responseNearbyStoreBean holds the paging state: when it is null, the next load is a first page.
 * Tapping a row opens PEJobListActivity with that store.
 */
package com.syretro.yingfeng4person.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.activity.PEJobListActivity;
import com.syretro.yingfeng4person.activity.PESelectAddressActivity;
import com.syretro.yingfeng4person.adapter.NearbyStoreListAdapter;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.NearbyStoreBean;
import com.syretro.yingfeng4person.bean.ResponseNearbyStoreBean;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.JobService;
import com.syretro.yingfeng4person.util.GeoLocationUtil;

import java.util.Map;

/**
 * 兼职页面UI实现
 *
 *
 */
public class PEMainWorkFragment extends BaseFragment {

    /**
     * Set when a request starts and cleared only by a callback of the newest request.
     */
    private  boolean isLoading = false;
    private int loadNo = 0;     // 最新一次请求的序号，旧请求的回复不再采用

    private View root_view;
    private PullToRefreshListView list_nearby_stores;
    private NearbyStoreListAdapter storeListAdapter;
    private PEMainWorkConditionFragment peMainWorkConditionFragment;
    private TextView header_btn_left;
    private FragmentManager fm;
    /**
     * Stays null until an address is picked; while it is null, coordinates come from
     * GeoLocationUtil.
     */
    private PoiItem poi;
    /**
     * The last accepted reply; null forces the next loadData to request from offset 0 with no
     * cacheId.
     */
    private ResponseNearbyStoreBean responseNearbyStoreBean;
    private int lastItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.pe_pager_work_layout, null);
        initView();
        // No list load starts here; the first one runs when onLocationSuccess is called.
        registerLocationReceiver();
        GeoLocationUtil.requestLocation();
        return root_view;
    }

    private void initView() {

        header_btn_left = (TextView) root_view.findViewById(R.id.header_btn_left);
        header_btn_left.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.img_position_white, 0, R.mipmap.img_postion_select_white, 0);
        header_btn_left.setText("正在定位");
        header_btn_left.setOnClickListener(this);
        peMainWorkConditionFragment = new PEMainWorkConditionFragment();
        fm = getChildFragmentManager();
        // The condition fragment's parameter map exists from construction, so loadData can read it
        // even before this commit has run.
        fm.beginTransaction().replace(R.id.query_condition_layout, peMainWorkConditionFragment).commit();

        list_nearby_stores = (PullToRefreshListView) root_view.findViewById(R.id.list_nearby_stores);
        storeListAdapter = new NearbyStoreListAdapter(getActivity());
        list_nearby_stores.setAdapter(storeListAdapter);

        // BOTH enables pull-down (reLoadData) and pull-up (loadData for the next page).
        list_nearby_stores.setMode(PullToRefreshBase.Mode.BOTH);
        list_nearby_stores.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reLoadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
        list_nearby_stores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the pull-to-refresh header row, so the adapter index is one
                // less; the first store is at position 1, which gives index 0.
                NearbyStoreBean store = storeListAdapter.getItem(position - 1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("store", store);
                gotoActivityWithBundle(PEJobListActivity.class, bundle);
            }
        });

        // A filter change clears paging and loads a first page with the current poi or device
        // location, without asking for a new location fix.
        peMainWorkConditionFragment.setOnConditionChangedListener(new PEMainWorkConditionFragment.OnConditionChangedListener() {
            @Override
            public void conditionChanged() {
                responseNearbyStoreBean = null;
                loadData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_btn_left:
                Intent it = new Intent(getActivity(), PESelectAddressActivity.class);
                // Request code 1 is matched in onActivityResult to receive the picked poi.
                startActivityForResult(it, 1);
                break;
        }
    }


    @Override
    protected void onLocationSuccess() {
        header_btn_left.setText(GeoLocationUtil.poiName);
        loadData();
    }

    /**
     * Builds the request from the filter map plus coordinates and paging fields, tags it with a
     * sequence number, and applies only the reply of the newest request.
     */
    private void loadData(){
        // A pull up during an active request only ends the refresh animation. Otherwise the
        // indicator would keep spinning with no request behind it. A first-page load (new filters
        // or location) still goes ahead, and the older request's reply is then ignored.
        if (isLoading && responseNearbyStoreBean != null){
            list_nearby_stores.onRefreshComplete();
            return;
        }
        isLoading = true;
        // This is the condition fragment's own map, so lng, lat, from and cacheId written below
        // stay in it for later calls.
        final Map<String, Object> requestParams = peMainWorkConditionFragment.getRequestParams();
        requestParams.put("lng", poi == null ? GeoLocationUtil.geoLng : poi.getLatLonPoint().getLongitude());
        requestParams.put("lat", poi == null ? GeoLocationUtil.geoLat : poi.getLatLonPoint().getLatitude());
        requestParams.put("from", 0);
        // Captured before the request so the callback knows whether this was a first page, even if
        // responseNearbyStoreBean changes in the meantime.
        final boolean refresh = responseNearbyStoreBean == null;
        // If loads 1 and 2 overlap and reply 1 arrives last, no is 1 and loadNo is 2, so reply 1
        // is dropped and isLoading stays set for request 2.
        final int no = ++loadNo;
        if (refresh) {
            requestParams.put("from", 0);
            requestParams.put("cacheId", null);
        } else {
            // Continues from the last reply: a reply with jobCount 20 makes the next request ask
            // from 20 with the same cacheId.
            requestParams.put("from", responseNearbyStoreBean.getJobCount());
            requestParams.put("cacheId", responseNearbyStoreBean.getCacheId());
        }

        JobService.getInstance().get_nearby_jobs(requestParams, new XPRequestListener<XPResultObject>() {
            @Override
            public void onSuccess(XPResultObject response) {
                if (no != loadNo) return;
                // The newest reply becomes the paging state that the next pull-up continues from.
                responseNearbyStoreBean = (ResponseNearbyStoreBean) response.getData();
                if (storeListAdapter != null) {
                    // refresh tells the adapter whether this list is a first page.
                    storeListAdapter.setData(responseNearbyStoreBean.getList(), refresh);
                }
                list_nearby_stores.onRefreshComplete();
                isLoading = false;
            }



            @Override
            public void onGetDataFromDB(XPResultObject response) {
                if (no != loadNo) return;
                list_nearby_stores.onRefreshComplete();
                isLoading = false;
            }

            @Override
            public void onError(ErrorBean err) {
                if (no != loadNo) return;
                makeToast("获取数据失败");
                list_nearby_stores.onRefreshComplete();
                isLoading = false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //获取地址成功之后手动刷新数据
        if(requestCode == 1 && resultCode == Activity.RESULT_OK && data != null){
            // From here on every load uses this poi's coordinates instead of device location.
            poi = data.getParcelableExtra("poi");
            reLoadData();
        }
    }

    //重新加载数据
    private void reLoadData() {
        // With no picked address it asks for a fresh location and the load happens in
        // onLocationSuccess; with one it restores the header title and loads straight away.
        responseNearbyStoreBean = null;
        if(poi == null){
            GeoLocationUtil.requestLocation();
        }else{
            header_btn_left.setText(poi.getTitle());
            loadData();
        }

    }
}
