/*
 * Enterprise settings screen offering password change, the privacy page, switching to the personal
 * side, and logout. Switching cancels pending requests and loads the saved user of type 1. Without
 * one it opens login; otherwise it makes that user the global userBean, saves it, and opens
 * PEMainActivity once the personal profile is available from cache or the network. Logout clears
 * the type-2 user and opens login for type 2. Each path that leaves this screen finishes the
 * current activity through UMAppManager.
 */
package com.syretro.yingfeng4person.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.activity.PrivacyActivity;
import com.syretro.yingfeng4person.activity.LoginActivity;
import com.syretro.yingfeng4person.activity.ModifyPWDActivity;
import com.syretro.yingfeng4person.activity.PEMainActivity;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.CUserInfoBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.UserBean;
import com.syretro.yingfeng4person.cache.ACache;
import com.syretro.yingfeng4person.cache.CacheHelper;
import com.syretro.yingfeng4person.cache.CacheKeys;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPRequestUtil;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.UserAccountService;
import com.syretro.yingfeng4person.util.SPUtil;

/**
 * 企业端 设置 主页
 */
public class ENMainSettingFragment extends BaseFragment {

    private TextView header_btn_left;
    private TextView header_tv_title;
    private View root_view;

    private TextView tv_modify_psw;
    private TextView tv_about_me;
    private TextView tv_switch_to_pe;
    private TextView tv_login_off;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_en_setting, null);
        initView();
        return root_view;
    }

    private void initView() {

        header_btn_left = (TextView) root_view.findViewById(R.id.header_btn_left);
        header_tv_title = (TextView) root_view.findViewById(R.id.header_tv_title);
        header_tv_title.setText(R.string.setting_activity_header_title);
        header_btn_left.setVisibility(View.GONE);

        tv_modify_psw = (TextView) root_view.findViewById(R.id.tv_modify_psw);
        tv_modify_psw.setOnClickListener(this);
        tv_about_me = (TextView) root_view.findViewById(R.id.tv_about_me);
        tv_about_me.setOnClickListener(this);
        tv_switch_to_pe = (TextView) root_view.findViewById(R.id.tv_switch_to_pe);
        tv_switch_to_pe.setOnClickListener(this);
        tv_login_off = (TextView) root_view.findViewById(R.id.tv_login_off);
        tv_login_off.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_modify_psw:
                Intent intent = new Intent(getActivity(), ModifyPWDActivity.class);
                // 2 is the same user-type value passed to SPUtil.cleanUser and to the login intent
                // in en_login_off; the personal side is read with type 1.
                intent.putExtra("userType", 2);
                startActivity(intent);
                break;
            case R.id.tv_switch_to_pe:
                //切换到个人
                switch_to_client();
                break;
            case R.id.tv_about_me:
                gotoActivity(PrivacyActivity.class);
                break;
            case R.id.tv_login_off:
                en_login_off();
                break;

            default:
                break;
        }
    }

    private void switch_to_client() {
        // Cancels pending requests first, so replies for the enterprise session are not delivered
        // after the global user changes.
        XPRequestUtil.getInstance().cancelAllRequests();
        UserBean user = SPUtil.getUserByType(getContext(), 1);

        if (user == null) {
            gotoActivity(LoginActivity.class);
            UMAppManager.getInstance().finishActivity(getActivity());
        } else {
            // The global user is replaced before gotoClient, because gotoClient picks its cache
            // from UMAppConfig.userBean.
            UMAppConfig.userBean = user;
            SPUtil.saveUser(getContext(), UMAppConfig.userBean);
            gotoClient();
        }
    }

    private void en_login_off() {
        XPRequestUtil.getInstance().cancelAllRequests();
        // Clears only the stored type-2 user, then opens login preset to type 2.
        SPUtil.cleanUser(getContext(), 2);

        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("userType", 2);
        getActivity().startActivity(intent);
        UMAppManager.getInstance().finishActivity(getActivity());

    }

    private void gotoClient() {
        // The cache belongs to the user, so this must run after the global user has been swapped
        // to the personal account.
        final ACache aCache = CacheHelper.getUserACache(UMAppConfig.userBean);
        CUserInfoBean cUser = (CUserInfoBean) aCache.getAsObject(CacheKeys.CUser.userInfo);
        if (cUser != null) {
            UMAppConfig.userBean.setObject(cUser);
            gotoActivity(PEMainActivity.class);
            UMAppManager.getInstance().finishActivity(getActivity());
        } else {
            showProcessDialog();
            // On a cache miss the profile is fetched, stored under the same key for the next
            // switch, and then PEMainActivity opens; on error only a toast is shown and this
            // screen stays open.
            UserAccountService.getInstance().user_get_userInfo(UMAppConfig.userBean.getUserId(), new XPRequestListener<XPResultObject>() {
                @Override
                public void onSuccess(XPResultObject response) {
                    hideProcessDialog();
                    CUserInfoBean cUser = (CUserInfoBean) response.getData();
                    UMAppConfig.userBean.setObject(cUser);
                    aCache.put(CacheKeys.CUser.userInfo, cUser);
                    gotoActivity(PEMainActivity.class);
                    UMAppManager.getInstance().finishActivity(getActivity());
                }

                @Override
                public void onGetDataFromDB(XPResultObject response) {

                }

                @Override
                public void onError(ErrorBean err) {
                    hideProcessDialog();
                    makeToast("网络不稳定");
                }
            });
        }
    }
}
