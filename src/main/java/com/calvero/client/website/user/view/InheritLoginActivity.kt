/*
 * A login screen that takes over an account from a uid and a code entered by the user.
 * submitInherit trims and validates both inputs, then passes the uid and the MD5 hash of the code
 * to presenter.launchRegister. The presenter reports back through the RegisterSessionApi
 * overrides: onTokenSaved starts a token login and builds accountInfo, onExtraInfoChanged marks
 * that account as inherited and saves it, and setRegisterState shows an error while forcing logout
 * on and auto-login off. The screen also lists the other login methods from LoginOptionsModel, and
 * picking type 2 switches to AccountLoginActivity.
 */
package com.calvero.client.website.user.view

import account.Account
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.contract.RegisterApi
import app.ui.DebouncedClickListener
import app.ui.ToastUtil
import user.TokenInfo
import user.UserInfo
import com.calvero.client.api.utils.RUtil
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.user.model.LoginOptionsModel
import com.calvero.client.website.user.presenter.InheritLoginPresenter
import com.calvero.client.website.utils.ErrorCodeHelper
import com.calvero.client.website.utils.PreferenceUtils
import com.calvero.client.website.utils.SdkConfig
import com.calvero.client.website.utils.TimeFormatter
import com.calvero.common.utils.ActivityUtils
import com.calvero.common.utils.HashUtils

class InheritLoginActivity : BaseLoginActivity<InheritLoginPresenter>(),
    RegisterApi.RegisterSessionApi {

    /**
     * This stays null until onTokenSaved runs; if onExtraInfoChanged comes first, the flag is
     * skipped and saveAccount receives null.
     */
    private var accountInfo: Account? = null
    private lateinit var titleTextView: TextView
    private lateinit var accountEditText: EditText
    private lateinit var passwordEditText: EditText
    private lateinit var passwordShowCheckbox: CheckBox
    private lateinit var inheritButton: Button

    companion object {
        const val TAG7 = "[InheritLoginActivity]"
        /**
         * Lengths are measured after trimming; the upper limit is
         * TimeFormatter.MAX_PASSWORD_LENGTH.
         */
        const val MIN_PASSWORD_LENGTH = 8
        /**
         * Compared with the field's text in beforeTextChanged to detect a masked placeholder being
         * edited.
         */
        const val PASSWORD_MASK = "********"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(RUtil.getLayoutId(this, "nt_inherit_login_fragment_layout"))
        initViews()
        // bindViews must come before bindListeners, because the listeners are attached to the
        // lateinit views that bindViews assigns.
        bindViews()
        bindListeners()
        bindClickListeners()
    }

    /**
     * tokenLogin is called first and its result is the return value; the also block then builds
     * accountInfo from the same token and login type.
     */
    override fun onTokenSaved(tokenInfo: TokenInfo, loginType: Int) = presenter.tokenLogin(
        this,
        loginType,
        tokenInfo.userId,
        tokenInfo.accessToken,
        0
    ).also {
        accountInfo = fillAccountInfo(Account(), tokenInfo, loginType)
    }

    override fun setRegisterState(code: Int) {
        // Code 1002 gets its own toast; every other code is turned into a message by
        // ErrorCodeHelper.
        if (code == 1002) {
            ToastUtil.showNormalToast(
                this,
                RUtil.getString(
                    this,
                    "nt_string_inherit_code_error_toast"
                )
            )
        } else {
            ToastUtil.showNormalToast(
                this,
                ErrorCodeHelper.getErrorMessage(
                    this,
                    code
                )
            )
        }
        // Whichever branch shows the message, every failure sets the logout flag and turns
        // auto-login off.
        PreferenceUtils.putBoolean(
            SdkConfig.logoutKey,
            true
        )
        PreferenceUtils.putBoolean(
            SdkConfig.autoLoginKey,
            false
        )

    }

    override fun onExtraInfoChanged(userInfo: UserInfo?) {
        // The account is marked as inherited before it is saved, and finish then closes the
        // screen.
        accountInfo?.inheritAccount = 1
        LoginManager.saveAccount(this, userInfo, accountInfo)
        finish()
    }

    /**
     * Validate input fields and return error message if invalid
     * @return empty string if valid, otherwise error message
     */
    private fun validateInputs(uid: String, introduceCode: String): String {
        // The first rule that matches wins, so an empty uid is reported before any problem with
        // the code; for example, uid "abc" with a 7-character code returns the too-short message.
        return when {
            uid.isEmpty() -> RUtil.getString(this, "nt_string_inherit_uid_empty_toast")
            introduceCode.isEmpty() -> RUtil.getString(this, "nt_string_inherit_password_hint")
            introduceCode.length < MIN_PASSWORD_LENGTH -> RUtil.getString(
                this,
                "nt_string_inherit_password_too_short"
            )

            introduceCode.length > TimeFormatter.MAX_PASSWORD_LENGTH -> RUtil.getString(
                this,
                "nt_string_inherit_password_too_long"
            )

            else -> ""
        }
    }

    /**
     * Trim inputs and submit inherit request
     */
    private fun submitInherit() {
        val uid = accountEditText.text.toString().trim()
        // Trimming keeps leading and trailing spaces out of the length checks and out of the hash.
        val introduceCode = passwordEditText.text.toString().trim()

        val validationError = validateInputs(uid, introduceCode)
        if (validationError.isNotEmpty()) {
            ToastUtil.showNormalToast(this, validationError)
            return
        }

        // Only the MD5 hash of the trimmed code is passed on, never the raw text.
        presenter.launchRegister(
            this,
            uid,
            HashUtils.md5(introduceCode)
        )
    }

    override fun onItemClick(loginType: Int) {
        super.onItemClick(loginType)
        // Type 2 opens AccountLoginActivity and finishes this screen; other types are handled only
        // by the superclass.
        if (loginType == 2) ActivityUtils.startActivity(
            this,
            AccountLoginActivity::class.java
        ).also {
            this.finish()
        }
    }

    /**
     * Initialize listeners
     */
    private fun bindListeners() {
        // Auto-login is turned off as soon as this screen binds its listeners.
        PreferenceUtils.putBoolean(
            SdkConfig.autoLoginKey,
            false
        )

        passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // When the field holds exactly the mask and a character is deleted, the whole
                // field is cleared; for example, deleting the last of the 8 mask characters gives
                // start 7 and after 0, and since 0 < 7 the field empties.
                if (after < start && s.toString() == PASSWORD_MASK) {
                    passwordEditText.setText("")
                    passwordShowCheckbox.setVisibility(View.VISIBLE)
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        accountEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any edit to the account field clears the password field and the account field's
                // tag, and shows the checkbox again.
                passwordEditText.setText("")
                accountEditText.setTag(null)
                passwordShowCheckbox.setVisibility(View.VISIBLE)
            }
        })
        // Set password visibility toggle
        passwordShowCheckbox.setOnCheckedChangeListener { _, isChecked ->
            setPasswordVisible(passwordEditText, isChecked)
        }

        // Bind actions to inheritButton
        inheritButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                submitInherit()
            }
        })
    }

    private fun bindViews() {
        titleTextView = findViewByName("nt_login_main_title_tv") as TextView
        titleTextView.text = RUtil.getString(this, "nt_string_inherit_login_title")

        accountEditText = findViewByName("nt_login_account_username") as EditText
        passwordEditText = findViewByName("nt_inherit_password_edit") as EditText

        inheritButton = findViewByName("nt_login_inherit_login_btn") as Button

        // Hide password by default
        passwordEditText.transformationMethod = PasswordTransformationMethod.getInstance()
        passwordShowCheckbox = findViewByName("nt_login_pass_show_checkbox") as CheckBox

        // Parent layout of the other login methods list
        val otherLoginDesLl: LinearLayout = findViewByName("nt_other_login_des_ll") as LinearLayout
        // Populate other login methods

        val supportLoginList = LoginOptionsModel().getSupportLoginList()
        // With no other login methods, both the description layout and mOtherLoginMethodLinear are
        // hidden.
        val loginsNum = supportLoginList.size
        if (loginsNum > 0) {
            setLoginMethods(supportLoginList)
            // Center the items
            setItemPadding(loginsNum, mLoginMethodRecycleView)
        } else {
            otherLoginDesLl.visibility = View.GONE
            mOtherLoginMethodLinear.setVisibility(View.GONE)
        }
    }

    override fun onBackPressed() {
        handleBackPress()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun createPresenter(): InheritLoginPresenter {
        // The presenter is constructed with false, unlike the no-argument ForgetPasswordPresenter.
        return InheritLoginPresenter(false)
    }
}
