/*
 * Shows a consent page for one area with two buttons. One button opens PlatInfo.privacyUrl in the
 * platform web page. The other stores a true flag under SdkConfig.doubleServiceCheckedKey plus the
 * area, sets result SdkConfig.failureCode and finishes. The area comes from the areaId extra. The
 * back key is swallowed, so pressing it does not close the page.
 */
package com.calvero.client.website.sdk.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import app.ui.DebouncedClickListener
import com.calvero.client.api.CALVERO
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.mvp.AbstractActivity
import com.calvero.client.website.utils.PreferenceUtils
import com.calvero.client.website.utils.SdkConfig

/**
 * Double Service Status Choose Page
 */
class DoubleServiceActivity : AbstractActivity() {
    /**
     * Kept when the extra is missing or empty, so the stored key then ends in ALL.
     */
    private var area = "ALL"
    private lateinit var mCheckButton: Button
    private lateinit var mConfirmButton: Button
    
    companion object {
        var areaIdKey = "areaId"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        setContentView(RUtil.getLayoutId(this, "double_service_activity_layout"))
        
        // The !! throws if the layout has no view with that id.
        mCheckButton = findViewById<Button>(RUtil.getViewId(this, "nt_double_service_check_button"))!!
        mConfirmButton = findViewById<Button>(RUtil.getViewId(this, "nt_double_service_confirm_button"))!!
        val newAreaId = intent?.getStringExtra(areaIdKey)
        if (!newAreaId.isNullOrEmpty()) {
            area = newAreaId
        }
        initListeners()
    }

    private fun initListeners() {
        mCheckButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                // Concatenating with an empty string yields a String; a null value would become
                // the text null.
                CALVERO.getInstance().openPlatWebActivity(this@DoubleServiceActivity, "" + PlatInfo.privacyUrl, "")
            }
        })
        
        mConfirmButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                PreferenceUtils.putBoolean(SdkConfig.doubleServiceCheckedKey + area, true)
                setResult(SdkConfig.failureCode)
                finish()
            }
        })
    }

    /**
     * Override method to ignore back
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back key-down is neither handled nor passed to super. Together with the key-up override
        // below, this means the Activity's default back handling never runs.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            false
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // true to not respond
            true
        } else {
            super.onKeyUp(keyCode, event)
        }
    }
}
