/*
 * Binds the current account to an email and password, reusing the BaseRegisterActivity form with
 * its own title, button text and a visible tips view. Once validation and the agreement check
 * pass, the button sends the account and the MD5 of the password to the relate-email endpoint
 * through the presenter. The presenter answers through the SessionApi overrides: status -4
 * triggers guestLogin, onTokenSaved with action 1 sends the bind again, and other outcomes show
 * toasts. Both back routes return to ChooseBindActivity with fromBindChoice.
 */
package com.calvero.client.website.user.view

import android.os.Bundle
import android.view.View
import app.contract.AccountApi
import app.ui.DebouncedClickListener
import app.ui.ToastUtil
import com.calvero.client.api.utils.RUtil
import com.calvero.client.website.user.presenter.AccountBindPresenter
import com.calvero.client.website.utils.ErrorCodeHelper
import com.calvero.client.website.utils.SdkConfig
import com.calvero.common.utils.ActivityUtils
import com.calvero.common.utils.HashUtils
import user.TokenInfo
import user.UserInfo

//账号绑定邮箱
class AccountBindActivity : BaseRegisterActivity<AccountBindPresenter>(), AccountApi.SessionApi {

    private var fromBindChoice = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Defaults to false when the extra is absent; it is only passed back to
        // ChooseBindActivity.
        fromBindChoice = intent.getBooleanExtra(SdkConfig.bindIsFromGameKey, false)

        headerTitleTextView.text = RUtil.getString(this, "nt_relate_title")
        registerButton.text = RUtil.getString(this, "nt_banding_nt_button")
        bindTipsTextView.visibility = View.VISIBLE

        initListeners()
    }


    private fun initListeners() {
        registerButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                // validateInput runs first, and checkServiceAgreed is skipped when it fails.
                if (validateInput() && checkServiceAgreed()) {
                    presenter.bindAccount(
                        this@AccountBindActivity, "uout/account/relate/email",
                        account, HashUtils.md5(password)
                    )
                }
            }
        })

        backImageRelative.setOnClickListener { view: View? ->
            ActivityUtils.finishAndLaunchActivity(this, ChooseBindActivity::class.java, SdkConfig.bindIsFromGameKey, fromBindChoice)
            finish()
        }

    }

    override fun onBackPressed() {
        ActivityUtils.finishAndLaunchActivity(this, ChooseBindActivity::class.java, SdkConfig.bindIsFromGameKey, fromBindChoice)
        finish()
    }

    /**
     * Action 1 repeats the same bind request with the current form values; any other action keeps
     * the base behaviour.
     */
    override fun onTokenSaved(tokenInfo: TokenInfo, action: Int) {
        if (action == 1) {
            presenter.bindAccount(
                this, "uout/account/relate/email",
                account, HashUtils.md5(password)
            )
        } else {
            super<BaseRegisterActivity>.onTokenSaved(tokenInfo, action)
        }
    }

    override fun onExtraInfoChanged(extraInfo: UserInfo?) {
        ToastUtil.showToast(
            this,
            RUtil.getString(this, "string_bang_success_toast")
        )
        super<BaseRegisterActivity>.onExtraInfoChanged(extraInfo)
    }

    /**
     * Shows the same success toast as onExtraInfoChanged, then closes without calling the base
     * implementation.
     */
    override fun clearSession() {
        ToastUtil.showToast(
            this,
            RUtil.getString(this, "string_bang_success_toast")
        )
        finish()
    }

    override fun setSessionState(status: Int) {
        // -4 is answered with a guest login instead of an error toast; every other status is
        // turned into a message by ErrorCodeHelper.
        if (status == -4) {
            presenter.guestLogin(this)
        } else {
            ToastUtil.showToast(this, ErrorCodeHelper.getErrorMessage(this, status))
        }
    }

    override fun createPresenter() = AccountBindPresenter(false)
}
