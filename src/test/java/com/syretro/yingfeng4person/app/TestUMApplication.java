/*
 * Test application that gives each test a fresh start inside a shared JVM. Before the normal
 * onCreate runs, it stops the previous request queues, clears the app's singletons and static
 * caches by reflection, resets static ids and coordinates to zero, and shuts down the image
 * loader. It then supplies mounted external storage, install-time phone and location permissions,
 * and a last known GPS fix at LAT/LNG. Only after all of this does normal startup run.
 */
package com.syretro.yingfeng4person.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;

import com.android.volley.RequestQueue;
import com.syretro.yingfeng4person.http.XPRequestUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;

/**
 * 测试用的 Application：每个测试是一次新的进程启动。先清掉上一个测试留下的静态状态，
 * 再给出设备会给的东西（已挂载的外部存储、安装时授予的权限、一个定位），然后照常启动。
 */
public class TestUMApplication extends UMApplication {
    /**
     * Coordinates of the fake fix; they are public so that tests can compare against them.
     */
    public static final double LAT = 31.2304, LNG = 121.4737;

    @Override
    public void onCreate() {
        // Runs before super.onCreate so that startup builds the app's singletons anew instead of
        // reusing the previous test's.
        newProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(this).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        // Stamped with the current time rather than left at zero.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        super.onCreate();
    }

    private static void newProcess() {
        try {
            // A static field is read with a null receiver; a null result means no earlier instance
            // exists, so there is nothing to cancel or stop.
            Object util = field("com.syretro.yingfeng4person.http.XPRequestUtil", "instance").get(null);
            if (util != null) {
                // 旧进程里还没送达的回复不再送达
                ((XPRequestUtil) util).cancelAllRequests();
                // Both Volley queues of the old instance are stopped so their dispatchers quit
                // before the instance is dropped.
                for (String q : new String[]{"queue", "queueUploadFile"}) {
                    ((RequestQueue) field(util.getClass().getName(), q).get(util)).stop();
                }
            }
            // Each pair names a class and a static field that is set to null, so the next startup
            // has to build it again.
            String[][] statics = {
                    {"com.syretro.yingfeng4person.http.XPRequestUtil", "instance"},
                    {"com.syretro.yingfeng4person.util.GeoLocationUtil", "instance"},
                    {"com.syretro.yingfeng4person.app.UMAppManager", "instance"},
                    {"com.syretro.yingfeng4person.app.UMAppConfig", "userBean"},
                    {"com.syretro.yingfeng4person.db.CommenDBHelper", "finalDb"},
                    {"com.syretro.yingfeng4person.db.CUserDBHelper", "finalDb"},
                    {"com.syretro.yingfeng4person.db.BUserDBHelper", "finalDb"}};
            for (String[] s : statics) {
                field(s[0], s[1]).set(null, null);
            }
            // Primitive statics cannot hold null, so they are put back to zero instead.
            field("com.syretro.yingfeng4person.db.CUserDBHelper", "userId").set(null, 0L);
            field("com.syretro.yingfeng4person.db.BUserDBHelper", "userId").set(null, 0L);
            field("com.syretro.yingfeng4person.util.GeoLocationUtil", "geoLat").set(null, 0d);
            field("com.syretro.yingfeng4person.util.GeoLocationUtil", "geoLng").set(null, 0d);
        } catch (Exception e) {
            // A missing class or field fails setup loudly rather than letting a test start with
            // stale state.
            throw new IllegalStateException(e);
        }
        // Destroyed only when initialised, which lets the next startup initialise the loader
        // afresh.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
    }

    private static Field field(String cls, String name) throws Exception {
        // getDeclaredField finds fields declared on that class itself, private ones included.
        // setAccessible then allows them to be read and written.
        Field f = Class.forName(cls).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
