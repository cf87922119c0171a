/*
 * A password-recovery screen where the user enters an email, asks for a verification code, then
 * submits the email together with that code. Both buttons validate the trimmed email through
 * TimeFormatter.validateEmail before calling the presenter. Results come back through the
 * NetworkContract.ResultView overrides: a sent code shows a toast and starts a 60-second countdown
 * that disables the request button, error codes become toast messages, and a returned uid opens
 * ResetPasswordActivity. Views must be bound before any listener is attached, and the countdown
 * job must be cancelled when the activity is destroyed.
 */
package com.calvero.client.website.user.view

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.contract.NetworkContract
import app.ui.DebouncedClickListener
import app.ui.ToastUtil
import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.mvp.AbstractMvpActivity
import com.calvero.client.website.user.presenter.ForgetPasswordPresenter
import com.calvero.client.website.utils.ErrorCodeHelper
import com.calvero.client.website.utils.SdkConfig
import com.calvero.client.website.utils.TimeFormatter
import com.calvero.common.utils.ActivityUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale

class ForgetPasswordActivity : AbstractMvpActivity<ForgetPasswordPresenter>(),
    NetworkContract.ResultView {

    private lateinit var emailEditText: EditText
    private lateinit var verificationCodeEditText: EditText
    private lateinit var getVerificationCodeButton: Button
    private lateinit var nextButton: Button
    private lateinit var backImageRelative: RelativeLayout
    /**
     * Set to true just before a code request is sent, and back to false when showProgress reports
     * an error code.
     */
    private var codeSending = false
    /**
     * bgColor is the background of the enabled request button, and bgGrayColor is its background
     * while the countdown runs.
     */
    private var bgColor: Drawable? = null
    private var bgGrayColor: Drawable? = null
    private lateinit var titleTextView: TextView
    private var countdownJob: Job? = null

    /**
     * Both labels are filled in bindViews; resendText becomes the prefix of the countdown label
     * and getCodeText is restored when the countdown ends.
     */
    private var getCodeText: String = ""
    private var resendText: String = ""

    private lateinit var versionTextView: TextView


    companion object {
        /**
         * This is the pause between countdown ticks, so 60 ticks take about 60 seconds in total.
         */
        const val COUNTDOWN_INTERVAL_MS = 1000L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutId = RUtil.getLayoutId(this, "nt_forget_password_fragment_layout")
        setContentView(layoutId)
        // bindViews must run first, because bindClickListeners calls setOnClickListener on
        // lateinit views; in the other order this would throw
        // UninitializedPropertyAccessException.
        bindViews()
        bindClickListeners()
    }

    private fun bindViews() {
        emailEditText = findViewByName("nt_forget_password_email_edit") as EditText
        verificationCodeEditText = findViewByName("nt_verification_code_edit") as EditText
        getVerificationCodeButton = findViewByName("nt_get_verification_code_btn") as Button
        nextButton = findViewByName("nt_forget_pass_next_btn") as Button
        backImageRelative = findViewByName("header_back_rl") as RelativeLayout

        // Drawables are looked up by name through RUtil; if getDrawable returns null, the button
        // gets no background when it is assigned.
        bgGrayColor = ContextCompat.getDrawable(this, RUtil.getDrawableId(this, "nt_login_register_bg"))
        bgColor = ContextCompat.getDrawable(this, RUtil.getDrawableId(this, "nt_login_account_login_now_bg"))


        titleTextView = findViewByName("nt_login_main_title_tv") as TextView
        titleTextView.text = RUtil.getString(this, "string_forget_password_title")

        // Get initial text from resources
        getCodeText = RUtil.getString(this, "string_forget_password_get_verification_button")
        resendText = RUtil.getString(this, "string_get_verification_again_button")
        // The !! throws a NullPointerException if no view with this name exists in the layout.
        versionTextView = findViewById<TextView>(RUtil.getViewId(this, "nt_forget_pass_version"))!!
    }

    private fun bindClickListeners() {
        // Back button click listener
        backImageRelative.setOnClickListener {
            ActivityUtils.startActivity(this, AccountLoginActivity::class.java)
            finish()
        }

        // Get verification code button
        getVerificationCodeButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                val email = emailEditText.text.toString().trim()
                // An empty string means the email is valid; any other value is the message to
                // show.
                val error = TimeFormatter.validateEmail(
                    this@ForgetPasswordActivity,
                    email
                )
                if (error.isNotEmpty()) {
                    ToastUtil.showNormalToast(this@ForgetPasswordActivity, error)
                    return
                }
                codeSending = true
                // The countdown is not started here but in showDialogMessage, so a request that
                // fails leaves the button enabled.
                presenter.openPage(this@ForgetPasswordActivity, email)
            }
        })

        // Next button
        nextButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                val email = emailEditText.text.toString().trim()
                // The email is validated again because the user may have edited it after the code
                // was requested.
                val error = TimeFormatter.validateEmail(
                    this@ForgetPasswordActivity,
                    email
                )
                if (error.isNotEmpty()) {
                    ToastUtil.showNormalToast(this@ForgetPasswordActivity, error)
                    return
                }
                val verificationCode = verificationCodeEditText.text.toString().trim()
                if (verificationCode.isEmpty()) {
                    ToastUtil.showNormalToast(
                        this@ForgetPasswordActivity,
                        RUtil.getString(
                            this@ForgetPasswordActivity,
                            "string_forget_password_enter_verification_first_toast"
                        )
                    )
                    return
                }
                // Both values are sent trimmed; a returned uid later arrives in showToast2.
                presenter.openUrl(this@ForgetPasswordActivity, email, verificationCode)
            }
        })
    }

    /**
     * Reset the "Get Verification Code" button to initial state
     */
    private fun resetGetCodeButton() {
        getVerificationCodeButton.text = getCodeText
        getVerificationCodeButton.isEnabled = true
        getVerificationCodeButton.background = bgColor
    }

    /**
     * Start countdown from 60 seconds
     */
    private fun startCountdown() {
        // Cancelling the previous job stops two loops from writing the button label when
        // showDialogMessage is called twice.
        countdownJob?.cancel()
        // This scope is not tied to the activity's lifecycle, which is why onDestroy cancels the
        // job; the Main dispatcher is needed because the loop changes views.
        countdownJob = CoroutineScope(Dispatchers.Main).launch {
            // The label shows 60 at once, then 59 after one second, and so on down to 1 at 59
            // seconds; the button is reset after one more delay, at 60 seconds.
            for (timeLeft in 60 downTo 1) {
                updateCountdownText(timeLeft)

                // Wait 1 second before next update
                delay(COUNTDOWN_INTERVAL_MS)
            }
            // After countdown, reset to initial state
            resetGetCodeButton()
        }
    }

    /**
     * Update the button text with remaining time
     */
    private fun updateCountdownText(timeLeft: Int) {
        // With resendText "X" and timeLeft 42, the label becomes "X (42)"; the default locale
        // decides how the digits are written.
        val text = String.format(
            Locale.getDefault(),
            "%s (%d)",
            resendText,
            timeLeft
        )
        getVerificationCodeButton.text = text
        // The button stays disabled on every tick, so no new code can be requested until
        // resetGetCodeButton runs.
        getVerificationCodeButton.isEnabled = false
        getVerificationCodeButton.background = bgGrayColor
    }

    override fun createPresenter(): ForgetPasswordPresenter {
        return ForgetPasswordPresenter()
    }

    override fun showToast2(uid: String?) {
        // The uid is passed under SdkConfig.uidForResetPassKey, and finish removes this screen
        // from the back stack.
        ActivityUtils.startActivityWithExtra(this, ResetPasswordActivity::class.java, SdkConfig.uidForResetPassKey, uid)
        finish()
    }

    /**
     * Back does the same as the header back button: it opens AccountLoginActivity explicitly
     * instead of only closing this screen.
     */
    override fun onBackPressed() {
        ActivityUtils.startActivity(this, AccountLoginActivity::class.java)
        finish()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancel countdown job
        countdownJob?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // The label is set again on every resume, not only once at creation.
        versionTextView.setText("V4.0.22")
    }

    override fun showDialogMessage(sentEmail: String?) {
        val tip = RUtil.getString(this, "nt_string_send_code_email_tips")
        // tip is a format string whose placeholder receives sentEmail; a null email is printed as
        // "null".
        val msg = String.format(tip, sentEmail)
        ToastUtil.showNormalToast(this, msg)
        startCountdown()
    }

    override fun showProgress(code: Int) {
        // Because the countdown is never started on this path, the request button remains
        // clickable after an error.
        codeSending = false
        ToastUtil.showNormalToast(
            this,
            ErrorCodeHelper.getErrorMessage(
                this, code
            )
        )
    }

    /**
     * Shows the same kind of error message as showProgress, but leaves codeSending unchanged.
     */
    override fun showToastRes(code: Int) {
        ToastUtil.showNormalToast(
            this,
            ErrorCodeHelper.getErrorMessage(
                this, code
            )
        )
    }
}
