package com.calvero.common.utils

import android.app.Application

/**
 * First step of the host application's onCreate: keeps the application and starts the
 * foreground monitor on it.
 */
object AppInitializer {

    @JvmStatic
    var application: Application? = null
        private set

    @JvmStatic
    fun init(application: Application) {
        this.application = application
        ForegroundMonitor.init(application)
    }
}
