/*
 * Lets the user replace their account mobile number in two server steps: a verification code is
 * requested for the new number, then the number and code are submitted with the user id. The
 * current number is read once in initView, shown on screen, and used to refuse a code request for
 * that same number. After a code is sent, mHandler runs a once-per-second countdown on the resend
 * button and keeps it disabled until the count reaches zero; onDestroy drops any pending tick.
 * Header left closes the screen and header right submits.
 */
package com.syretro.yingfeng4person.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.CUserInfoBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.UserAccountService;
import com.syretro.yingfeng4person.util.PatternUtil;

public class ModifyMobileNumberActivity extends BaseActivity {

    /**
     * 当前的手机号
     * 输入的手机号
     * 验证code
     * 获取验证码
     */

    private TextView tv_current_mobile_number;
    private EditText et_username;
    private EditText et_verify_code;
    private Button btn_get_verify_code;

    /**
     * 当前的手机号
     */
    private String currentMobileNumber;

    /**
     * Countdown state: seconds is the value shown next and total is what it resets to. The button
     * reads 60 down to 1 and is re-enabled on the tick after 1, about 60 seconds after the code is
     * sent.
     */
    private int seconds = 60;
    private int total = 60;
    /**
     * Each message shows the current count, decrements it and posts the next message 1000 ms
     * later. When seconds is 0 it stops posting, restores the button and resets the count for the
     * next request.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (seconds == 0) {
                btn_get_verify_code.setEnabled(true);
                btn_get_verify_code.setText(R.string.btn_get_verify_code);
                seconds = total;
            } else {
                if (btn_get_verify_code != null)
                    btn_get_verify_code.setText(seconds + "秒后重发");
                seconds--;
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_mobile_number);
        initView();
    }

    private void initView() {
        setHeaderTitle(R.string.modify_mobile_number_activity_header_title);
        setHeaderRightButtonText(R.string.modify_mobile_number_execute);
        tv_current_mobile_number = findView(R.id.tv_current_mobile_number, TextView.class);
        et_username = findView(R.id.et_username, EditText.class);
        et_verify_code = findView(R.id.et_verify_code, EditText.class);
        btn_get_verify_code = findView(R.id.btn_get_verify_code, Button.class);
        btn_get_verify_code.setOnClickListener(this);

        // The cast requires the object held by UMAppConfig.userBean to be a CUserInfoBean; its
        // mobile becomes the baseline for the same-number check.
        CUserInfoBean cUser = (CUserInfoBean) UMAppConfig.userBean.getObject();
        currentMobileNumber = cUser.getMobile();
        tv_current_mobile_number.setText(getResources().getString(R.string.current_mobile_number) + ":" + currentMobileNumber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the resend countdown.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_verify_code:
                btn_get_verify_code();
                break;

            case R.id.header_btn_left:
                UMAppManager.getInstance().finishActivity(this);
                break;
            case R.id.header_btn_right:
                commit_new_mobile_number();
                break;
        }
    }

    private void btn_get_verify_code() {
        final String mobile = et_username.getText().toString();
        // Both checks run before the progress dialog, so an invalid or unchanged number never
        // reaches the server.
        if (!PatternUtil.matchMobile(mobile)) {
            makeToast("请输入正确的手机号");
            return;
        }
        if (currentMobileNumber.equals(mobile)){
            makeToast("请输入不同的手机号");
            return;
        }
        showProcessDialog();
        UserAccountService.getInstance().user_account_code(mobile, new XPRequestListener<XPResultObject>() {
            @Override
            public void onSuccess(XPResultObject response) {
                makeToast("验证码获取成功");
                // The button stays disabled until the countdown reaches zero, so no new code can
                // be requested during it; on error it is left enabled.
                btn_get_verify_code.setEnabled(false);
                mHandler.sendEmptyMessage(1);
                hideProcessDialog();
            }

            @Override
            public void onGetDataFromDB(XPResultObject response) {

            }

            @Override
            public void onError(ErrorBean err) {
                makeToast("验证码获取失败");
                hideProcessDialog();
            }
        });
    }

    private void commit_new_mobile_number() {
        /**
         * 在提交新的手机号之前，需要校验一下相应的逻辑
         */
        String mobile = et_username.getText().toString();
        // Number and code are checked locally first; the dialog is shown only once both pass, and
        // each callback hides it.
        if (!PatternUtil.matchMobile(mobile)) {
            makeToast("请输入正确地手机号");
            return;
        }
        String verify_code = et_verify_code.getText().toString();
        if (!PatternUtil.matchVerifyCode(verify_code)) {
            makeToast("请输入正确的验证码");
            return;
        }
        showProcessDialog();

        UserAccountService.getInstance()
                .user_reset_mobile(UMAppConfig.userBean.getUserId(), mobile, verify_code, new XPRequestListener<XPResultObject>() {
                    @Override
                    public void onSuccess(XPResultObject response) {
                        makeToast("手机号修改成功");
                        hideProcessDialog();
                        // The screen closes only on success; on error the entered values stay for
                        // another try.
                        UMAppManager.getInstance().finishActivity(ModifyMobileNumberActivity.this);
                    }

                    @Override
                    public void onGetDataFromDB(XPResultObject response) {

                    }

                    @Override
                    public void onError(ErrorBean err) {
                        makeToast("手机号修改失败");
                        hideProcessDialog();
                    }
                });
    }
}
