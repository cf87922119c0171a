/*
 * Lets the user set a new password after the forgot-password step. A reset value is read from the
 * launching intent. The two password fields are checked through TimeFormatter.validatePasswords,
 * and the MD5 hash of the new password is passed with the reset value to
 * ResetPassPresenter.openDetail. Presenter callbacks either toast an error message for a code, or
 * show a success toast and move on to AccountLoginActivity.
 */
package com.calvero.client.website.user.view

import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import app.contract.ContextRequestContract
import app.ui.DebouncedClickListener
import app.ui.ToastUtil
import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.mvp.AbstractMvpActivity
import com.calvero.client.website.user.presenter.ResetPassPresenter
import com.calvero.client.website.utils.ErrorCodeHelper
import com.calvero.client.website.utils.SdkConfig
import com.calvero.client.website.utils.TimeFormatter
import com.calvero.common.utils.ActivityUtils
import com.calvero.common.utils.HashUtils

class ResetPasswordActivity : AbstractMvpActivity<ResetPassPresenter>(), ContextRequestContract.ContextResultView {
    /**
     * Replaced in onCreate by the intent extra, which is null when the extra is absent; in that
     * case the reset button validates input but sends nothing.
     */
    private var resetToken: String? = ""
    private lateinit var titleTextView: TextView
    private lateinit var backImageRelative: RelativeLayout
    private lateinit var resetPasswordButton: Button
    private lateinit var newPasswordEditText: EditText
    private lateinit var confirmPasswordEditText: EditText
    private lateinit var newPasswordCheckbox: CheckBox
    private lateinit var confirmPasswordCheckbox: CheckBox
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before setContentView, so the value is already in place before any listener can use
        // it.
        this.resetToken = this.intent.getStringExtra(SdkConfig.uidForResetPassKey)
        this.setContentView(RUtil.getLayoutId(this, "nt_reset_password_fragment_layout"))

        this.initViews()
        this.setupListeners()
    }

    override fun createPresenter(): ResetPassPresenter {
        return ResetPassPresenter()
    }

    override fun onBackPressed() {
        ActivityUtils.startActivity(this, ForgetPasswordActivity::class.java)
        this.finish()
    }

    /**
     * Init the view objects.
     */
    private fun initViews() {

        this.titleTextView =
            findViewByName("nt_login_main_title_tv") as TextView
        this.titleTextView.text = RUtil.getString(this,"string_reset_password_title")

        this.backImageRelative = findViewByName("header_back_rl") as RelativeLayout
        this.resetPasswordButton = findViewByName("nt_reset_password_btn") as Button

        this.newPasswordEditText = findViewByName("nt_account_password_edit") as EditText
        // Both password fields start masked; the checkboxes below switch each one between masked
        // and visible on its own.
        this.newPasswordEditText.transformationMethod = PasswordTransformationMethod.getInstance()
        this.confirmPasswordEditText = findViewByName("nt_confirm_password_edit") as EditText
        this.confirmPasswordEditText.transformationMethod =
            PasswordTransformationMethod.getInstance()

        this.newPasswordCheckbox = findViewByName("nt_login_pass_show_checkbox") as CheckBox
        this.confirmPasswordCheckbox =
            findViewByName("nt_reset_pass_again_show_checkbox") as CheckBox

    }

    /**
     * Initialize the listeners for the activity views.
     */
    private fun setupListeners() {
        this.backImageRelative .setOnClickListener { v: View? ->
            ActivityUtils.startActivity(this, ForgetPasswordActivity::class.java)
            this.finish()
        }

        this.resetPasswordButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View?) {
                // Input is trimmed before validation and hashing, so surrounding spaces are never
                // part of the password.
                val passWord =  this@ResetPasswordActivity.newPasswordEditText .text.toString().trim()
                val againPassWord =  this@ResetPasswordActivity.confirmPasswordEditText .text.toString().trim()
                val message = TimeFormatter.validatePasswords(
                    this@ResetPasswordActivity, passWord,
                    againPassWord
                )
                // validatePasswords returns an error text, and a non-empty one stops the request;
                // a null or empty result means both fields passed.
                if (!message.isNullOrEmpty()) {
                    ToastUtil.showNormalToast(this@ResetPasswordActivity, message)
                    return
                }

                if (this@ResetPasswordActivity.resetToken != null)
                    this@ResetPasswordActivity.presenter.openDetail(
                        this@ResetPasswordActivity,
                        this@ResetPasswordActivity.resetToken!!, HashUtils.md5(passWord)
                    )
            }

        })

        this.newPasswordCheckbox .setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            this.setPasswordVisible(this.newPasswordEditText, isChecked)
        }


        this.confirmPasswordCheckbox .setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            this.setPasswordVisible(this.confirmPasswordEditText, isChecked)
        }
    }

    /**
     * Show the error message for an error code.
     * @param code The error code.
     */
    override fun showMessageRes(code: Int) {
        ToastUtil.showNormalToast(this, ErrorCodeHelper.getErrorMessage(this, code))
    }

    /**
     * Called by the presenter's view contract; it shows the reset-success toast, opens the login
     * page and closes this one, so back does not return to the reset form.
     */
    override fun hideLoading2() {
        ToastUtil.showNormalToast(
            this,
            RUtil.getString(this, "string_reset_password_success_tips_toast")
        )
        ActivityUtils.startActivity(this, AccountLoginActivity::class.java)
        this.finish()
    }
}
