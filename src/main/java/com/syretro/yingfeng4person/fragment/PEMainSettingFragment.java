/*
 * Builds the personal user's settings screen. Its main control is a toggle for whether job posts
 * are received, kept in step with a server-side user config. onCreateView builds the views and
 * then fetches that config, which sets the toggle and fills mCUserConfigBean; each flip of the
 * toggle writes the new value back to the server and to a per-user cache. The other entries open
 * the password, mobile-number and privacy screens, switch to the employer side, or log out. Both
 * switching and logging out cancel all pending requests and finish the host activity.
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
import com.syretro.yingfeng4person.activity.ENMainActivity;
import com.syretro.yingfeng4person.activity.LoginActivity;
import com.syretro.yingfeng4person.activity.ModifyMobileNumberActivity;
import com.syretro.yingfeng4person.activity.ModifyPWDActivity;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.BUserInfoBean;
import com.syretro.yingfeng4person.bean.CUserConfigBean;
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
import com.syretro.yingfeng4person.widget.ToggleButton;

import java.util.HashMap;
import java.util.Map;

public class PEMainSettingFragment extends BaseFragment {

    private TextView header_btn_left, header_tv_title;
    //个人配置信息
    private CUserConfigBean mCUserConfigBean;
    private ToggleButton tb_receive_job_post;
    private TextView tv_modify_pwd;
    private TextView tv_modify_mobile;
    private TextView tv_about_me;
    private TextView tv_switch_to_en;
    private TextView tv_login_off;

    private View root_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_pe_setting, null);
        initView();
        // Runs after initView because its callbacks use tb_receive_job_post.
        getReceiveJobPostState();
        return root_view;
    }

    private void initView() {
        header_btn_left = (TextView) root_view.findViewById(R.id.header_btn_left);
        header_tv_title = (TextView) root_view.findViewById(R.id.header_tv_title);
        header_btn_left.setVisibility(View.GONE);
        header_tv_title.setText(R.string.setting_activity_header_title);
        tb_receive_job_post = (ToggleButton) root_view.findViewById(R.id.tb_receive_job_post);
        tb_receive_job_post.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(final boolean on) {
                // Every flip sends a request right away. On error a toast is shown, and the toggle
                // returns to its old position.
                setReceiveJobPostState(on);
            }
        });
        tv_modify_pwd = (TextView) root_view.findViewById(R.id.tv_modify_pwd);
        tv_modify_pwd.setOnClickListener(this);
        tv_modify_mobile = (TextView) root_view.findViewById(R.id.tv_modify_mobile);
        tv_modify_mobile.setOnClickListener(this);
        tv_about_me = (TextView) root_view.findViewById(R.id.tv_about_me);
        tv_about_me.setOnClickListener(this);
        tv_switch_to_en = (TextView) root_view.findViewById(R.id.tv_switch_to_en);
        tv_switch_to_en.setOnClickListener(this);
        tv_login_off = (TextView) root_view.findViewById(R.id.tv_login_off);
        tv_login_off.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_modify_pwd:
                gotoActivity(ModifyPWDActivity.class);
                break;
            case R.id.tv_modify_mobile:
                gotoActivity(ModifyMobileNumberActivity.class);
                break;
            case R.id.tv_about_me:
                gotoActivity(PrivacyActivity.class);
                break;
            case R.id.tv_switch_to_en:
                goToEn();
                break;
            case R.id.tv_login_off:
                user_login_off();
                break;
        }
    }

    /**
     * 设置是否接收招聘信息
     */
    private void setReceiveJobPostState(final boolean on) {
        // The request has the shape {userId, kvs: {isNotice: on}}; for example, turning the toggle
        // on sends kvs {isNotice: true}. kvs is added before it is filled, and this works because
        // the outer map holds a reference to the same map.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("userId", UMAppConfig.userBean.getUserId());
        Map<String, Object> kvs = new HashMap<>();
        requestParams.put("kvs", kvs);
        kvs.put("isNotice", on);
        UserAccountService.getInstance().user_update_userConfig(requestParams, new XPRequestListener<XPResultObject>() {
            @Override
            public void onSuccess(XPResultObject response) {
                // The in-memory bean and cache are updated only after the server accepts; with no
                // config loaded yet there is nothing to update.
                if (mCUserConfigBean == null) return;
                mCUserConfigBean.setIsNotice(on);
                // The cache is chosen per user, so the stored config belongs to the current user.
                ACache aCache = CacheHelper.getUserACache(UMAppConfig.userBean);
                aCache.put(CacheKeys.CUser.userConfig, mCUserConfigBean);
            }

            @Override
            public void onGetDataFromDB(XPResultObject response) {

            }

            @Override
            public void onError(ErrorBean err) {
                makeToast("网络不稳定");
                // Puts the toggle back to the value it had before the failed flip.
                setToggleButtonState(!on);
            }
        });
    }

    private void setToggleButtonState(boolean on) {
        if (on) {
            tb_receive_job_post.setToggleOn();
        } else {
            tb_receive_job_post.setToggleOff();
        }
    }

    /**
     * 获取是否接收招聘信息
     */
    private void getReceiveJobPostState() {
        // Stored data that arrives through onGetDataFromDB only sets the bean and the toggle,
        // while a server answer in onSuccess is also written to the per-user cache.
        UserAccountService.getInstance().user_get_userConfig(UMAppConfig.userBean.getUserId(), new XPRequestListener<XPResultObject>() {
            @Override
            public void onSuccess(XPResultObject response) {
                mCUserConfigBean = (CUserConfigBean) response.getData();
                setToggleButtonState(mCUserConfigBean.getIsNotice());
                ACache aCache = CacheHelper.getUserACache(UMAppConfig.userBean);
                aCache.put(CacheKeys.CUser.userConfig, mCUserConfigBean);
            }

            @Override
            public void onGetDataFromDB(XPResultObject response) {
                mCUserConfigBean = (CUserConfigBean) response.getData();
                setToggleButtonState(mCUserConfigBean.getIsNotice());
            }

            @Override
            public void onError(ErrorBean err) {
                makeToast("网络不稳定");
            }
        });
    }

    /**
     * 切换到雇主端
     */
    private void goToEn() {
        //取消所有请求
        XPRequestUtil.getInstance().cancelAllRequests();
        // Looks for a saved account of user type 2, the type the employer login is opened with. If
        // there is none, it opens the login screen for that type.
        UserBean user = SPUtil.getUserByType(getActivity(), 2);
        if (user == null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("userType", 2);
            getActivity().startActivity(intent);
            UMAppManager.getInstance().finishActivity(getActivity());
        } else {
            // The saved employer account becomes the current user and is stored as such. Its
            // profile is then read from that user's cache and attached before ENMainActivity
            // opens.
            UMAppConfig.userBean = user;
            SPUtil.saveUser(getContext(), UMAppConfig.userBean);
            BUserInfoBean bUser = (BUserInfoBean) CacheHelper.getUserACache(UMAppConfig.userBean).getAsObject(CacheKeys.BUser.userInfo);
            UMAppConfig.userBean.setObject(bUser);
            gotoActivity(ENMainActivity.class);
            UMAppManager.getInstance().finishActivity(getActivity());
        }
    }

    /**
     * 注销帐号
     */
    private void user_login_off() {
        //取消所有请求
        XPRequestUtil.getInstance().cancelAllRequests();
        // Clears the saved type-1 user and then opens the type-1 login. The host activity is
        // finished so the settings screen is not left behind it.
        SPUtil.cleanUser(getContext(), 1);
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("userType", 1);
        getActivity().startActivity(intent);
        UMAppManager.getInstance().finishActivity(getActivity());
    }
}
