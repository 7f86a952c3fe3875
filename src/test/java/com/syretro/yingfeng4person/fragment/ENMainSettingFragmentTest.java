/*
 * Tests the store settings tab through the app against the test server. Switching to the personal
 * side asks for a person login the first time; once a personal user is saved, the switch opens the
 * personal main screen directly with that user loaded. Logging out clears the saved store user and
 * opens a login screen for stores. Changing the password is first rejected with a wrong old
 * password, then succeeds, after which only the new password logs in. The login attempt helpers
 * come from the login tests.
 */
package com.syretro.yingfeng4person.fragment;

import static com.syretro.yingfeng4person.activity.LoginActivityTest.attempt;
import static com.syretro.yingfeng4person.activity.LoginActivityTest.refused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.syretro.yingfeng4person.AppTestBase;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.activity.ENMainActivity;
import com.syretro.yingfeng4person.activity.LoginActivity;
import com.syretro.yingfeng4person.activity.ModifyPWDActivity;
import com.syretro.yingfeng4person.activity.PEMainActivity;
import com.syretro.yingfeng4person.activity.PrivacyActivity;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.bean.CUserInfoBean;
import com.syretro.yingfeng4person.util.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 企业端设置页签：切换到个人端，注销，改密码，关于 */
public class ENMainSettingFragmentTest extends AppTestBase {
    /**
     * Application context used to read the saved user from shared preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** 登录商家账号并打开设置页签 */
    private static Activity settings(String account) throws Exception {
        // Type 2 logs in on the store side; the tab button then opens the settings page.
        Activity main = login(2, account);
        click(main, R.id.btn_pager_setting);
        return main;
    }

    @Test
    public void switchToPersonalSideLogsInOnceThenOpensItDirectly() throws Exception {
        Activity main = settings("13900000001");
        click(main, R.id.tv_switch_to_pe);
        // Switching finishes the store screen rather than keeping it underneath.
        assertTrue(main.isFinishing());
        LoginActivity login = next(LoginActivity.class);
        // The person logs in through the login screen that the switch opened.
        type(login, R.id.et_username, "13800000001");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        next(PEMainActivity.class);

        // The second switch finds the personal user saved by the login above, so no login screen
        // comes between.
        click(settings("13900000001"), R.id.tv_switch_to_pe);
        next(PEMainActivity.class);
        // The loaded user and profile are those of the person who logged in earlier.
        assertEquals(1001, UMAppConfig.userBean.getUserId());
        assertEquals("张伟", ((CUserInfoBean) UMAppConfig.userBean.getObject()).getRealName());
    }

    @Test
    public void logOutForgetsTheStoreAndOpensStoreLogin() throws Exception {
        Activity main = settings("13900000001");
        click(main, R.id.tv_login_off);
        // The default of 1 makes the check fail when the extra is missing, so it proves the login
        // screen was opened for stores.
        assertEquals(2, next(LoginActivity.class).getIntent().getIntExtra("userType", 1));
        assertTrue(main.isFinishing());
        // After logout no store user is saved.
        assertNull(SPUtil.getUserByType(context, 2));
    }

    // 商家账号只有种子里的几个；每个测试类有自己的服务器，这里改 13900000002 的密码
    @Test
    public void changeStorePasswordChecksTheOldPassword() throws Exception {
        click(settings("13900000002"), R.id.tv_modify_psw);
        ModifyPWDActivity modify = next(ModifyPWDActivity.class);
        type(modify, R.id.et_old_pwd, "111111");
        type(modify, R.id.et_new_pwd, "654321");
        type(modify, R.id.et_new_pwd_again, "654321");
        click(modify, R.id.header_btn_right);
        // A wrong old password is answered with this toast, and the screen stays open for another
        // try.
        waitFor(() -> "网络不稳定".equals(ShadowToast.getTextOfLatestToast()));
        // Only the old password is retyped; the new password fields keep their text.
        type(modify, R.id.et_old_pwd, "123456");
        click(modify, R.id.header_btn_right);
        waitFor(modify::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The old password is now refused with its own message, and the new one opens the store
        // main screen.
        refused(2, "13900000002", "123456", "密码错误");
        attempt(2, "13900000002", "654321");
        next(ENMainActivity.class);
    }

    @Test
    public void aboutOpensThePrivacyPage() throws Exception {
        click(settings("13900000001"), R.id.tv_about_me);
        next(PrivacyActivity.class);
    }
}
