/*
 * A process-wide singleton that holds a stack of live activities. BaseTitleActivity adds itself on
 * create and removes itself on destroy. Callers can finish every activity of one class, or all of
 * them.
 */
package com.vellatec.platform.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 已打开 Activity 的栈，用于按类关闭或全部关闭。
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    /**
     * Created lazily under the class lock, so concurrent first calls get the same instance.
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first matching entry and does nothing when it is absent.
        activityStack.remove(activity);
    }

    /**
     * 关闭该类的所有 Activity。
     */
    public void finishActivity(Class<?> cls) {
        // Iterates a copy because entries are removed inside the loop; removing from the stack
        // being iterated would throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activityStack)) {
            // The class must match exactly, so subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        // Cleared after finishing; the later onDestroy calls to removeActivity then find nothing
        // to remove.
        activityStack.clear();
    }
}
