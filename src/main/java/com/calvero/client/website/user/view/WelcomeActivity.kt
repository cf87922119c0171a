/*
 * Shows a short full-screen welcome-back banner with the user's name and a login-type icon, then
 * closes itself. onCreate sets the window flags, inflates the layout looked up by name and fills
 * the views through updateUserInfo. onResume starts a coroutine on the main-thread scope that
 * waits DELAY_MILLIS and then calls finish. onDestroy cancels the job, so a pending delay is
 * dropped once the activity is destroyed. The overridden finish plays scale animations, and
 * onAttachedToWindow pins the window to the top centre.
 */
package com.calvero.client.website.user.view

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.mvp.AbstractActivity
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.utils.UiUtil
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WelcomeActivity : AbstractActivity() {
    /**
     * This is the parent of every coroutine launched in scope, so job.cancel in onDestroy stops
     * any countdown still waiting.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    var username: String = ""

    lateinit var mLoginTypeImageView: ImageView
    lateinit var mUserInfoTextView: TextView

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(RUtil.getLayoutId(this, "nt_welcome_activity_layout"))
        mLoginTypeImageView = this.findViewById<ImageView>(
            RUtil.getViewId(this, "nt_welcome_login_type_logo")
        )!!
        mUserInfoTextView = this.findViewById<TextView>(
            RUtil.getViewId(this, "nt_welcome_user_info_tv")
        )!!
        updateUserInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts a new 1500 ms countdown on the main thread. finish runs when it
        // elapses unless the job has been cancelled first.
        scope.launch {
            delay(DELAY_MILLIS)
            finish()
        }
    }

    fun updateUserInfo() {
        val bundle = getIntent().extras
        if (bundle != null) {
            // A missing extra keeps the default name.
            username = bundle.getString(USERNAME_KEY) ?: ""
        }
        // The username is substituted into the placeholder of the localized format string.
        mUserInfoTextView.text = String.format(
            RUtil.getString(this, "nt_welcome_back_userinfo"), username
        )
        val userInfo = LoginManager.userInfo
        if (userInfo != null) {
            UiUtil.setLoginButtonImage(
                this,
                userInfo.loginType,
                mLoginTypeImageView
            )
        } else {
            // Without userInfo, the icon is chosen with the fixed login type 2.
            UiUtil.setLoginButtonImage(
                this,
                2,
                mLoginTypeImageView
            )
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val window = getWindow()
        val decorView = window.getDecorView()
        // The decor view of an attached activity window carries WindowManager.LayoutParams, so the
        // cast holds. The updated gravity is then re-applied through the window manager.
        val layoutParams = decorView.getLayoutParams() as WindowManager.LayoutParams
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        windowManager.updateViewLayout(decorView, layoutParams)
    }

    override fun finish() {
        // overridePendingTransition is called right after super.finish so the scale animations
        // apply to this exit.
        super.finish()
        overridePendingTransition(
            RUtil.getAnimId(this, "scale_in"),
            RUtil.getAnimId(this, "scale_out")
        )
    }

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep it alive.
     * When MSG_FINISH arrives, it finishes the activity if it still exists.
     */
    class FinishHandler(activity: Activity) : Handler() {
        private val activityRef: WeakReference<Activity>

        init {
            activityRef = WeakReference(activity)
        }

        public override fun handleMessage(msg: Message) {
            if (msg.what == MSG_FINISH) {
                val activity = activityRef.get()
                activity?.finish()
            }
        }
    }

    companion object {
        const val MSG_FINISH: Int = 1
        const val DELAY_MILLIS: Long = 1500
        /**
         * Intent extra key for the displayed name; getWelcomeNameKey returns the same value.
         */
        var USERNAME_KEY: String = "ntUsername"

        fun getWelcomeNameKey() = USERNAME_KEY
    }
}
