/*
 * Keeps a stack of live activities and finishes them one at a time, by exact class, by a flag set
 * earlier, or all at once. Activities leave the stack through removeActivity or finishActivity.
 * flagAllActivity must run before finishFlagActivity, which finishes only BaseActivity instances
 * whose flag is set.
 */
package com.syretro.yingfeng4person.app;

import android.app.Activity;
import android.content.Context;

import com.syretro.yingfeng4person.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 存活Activity的管理栈：BaseActivity创建时加入、销毁时移除
 */
public class UMAppManager {
    /**
     * Created on the first getInstance call and never reset by this class.
     */
    private static UMAppManager instance;
    private Stack<Activity> activityStack = new Stack<Activity>();

    private UMAppManager() {
    }

    public static UMAppManager getInstance() {
        if (instance == null) {
            instance = new UMAppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * An activity already removed by finishActivity is simply not found.
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束指定类名的所有Activity
     */
    public void finishActivity(Class<?> cls) {
        // Loops over a copy because finishActivity removes entries from the live stack. Matching
        // uses equals on the class, so instances of subclasses of cls are left alone.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 标记当前所有的Activity，之后由finishFlagActivity结束
     */
    public void flagAllActivity() {
        for (Activity activity : activityStack) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).setFlag(true);
            }
        }
    }

    /**
     * 结束所有已标记的Activity
     */
    public void finishFlagActivity() {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity instanceof BaseActivity && ((BaseActivity) activity).isFlag()) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 退出应用：结束所有Activity
     */
    public void AppExit(Context context) {
        // Loops over a copy again, since each finishActivity call shrinks the stack.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            finishActivity(activity);
        }
    }
}
