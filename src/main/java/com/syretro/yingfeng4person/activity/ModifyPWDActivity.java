/*
 * Changes the logged-in user's password. The old password must be non-empty, and the new password
 * and its repeat must each pass PatternUtil.matchPwd and be equal; then userId, oldPwd and newPwd
 * are sent to the server. The user type read in initView chooses between user_modify_pwd for type
 * 1 and buser_modify_pwd for any other value, both with the same map. Both requests close the
 * screen on success and show a toast on error.
 */
package com.syretro.yingfeng4person.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.app.UMAppManager;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.UserAccountService;
import com.syretro.yingfeng4person.util.PatternUtil;

import java.util.HashMap;
import java.util.Map;

public class ModifyPWDActivity extends BaseActivity {

    private TextView header_btn_left;

    EditText et_old_pwd;
    EditText et_new_pwd;
    EditText et_new_pwd_again;

    /**
     * Cached from UMAppConfig.userBean in initView and used as read there; it is not refreshed if
     * the user changes while the screen is open.
     */
    int userType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        initView();
    }

    private void initView() {
        // The left header button gets this activity as its click listener here, and onClick routes
        // that click to UMAppManager.finishActivity.
        header_btn_left = findView(R.id.header_btn_left,TextView.class);
        header_btn_left.setOnClickListener(this);

        userType = UMAppConfig.userBean.getUserType();

        setHeaderTitle(R.string.modify_password_activity_header_title);
        setHeaderRightButtonText(R.string.modify_password_execute);
        et_old_pwd = findView(R.id.et_old_pwd, EditText.class);
        et_new_pwd = findView(R.id.et_new_pwd, EditText.class);
        et_new_pwd_again = findView(R.id.et_new_pwd_again, EditText.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_btn_left:
                UMAppManager.getInstance().finishActivity(this);
                break;
            case R.id.header_btn_right:
                modifyPassword();
                break;
        }
    }

    private void modifyPassword() {
        String oldPWD = et_old_pwd.getText().toString();
        // Only emptiness is checked for the old password; whether it is correct is left to the
        // server.
        if (TextUtils.isEmpty(oldPWD)) {
            makeToast("旧密码不符合条件");
            return;
        }
        String newPWD = et_new_pwd.getText().toString();
        if (!PatternUtil.matchPwd(newPWD)) {
            makeToast("新密码不符合条件");
            return;
        }
        String newPWDAgain = et_new_pwd_again.getText().toString();
        if (!PatternUtil.matchPwd(newPWDAgain)) {
            makeToast("重复密码不符合条件");
            return;
        }

        // The equality check comes after both format checks, so invalid entries get a format toast
        // first and only valid but different entries get the 新密码不一致 toast.
        if (!newPWD.equals(newPWDAgain)) {
            makeToast("新密码不一致");
            return;
        }
        // Type 1 goes to user_modify_pwd; every other type, including the default 0, goes to
        // buser_modify_pwd. No progress dialog is shown for either request.
        if (userType == 1) {
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("userId", UMAppConfig.userBean.getUserId());
            maps.put("oldPwd", oldPWD);
            maps.put("newPwd", newPWD);
            UserAccountService.getInstance().user_modify_pwd(maps, new XPRequestListener<XPResultObject>() {
                @Override
                public void onSuccess(XPResultObject response) {
                    makeToast("密码修改成功");
                    // Closes with finish() directly, unlike the back button, which goes through
                    // UMAppManager.
                    finish();
                }

                @Override
                public void onGetDataFromDB(XPResultObject response) {

                }

                @Override
                public void onError(ErrorBean err) {
                    makeToast("网络不稳定");
                }
            });
        } else {
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("userId", UMAppConfig.userBean.getUserId());
            maps.put("oldPwd", oldPWD);
            maps.put("newPwd", newPWD);
            UserAccountService.getInstance().buser_modify_pwd(maps, new XPRequestListener<XPResultObject>() {
                @Override
                public void onSuccess(XPResultObject response) {
                    makeToast("密码修改成功");
                    finish();
                }

                @Override
                public void onGetDataFromDB(XPResultObject response) {

                }

                @Override
                public void onError(ErrorBean err) {
                    makeToast("网络不稳定");
                }
            });
        }
    }
}
