/*
 * Drives the password reset screen against the test server shared through AppTestBase. The success
 * path starts at the login screen and asks for a texted code. It reads that code back from the
 * server, submits a new password, and then uses LoginActivityTest's helpers to show the old
 * password is refused and the new one reaches the main screen. The failure path covers the local
 * mobile and password checks, then a code that only the server rejects.
 */
package com.syretro.yingfeng4person.activity;

import static com.syretro.yingfeng4person.activity.LoginActivityTest.attempt;
import static com.syretro.yingfeng4person.activity.LoginActivityTest.refused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.syretro.yingfeng4person.AppTestBase;
import com.syretro.yingfeng4person.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 找回密码，及其错误路径 */
public class ForgetPwdActivityTest extends AppTestBase {

    @Test
    public void resetWithTheTextedCodeReplacesThePassword() throws Exception {
        String mobile = newPerson();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_forget_pwd);
        ForgetPwdActivity forget = next(ForgetPwdActivity.class);
        type(forget, R.id.et_username, mobile);
        click(forget, R.id.btn_get_verify_code);
        // server.lastCode can only return a code that has been issued, so the test waits for the
        // success toast before reading it.
        waitFor(() -> "验证码获取成功".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.et_new_password, "654321");
        type(forget, R.id.et_verify_code, server.lastCode(mobile));
        click(forget, R.id.header_btn_right);
        // The activity finishing marks the end of the reset round trip, so the toast is checked
        // only after it.
        waitFor(forget::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // userType 1 is the personal login.
        refused(1, mobile, "123456", "密码错误");
        attempt(1, mobile, "654321");
        next(PEMainActivity.class);
    }

    @Test
    public void badMobileBadPasswordAndWrongCodeAreRefused() throws Exception {
        ForgetPwdActivity forget = start(ForgetPwdActivity.class);
        // A nine-digit mobile fails locally, so the toast is read at once without waiting.
        type(forget, R.id.et_username, "138000000");
        click(forget, R.id.header_btn_right);
        assertEquals("请输入正确地手机号", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_username, "13800000001");
        // A five-character password is refused here, while the six-character one typed next is
        // accepted.
        type(forget, R.id.et_new_password, "12345");
        click(forget, R.id.header_btn_right);
        assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_new_password, "654321");
        // This code passes the local checks, so the refusal comes back from the server
        // asynchronously and needs waitFor; the screen must stay open.
        type(forget, R.id.et_verify_code, "000000");
        click(forget, R.id.header_btn_right);
        waitFor(() -> "密码重置失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());
    }
}
