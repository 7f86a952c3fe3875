/*
 * Covers personal login (userType 1), store login (userType 2) and their refusals. attempt builds
 * a LoginActivity directly with the userType extra, fills the account and password, and taps
 * login. refused clears the toast record first and then waits for the given text, so both are
 * static and reused by other tests. Successful logins check that SPUtil keeps the user per type
 * and that the per-user cache holds the profile object.
 */
package com.syretro.yingfeng4person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.syretro.yingfeng4person.AppTestBase;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.bean.BUserInfoBean;
import com.syretro.yingfeng4person.bean.CUserInfoBean;
import com.syretro.yingfeng4person.bean.UserBean;
import com.syretro.yingfeng4person.cache.CacheHelper;
import com.syretro.yingfeng4person.util.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 个人登录，商家登录，登录的错误路径 */
public class LoginActivityTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    /** 在登录界面（userType 1 个人，2 商家）用给定账号和密码点登录，返回该界面 */
    public static LoginActivity attempt(int userType, String account, String pwd) {
        // The userType extra selects the form and validation, and building through Robolectric
        // means no earlier screen is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("userType", userType);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.et_username, account);
        type(login, R.id.et_password, pwd);
        click(login, R.id.btn_login);
        return login;
    }

    /** 登录被拒，显示给定的提示 */
    public static void refused(int userType, String account, String pwd, String toast) throws Exception {
        // Without the reset, a matching toast left by an earlier attempt would end the wait at
        // once.
        ShadowToast.reset();
        attempt(userType, account, pwd);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void personLoginSavesTheUserAndCachesTheProfile() throws Exception {
        login(1, "13800000002");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        UserBean user = SPUtil.getUserByType(context, 1);
        assertEquals(1002, user.getUserId());
        // The personal profile is cached under "cuser"; the store profile below uses "buser".
        assertEquals("李娜", ((CUserInfoBean) CacheHelper.getUserACache(user).getAsObject("cuser")).getRealName());
    }

    @Test
    public void storeLoginSavesTheUserAndCachesTheStore() throws Exception {
        login(2, "13900000001");
        UserBean user = SPUtil.getUserByType(context, 2);
        assertEquals(1, user.getUserId());
        assertEquals(101, ((BUserInfoBean) CacheHelper.getUserACache(user).getAsObject("buser")).getStoreId());
    }

    @Test
    public void badInputIsRefusedBeforeSendingAndServerErrorsAreShown() throws Exception {
        // These three are rejected locally: an empty account, a five-character password, and a
        // store account in a form the store login does not accept.
        refused(1, "", "123456", "请输入正确的账号");
        refused(1, "13800000001", "12345", "密码错误");
        refused(2, "1390000000", "123456", "请输入正确的企业邮箱账户");
        // No dialog has appeared after the local refusals, which matches nothing having been sent.
        assertNull(ShadowDialog.getLatestDialog());

        // From here each refusal is the server's: an unknown account, wrong personal and store
        // passwords, and an unknown store account.
        refused(1, "13800000009", "123456", "账号未注册");
        refused(1, "13800000001", "654321", "密码错误");
        refused(2, "store1@jobs.example", "654321", "密码错误");
        refused(2, "13900000009", "123456", "商家账号不存在");
        // After every refusal, no screen was started and no user was saved.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(SPUtil.getUser(context));
    }
}
