/*
 * Tracks live activities in one shared list so they can all be finished together, and exitApp also
 * ends the process. The single instance is built eagerly when InstanceHolder loads, and
 * addActivity prunes stale entries before each append.
 */
package app.ui;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActivityStack {
    public List<Activity> activities;

    public static class InstanceHolder {
        public static ActivityStack instance = new ActivityStack();

        public static ActivityStack getInstance() {
            return instance;
        }
    }

    public ActivityStack() {
        this.activities = new LinkedList<>();
    }

    public static ActivityStack getInstance() {
        return InstanceHolder.getInstance();
    }

    public void addActivity(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Drops entries that have finished or been destroyed since they were added. A live
        // activity that is added twice is kept twice.
        Iterator<Activity> iterator = this.activities.iterator();
        while (iterator.hasNext()) {
            Activity tracked = iterator.next();
            if (tracked == null || tracked.isFinishing() || tracked.isDestroyed()) {
                iterator.remove();
            }
        }
        this.activities.add(activity);
    }

    public void exitApp() {
        finishAll();
        System.exit(0);
    }

    /**
     * Calls finish() on each entry and then empties the list. The activities themselves close
     * asynchronously after finish() returns.
     */
    public void finishAll() {
        for (Activity activity : this.activities) {
            if (activity != null) {
                activity.finish();
            }
        }
        List<Activity> list = this.activities;
        if (list == null || list.size() <= 0) {
            return;
        }
        this.activities.clear();
    }
}
