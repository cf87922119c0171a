/*
 * Shows a login code received through an intent extra, one character per digit view, and lets the
 * user copy the whole code to the clipboard. onCreate installs the view factory, sets the
 * language, inflates the layout and binds and colors the fixed views. When the extra is present,
 * it finds six digit views and styles each one by index. The copy button puts loginCode on the
 * clipboard and confirms with a toast, and the close button finishes the screen. loginCode is set
 * once in onCreate and read by both the digit styling and the copy listener.
 */
package com.calvero.client.ui.activecode

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.LayoutInflaterCompat
import app.layout.ReflectiveViewFactory
import app.layout.ResourceProvider
import app.ui.DebouncedClickListener
import app.ui.ToastUtil
import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.utils.ResourceUtils
import com.calvero.common.utils.LanguageUtil
import com.calvero.common.utils.Logger

/**
 * Login code Activity
 * Displays the login code passed in the intent extra and lets the user copy it
 */
class LoginCodeActivity : Activity() {

    private lateinit var loginCodeBgLinearLayout: LinearLayout
    private lateinit var loginCodeTitleTextView: TextView
    private lateinit var loginCodeDescTextView: TextView
    private lateinit var copyButton: Button
    private lateinit var closeImageButton: ImageButton

    /**
     * Stays null when the intent lacks LOGIN_CODE_KEY. The digit views are then never filled.
     */
    private var loginCode: String? = null
    private val TAG = "[LoginCodeActivity]"

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    /**
     * Apply colors and backgrounds from resources
     */
    private fun applyColors() {
        // Title text color
        loginCodeTitleTextView.setTextColor(
            ResourceUtils.getColor(this, "nt_color_login_code_title")
        )
        // Description text color
        loginCodeDescTextView.setTextColor(
            ResourceUtils.getColor(this, "nt_color_login_code_desc")
        )
        // Background drawable
        loginCodeBgLinearLayout.background = ResourceUtils.getDrawable(this, "nt_login_code_bg")
        
        // Close button drawable
        closeImageButton.background = ResourceUtils.getDrawable(this, "nt_login_code_close")
        
        // Copy button drawable
        copyButton.background = ResourceUtils.getDrawable(this, "nt_login_code_copy")
        // Copy button text color
        copyButton.setTextColor(
            ResourceUtils.getColor(this, "nt_color_login_code_copy_text")
        )
    }



    /**
     * Set event listeners
     */
    private fun setListeners() {
        closeImageButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                finish()
            }
        })

        copyButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                try {
                    // Any exception while copying is logged and swallowed, so the user sees no
                    // toast in that case.
                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("loginCode", loginCode)
                    clipboard.setPrimaryClip(clip)
                    ToastUtil.showNormalToast(this@LoginCodeActivity, RUtil.getString(this@LoginCodeActivity, "string_ucenter_tocope_success_toast"))
                } catch (e: Exception) {
                    Logger.errorAll(TAG, "login code e:", e.toString())
                }
            }
        })
    }

    /**
     * Bind UI components
     */
    private fun bindViews() {
        // !! throws if the layout lacks one of these ids, so this must run after setContentView.
        loginCodeBgLinearLayout = findViewById<LinearLayout>(RUtil.getViewId(this, "login_code_ll"))!!
        loginCodeTitleTextView = findViewById<TextView>(RUtil.getViewId(this, "login_code_title"))!!
        loginCodeDescTextView = findViewById<TextView>(RUtil.getViewId(this, "login_code_desc_tv"))!!
        copyButton = findViewById<Button>(RUtil.getViewId(this, "login_code_copy_btn"))!!
        closeImageButton = findViewById<ImageButton>(RUtil.getViewId(this, "login_code_close_iv"))!!
    }

    /**
     * Apply styling to individual code digit TextView
     * @param textView The TextView to style
     * @param index The index of the digit (0-5)
     */
    private fun styleCodeDigit(textView: TextView, index: Int) {
        textView.setTextColor(ResourceUtils.getColor(this, "nt_color_login_code_text"))
        // The drawable is placed as the bottom compound drawable. setCompoundDrawables uses the
        // drawable's own bounds, so 35x10 pixels is set explicitly first. If the drawable is null,
        // no underline is added.
        val background = ContextCompat.getDrawable(this, RUtil.getDrawableId(this, "login_code_textview_bg"))
        background?.let {
            it.setBounds(0, 0, 35, 10)
            textView.setCompoundDrawables(null, null, null, it)
        }
        // code[index] requires the code to have more characters than index. With six views it
        // needs at least six characters, so "1234" throws at index 4. Characters after the sixth
        // are never shown.
        loginCode?.let { code ->
            textView.text = code[index].toString()
        }
    }

    /**
     * The app language is reapplied before the framework handles the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Switch language configuration first
        LanguageUtil.changeAppLanguage(this)
        super.onConfigurationChanged(newConfig)
    }

    /**
     * The factory is installed before setContentView, so views inflated from the layout pass
     * through ReflectiveViewFactory.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Setup Factory2 before super.onCreate()
        LayoutInflaterCompat.setFactory2(LayoutInflater.from(this), ReflectiveViewFactory())
        
        super.onCreate(savedInstanceState)
        
        // Initialize language configuration
        LanguageUtil.changeAppLanguage(this)
        
        setContentView(RUtil.getLayoutId(this, "activity_login_code"))
        
        // Bind UI components
        bindViews()
        
        // Apply theme colors
        applyColors()
        
        // Get login code from intent extra
        loginCode = intent.getStringExtra(LOGIN_CODE_KEY)
        
        // Apply styling to all 6 code digit TextViews
        loginCode?.let { _ ->
            // Bind code digit TextViews
            val textViews = listOf<TextView>(
                findViewById<TextView>(RUtil.getViewId(this, "login_code_tv1"))!!,
                findViewById<TextView>(RUtil.getViewId(this, "login_code_tv2"))!!,
                findViewById<TextView>(RUtil.getViewId(this, "login_code_tv3"))!!,
                findViewById<TextView>(RUtil.getViewId(this, "login_code_tv4"))!!,
                findViewById<TextView>(RUtil.getViewId(this, "login_code_tv5"))!!,
                findViewById<TextView>(RUtil.getViewId(this, "login_code_tv6"))!!
            )
            
            // The list order fixes the mapping: login_code_tv1 through login_code_tv6 show code[0]
            // through code[5].
            textViews.forEachIndexed { index, textView ->
                styleCodeDigit(textView, index)
            }
        }
        
        // Set listeners
        setListeners()
    }

    /**
     * Override getResources() to resolve resources through ResourceProvider
     */
    override fun getResources(): Resources {
        // Resource lookups from this activity, including the by-name ones, go through
        // ResourceProvider.
        return ResourceProvider.resolveResources(super.getResources())
    }

    companion object {
        /**
         * Callers must put the code string under this extra key, or no digits are shown and the
         * copy button has no code to copy.
         */
        const val LOGIN_CODE_KEY = "loginCode"
    }

}
