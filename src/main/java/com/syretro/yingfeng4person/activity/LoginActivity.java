/*
 * Signs in either a personal user (type 1) or an enterprise user (type 2), chosen by two tabs. The
 * chosen type, held in select_user, picks which format check and which login request user_login
 * uses. On success it builds a UserBean in UMAppConfig.userBean, saves it with SPUtil and caches
 * the profile, then opens that type's main screen. Tapping a tab also calls checkUserLogin, which
 * goes straight to the main screen when a user of that type is already saved. Personal login takes
 * two requests, login for an id and then a profile fetch, while enterprise login gets its profile
 * in one response.
 */
package com.syretro.yingfeng4person.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.BUserInfoBean;
import com.syretro.yingfeng4person.bean.CUserInfoBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.bean.UserBean;
import com.syretro.yingfeng4person.cache.CacheHelper;
import com.syretro.yingfeng4person.cache.CacheKeys;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.UserAccountService;
import com.syretro.yingfeng4person.util.PatternUtil;
import com.syretro.yingfeng4person.util.SPUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Read by user_login to choose the format check and the request, and stored as the user type
     * of a personal login.
     */
    private int select_user = 1;//1为个人用户，2为企业用户

    private TextView tv_pers;//个人
    private TextView tv_comp;//企业

    private Drawable selectDrawable;

    private EditText et_username;
    private EditText et_password;

    private ImageView btn_eye;
    /**
     * Starts true, so the first eye tap applies the masking transformation and shows the open-eye
     * icon.
     */
    private boolean pwd_shown = true;

    private Button btn_login;
    private TextView btn_forget_pwd;
    private TextView btn_goto_register;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
        initView();
    }

    private void initView() {
        tv_pers = findView(R.id.tv_pers,TextView.class);
        tv_comp = findView(R.id.tv_comp,TextView.class);
        tv_pers.setOnClickListener(this);
        tv_comp.setOnClickListener(this);
        selectDrawable = getResources().getDrawable(R.mipmap.img_change);
        tv_pers.setCompoundDrawablesWithIntrinsicBounds(null,null,null,selectDrawable);
        tv_comp.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);

        et_username = findView(R.id.et_username,EditText.class);
        et_password = findView(R.id.et_password,EditText.class);
        btn_eye = findView(R.id.btn_eye,ImageView.class);
        btn_eye.setOnClickListener(this);
        btn_login = findView(R.id.btn_login,Button.class);
        btn_forget_pwd = findView(R.id.btn_forget_pwd,TextView.class);
        btn_goto_register = findView(R.id.btn_goto_register,TextView.class);
        btn_login.setOnClickListener(this);
        btn_forget_pwd.setOnClickListener(this);
        btn_goto_register.setOnClickListener(this);

        // The caller may preselect a tab; a missing extra defaults to the personal tab.
        int userType = getIntent().getIntExtra("userType",1);
        setUserType(userType);
    }

    /**
     * Only 1 selects personal; any other value, such as 0 or 3, selects enterprise. Unlike the tab
     * taps, this does not call checkUserLogin, so opening the screen never skips to a saved user.
     */
    void setUserType(int userType){
        if(userType == 1){
            select_user = 1;
            tv_pers.setCompoundDrawablesWithIntrinsicBounds(null,null,null,selectDrawable);
            tv_comp.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }else{
            select_user = 2;
            tv_pers.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            tv_comp.setCompoundDrawablesWithIntrinsicBounds(null,null,null,selectDrawable);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_eye://明文秘文查看
                if(!pwd_shown){
                    //显示密码
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    btn_eye.setImageResource(R.mipmap.img_eye_closed);
                }else{
                    //否则隐藏密码
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    btn_eye.setImageResource(R.mipmap.img_eye);
                }
                pwd_shown = !pwd_shown;
                break;
            // Switching tabs can leave this screen at once if checkUserLogin finds a saved user of
            // the new type.
            case R.id.tv_pers://个人用户登陆
                select_user = 1;
                tv_pers.setCompoundDrawablesWithIntrinsicBounds(null,null,null,selectDrawable);
                tv_comp.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                checkUserLogin();
                break;
            case R.id.tv_comp:
                select_user = 2;
                tv_pers.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                tv_comp.setCompoundDrawablesWithIntrinsicBounds(null,null,null,selectDrawable);
                checkUserLogin();
                break;
            case R.id.btn_login://登陆
                user_login();
                break;
            case R.id.btn_forget_pwd://忘记密码
                Intent it_forget_pwd = new Intent(this,ForgetPwdActivity.class);
                startActivity(it_forget_pwd);
                break;
            case R.id.btn_goto_register://跳转注册
                Intent it_goto_register = new Intent(this,RegisterActivity.class);
                startActivity(it_goto_register);
                break;
        }
    }

    private void user_login(){
        String account = et_username.getText().toString();
        // The personal and enterprise accounts are checked by different rules; an enterprise
        // account passes if it matches either the mobile or the e-mail pattern.
        if(select_user == 1){
            if (!PatternUtil.matchPwd(account)){
                makeToast("请输入正确的账号");
                return;
            }
        }else{
            if (!PatternUtil.matchMobile(account) && !PatternUtil.matchEMail(account)){
                makeToast("请输入正确的企业邮箱账户");
                return;
            }
        }

        String pwd = et_password.getText().toString();
        if(!PatternUtil.matchPwd(pwd)){
            makeToast("密码错误");
            return;
        }
        // The dialog shown here is hidden by whichever callback ends the login chain, not by this
        // method.
        showProcessDialog();
        if(select_user == 1) {
            cuser_login(account, pwd);
        } else {
            buser_login(account, pwd);
        }
    }

    /**
     * 个人用户登陆
     */
    private void cuser_login(String account,String pwd){
        UserAccountService.getInstance()
                .user_login(account, pwd, new XPRequestListener<XPResultObject>() {
                    @Override
                    public void onGetDataFromDB(XPResultObject response) {

                    }

                    @Override
                    public void onSuccess(XPResultObject response) {
                        // The response data is read as text and parsed into the numeric user id;
                        // data that is not a number makes parseLong throw NumberFormatException.
                        long userId = Long.parseLong(response.getData().toString());
                        get_cUser_config(userId);
                    }

                    @Override
                    public void onError(ErrorBean err) {
                        makeToast(err.getErrorMsg());
                        hideProcessDialog();
                    }
                });
    }

    /**
     * Fetches the personal profile for userId and finishes the login: it sets
     * UMAppConfig.userBean, saves it with SPUtil and caches the profile under the user's cache. It
     * is reached both after a fresh login and from gotoClient when a saved user has no cached
     * profile. The error path only hides the dialog, so the user stays on this screen.
     */
    private void get_cUser_config(long userId){
        UserAccountService.getInstance()
                .user_get_userInfo(userId, new XPRequestListener<XPResultObject>() {
                    @Override
                    public void onGetDataFromDB(XPResultObject response) {

                    }

                    @Override
                    public void onSuccess(XPResultObject response) {
                        makeToast("登录成功");
                        hideProcessDialog();
                        CUserInfoBean cUser = (CUserInfoBean) response.getData();
                        UMAppConfig.userBean = new UserBean();
                        // select_user is read when the response arrives, not when the request was
                        // sent.
                        UMAppConfig.userBean.setUserType(select_user);
                        UMAppConfig.userBean.setUserId(userId);
                        UMAppConfig.userBean.setObject(cUser);
                        SPUtil.saveUser(LoginActivity.this,UMAppConfig.userBean);
                        CacheHelper.getUserACache(UMAppConfig.userBean).put(CacheKeys.CUser.userInfo,cUser);
                        // The flagAllActivity call comes before the main screen is started and
                        // finishFlagActivity after it, so the flagging happens before the new
                        // screen exists.
                        UMAppManager.getInstance().flagAllActivity();
                        gotoActivity(PEMainActivity.class);
                        UMAppManager.getInstance().finishFlagActivity();
                    }

                    @Override
                    public void onError(ErrorBean err) {
                        makeToast("登录失败");
                        hideProcessDialog();
                    }
                });
    }

    /**
     * 企业用户登陆
     */
    private void buser_login(String account,String pwd){
        UserAccountService.getInstance()
                .buser_login(account, pwd, new XPRequestListener<XPResultObject>() {
                    @Override
                    public void onGetDataFromDB(XPResultObject response) {

                    }

                    @Override
                    public void onSuccess(XPResultObject response) {
                        makeToast("登陆成功");
                        hideProcessDialog();
                        BUserInfoBean bUserInfo = (BUserInfoBean) response.getData();
                        UserBean buser = new UserBean();
                        buser.setUserType(2);
                        buser.setUserId(bUserInfo.getUserId());
                        buser.setObject(bUserInfo);
                        UMAppConfig.userBean = buser;
                        SPUtil.saveUser(LoginActivity.this,UMAppConfig.userBean);
                        CacheHelper.getUserACache(UMAppConfig.userBean).put(CacheKeys.BUser.userInfo,bUserInfo);
                        gotoActivity(ENMainActivity.class);
                        // Finishes by class rather than by instance; the personal path instead
                        // uses the flag calls.
                        UMAppManager.getInstance().finishActivity(LoginActivity.class);
                    }

                    @Override
                    public void onError(ErrorBean err) {
                        makeToast(err.getErrorMsg());
                        hideProcessDialog();
                    }
                });
    }

    /**
     * 若已保存该类型的用户，直接进入对应主页
     */
    private void checkUserLogin(){
        if(select_user == 1){
            UserBean user = SPUtil.getUserByType(this,1);
            if(user!=null){
                UMAppConfig.userBean = user;
                SPUtil.saveUser(this,UMAppConfig.userBean);
                gotoClient();
            }
        }else{
            UserBean user = SPUtil.getUserByType(this,2);
            if(user!=null){
                UMAppConfig.userBean = user;
                SPUtil.saveUser(this,UMAppConfig.userBean);
                // The enterprise path reads the cached profile and opens ENMainActivity whatever
                // the cache returns, with no network fallback.
                BUserInfoBean bUser = (BUserInfoBean) CacheHelper.getUserACache(UMAppConfig.userBean).getAsObject(CacheKeys.BUser.userInfo);
                UMAppConfig.userBean.setObject(bUser);
                gotoActivity(ENMainActivity.class);
                UMAppManager.getInstance().finishActivity(this);
            }
        }
    }

    /**
     * Uses the cached personal profile if there is one and opens the main screen at once.
     * Otherwise it shows the dialog and fetches the profile with get_cUser_config, which hides the
     * dialog and navigates.
     */
    private void gotoClient(){
        CUserInfoBean cUser = (CUserInfoBean) CacheHelper.getUserACache(UMAppConfig.userBean).getAsObject(CacheKeys.CUser.userInfo);
        if(cUser!=null){
            UMAppConfig.userBean.setObject(cUser);
            gotoActivity(PEMainActivity.class);
            UMAppManager.getInstance().finishActivity(this);
        }else{
            showProcessDialog();
            get_cUser_config(UMAppConfig.userBean.getUserId());
        }

    }
}
