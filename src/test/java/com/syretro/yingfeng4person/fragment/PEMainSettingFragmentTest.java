/*
 * Robolectric tests of the person-side settings tab against the test server: switching to the
 * store side, logging out, changing password and mobile, the about page, and the job-post notice
 * toggle. settings() logs in and opens the tab. Most checks wait on toasts or on started
 * activities through AppTestBase's next. serverNotice and setServerNotice read and write the
 * isNotice user config directly through UserAccountService, each blocking with waitFor, so a test
 * can set or inspect server state apart from the UI. isOn reads the toggle's private toggleOn
 * field by reflection.
 */
package com.syretro.yingfeng4person.fragment;

import static com.syretro.yingfeng4person.activity.LoginActivityTest.attempt;
import static com.syretro.yingfeng4person.activity.LoginActivityTest.refused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.syretro.yingfeng4person.AppTestBase;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.activity.ENMainActivity;
import com.syretro.yingfeng4person.activity.LoginActivity;
import com.syretro.yingfeng4person.activity.ModifyMobileNumberActivity;
import com.syretro.yingfeng4person.activity.ModifyPWDActivity;
import com.syretro.yingfeng4person.activity.PEMainActivity;
import com.syretro.yingfeng4person.activity.PrivacyActivity;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.bean.BUserInfoBean;
import com.syretro.yingfeng4person.bean.CUserConfigBean;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.cache.CacheHelper;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.UserAccountService;
import com.syretro.yingfeng4person.util.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** 个人端设置页签：切换到企业端，注销，改密码，改手机号，关于，接收招聘信息 */
public class PEMainSettingFragmentTest extends AppTestBase {
    /**
     * Application context, used to look up saved users through SPUtil.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** 登录个人账号并打开设置页签 */
    private static Activity settings(String mobile) throws Exception {
        Activity main = login(1, mobile);
        click(main, R.id.btn_pager_setting);
        return main;
    }

    private static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void switchToStoreSideLogsInOnceThenOpensItDirectly() throws Exception {
        Activity main = settings("13800000001");
        // The first switch has no saved store login, so it closes the person's main page and opens
        // login for user type 2.
        click(main, R.id.tv_switch_to_en);
        assertTrue(main.isFinishing());
        LoginActivity login = next(LoginActivity.class);
        // The default of 1 means the check fails if the extra is missing.
        assertEquals(2, login.getIntent().getIntExtra("userType", 1));
        type(login, R.id.et_username, "13900000001");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        next(ENMainActivity.class);

        // After a store login has succeeded once, switching again goes straight to ENMainActivity
        // with no login step.
        click(settings("13800000001"), R.id.tv_switch_to_en);
        next(ENMainActivity.class);
        assertEquals(2, UMAppConfig.userBean.getUserType());
        // The store account's bean carries store 101.
        assertEquals(101, ((BUserInfoBean) UMAppConfig.userBean.getObject()).getStoreId());
    }

    @Test
    public void logOutForgetsThePersonAndOpensPersonalLogin() throws Exception {
        Activity main = settings("13800000002");
        click(main, R.id.tv_login_off);
        // The default of 2 means only an explicit type-1 extra passes.
        assertEquals(1, next(LoginActivity.class).getIntent().getIntExtra("userType", 2));
        assertTrue(main.isFinishing());
        // The saved person is removed from local storage.
        assertNull(SPUtil.getUserByType(context, 1));
    }

    @Test
    public void changePasswordChecksBothEntriesAndTheOldPassword() throws Exception {
        // A fresh account keeps the password change away from the fixed numbers other tests log in
        // with.
        String mobile = newPerson();
        click(settings(mobile), R.id.tv_modify_pwd);
        ModifyPWDActivity modify = next(ModifyPWDActivity.class);
        type(modify, R.id.et_old_pwd, "123456");
        type(modify, R.id.et_new_pwd, "654321");
        type(modify, R.id.et_new_pwd_again, "654322");
        click(modify, R.id.header_btn_right);
        // The mismatch check is read at once, without waiting, so it is made before any request.
        assertEquals("新密码不一致", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.et_old_pwd, "111111");
        type(modify, R.id.et_new_pwd_again, "654321");
        click(modify, R.id.header_btn_right);
        // A wrong old password (111111) reaches the server and ends in the 网络不稳定 toast.
        waitForToast("网络不稳定");
        type(modify, R.id.et_old_pwd, "123456");
        click(modify, R.id.header_btn_right);
        // A successful change closes the page.
        waitFor(modify::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Afterwards the old password is refused and the new one logs in.
        refused(1, mobile, "123456", "密码错误");
        attempt(1, mobile, "654321");
        next(PEMainActivity.class);
    }

    @Test
    public void changeMobileWithACodeSentToTheNewNumber() throws Exception {
        // other keeps the last eight digits and swaps the prefix to 135.
        String mobile = newPerson(), other = "135" + mobile.substring(3);
        click(settings(mobile), R.id.tv_modify_mobile);
        ModifyMobileNumberActivity modify = next(ModifyMobileNumberActivity.class);
        assertTrue(text(modify, R.id.tv_current_mobile_number).endsWith(mobile));
        // A seven-digit number is rejected locally with an immediate toast.
        type(modify, R.id.et_username, "1350000");
        click(modify, R.id.btn_get_verify_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.et_username, other);
        click(modify, R.id.btn_get_verify_code);
        waitForToast("验证码获取成功");
        // server.lastCode returns the code sent to the new number.
        type(modify, R.id.et_verify_code, server.lastCode(other));
        click(modify, R.id.header_btn_right);
        waitFor(modify::isFinishing);
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        // The old number is no longer registered.
        refused(1, mobile, "123456", "账号未注册");
        login(1, other);
    }

    @Test
    public void aboutOpensThePrivacyPage() throws Exception {
        click(settings("13800000003"), R.id.tv_about_me);
        next(PrivacyActivity.class);
    }

    @Test
    public void receiveJobPostsShowsAndSavesTheConfig() throws Exception {
        String mobile = newPerson();
        final View toggle = settings(mobile).findViewById(R.id.tb_receive_job_post);
        // A new account loads with the toggle on.
        waitFor(() -> isOn(toggle));
        assertTrue(toggle.performClick());
        // The flip is first seen in the cached cuserConfig object, then confirmed on the server.
        waitFor(() -> !((CUserConfigBean) CacheHelper.getUserACache(UMAppConfig.userBean).getAsObject("cuserConfig")).getIsNotice());
        assertFalse(serverNotice());

        // 另一台设备把它打开：缓存里的“关”先显示，服务器的“开”随后到；按载入的配置设置开关不回写服务器
        setServerNotice(true);
        PEMainActivity again = start(PEMainActivity.class);
        click(again, R.id.btn_pager_setting);
        View shown = again.findViewById(R.id.tb_receive_job_post);
        waitFor(() -> isOn(shown));
        // The server stays on, so applying the loaded config to the toggle did not write off back.
        assertTrue(serverNotice());
    }

    // 配置没取到（网络断）时拨开关：服务器保存了，应用不崩
    @Test
    public void flippingBeforeTheConfigLoadedStillSaves() throws Exception {
        Activity main = login(1, newPerson());
        setServerNotice(false);
        // With the HTTP proxy port set to 1, the config request fails. Restoring it to
        // server.port() lets later requests through.
        System.setProperty("http.proxyPort", "1");
        click(main, R.id.btn_pager_setting);
        waitForToast("网络不稳定");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        View toggle = main.findViewById(R.id.tb_receive_job_post);
        // Without a loaded config, the toggle stays off.
        assertFalse(isOn(toggle));
        assertTrue(toggle.performClick());
        // Waits for the save request to finish before asking the server.
        waitForNoRequest();
        assertTrue(serverNotice());
    }

    private static boolean isOn(View toggle) {
        // The generic getField result is unboxed to boolean.
        return ReflectionHelpers.getField(toggle, "toggleOn");
    }

    private static boolean serverNotice() throws Exception {
        // A non-null got[0] doubles as the completion flag.
        final CUserConfigBean[] got = new CUserConfigBean[1];
        UserAccountService.getInstance().user_get_userConfig(UMAppConfig.userBean.getUserId(), new XPRequestListener<XPResultObject>() {
            public void onSuccess(XPResultObject r) { got[0] = (CUserConfigBean) r.getData(); }
            public void onGetDataFromDB(XPResultObject r) { }
            public void onError(ErrorBean e) { throw new AssertionError(e.getErrorMsg()); }
        });
        waitFor(() -> got[0] != null);
        return got[0].getIsNotice();
    }

    private static void setServerNotice(boolean on) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", UMAppConfig.userBean.getUserId());
        // kvs holds a single key, so only isNotice changes.
        params.put("kvs", Collections.singletonMap("isNotice", on));
        final boolean[] done = new boolean[1];
        UserAccountService.getInstance().user_update_userConfig(params, new XPRequestListener<XPResultObject>() {
            public void onSuccess(XPResultObject r) { done[0] = true; }
            public void onGetDataFromDB(XPResultObject r) { }
            public void onError(ErrorBean e) { throw new AssertionError(e.getErrorMsg()); }
        });
        waitFor(() -> done[0]);
    }
}
