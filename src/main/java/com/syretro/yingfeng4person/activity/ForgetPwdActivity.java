/*
 * Lets a user reset a forgotten password by phone number, using a texted verification code and a
 * resend countdown. Tapping the code button checks the phone number and requests a code from
 * UserAccountService. On success it disables the button and starts a Handler loop that counts down
 * once a second and then re-enables it. The header's right button checks phone, password and code
 * in that order, then sends all three in one reset request and closes the screen if it succeeds.
 */
package com.syretro.yingfeng4person.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.UserAccountService;
import com.syretro.yingfeng4person.util.PatternUtil;

public class ForgetPwdActivity extends BaseActivity {

    private EditText et_username;
    private EditText et_new_password;
    private EditText et_verify_code;
    private ImageView btn_eye;

    private TextView header_btn_left;
    private TextView header_tv_title;
    private TextView header_btn_right;

    private Button btn_get_verify_code;

    /**
     * Whether the new password is currently in plain text; false means the first eye tap reveals
     * it.
     */
    private boolean pwd_shown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_layout);
        initView();
    }

    private void initView() {
        header_btn_left = findView(R.id.header_btn_left,TextView.class);
        header_tv_title = findView(R.id.header_tv_title,TextView.class);
        header_btn_right = findView(R.id.header_btn_right,TextView.class);

        header_btn_left.setOnClickListener(this);
        header_tv_title.setText(R.string.forget_pwd_activity_header_title);

        header_btn_right.setText(R.string.btn_commit_new_password);
        header_btn_right.setVisibility(View.VISIBLE);
        header_btn_right.setOnClickListener(this);

        et_username = findView(R.id.et_username,EditText.class);
        et_new_password = findView(R.id.et_new_password,EditText.class);
        et_verify_code = findView(R.id.et_verify_code,EditText.class);

        btn_eye = findView(R.id.btn_eye,ImageView.class);
        btn_eye.setOnClickListener(this);
        btn_get_verify_code = findView(R.id.btn_get_verify_code,Button.class);
        btn_get_verify_code.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the resend countdown.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_btn_left://返回
                UMAppManager.getInstance().finishActivity(this);
                break;
            case R.id.btn_eye://明文秘文查看
                // Swapping the transformation method changes only how the text is drawn, not the
                // text, so the value sent on commit is the same in both states.
                if(!pwd_shown){
                    //显示密码
                    et_new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    btn_eye.setImageResource(R.mipmap.img_eye_closed);
                }else{
                    //否则隐藏密码
                    et_new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    btn_eye.setImageResource(R.mipmap.img_eye);
                }
                pwd_shown = !pwd_shown;
                break;
            case R.id.btn_get_verify_code://获取验证码
                btn_get_verify_code();
                break;
            case R.id.header_btn_right://提交新密码
                commit_new_pwd();
                break;
        }
    }

    /**
     * 提交新密码
     */
    private void commit_new_pwd() {
        String mobile = et_username.getText().toString();
        if(!PatternUtil.matchMobile(mobile)){
            makeToast("请输入正确地手机号");
            return;
        }
        String new_pwd = et_new_password.getText().toString();
        if(!PatternUtil.matchPwd(new_pwd)){
            makeToast("请输入正确的密码");
            return;
        }
        String verify_code = et_verify_code.getText().toString();
        // The code is only checked for format here; the server checks whether it matches the one
        // it sent.
        if(!PatternUtil.matchVerifyCode(verify_code)){
            makeToast("请输入正确的验证码");
            return;
        }
        showProcessDialog();
        UserAccountService.getInstance()
                .user_reset_pwd(mobile, new_pwd, verify_code, new XPRequestListener<XPResultObject>() {
                    // Left empty, so this screen reacts only to the network result.
                    @Override
                    public void onGetDataFromDB(XPResultObject response) {

                    }

                    @Override
                    public void onSuccess(XPResultObject response) {
                        makeToast("密码重置成功");
                        hideProcessDialog();
                        UMAppManager.getInstance().finishActivity(ForgetPwdActivity.this);
                    }

                    @Override
                    public void onError(ErrorBean err) {
                        makeToast("密码重置失败");
                        hideProcessDialog();
                    }
                });
    }

    /**
     * 获取验证码
     */
    private void btn_get_verify_code() {
        String mobile = et_username.getText().toString();
        if(!PatternUtil.matchMobile(mobile)){
            makeToast("请输入正确的手机号");
            return;
        }
        showProcessDialog();
        UserAccountService.getInstance()
                .user_account_code(mobile, new XPRequestListener<XPResultObject>() {
                    @Override
                    public void onGetDataFromDB(XPResultObject response) {

                    }

                    @Override
                    public void onSuccess(XPResultObject response) {
                        makeToast("验证码获取成功");
                        btn_get_verify_code.setEnabled(false);
                        // Sends the first countdown tick at once; the handler re-posts every later
                        // tick itself.
                        mHandler.sendEmptyMessage(1);
                        hideProcessDialog();
                    }

                    @Override
                    public void onError(ErrorBean err) {
                        makeToast("验证码获取失败");
                        hideProcessDialog();
                    }
                });
    }


    /**
     * Seconds left in the countdown; the handler counts it down and resets it to total when it
     * reaches zero.
     */
    private int seconds = 60;
    private int total = 60;//倒计时总时间
    /**
     * Each message is one tick. With seconds at 60 the label goes from 60 to 1, one second apart,
     * and on the next tick (seconds == 0) the button is re-enabled, its label restored and seconds
     * reset, ready for another request.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (seconds == 0){
                btn_get_verify_code.setEnabled(true);
                btn_get_verify_code.setText(R.string.btn_get_verify_code);
                seconds = total;
            } else {
                if(btn_get_verify_code!=null){
                    btn_get_verify_code.setText(seconds+"秒后重发");
                }
                --seconds;
                // Re-posting from inside the handler keeps the countdown running until seconds
                // reaches 0, when nothing more is posted.
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };
}
