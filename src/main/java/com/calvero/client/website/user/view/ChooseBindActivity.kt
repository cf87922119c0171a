/*
 * Lists the available login methods so a guest can choose how to bind an account. closeMode, read
 * from the intent, decides whether the header offers close or back. With back, both the header and
 * the system back key return to BindTipsActivity. Choosing method 2 hands off to
 * AccountBindActivity, and the channel callbacks report success or a mapped error as toasts.
 */
package com.calvero.client.website.user.view

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import model.LoginMethodInfo
import user.TokenInfo

import app.contract.ChannelApi
import app.ui.ToastUtil

import com.calvero.client.api.utils.RUtil
import com.calvero.client.website.user.model.LoginOptionsModel
import com.calvero.client.website.user.presenter.BindPresenter
import com.calvero.client.website.utils.ErrorCodeHelper
import com.calvero.client.website.utils.PreferenceUtils
import com.calvero.client.website.utils.SdkConfig
import com.calvero.common.utils.ActivityUtils
import com.calvero.common.utils.NtsLog

/**
 * 选择绑定账户界面
 */
class ChooseBindActivity :
    BaseLoginActivity<BindPresenter>(), ChannelApi.ChannelSessionApi {
    private lateinit var closeRelative: RelativeLayout
    private lateinit var titleTextView: TextView
    /**
     * True when the intent's bindIsFromGameKey extra is set. It picks the header button and is
     * passed on to BindPresenter and AccountBindActivity.
     */
    private var closeMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so that createPresenter, which passes it to BindPresenter,
        // sees the intent's value if it runs during base setup.
        closeMode = getIntent().getBooleanExtra(SdkConfig.bindIsFromGameKey, false)
        super.onCreate(savedInstanceState)

        setContentView(
            RUtil.getLayoutId(this, "nt_relate_fragment_layout")
        )

        titleTextView = findViewByName("header_title_tv") as TextView
        titleTextView.text = RUtil.getString(this, "nt_relate_title")

        headerBackRelative = findViewByName("header_back_rl") as RelativeLayout
        closeRelative = findViewByName("header_close_rl") as RelativeLayout

        initLoginMethodViews()

        if (closeMode) {
            // headerBackRelative is nullable, so these lines do nothing if it was not found.
            headerBackRelative?.visibility = View.GONE
            closeRelative.visibility = View.VISIBLE
        } else {
            headerBackRelative?.visibility = View.VISIBLE
            closeRelative.visibility = View.GONE
        }

        val methods: List<LoginMethodInfo> =  LoginOptionsModel().loginMethods
        setLoginMethods(methods)
        setItemPadding(methods.size, this.loginMethodRecycleView)

        setupListeners()
    }

    /**
     * Only login type 1 shows the error toast; other types are just logged.
     */
    override fun onTokenSaved(tokenInfo: TokenInfo, loginType: Int) {
        NtsLog.infoWithTag(TAG, "onTokenInfo :get guest token again.")
        if (loginType == 1) {
            ToastUtil.showTipToast(
                this,
                RUtil.getString(this, "string_bind_token_error_tips")
            )
        }
    }

    override fun onItemClick(loginMethod: Int) {
        super.onItemClick(loginMethod)
        if (loginMethod == 2) {
            // closeMode is forwarded unchanged, so AccountBindActivity receives the same flag this
            // screen was opened with.
            ActivityUtils.startActivityWithExtra(this, AccountBindActivity::class.java, SdkConfig.bindIsFromGameKey, closeMode)
            finish()
        }
    }

    /**
     * Same rule as the header buttons: close mode just exits, back mode returns to
     * BindTipsActivity.
     */
    override fun onBackPressed() {
        if (closeMode) {
            finish()
        } else {
            ActivityUtils.startActivity(
                this@ChooseBindActivity,
                BindTipsActivity::class.java
            )
            finish()
        }
    }

    fun setupListeners() {
        // The auto-login flag is cleared every time this screen is set up, before any binding
        // happens.
        PreferenceUtils.putBoolean(SdkConfig.autoLoginKey, false)


        closeRelative.setOnClickListener { _: View? ->
            finish()
        }

        headerBackRelative?.setOnClickListener { _: View? ->
            ActivityUtils.startActivity(
                this@ChooseBindActivity,
                BindTipsActivity::class.java
            )
            finish()
        }
    }

    override fun resetChannel() {
        ToastUtil.showTipToast(
            this,
            RUtil.getString(this, "string_bang_success_toast")
        )
        finish()
    }

    /**
     * The raw code is turned into a readable message by ErrorCodeHelper, and the screen stays
     * open.
     */
    override fun setChannelState(code: Int) {
        val errorMsg = ErrorCodeHelper.getErrorMessage(this, code)
        ToastUtil.showTipToast(this, errorMsg)
    }

    override fun createPresenter(): BindPresenter {
        return BindPresenter(closeMode)
    }

    companion object {
        const val TAG: String = "[ChooseBindActivity]"
    }
}
