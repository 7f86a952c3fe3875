/*
 * Registration screen: the user enters a mobile number, password and SMS verification code, can
 * toggle password visibility, request a code, or open PrivacyActivity. Requesting a code checks
 * the number with PatternUtil and calls user_account_code. On success it starts a countdown driven
 * by mHandler that keeps the code button disabled. Registering checks all three fields in order,
 * stops at the first failure with a toast, then calls user_register and closes the screen on
 * success.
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

public class RegisterActivity extends BaseActivity {

    private TextView header_btn_left;
    private TextView header_tv_title;
    private EditText et_username;
    private EditText et_password;
    private EditText et_verify_code;
    private ImageView btn_eye;
    private Button btn_get_verify_code;
    private Button btn_register;
    private TextView btn_goto_privacy_clause;

    /**
     * Starts false because the field starts masked. It is flipped after each tap on the eye
     * button.
     */
    private boolean pwd_shown = false; // 密码是否显示

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_layout);
        initView();
    }

    private void initView() {
        header_btn_left = findView(R.id.header_btn_left, TextView.class);
        header_tv_title = findView(R.id.header_tv_title, TextView.class);
        header_btn_left.setOnClickListener(this);
        header_tv_title.setText(R.string.register_activity_header_title);

        et_username = findView(R.id.et_username, EditText.class);
        et_password = findView(R.id.et_password, EditText.class);
        et_verify_code = findView(R.id.et_verify_code, EditText.class);
        btn_eye = findView(R.id.btn_eye, ImageView.class);
        btn_get_verify_code = findView(R.id.btn_get_verify_code, Button.class);
        btn_register = findView(R.id.btn_register, Button.class);
        btn_goto_privacy_clause = findView(R.id.btn_goto_privacy_clause, TextView.class);

        btn_eye.setOnClickListener(this);
        btn_get_verify_code.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        btn_goto_privacy_clause.setOnClickListener(this);
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_eye:
                // False means the password is currently masked, so this tap reveals it and
                // switches to the closed-eye icon.
                if (pwd_shown == false) {
                    //设置成明文显示
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    btn_eye.setImageResource(R.mipmap.img_eye_closed);
                } else {
                    //设置成密文显示
                    et_password.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    btn_eye.setImageResource(R.mipmap.img_eye);
                }
                pwd_shown = !pwd_shown;
                break;
            case R.id.btn_get_verify_code:
                btn_get_verify_code();
                break;
            case R.id.btn_register:
                user_register();
                break;
            case R.id.btn_goto_privacy_clause:
                gotoActivity(PrivacyActivity.class);
                break;
            case R.id.header_btn_left:
                UMAppManager.getInstance().finishActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * seconds is the live countdown value; total keeps the starting value so the count can be
     * reset when it ends.
     */
    private int seconds = 60;
    private int total = seconds;

    /**
     * Built with the no-argument constructor while the activity is constructed, so its messages
     * run on the thread that created the activity.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            // Tracing from 60: the first message shows "60", drops to 59 and reposts one second
            // later. This continues until the message that shows "1" drops the count to 0. The
            // next message re-enables the button, restores its label and resets seconds to 60,
            // about 60 seconds after the start.
            if(seconds == 0){
                btn_get_verify_code.setEnabled(true);
                btn_get_verify_code.setText(R.string.btn_get_verify_code);
                seconds = total;
            }else{
                if(btn_get_verify_code != null){
                    btn_get_verify_code.setText(seconds + "秒后重发");
                }
                seconds--;
                // handleMessage never reads the what value 1; only the delay matters.
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    /**
     * 获取验证码
     */
    private void btn_get_verify_code(){
        // Shares its name with the button field but is the click handler for that button.
        String mobile = et_username.getText().toString();
        if(!PatternUtil.matchMobile(mobile)){
            makeToast("请输入正确的手机号");
        }else{
            showProcessDialog();
            UserAccountService.getInstance().user_account_code(mobile, new XPRequestListener<XPResultObject>() {
                @Override
                public void onSuccess(XPResultObject response) {
                    makeToast("验证码获取成功");
                    // The button is disabled only after the server accepts the request, so a
                    // failed request can be retried at once.
                    btn_get_verify_code.setEnabled(false);
                    // Sent with no delay, so the first label appears straight away.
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
    }

    /**
     * Checks are made in order (mobile, password, code), and each failure shows its own toast and
     * stops before any request is sent.
     */
    private void user_register(){
        String mobile = et_username.getText().toString();
        if(!PatternUtil.matchMobile(mobile)){
            makeToast("请输入正确的手机号");
            return;
        }
        String pwd = et_password.getText().toString();
        // The same rule as login, or the new password could never be used to log in.
        if(!PatternUtil.matchPwd(pwd)){
            makeToast("请输入密码");
            return;
        }
        String verify_code  = et_verify_code.getText().toString();
        if(!PatternUtil.matchVerifyCode(verify_code)){
            makeToast("请输入验证码");
            return;
        }

        // 全部输入正确则发送请求
        showProcessDialog();
        UserAccountService.getInstance().user_register(mobile, pwd, verify_code, new XPRequestListener<XPResultObject>() {
            @Override
            public void onSuccess(XPResultObject response) {
                makeToast("注册成功");
                hideProcessDialog();
                // On success the screen only closes. No login or stored user state is set here.
                UMAppManager.getInstance().finishActivity(RegisterActivity.this);
            }

            @Override
            public void onGetDataFromDB(XPResultObject response) {

            }

            @Override
            public void onError(ErrorBean err) {
                // The server's own error message is shown rather than a fixed text.
                makeToast(err.getErrorMsg());
                hideProcessDialog();
            }
        });


    }

}
