/*
 * Boots the app as a launcher tap would and reports where it ends up. It builds each activity the
 * current one starts, optionally applies clicks and text entries named by resource id in the
 * app.steps property, and follows launches after each click. It then prints the final activity's
 * class name and the text of every visible TextView in its window. It sets the proxy properties
 * itself and starts no server.
 */
package com.syretro.yingfeng4person;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syretro.yingfeng4person.app.TestUMApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * 在 Robolectric 里像 Android 一样启动应用：UMApplication，然后清单里的启动界面，
 * 跟着它打开的界面走，最后打印停下的界面和它显示的文字。
 * mvn -B -q test -Dtest=StartApp -Dapp.proxyPort=3000（替身服务器的端口）
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestUMApplication.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The proxy port comes from app.proxyPort, or 3000 when that is unset.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", System.getProperty("app.proxyPort", "3000"));
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = follow(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
        // 可选的操作：-Dapp.steps=id,id=文字,...（点击或输入，按资源名）
        for (String step : System.getProperty("app.steps", "").split(",")) {
            // An unset app.steps splits into one empty string, which this skips.
            // "et_username=13900000001,btn_login" types into one view and then clicks another.
            if (step.isEmpty()) continue;
            // Limit 2 keeps any further '=' as part of the text.
            String[] kv = step.split("=", 2);
            View view = activity.findViewById(app.getResources().getIdentifier(kv[0], "id", app.getPackageName()));
            // A typing step does not follow launches; only clicks lead to new screens here.
            if (kv.length == 2) {
                ((TextView) view).setText(kv[1]);
            } else {
                view.performClick();
                activity = follow(app, null, activity);
            }
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /** 像系统一样建起被启动的界面，跟到没有新界面为止 */
    private static Activity follow(Application app, Intent intent, Activity activity) throws Exception {
        // At most ten screens are followed in a row.
        for (int i = 0; i < 10; i++) {
            // The first call brings the launch intent, so its wait is skipped. Later calls wait up
            // to 50 rounds, each advancing the main looper's clock by 100 ms so delayed posts
            // fire, plus 50 ms of real sleep for background threads: about 5 s of looper time in
            // all.
            for (int wait = 0; wait < 50 && intent == null; wait++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                intent = shadowOf(app).getNextStartedActivity();
            }
            // When no launch arrives in time, the current activity, or null if none was ever
            // built, is where the app stopped.
            if (intent == null) return activity;
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            intent = null;
        }
        return activity;
    }

    private static void print(View view) {
        // Hidden subtrees, whether invisible or gone, are skipped whole. The rest is walked depth
        // first, printing the non-empty text of each TextView, which includes buttons and edit
        // fields.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
