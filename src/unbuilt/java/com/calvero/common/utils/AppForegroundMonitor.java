/*
 * Counts started activities through the lifecycle callbacks. It tells registered listeners when
 * the app comes to the foreground and, when the count falls back to zero, when it goes to the
 * background. getInstance lazily builds one shared instance and registers it with the Application
 * passed on that first call. While isFirstLaunch is set, the foreground signal waits for a count
 * of two instead of one, and the first listener notified clears the flag.
 */
package com.calvero.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用前后台状态监听器
 */
public class AppForegroundMonitor implements Application.ActivityLifecycleCallbacks {
    public int startedActivityCount = 0;
    public static boolean isFirstLaunch;

    public static AppForegroundMonitor instance = null;
    /**
     * The copy-on-write list lets listeners add or remove themselves while a callback loop is
     * iterating, without a ConcurrentModificationException.
     */
    public List<AppStateListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Only the first call registers the callbacks, and later calls ignore their argument. A null
     * application on that first call leaves the instance unregistered, so its count never moves.
     */
    public static AppForegroundMonitor getInstance(Application application) {
        if (instance == null) {
            instance = new AppForegroundMonitor();
            if (application != null) {
                application.registerActivityLifecycleCallbacks(instance);
            }
        }
        return instance;
    }

    public final boolean shouldNotifyForeground() {
        boolean shouldNotify = false;
        if (isFirstLaunch) {
            // 首次启动时以 2 个已启动的 Activity 判断前台状态
            if (startedActivityCount == 2) {
                shouldNotify = true;
            }
        } else {
            // Outside first launch, a count of exactly 1 means an activity has just started after
            // none were started.
            if (startedActivityCount == 1) {
                shouldNotify = true;
            }
        }
        return shouldNotify;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {}

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        startedActivityCount++;
        if (shouldNotifyForeground()) {
            for (AppStateListener listener : listeners) {
                if (listener != null) {
                    // The flag is cleared only when at least one non-null listener exists, so with
                    // no listeners the threshold of 2 stays in force.
                    isFirstLaunch = false;
                    listener.onForeground();
                }
            }
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {}

    @Override
    public void onActivityPaused(@NonNull Activity activity) {}

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        startedActivityCount--;
        if (startedActivityCount == 0) {
            for (AppStateListener listener : listeners) {
                if (listener != null) {
                    listener.onBackground();
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {}

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {}

    public void addListener(AppStateListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppStateListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public interface AppStateListener {
        void onForeground();
        void onBackground();
    }
}
