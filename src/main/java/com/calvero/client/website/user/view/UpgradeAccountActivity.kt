/*
 * Lets a signed-in user upgrade their account by binding an email account and password, reusing
 * the registration screen from BaseRegisterActivity with a relabelled title and button. onCreate
 * reads a boolean extra to decide whether a back control is shown, hides the bind tips and wires
 * the register button to AccountBindPresenter.bindAccount. The password is MD5-hashed before it
 * reaches the presenter. setSessionState and clearSession implement AccountApi.SessionApi: the
 * first marks the session as logged out and reports the error code, and the second removes the
 * current user's stored account.
 */
package com.calvero.client.website.user.view

import android.os.Bundle
import android.view.View
import com.calvero.client.api.utils.RUtil
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.user.db.DBHelper
import com.calvero.client.website.user.presenter.AccountBindPresenter
import com.calvero.client.website.utils.ErrorCodeHelper
import com.calvero.client.website.utils.PreferenceUtils
import com.calvero.client.website.utils.SdkConfig
import com.calvero.common.utils.ActivityUtils
import com.calvero.common.utils.HashUtils
import app.contract.AccountApi
import app.ui.DebouncedClickListener
import app.ui.ToastUtil

class UpgradeAccountActivity : BaseRegisterActivity<AccountBindPresenter>(),
    AccountApi.SessionApi {

    /**
     * Every code first sets the logout flag and turns auto-login off, then shows the message for
     * that code; only code 1022 also opens AccountLoginActivity and closes this screen, so other
     * codes leave the user here.
     */
    override fun setSessionState(code: Int) {
        PreferenceUtils.putBoolean(SdkConfig.logoutKey, true)
        PreferenceUtils.putBoolean(SdkConfig.autoLoginKey, false)
        ToastUtil.showNormalToast(
            this,
            ErrorCodeHelper.getErrorMessage(this, code)
        )
        if (code == 1022) {
            ActivityUtils.startActivity(this, AccountLoginActivity::class.java)
            this.finish()
        }
    }

    companion object {
        /**
         * Name of the boolean intent extra read in onCreate; getSwitchEnableKey returns this same
         * value.
         */
        var fromPage = "from_page"

        fun getSwitchEnableKey() = fromPage
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra reads as false, so the back control is shown by default.
        val toLogin = intent.getBooleanExtra(fromPage, false)
        headerTitleTextView.text =
            RUtil.getString(this, "nt_update_account_title")
        registerButton.text = RUtil.getString(this, "nt_update_account_title")
        if (!toLogin) {
            backImageRelative.visibility = View.VISIBLE
            // Back goes to LastLoginActivity when the local database holds at least one account,
            // otherwise to AccountLoginActivity, and this screen finishes in both cases.
            backImageRelative.setOnClickListener(object : DebouncedClickListener() {
                public override fun onDebouncedClick(view: View?) {
                    val accountDao =
                        this@UpgradeAccountActivity.let { DBHelper.getDatabase(it).accountDao }
                    // A null DAO gives null accounts, which takes the else branch to the login
                    // screen.
                    val accounts = accountDao?.getAccounts()
                    if (accounts != null && accounts.isNotEmpty()) {
                        ActivityUtils.startActivity(
                            this@UpgradeAccountActivity,
                            LastLoginActivity::class.java
                        )
                        this@UpgradeAccountActivity.finish()
                    } else {
                        ActivityUtils.startActivity(
                            this@UpgradeAccountActivity,
                            AccountLoginActivity::class.java
                        )
                        this@UpgradeAccountActivity.finish()
                    }
                }
            })
        } else backImageRelative.visibility = View.GONE
        bindTipsTextView.visibility = View.GONE
        setUpUpgradeListener()
    }

    override fun clearSession() {
        val accountDao = this.let { DBHelper.getDatabase(it).accountDao }
        accountDao?.deleteAccountByUid(LoginManager.getCurrentUser()?.uid ?: "")
    }

    override fun createPresenter(): AccountBindPresenter {
        return AccountBindPresenter(false)
    }

    fun setUpUpgradeListener() {
        registerButton.setOnClickListener(object : DebouncedClickListener() {
            public override fun onDebouncedClick(view: View?) {
                // The && short-circuits, so checkServiceAgreed runs only once validateInput
                // passes, and nothing is sent unless both are true.
                if (validateInput() && checkServiceAgreed()) presenter.bindAccount(
                    this@UpgradeAccountActivity, "uout/account/upgrade/email"
                    , this@UpgradeAccountActivity.account
                    , HashUtils.md5(this@UpgradeAccountActivity.password)
                )
            }
        })
    }
}
