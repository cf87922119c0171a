/*
 * Tracks whether any activity is started and notifies listeners on the transitions. init registers
 * one shared instance as the application's lifecycle callbacks. onActivityStarted and
 * onActivityStopped adjust activeCount. Foreground is dispatched when shouldDispatchForeground
 * matches, and background when the count returns to zero. The companion flag startedOnce raises
 * the foreground threshold from one started activity to two, and it is cleared while listeners are
 * notified of foreground.
 */
package com.calvero.common.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

class ForegroundMonitor : Application.ActivityLifecycleCallbacks {
    
    interface ForegroundListener {
        fun onForeground()
        fun onBackground()
    }
    
    /**
     * Counts activities that have been started but not yet stopped.
     */
    private var activeCount = 0
    /**
     * A copy-on-write list lets listeners add or remove themselves during a callback without
     * breaking iteration.
     */
    private val listeners = CopyOnWriteArrayList<ForegroundListener>()
    
    fun addListener(listener: ForegroundListener?) {
        listener?.let { listeners.add(it) }
    }
    
    fun removeListener(listener: ForegroundListener?) {
        listener?.let { listeners.remove(it) }
    }
    
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    
    override fun onActivityStarted(activity: Activity) {
        activeCount++
        if (shouldDispatchForeground()) {
            listeners.forEach { listener ->
                startedOnce = false
                listener.onForeground()
            }
        }
    }
    
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    
    override fun onActivityStopped(activity: Activity) {
        activeCount--
        if (activeCount == 0) {
            // Fires once each time the count drops to zero.
            listeners.forEach { it.onBackground() }
        }
    }
    
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
    
    // Foreground is reported on the first started activity, or on the second one while startedOnce is set.
    fun shouldDispatchForeground(): Boolean {
        return if (startedOnce) {
            activeCount == 2
        } else {
            activeCount == 1
        }
    }
    
  companion  object {
      private var instance: ForegroundMonitor? = null
      @JvmField
      var startedOnce = false
    
        @JvmStatic
        fun init(application: Application?): ForegroundMonitor? {
            // Only the first call creates and registers the monitor; later calls ignore their
            // argument. If the first call passes null, the monitor is never registered.
            if (instance == null) {
                instance = ForegroundMonitor()
                application?.registerActivityLifecycleCallbacks(instance)
            }
            return instance
        }
    }
}
