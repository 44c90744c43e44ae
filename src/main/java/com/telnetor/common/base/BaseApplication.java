/*
 * Holds the running Application in a static field once onCreate has run, and a list of activities
 * added and removed by callers, so exitApp can finish all of them.
 */
package com.telnetor.common.base;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Application base: keeps the created instance and the open activities.
 */
public class BaseApplication extends Application {
    /**
     * Null until onCreate runs.
     */
    protected static BaseApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    public static BaseApplication instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void addActivity(Activity activity) {
        // Duplicates are kept: an activity added twice is still listed after one remove.
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open activity.
     */
    public void exitApp() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // Emptied once after the loop, since removing entries while iterating the ArrayList would
        // throw.
        activities.clear();
    }
}
