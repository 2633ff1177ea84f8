package com.branoro.air.ui.tools;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Keeps the add-device screens by name so that the home screen can close them on return. */
public class ActivityUtils {

    private static final ActivityUtils INSTANCE = new ActivityUtils();
    private final Map<String, Activity> mActivities = new HashMap<>();

    public static ActivityUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(String name, Activity activity) {
        mActivities.put(name, activity);
    }

    public synchronized void delActivity(String name) {
        Activity activity = mActivities.remove(name);
        if (activity != null && !activity.isFinishing()) activity.finish();
    }
}
