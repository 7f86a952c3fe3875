/*
 * Builds the enterprise home screen: a header without a back button, the store logo, a
 * hiring-history link and a tabbed candidate pager. onCreateView takes the enterprise user from
 * UMAppConfig, registers the store-change receiver, then builds the views. The logo is read only
 * from the user cache, under the storeDetail key for the current store id; no request is made
 * here. storeChange reloads it so it follows the selected store.
 */
package com.syretro.yingfeng4person.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.activity.ENCandidateHistoryActivity;
import com.syretro.yingfeng4person.adapter.CandidatePagerAdapter;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.bean.BUserInfoBean;
import com.syretro.yingfeng4person.bean.ResponseStoreDetailBean;
import com.syretro.yingfeng4person.cache.CacheHelper;
import com.syretro.yingfeng4person.cache.CacheKeys;
import com.syretro.yingfeng4person.util.ImageLoaderUtil;

/**
 * 企业端 招聘者主页
 */
public class ENMainMgrCenterFragment extends ENBaseFragment {

    private TextView header_btn_left;
    private TextView header_tv_title;
    private View root_view;
    private ImageView iv_store_logo;
    private TextView tv_user_name;
    private TextView tv_hiring_history;

    private BUserInfoBean bUser;

    private CandidatePagerAdapter adapter;
    private PagerSlidingTabStrip tabs;
    private ViewPager mPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_en_mgr_center, null);
        bUser = ((BUserInfoBean) (UMAppConfig.userBean.getObject()));
        registerChangeStoreReceiver();
        initView();
        return root_view;
    }

    private void initView() {

        header_btn_left = (TextView) root_view.findViewById(R.id.header_btn_left);
        header_btn_left.setVisibility(View.GONE);
        header_tv_title = (TextView) root_view.findViewById(R.id.header_tv_title);
        header_tv_title.setText(R.string.mgr_center_activity_header_title);

        iv_store_logo = (ImageView) root_view.findViewById(R.id.iv_store_logo);
        tv_user_name = (TextView) root_view.findViewById(R.id.tv_user_name);
        tv_hiring_history = (TextView) root_view.findViewById(R.id.tv_hiring_history);
        tv_hiring_history.setOnClickListener(this);

        loadStoreLogo();
        setTabs();
    }

    private void setTabs() {
        // Uses the child fragment manager because the pager's pages are fragments nested inside
        // this one.
        adapter = new CandidatePagerAdapter(getChildFragmentManager());
        mPager = (ViewPager) root_view.findViewById(R.id.pager);
        // Keeps two pages on each side of the visible one alive, so swiping between nearby tabs
        // does not rebuild them.
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(adapter);
        tabs = (PagerSlidingTabStrip) root_view.findViewById(R.id.tabs);
        // The style is applied before setViewPager binds the strip to the pager.
        setPagerSlidingTabStripStyle(getActivity(), tabs);
        tabs.setViewPager(mPager);
    }

    /**
     * Static so other screens can style their strips the same way. It converts 14sp to pixels with
     * the display metrics (for example, a scaled density of 2.0 gives 28px), and shouldExpand
     * shares the strip's width among the tabs.
     */
    public static void setPagerSlidingTabStripStyle(Context context, PagerSlidingTabStrip tabs) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        tabs.setShouldExpand(true);
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
        tabs.setTypeface(null, Typeface.NORMAL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hiring_history:
                //招聘历史
                gotoActivity(ENCandidateHistoryActivity.class);
                break;

            default:
                break;
        }
    }

    private void loadStoreLogo() {
        if (bUser != null) {
            // Builds the key from storeDetail and the store id as a string, preferring the current
            // store's id over the account's storeId.
            String cacheKey = CacheKeys.getCacheKey(CacheKeys.BUser.storeDetail, bUser.getCurStore() == null ? bUser.getStoreId() + "" : bUser.getCurStore().getStoreId() + "");
            ResponseStoreDetailBean storeDetail = (ResponseStoreDetailBean) CacheHelper.getUserACache().getAsObject(cacheKey);
            // On a cache miss the image view is left as it is; when the URL fails to load,
            // img_shop_bg is shown instead.
            if (storeDetail != null)
                ImageLoaderUtil.displayWithDefault(storeDetail.getPicUrl(), iv_store_logo, R.mipmap.img_shop_bg);
        }

    }

    /**
     * Reloads the logo from the cache entry of the newly selected store.
     */
    @Override
    protected void storeChange() {
        loadStoreLogo();
    }
}
