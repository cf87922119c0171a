/*
 * Tracks activities in one static list so the app can finish all of them or exit the process; each
 * push first prunes entries that have since finished or been destroyed.
 */
package com.calvero.client.ui.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import org.jetbrains.annotations.Nullable;

/**
 * activity管理类
 */
public final class ActivityStack {

    @NotNull
    public static final ActivityStack INSTANCE = new ActivityStack();

    @NotNull
    public static final List<Activity> activities = new LinkedList<>();

    public final void pushActivity(@Nullable Activity activity) {
        // Null, finishing or destroyed activities are never added.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Activities that have finished since they were added are dropped first.
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity added = iterator.next();
            if (added.isFinishing() || added.isDestroyed()) {
                iterator.remove();
            }
        }

        activities.add(activity);
    }

    public final void exitApp() {
        finishAllActivities();
        // Exits with status 0 once every tracked activity has been told to finish.
        System.exit(0);
    }

    public final void finishAllActivities() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // The loop only calls finish, so the list is emptied here to drop its references.
        if (activities.size() > 0) {
            activities.clear();
        }
    }
}
