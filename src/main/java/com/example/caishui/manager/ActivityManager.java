/*
 * Keeps one shared stack of open activities so they can all be finished at once. pushActivity
 * drops finished entries and adds the new activity if it is absent. popAllActivity empties the
 * stack and finishes each activity that is not already finishing.
 */
package com.example.caishui.manager;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 记录打开的页面，以便一次全部关闭（退出程序）。
 */
public class ActivityManager {
    /**
     * Created once when the class loads, so getActivityManager always returns the same instance.
     */
    private static final ActivityManager INSTANCE = new ActivityManager();
    private final Stack<Activity> mActivities = new Stack<>();

    public static ActivityManager getActivityManager() {
        return INSTANCE;
    }

    public void pushActivity(Activity activity) {
        // 顺便丢掉已经关闭的页面
        Iterator<Activity> iterator = mActivities.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isFinishing()) {
                iterator.remove();
            }
        }
        // The contains check stops an activity that registers again from being pushed twice.
        if (!mActivities.contains(activity)) {
            mActivities.push(activity);
        }
    }

    public void popAllActivity() {
        while (!mActivities.isEmpty()) {
            // Pops from the top, so the most recently pushed activity is finished first.
            Activity activity = mActivities.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
