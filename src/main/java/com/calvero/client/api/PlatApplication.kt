/*
 * Forwards the Application lifecycle (attachBaseContext, onCreate, onTerminate) to the CALVERO
 * singleton. Before super.onCreate it runs AppInitializer and creates and immediately destroys a
 * WebView, logging any exception instead of rethrowing it. It then sets
 * ForegroundMonitor.startedOnce before calling onApplicationCreate.
 */
package com.calvero.client.api

import android.app.Application
import android.content.Context
import android.webkit.WebView

import com.calvero.common.utils.AppInitializer
import com.calvero.common.utils.ForegroundMonitor
import com.calvero.common.utils.Logger

open class PlatApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs after super, so the base context is already attached when the singleton receives
        // it.
        CALVERO.getInstance().onApplicationAttachBaseContext(base)
    }

    override fun onCreate() {
        try {
            AppInitializer.init(this)
            val wv = WebView(this)
            wv.destroy()
        } catch (e: Exception) {
            Logger.errorWithDetail("[CALVERO]", "Error ex " + " : ", e.toString())
            e.printStackTrace();
        }
        super.onCreate()

        ForegroundMonitor.startedOnce = true

        CALVERO.getInstance().onApplicationCreate(this)
    }

    override fun onTerminate() {
        super.onTerminate()
        CALVERO.getInstance().onApplicationTerminate(applicationContext)
    }
}
