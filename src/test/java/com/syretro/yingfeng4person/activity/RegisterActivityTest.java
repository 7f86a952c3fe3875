/*
 * Exercises sign-up for a personal account end to end against the test server. A verification code
 * is requested, read back from the server, and used to register, and the new number is then used
 * to log in. The other tests check that the privacy link loads the server's page. They also check
 * that a short number, an empty or too short password, and a wrong code each raise their own toast
 * without closing the screen.
 */
package com.syretro.yingfeng4person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.syretro.yingfeng4person.AppTestBase;
import com.syretro.yingfeng4person.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 注册个人账号，隐私条款，注册的错误路径 */
public class RegisterActivityTest extends AppTestBase {

    private static void waitForToast(String text) throws Exception {
        // Compares the given text against the latest toast, so waiting continues past any earlier
        // toast with different text.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerWithTheTextedCodeThenLogIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_goto_register);
        RegisterActivity register = next(RegisterActivity.class);
        String mobile = "13612345678";
        type(register, R.id.et_username, mobile);
        click(register, R.id.btn_get_verify_code);
        waitForToast("验证码获取成功");
        // The code button is disabled after a successful request, which blocks asking for a second
        // code straight away.
        assertFalse(register.findViewById(R.id.btn_get_verify_code).isEnabled());
        type(register, R.id.et_password, "123456");
        // lastCode reads the code the test server issued for this number, so no real message is
        // needed.
        type(register, R.id.et_verify_code, server.lastCode(mobile));
        click(register, R.id.btn_register);
        // Success finishes the screen; the toast is checked only after that has happened.
        waitFor(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Logging in as user type 1 with the new number proves the account now exists on the
        // server.
        login(1, mobile);
    }

    @Test
    public void privacyLinkOpensTheServersPrivacyPage() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        click(register, R.id.btn_goto_privacy_clause);
        PrivacyActivity privacy = next(PrivacyActivity.class);
        assertEquals("http://api.app-host.example:3000/static/private.html",
                shadowOf((WebView) privacy.findViewById(R.id.wv_about_me)).getLastLoadedUrl());
    }

    // 注册的错误路径：手机号不对、密码为空或不足 6 位、验证码错
    @Test
    public void badMobileEmptyOrShortPasswordAndWrongCodeAreRefused() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        // Ten digits is one short of a mobile number, and it is refused with a toast when the code
        // is requested.
        type(register, R.id.et_username, "1361234567");
        click(register, R.id.btn_get_verify_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_username, "13612340000");
        click(register, R.id.btn_register);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_password, "12345");                  // 不足 6 位，登录不收
        click(register, R.id.btn_register);
        // A five-character password gets the same prompt as an empty one.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_password, "123456");
        type(register, R.id.et_verify_code, "000000");
        click(register, R.id.btn_register);
        waitForToast("验证码错误");
        // A wrong code leaves the screen open so the user can try again.
        assertFalse(register.isFinishing());
    }
}
