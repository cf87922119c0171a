/*
 * Mirrors Android activity callbacks so a host activity can pass each one, with itself as
 * argument, on to a channel. Every method except getResources has to be implemented; IAds and
 * IChat extend this interface, so ad and chat implementations get the same events.
 */
package com.calvero.client.api

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle

interface IActivityLifeCycle {

    fun onCreate(activity: Activity, savedInstanceState: Bundle?)

    fun onNewIntent(activity: Activity, intent: Intent?)

    fun onSaveInstanceState(activity: Activity, outState: Bundle?)

    fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?)

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)

    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    )

    fun onRestart(activity: Activity);

    fun onStart(activity: Activity)

    fun onStop(activity: Activity)

    fun onResume(activity: Activity)

    fun onPause(activity: Activity)

    fun onBackPressed(activity: Activity)

    fun onDestroy(activity: Activity)

    /**
     * Takes the current Resources and returns Resources or null; the default returns null for
     * every input.
     */
    fun getResources(resources: Resources): Resources? {
        return null
    }

    fun onConfigurationChanged(activity: Activity, newConfig: Configuration)

}
