/*
 * Keeps a static list of activities that register themselves, so that finishAll can close every
 * one still registered. The list lives for the whole process and holds each activity until
 * removeActivity is called for it.
 */
package com.valronor.academic;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有打开的Activity
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有Activity
     */
    public static void finishAll() {
        // Iterates over a copy so that a removeActivity call made while an activity finishes
        // cannot change the list under the loop. Activities that are already finishing are skipped
        // rather than finished twice.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
