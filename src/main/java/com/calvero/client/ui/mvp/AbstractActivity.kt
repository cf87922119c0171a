/*
 * Base activity that installs a reflective view factory, applies the app language, hides the
 * system UI and routes every resource lookup through ResourceProvider. onCreate registers the
 * activity with ActivityStack and sets mContext, which onBackPressed and findViewByName depend on.
 */
package com.calvero.client.ui.mvp

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.LayoutInflaterCompat
import app.layout.ReflectiveViewFactory
import app.layout.ResourceProvider
import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.utils.ActivityStack
import com.calvero.client.ui.utils.BackPressHandler
import com.calvero.client.ui.web.PlatWebActivity
import com.calvero.common.utils.DeviceUtils
import com.calvero.common.utils.LanguageUtil

abstract class AbstractActivity : Activity() {

    lateinit var mContext: Activity

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onBackPressed() {
        // mContext is this activity, so only a PlatWebActivity keeps the platform back behaviour;
        // every other activity goes to BackPressHandler.
        if (mContext !is PlatWebActivity) {
            BackPressHandler.handleBackPress(this)
        } else {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The language is applied again before the framework handles the new configuration.
        LanguageUtil.changeAppLanguage(this)
        super.onConfigurationChanged(newConfig)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The factory has to be set before any layout is inflated, so it comes ahead of
        // super.onCreate and any setContentView.
        LayoutInflaterCompat.setFactory2(LayoutInflater.from(this), ReflectiveViewFactory())
        super.onCreate(savedInstanceState)
        mContext = this
        ActivityStack.INSTANCE.pushActivity(this)
        LanguageUtil.changeAppLanguage(this)
    }

    override fun onPause() {
        // System UI is hidden again on pause, restart and resume alike.
        DeviceUtils.hideSystemUi(this)
        super.onPause()
    }

    override fun onRestart() {
        DeviceUtils.hideSystemUi(this)
        super.onRestart()
    }

    override fun onResume() {
        super.onResume()
        DeviceUtils.hideSystemUi(this)
    }

    /**
     * 通过布局文件的view id名字获取view
     */
    fun findViewByName(name: String?): View? {
        // Uses mContext, so it works only after onCreate; the name is resolved to a view id at
        // runtime.
        return findViewById(RUtil.getViewId(mContext, name))
    }


    override fun getResources(): Resources {
        val resources = super.getResources()
        return ResourceProvider.resolveResources(resources)
    }
}
