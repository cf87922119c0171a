/*
 * Base Activity that, on creation, pushes itself onto ActivityStack and applies
 * LanguageUtil.changeAppLanguage, then reapplies it on each configuration change. It calls
 * DeviceUtils.hideSystemUi after resume, restart and pause, and hands back presses to
 * BackPressHandler.
 */
package com.calvero.client.website.sdk.activity

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import com.calvero.client.ui.utils.ActivityStack
import com.calvero.client.ui.utils.BackPressHandler
import com.calvero.common.utils.DeviceUtils
import com.calvero.common.utils.LanguageUtil

/**
 * Base activity for SDK pages
 */
open class BaseActivity : Activity() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The language is reapplied before the superclass sees the new configuration.
        LanguageUtil.changeAppLanguage(this)
        super.onConfigurationChanged(newConfig)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Track activity
        ActivityStack.INSTANCE.pushActivity(this)
        LanguageUtil.changeAppLanguage(this)
    }
    
    override fun onPause() {
        super.onPause()
        DeviceUtils.hideSystemUi(this)
    }
    
    override fun onRestart() {
        super.onRestart()
        DeviceUtils.hideSystemUi(this)
    }
    
    override fun onResume() {
        super.onResume()
        DeviceUtils.hideSystemUi(this)
    }
    
    override fun onBackPressed() {
        // super.onBackPressed is not called, so the Activity does not finish by default; what back
        // does is left to BackPressHandler.
        BackPressHandler.handleBackPress(this)
    }
    
    override fun onDestroy() {
        super.onDestroy()
    }
}
