/*
 * Shared Robolectric setup: one server per test class, proxy properties that send HTTP there, and
 * helpers that drive activities the way the system would. The helpers interleave user actions with
 * waitFor, which keeps running the main looper so replies handed back from other threads get
 * delivered. nextController takes started activities one at a time from the application's shadow
 * queue and builds each through setup, so tests meet screens in launch order. The server lives for
 * the whole class, so the tests in one class share its state.
 */
package com.syretro.yingfeng4person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.syretro.yingfeng4person.activity.ENMainActivity;
import com.syretro.yingfeng4person.activity.LoginActivity;
import com.syretro.yingfeng4person.activity.PEMainActivity;
import com.syretro.yingfeng4person.app.TestUMApplication;
import com.syretro.yingfeng4person.bean.ErrorBean;
import com.syretro.yingfeng4person.http.XPRequestListener;
import com.syretro.yingfeng4person.http.XPRequestUtil;
import com.syretro.yingfeng4person.http.XPResultObject;
import com.syretro.yingfeng4person.httpService.UserAccountService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Set;
import java.util.concurrent.Callable;

import stubserver.StandInServer;

/**
 * 共用的测试底座：进程内起替身服务器，用 Java 的代理设置把应用的主机指到它，
 * 并按 Android 的方式等主线程处理完回复。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestUMApplication.class)
public abstract class AppTestBase {
    protected static StandInServer server;

    /** 每个测试类一台新的替身服务器，从种子数据开始 */
    @BeforeClass
    public static void startServer() {
        // Port 0 is passed in, and the port actually used is read back from port() for the proxy
        // setting.
        server = StandInServer.start(0);
        // http.proxyHost and http.proxyPort are the standard JVM proxy properties, so plain-HTTP
        // connections that honour them reach this server whatever host name they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** 让主线程处理消息，直到条件成立（最多 10 秒） */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is in wall-clock time. Each round idles the main looper, checks the
        // condition and only then asserts the deadline, so a condition that turns true on the last
        // round still passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short real sleep lets network threads make progress between rounds.
            Thread.sleep(20);
        }
    }

    /** 取出下一个被启动的界面，检查它的类，并像系统一样把它建起来 */
    protected static <T extends Activity> T next(Class<T> cls) throws Exception {
        return nextController(cls).get();
    }

    /** 同 next，返回界面的控制器，好让测试离开或重建它 */
    protected static <T extends Activity> ActivityController<T> nextController(Class<T> cls) throws Exception {
        // A one-element array is used because the lambda can capture only effectively final locals
        // but has to hand the intent out.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // launch, and an earlier unclaimed launch fails the class check below.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible, as the system does
        // after a launch.
        return Robolectric.buildActivity(cls, started[0]).setup();
    }

    /** 等到应用发出的请求都已答复并交回主线程 */
    protected static void waitForNoRequest() throws Exception {
        // Reflection reaches the private queue field of the request utility and, inside it, the
        // mCurrentRequests set. The set object itself is kept, so the wait sees it empty out.
        Set<?> pending = ReflectionHelpers.getField(ReflectionHelpers.getField(XPRequestUtil.getInstance(), "queue"), "mCurrentRequests");
        waitFor(pending::isEmpty);
    }

    /** 经登录界面登录（userType 1 个人，2 商家，密码 123456），返回登录后打开的主界面 */
    protected static Activity login(int userType, String account) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("userType", userType);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.et_username, account);
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        // Only the expected main screen differs: 1 expects PEMainActivity, and any other value
        // expects ENMainActivity.
        return userType == 1 ? next(PEMainActivity.class) : next(ENMainActivity.class);
    }

    /** 用应用自己的服务注册一个新的个人账号（密码 123456），返回手机号 */
    protected static String newPerson() throws Exception {
        // The counter gives a fresh 11-digit number per call; people 123456 becomes 123457 and the
        // mobile 13700123457.
        final String mobile = "137" + String.format("%08d", ++people);
        // There is one flag per request. Registering needs the code the server recorded for this
        // mobile, so it is sent only after the code request has succeeded.
        final boolean[] done = new boolean[2];
        UserAccountService.getInstance().user_account_code(mobile, listener(done, 0));
        waitFor(() -> done[0]);
        UserAccountService.getInstance().user_register(mobile, "123456", server.lastCode(mobile), listener(done, 1));
        waitFor(() -> done[1]);
        return mobile;
    }

    /**
     * Seeded from the clock's last six digits, so separate runs usually register different
     * numbers.
     */
    private static int people = (int) (System.currentTimeMillis() % 1000000);

    private static XPRequestListener<XPResultObject> listener(final boolean[] done, final int i) {
        return new XPRequestListener<XPResultObject>() {
            public void onSuccess(XPResultObject r) { done[i] = true; }
            public void onGetDataFromDB(XPResultObject r) { }
            // Any error fails the test at once by throwing with the error's message, instead of
            // leaving waitFor to time out.
            public void onError(ErrorBean e) { throw new AssertionError(e.getErrorMsg()); }
        };
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected static void click(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so a view with no handler
        // fails here. The idle then runs what the handler posted.
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Text watchers run inside setText, but anything they post waits for the next idle or waitFor.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
