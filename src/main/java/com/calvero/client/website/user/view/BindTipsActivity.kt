/*
 * Shows the guest prompt offering to bind an account or keep going. The relate button opens
 * ChooseBindActivity in back mode and closes this screen. The continue button runs continueLogin,
 * which reports the cached user, falls back to a token login from the cached session, or reports
 * failure. Saved user info is stored without a registration record.
 */
package com.calvero.client.website.user.view

import android.os.Bundle
import android.view.View
import android.widget.Button

import user.TokenInfo
import user.UserInfo

import app.contract.SdkCallbacks
import app.ui.DebouncedClickListener

import com.calvero.client.api.utils.RUtil
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.user.presenter.CommonLoginPresenter
import com.calvero.client.website.utils.SdkConfig
import com.calvero.common.utils.ActivityUtils

/**
 * 游客登录提示绑定账号界面
 */
class BindTipsActivity : BaseLoginActivity<CommonLoginPresenter<SdkCallbacks.SessionCallback, SdkCallbacks.AccountCallback>>(),
    SdkCallbacks.SessionCallback {
    private lateinit var continueButton: Button
    private lateinit var relateButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(
            RUtil.getLayoutId(
                this,
                "nt_login_guest_bind_tips_fragment_layout"
            )
        )

        continueButton = findViewByName("nt_login_bind_tip_continue_button") as Button
        relateButton = findViewByName("nt_login_bind_tip_relate_button") as Button


        bindClickListeners()
    }

    override fun onExtraInfoChanged(userInfo: UserInfo?) {
        LoginManager.saveAccount(this, userInfo, null)
        finish()
    }


    /**
     * Hands the token straight to BaseLoginActivity's handling.
     */
    override fun onTokenSaved(tokenInfo: TokenInfo, loginType: Int) {
        super<BaseLoginActivity>.onTokenSaved(tokenInfo, loginType)
    }


    override fun bindClickListeners() {
        continueButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                continueLogin()
            }
        })

        relateButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                // Passing false makes ChooseBindActivity show its back header, and back there
                // returns to this screen.
                ActivityUtils.startActivityWithExtra(this@BindTipsActivity, ChooseBindActivity::class.java, SdkConfig.bindIsFromGameKey, false)
                finish()
            }
        })
    }

    /**
     * It tries the cached user first, then the cached session, then fails. Every path except
     * tokenLogin closes the screen, and any exception is only printed.
     */
    fun continueLogin() {
        try {
            val userInfo = LoginManager.userInfo
            if (userInfo != null) {
                LoginManager.notifyLoginResult(this, 200, userInfo)
                finish()
            } else {
                val sessionInfo = LoginManager.sessionInfo
                if (sessionInfo != null) {
                        // Login type 1 here, not the 2 used after registration; the screen stays
                        // open for the session callbacks.
                        presentor.tokenLogin(
                            this,
                            1,
                            sessionInfo.longUid,
                            sessionInfo.tokenId,0
                        )
                } else {
                    LoginManager.onLoginFailed(
                        this,
                        2110
                    )
                    finish()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun createPresenter(): CommonLoginPresenter<SdkCallbacks.SessionCallback, SdkCallbacks.AccountCallback> {
        return CommonLoginPresenter<SdkCallbacks.SessionCallback, SdkCallbacks.AccountCallback>(false)
    }

    companion object {
        const val TAG: String = "[BindTipsActivity]"
    }
}
