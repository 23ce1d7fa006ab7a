/*
 * Keeps one lazily created, process-wide list of registered activities; exit closes them together
 * with those ActivityMgr holds. Every method is synchronized on that single instance.
 */
package com.ralsarex.mobile72.studywithme.activity.util;

import android.app.Activity;

import com.ralsarex.mobile72.studywithme.base.ActivityMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Ends the app: finishes every screen, those ActivityMgr holds and the main screen, which
 * registers itself here.
 */
public class SysApplication {

    private static SysApplication instance;

    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized SysApplication getInstance() {
        if (instance == null) {
            instance = new SysApplication();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // Registering the same activity twice keeps one entry.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized void exit() {
        ActivityMgr.getInstance().clear();
        // A copy is iterated, so the list can change while the activities are being finished.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is emptied afterwards, so a later exit does not finish the same activities
        // again.
        activities.clear();
    }
}
