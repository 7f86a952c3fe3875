/*
 * Checks the back-press exit guard on the personal main screen. The first back key-down only shows
 * a prompt toast and leaves the activity running. A second key-down sent straight after finishes
 * it.
 */
package com.syretro.yingfeng4person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.syretro.yingfeng4person.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 双击返回退出 */
public class PEMainActivityTest extends AppTestBase {

    @Test
    public void twoBackPressesLeaveTheApp() {
        PEMainActivity main = start(PEMainActivity.class);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一下退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
