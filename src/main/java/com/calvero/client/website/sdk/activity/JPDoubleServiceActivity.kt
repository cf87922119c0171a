/*
 * Shows Japanese-style agreement texts, loaded from shared preferences as an AgreementInfo, with a
 * checkbox the user must tick. Confirm and back share one path. If the box is ticked, they store a
 * true flag under SdkConfig.doubleServiceCheckedKey plus the area, set SdkConfig.failureCode and
 * finish; otherwise a toast asks for the tick and the page stays. onCreate runs initData before
 * initViews so the texts can be filled, then initListeners, which needs the views bound.
 */
package com.calvero.client.website.sdk.activity

import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import app.ui.DebouncedClickListener
import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.mvp.AbstractActivity
import com.calvero.client.ui.utils.BackPressHandler
import com.calvero.client.ui.utils.ResourceUtils
import com.calvero.client.website.sdk.entity.AgreementInfo
import com.calvero.client.website.utils.PreferenceUtils
import com.calvero.client.website.utils.SdkConfig
import com.calvero.common.utils.SharedPrefsUtils

/**
 * Japanese Double Service Status Choose Page
 */
class JPDoubleServiceActivity : AbstractActivity() {
    private lateinit var mProtocolTextView: TextView
    private lateinit var mPrivacyTextView: TextView
    private lateinit var mServiceCheckbox: CheckBox
    private lateinit var mConfirmButton: Button
    /**
     * Only replaced by a non-empty areaId extra, so it stays non-null.
     */
    private var area: String? = "ALL"
    private var agreementInfo: AgreementInfo? = null

    companion object {
        var areaIdKey = "areaId"
        
        /**
         * Path relative to the assets root, used for every view styled by the two apply methods.
         */
        const val fontAssetName = "game_iwanreistd.otf"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(RUtil.getLayoutId(this, "jp_double_service_activity_layout"))
        initData()
        initViews()
        initListeners()
    }
    
    private fun initData() {
        val newAreaId = intent?.getStringExtra(areaIdKey)
        if (!newAreaId.isNullOrEmpty()) {
            area = newAreaId
        }
        val clientAgreementInfo = SharedPrefsUtils.loadObject(this
            , "ntAgreementInfo"
                , "sdkConfigParams")
        if (clientAgreementInfo != null) {
            // The cast throws ClassCastException if the stored object is of another type.
            agreementInfo = clientAgreementInfo as AgreementInfo
        } else {
            // finish only schedules closing; onCreate still runs initViews and initListeners,
            // which then leave both content views with their layout text.
            finish()
        }
    }
    
    private fun initViews() {
        val mPrivacyTitle = findViewById<TextView>(RUtil.getViewId(this, "privacy_title_tv"))
        val mPrivacyConfirmText = findViewById<TextView>(RUtil.getViewId(this, "privacy_check_text_tv"))
        mProtocolTextView = findViewById<TextView>(RUtil.getViewId(this, "nt_protocol_content"))!!
        mPrivacyTextView = findViewById<TextView>(RUtil.getViewId(this, "nt_privacy_content"))!!
        mServiceCheckbox = findViewById<CheckBox>(RUtil.getViewId(this, "nt_jp_service_checkbox"))!!
        mConfirmButton = findViewById<Button>(RUtil.getViewId(this, "jp_double_service_confirm_button"))!!
        
        // Apply font to all text elements
        applyFontToTextView(mProtocolTextView)
        applyFontToTextView(mPrivacyTextView)
        applyFontToTextView(mPrivacyTitle)
        applyFontToTextView(mPrivacyConfirmText)
        applyFontToButton(mConfirmButton)
        // Two colours looked up by resource name give the start and end of the title's gradient.
        ResourceUtils.applyGradient(mPrivacyTitle, intArrayOf(ResourceUtils.getColor(this, "nt_jp_service_title_text_start_color"), ResourceUtils.getColor(this, "nt_jp_service_title_text_end_color")));
        // Set protocol and privacy content
        if (agreementInfo != null) {
            // The protocol view shows the version field and the privacy view shows the content
            // field, each parsed as HTML.
            mProtocolTextView.text = Html.fromHtml(agreementInfo?.version)
            mPrivacyTextView.text = Html.fromHtml(agreementInfo?.content)
            
            // Enable scrolling
            mProtocolTextView.movementMethod = ScrollingMovementMethod.getInstance()
            // Lets long text scroll inside the view itself.
            mPrivacyTextView.movementMethod = ScrollingMovementMethod.getInstance()
        }
    }
    
    private fun initListeners() {
        // Confirm button
        mConfirmButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                if (isServiceChecked()) {
                    PreferenceUtils.putBoolean(SdkConfig.doubleServiceCheckedKey + area, true)
                    setResult(SdkConfig.failureCode)
                    finish()
                }
            }
        })
    }
    
    /**
     * Shows a toast as a side effect when unchecked, so each call doubles as user feedback.
     */
    private fun isServiceChecked(): Boolean {
        if (mServiceCheckbox.isChecked) {
            return true
        } else {
            BackPressHandler.showToast(this, RUtil.getString(this, "nt_string_jp_double_service_protocol_unchecked"))
            return false
        }
    }
    
    private fun applyFontToButton(button: Button?) {
        try {
            val assetManager = button?.context?.assets
            // If createFromAsset throws, for example for a missing asset, the catch leaves the
            // view with its existing typeface.
            val typeface = Typeface.createFromAsset(assetManager, fontAssetName)
            button?.typeface = typeface
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    private fun applyFontToTextView(textView: TextView?) {
        try {
            val assetManager = textView?.context?.assets
            val typeface = Typeface.createFromAsset(assetManager, fontAssetName)
            textView?.typeface = typeface
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // super.onBackPressed is not called: back acts like confirm when the box is ticked and
        // only shows the toast otherwise.
        if (isServiceChecked()) {
            PreferenceUtils.putBoolean(SdkConfig.doubleServiceCheckedKey + area, true)
            setResult(SdkConfig.failureCode)
            finish()
        }
    }
}
