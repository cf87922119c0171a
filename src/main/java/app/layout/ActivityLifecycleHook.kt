/*
 * Installs a new ReflectiveViewFactory as Factory2 on the LayoutInflater of each activity as it is
 * created, so views inflated through that inflater go through the factory first. Only
 * onActivityCreated does any work; the other lifecycle callbacks are empty.
 */
package app.layout

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.view.LayoutInflaterCompat

/**
 * Installs the reflective layout factory on every created Activity.
 */
class ActivityLifecycleHook : Application.ActivityLifecycleCallbacks {
    private fun installLayoutFactory(activity: Activity) {
        val inflater = LayoutInflater.from(activity)
        val factory = ReflectiveViewFactory()
        LayoutInflaterCompat.setFactory2(inflater, factory)
    }

    /**
     * Each activity gets its own factory instance, and with it its own TextAttributeBinder.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        installLayoutFactory(activity)
    }
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
