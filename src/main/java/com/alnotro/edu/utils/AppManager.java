/*
 * Keeps one process-wide stack of screens that register themselves. AppExit finishes every
 * registered screen and then empties the stack. The instance is created lazily on the first
 * getAppManager call.
 */
package com.alnotro.edu.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Activity管理
 */
public class AppManager {
    //每页条数
    public static int pageNumber = 10;
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void AppExit(Context context) {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }
}
