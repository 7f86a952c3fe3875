/*
 * Hosts the employee's main screen as four tabs, each a ViewStub paired with a RadioButton. Every
 * button click goes through onClick to select_tab. select_tab picks the stub, hides the one shown
 * before and shows the new one, keeping cur_id, cur_view and select_radioButton in step. The
 * message, me and settings tabs need a logged-in user in UMAppConfig.userBean, and the me tab also
 * needs a real name on the profile. When a check fails, the previous button is checked again and a
 * login or profile-completion screen opens. The back key must be pressed twice within two seconds
 * to exit the app.
 */
package com.syretro.yingfeng4person.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.RadioButton;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.CUserInfoBean;

/**
 * 雇员主页面
 */
public class PEMainActivity extends BaseActivity {

    private ViewStub pager_work = null;
    private ViewStub pager_me = null;
    private ViewStub pager_msg = null;
    private ViewStub pager_setting = null;

    private RadioButton btn_pager_work = null;
    private RadioButton btn_pager_me = null;
    private RadioButton btn_pager_msg = null;
    private RadioButton btn_pager_setting = null;


    /**
     * Holds the id of the button whose tab is showing. It stays 0 until initView selects the work
     * tab.
     */
    private int cur_id;
    private ViewStub cur_view = null;
    /**
     * Holds the button of the last tab that was actually shown. A guarded tab that is refused uses
     * it to restore the check mark, so it must be set before any guarded tab can be tapped.
     * initView's work-tab selection makes sure of that.
     */
    private RadioButton select_radioButton = null;

    //控制双击退出
    private long pre_press_time = 0L; // 记录上一次按下返回的时间
    private long interval_time = 2000L; // 设置间隔时间

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pe_main_layout);
        initView();
    }

    private void initView() {
        pager_work = findView(R.id.pager_work, ViewStub.class);
        pager_me = findView(R.id.pager_me, ViewStub.class);
        pager_msg = findView(R.id.pager_msg, ViewStub.class);
        pager_setting = findView(R.id.pager_setting, ViewStub.class);

        btn_pager_work = findView(R.id.btn_pager_work, RadioButton.class);
        btn_pager_me = findView(R.id.btn_pager_me, RadioButton.class);
        btn_pager_msg = findView(R.id.btn_pager_msg, RadioButton.class);
        btn_pager_setting = findView(R.id.btn_pager_setting, RadioButton.class);
        btn_pager_work.setOnClickListener(this);
        btn_pager_me.setOnClickListener(this);
        btn_pager_msg.setOnClickListener(this);
        btn_pager_setting.setOnClickListener(this);

        // Selecting the work tab first fills select_radioButton and cur_view, which the guarded
        // branches and the hide step rely on.
        select_tab(R.id.btn_pager_work);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Tapping the tab that is already showing does nothing, so its page is not hidden and
        // shown again.
        if(cur_id != vid)
            select_tab(vid);
    }

    private void select_tab(int vid){
        ViewStub viewStub = null;
        switch (vid){
            case R.id.btn_pager_work:
                viewStub = pager_work;
                select_radioButton = btn_pager_work;
                break;
            case R.id.btn_pager_msg:
                if(UMAppConfig.userBean == null){
                    // Checks the previous tab's button again so the checked button matches the
                    // visible page. cur_id and cur_view stay unchanged while the login screen
                    // opens.
                    select_radioButton.setChecked(true);
                    gotoActivity(LoginActivity.class);
                    return;
                }
                viewStub = pager_msg;
                select_radioButton = btn_pager_msg;
                break;
            case R.id.btn_pager_me:
                if(UMAppConfig.userBean == null){
                    select_radioButton.setChecked(true);
                    gotoActivity(LoginActivity.class);
                    return;
                }
                // The cast expects the user object to be a CUserInfoBean. If that object is null
                // or its real name is empty, the user is sent to fill in personal info instead.
                CUserInfoBean cuser = (CUserInfoBean) UMAppConfig.userBean.getObject();
                // 未完善个人信息
                if (cuser == null || TextUtils.isEmpty(cuser.getRealName())) {
                    select_radioButton.setChecked(true);
                    gotoActivity(PEPerfectInfoActivity.class);
                    return;
                }
                viewStub = pager_me;
                select_radioButton = btn_pager_me;
                break;
            case R.id.btn_pager_setting:
                if(UMAppConfig.userBean == null){
                    select_radioButton.setChecked(true);
                    gotoActivity(LoginActivity.class);
                    return;
                }
                viewStub = pager_setting;
                select_radioButton = btn_pager_setting;
                break;
        }
        //隐藏之前
        if(cur_view != null){
            // Only the previous stub is hidden. Every stub that has not been chosen yet simply
            // stays in its initial state.
            cur_view.setVisibility(View.GONE);
        }
        //显示选中
        viewStub.setVisibility(View.VISIBLE);

        //更新全局变量
        cur_id = vid;
        // The state is updated only here, after a successful switch, so refused tabs never change
        // cur_id or cur_view.
        cur_view = viewStub;
    }

    //监听后退键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long cur_time = System.currentTimeMillis();
            // Example: the first press finds pre_press_time at 0, so the gap exceeds 2000 ms; a
            // toast appears and the time is recorded. A second press 1500 ms later is within the
            // window and calls AppExit. A press 2500 ms later only restarts the window.
            if((cur_time - pre_press_time) > interval_time){
                makeToast("再按一下退出");
                pre_press_time = cur_time;
                // Returning before the superclass call keeps the first press from taking the
                // default back action.
                return false;
            }else {
                UMAppManager.getInstance().AppExit(this);
            }
        }
        // Other keys, and the second back press after AppExit, also reach the superclass.
        return super.onKeyDown(keyCode, event);
    }
}
