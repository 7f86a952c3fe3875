/*
 * Covers where the splash screen sends the user, decided by shared-preference state written before
 * launch. The first-start flag, a saved user with its type, and whether that user's profile is
 * cached choose among the introduction, the personal main screen, the store main screen and login.
 * When a person's profile is not cached it is fetched from the test server and then cached. An id
 * the server cannot serve sends the person to login.
 */
package com.syretro.yingfeng4person.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.syretro.yingfeng4person.AppTestBase;
import com.syretro.yingfeng4person.R;
import com.syretro.yingfeng4person.app.UMAppConfig;
import com.syretro.yingfeng4person.bean.BUserInfoBean;
import com.syretro.yingfeng4person.bean.CUserInfoBean;
import com.syretro.yingfeng4person.bean.UserBean;
import com.syretro.yingfeng4person.cache.CacheHelper;
import com.syretro.yingfeng4person.util.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** 启动后的去向，引导页 */
public class StartActivityTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Starts the splash screen and advances the main looper's clock by 1.6 seconds so that its
     * delayed hand-off runs.
     */
    private void splash() {
        start(StartActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    private UserBean saved(long id, int type) {
        // The return value is ignored; the same call is what makes the guest test skip the
        // introduction, so a saved user is never treated as a first start.
        SPUtil.isFirstStart(context);
        UserBean user = new UserBean();
        user.setUserId(id);
        user.setUserType(type);
        SPUtil.saveUser(context, user);
        return user;
    }

    @Test
    public void firstStartOpensTheIntroductionWhoseButtonOpensTheMainScreen() throws Exception {
        splash();
        NavActivity nav = next(NavActivity.class);
        click(nav, R.id.btn_nav_start);
        next(PEMainActivity.class);
    }

    @Test
    public void withoutSavedUserTheGuestMainScreenOpens() throws Exception {
        SPUtil.isFirstStart(context);
        splash();
        next(PEMainActivity.class);
    }

    @Test
    public void savedPersonWithCachedProfileOpensTheMainScreen() throws Exception {
        CUserInfoBean profile = new CUserInfoBean();
        profile.setRealName("张伟");
        // The profile is put under key "cuser" in that user's cache before launch.
        CacheHelper.getUserACache(saved(11, 1)).put("cuser", profile);
        splash();
        next(PEMainActivity.class);
        // The app-wide user bean ends up carrying the cached profile as its object.
        assertEquals("张伟", ((CUserInfoBean) UMAppConfig.userBean.getObject()).getRealName());
    }

    @Test
    public void savedPersonWithoutCachedProfileFetchesItFromTheServer() throws Exception {
        UserBean user = saved(1002, 1);
        splash();
        next(PEMainActivity.class);
        assertEquals("李娜", ((CUserInfoBean) UMAppConfig.userBean.getObject()).getRealName());
        // The fetched profile is also written to the user's cache under "cuser".
        assertEquals("李娜", ((CUserInfoBean) CacheHelper.getUserACache(user).getAsObject("cuser")).getRealName());
    }

    @Test
    public void savedPersonWhoseProfileCannotBeFetchedLogsInAgain() throws Exception {
        // An id the test server cannot serve a profile for.
        saved(999999, 1);
        splash();
        next(LoginActivity.class);
    }

    @Test
    public void savedStoreUserOpensTheStoreSideOrLogsInAgain() throws Exception {
        // Store users (type 2) keep their profile under "buser". The second store user below has
        // none cached and ends up on login.
        CacheHelper.getUserACache(saved(21, 2)).put("buser", new BUserInfoBean());
        splash();
        next(ENMainActivity.class);

        saved(22, 2);
        splash();
        next(LoginActivity.class);
    }
}
