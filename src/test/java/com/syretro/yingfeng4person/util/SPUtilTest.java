/*
 * Robolectric tests, run under TestUMApplication, for SPUtil's first-start flag and its per-type
 * user records. Each test expects storage to start empty, so its first reads give true and null.
 */
package com.syretro.yingfeng4person.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syretro.yingfeng4person.app.TestUMApplication;
import com.syretro.yingfeng4person.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 本地保存的首次启动标记与用户 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestUMApplication.class)
public class SPUtilTest {
    /**
     * Taken from Robolectric's runtime environment, so SPUtil reads and writes the test
     * application's storage.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartIsConsumed() {
        // The first call reports the flag and also consumes it, so a second call in the same test
        // must give false.
        assertTrue(SPUtil.isFirstStart(context));
        assertFalse(SPUtil.isFirstStart(context));
    }

    @Test
    public void userIsSavedAndReadBackByType() {
        assertNull(SPUtil.getUser(context));
        SPUtil.saveUser(context, user(7, 1));
        SPUtil.saveUser(context, user(9, 2));
        // Saving the type 2 user (id 9) did not replace the type 1 user (id 7). getUser follows
        // the type 2 record, and getUserByType still finds type 1.
        assertEquals(9, SPUtil.getUser(context).getUserId());
        assertEquals(7, SPUtil.getUserByType(context, 1).getUserId());

        SPUtil.cleanUser(context, 2);
        // Cleaning type 2 leaves getUser null even though a type 1 record remains, so getUser does
        // not fall back to another type.
        assertNull(SPUtil.getUser(context));
        assertEquals(7, SPUtil.getUserByType(context, 1).getUserId());
        // 一个不合格的用户不被保存
        SPUtil.saveUser(context, user(0, 1));
        // The rejected user here has id 0, and the earlier type 1 record (id 7) must survive the
        // failed save.
        assertEquals(7, SPUtil.getUserByType(context, 1).getUserId());
    }

    /**
     * Builds a UserBean with only the id and type set, the two fields these tests check.
     */
    private static UserBean user(long id, int type) {
        UserBean user = new UserBean();
        user.setUserId(id);
        user.setUserType(type);
        return user;
    }
}
