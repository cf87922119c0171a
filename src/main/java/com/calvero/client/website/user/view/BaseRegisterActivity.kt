/*
 * Runs the account registration screen: views are looked up by resource name, an agreement line is
 * built that opens the privacy URL, and a checkbox toggles password visibility. checkServiceAgreed
 * and validateInput are the checks before registering, and validateInput also stores the trimmed
 * account and password. When a token arrives, onTokenSaved asks the presenter for a token login
 * and builds the Account record once from those stored values. So validateInput has to run before
 * the token comes back. onExtraInfoChanged then saves the user together with that record and
 * closes the screen.
 */
package com.calvero.client.website.user.view

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import user.TokenInfo
import user.UserInfo

import account.Account

import app.contract.SdkCallbacks
import app.ui.ToastUtil

import com.calvero.client.api.CALVERO
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.api.utils.RUtil
import com.calvero.client.inner.FunChannelIml
import com.calvero.client.ui.mvp.AbstractMvpActivity
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.user.presenter.CommonLoginPresenter
import com.calvero.client.website.utils.TimeFormatter
import com.calvero.common.utils.HashUtils
import com.calvero.common.utils.LanguageUtil

/**
 * 账号注册（BaseRegisterActivity）
 */
open class BaseRegisterActivity<P : CommonLoginPresenter<*, *>> : AbstractMvpActivity<P>(), SdkCallbacks.SessionCallback {
    /**
     * A Button, not a TextView, underlined through its paint flags; a click opens the privacy URL.
     */
    private lateinit var serviceLinkTextView: Button

    /**
     * Both are set only by validateInput, so onTokenSaved copies whatever it read last.
     */
    var password: String = ""
    var account: String = ""
    private lateinit var serviceCheckbox: CheckBox
    lateinit var backImageRelative: RelativeLayout
    private lateinit var passwordEdit: EditText
    private lateinit var accountEdit: EditText
    lateinit var registerButton: Button

    private var serviceRelative: RelativeLayout? = null
    private lateinit var serviceLinearLayout: LinearLayout


    lateinit var headerTitleTextView: TextView
    private lateinit var passwordShowCheckbox: CheckBox

    lateinit var bindTipsTextView: TextView

    private lateinit var serviceTipsTextView: TextView

    /**
     * Built once, from the first token seen in onTokenSaved, and later tokens leave it alone; it
     * is still null in onExtraInfoChanged if no token has arrived.
     */
    private var registerInfo: Account? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(
            RUtil.getLayoutId(this, "nt_register_account_fragment_layout")
        )

        initViews()

        bindListeners()
    }


    /**
     * Each view except serviceRelative is unwrapped with !!, so a layout that lacks one of them
     * throws here.
     */
    private fun initViews() {
        registerButton =
            findViewById<Button>(RUtil.getViewId(this, "nt_reg_btn_register"))!!
        accountEdit =
            findViewById<EditText>(RUtil.getViewId(this, "nt_register_username_edit"))!!

        passwordEdit =
            findViewById<EditText>(RUtil.getViewId(this, "nt_account_password_edit"))!!
        passwordEdit.transformationMethod = PasswordTransformationMethod.getInstance()


        serviceLinkTextView =
            findViewById<Button>(RUtil.getViewId(this, "nt_register_service_tv"))!!
        // Assigning flags replaces every other paint flag, leaving only the underline.
        serviceLinkTextView.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        headerTitleTextView =
            findViewById<TextView>(RUtil.getViewId(this, "nt_login_main_title_tv"))!!

        backImageRelative =
            findViewById<RelativeLayout>(RUtil.getViewId(this, "header_back_rl"))!!

        passwordShowCheckbox =
            findViewById<CheckBox>(RUtil.getViewId(this, "nt_login_pass_show_checkbox"))!!

        serviceCheckbox =
            findViewById<CheckBox>(RUtil.getViewId(this, "nt_register_service_checkbox"))!!


        serviceRelative =
            findViewById<RelativeLayout>(RUtil.getViewId(this, "header_service_rl"))
        bindTipsTextView =
            findViewById<TextView>(RUtil.getViewId(this, "nt_register_bind_tips_tv"))!!
        serviceLinearLayout =
            findViewById<LinearLayout>(RUtil.getViewId(this, "nt_service_ll"))!!


        // Both links open this URL, so without one the whole agreement row is hidden.
        if (PlatInfo.privacyUrl.isEmpty()) {
            serviceLinearLayout.visibility = View.GONE
        }

        serviceTipsTextView = findViewByName("nt_register_service_tv_all") as TextView
        val serviceTips = RUtil.getString(this, "nt_register_service")
        val serviceTipsLink = RUtil.getString(this, "nt_register_service_link")

        // The base draw state adds the underline and link colour, and the colour is then forced to
        // black.
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                CALVERO.getInstance()
                    .openPlatWebActivity(this@BaseRegisterActivity, PlatInfo.privacyUrl, "")
            }

            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                textPaint.color = Color.BLACK
            }
        }


        // In Korean the link text comes before the tips text
        val spannableString: SpannableString
        // For example, with a 5-character link and 10-character tips, the text is 15 characters
        // long and both spans cover 0 to 5 here, or 10 to 15 in the other branch.
        if ("ko-KR" == LanguageUtil.getLanguage(this)) {
            val fillTips = serviceTipsLink + serviceTips
            spannableString = SpannableString(fillTips)
            spannableString.setSpan(
                UnderlineSpan(),
                0,
                serviceTipsLink.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                clickableSpan,
                0,
                serviceTipsLink.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            val fillTips = serviceTips + serviceTipsLink
            spannableString = SpannableString(fillTips)
            spannableString.setSpan(
                UnderlineSpan(),
                serviceTips.length,
                fillTips.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // spannableString.length equals fillTips.length, so both spans end in the same place.
            spannableString.setSpan(
                clickableSpan,
                serviceTips.length,
                spannableString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        serviceTipsTextView.text = spannableString
        // Without LinkMovementMethod the ClickableSpan would not react to taps.
        serviceTipsTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onExtraInfoChanged(userInfo: UserInfo?) {
        LoginManager.saveAccount(this, userInfo, registerInfo)
        finish()
    }

    fun bindListeners() {
        serviceLinkTextView.setOnClickListener { _: View? ->
            CALVERO.getInstance().openPlatWebActivity(this, PlatInfo.privacyUrl, "")
        }

        // The checked state goes straight through, so a checked box means the password is visible.
        passwordShowCheckbox.setOnCheckedChangeListener { _: CompoundButton?, check: Boolean ->
            setPasswordVisible(
                passwordEdit,
                check
            )
        }
    }

    /**
     * While the box is unchecked it shows a toast and returns false, with no other effect.
     */
    fun checkServiceAgreed(): Boolean {
        return if (serviceCheckbox.isChecked) {
            true
        } else {
            ToastUtil.showTipToast(
                this,
                RUtil.getString(this, "nt_register_unselect_service_tips")
            )
            false
        }
    }

    /**
     * The inputs are stored before validation, so account and password change even when this
     * returns false; a null or empty message passes, and any other is shown as a toast.
     */
    fun validateInput(): Boolean {
        account = accountEdit.text.toString().trim()
        password = passwordEdit.text.toString().trim()
        val error =
            TimeFormatter.validateCredentials(
                this,
                account, password
            )
        if (error != null && !error.isEmpty()) {
            ToastUtil.showTipToast(this, error)
            return false
        }
        return true
    }

    /**
     * The login request goes out before the record is built, and the record keeps only the md5
     * hash of the password.
     */
    override fun onTokenSaved(tokenInfo: TokenInfo, loginType: Int) {
        val longUid = tokenInfo.longUid
        val tokenId = tokenInfo.tokenId
        (presentor as CommonLoginPresenter<*, *>).tokenLogin(
            this,
            2,
            longUid,
            tokenId, 0
        )

        if (registerInfo == null) {
            registerInfo = Account()
            registerInfo!!.refreshCode = tokenInfo.refreshCode
            registerInfo!!.userName = account
            registerInfo!!.password = HashUtils.md5(password)
            registerInfo!!.tokenId = tokenInfo.tokenId
            registerInfo!!.longUid = tokenInfo.longUid
            // Type 2 matches the value given to tokenLogin and uploadRegister in this method.
            registerInfo!!.loginType = 2
        }

        //SDK对接：注册上报
        if (tokenInfo.isNewRegister) {
            FunChannelIml.uploadRegister(2, longUid)
        }
    }

    /**
     * Unchecked cast: a subclass whose P is a narrower presenter type needs its own override, or
     * the cast fails when the presenter is used as P.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createPresenter(): P {
        return CommonLoginPresenter<SdkCallbacks.SessionCallback, SdkCallbacks.AccountCallback>(false) as P
    }

    companion object {
        const val TAG: String = "[BaseRegisterActivity]"
    }

    override fun onDestroy() {
        super.onDestroy()
    }


}
