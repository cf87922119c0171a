/*
 * Drives the "continue as last account" login screen: it shows the most recently used saved
 * account and lets the user pick another one from a drop-down list of stored accounts. Pressing
 * login reads the chosen Account from the tag of accountIdTextView and asks LastLoginPresenter to
 * start a code login with its uid, refresh code and login type. Result callbacks then react. A
 * saved token leads to loginWithLastType and to rebuilding selectedAccount. Extra user info saves
 * that account and closes the page. Failure codes hide or delete the stored account, or report a
 * failed login. Views must be looked up in onCreate before listeners are attached, since every
 * view field is lateinit.
 */
package com.calvero.client.website.user.view

import account.Account
import accountlist.AccountListAdapter
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.contract.CodeLoginApi
import app.ui.DebouncedClickListener
import app.ui.ToastUtil
import user.TokenInfo
import user.UserInfo
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.api.utils.RUtil
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.user.db.DBHelper
import com.calvero.client.website.user.model.LoginOptionsModel
import com.calvero.client.website.user.presenter.LastLoginPresenter
import com.calvero.client.website.utils.ErrorCodeHelper
import com.calvero.client.website.utils.PreferenceUtils
import com.calvero.client.website.utils.SdkConfig
import com.calvero.client.website.utils.TimeFormatter
import com.calvero.client.website.utils.UiUtil
import com.calvero.common.utils.ActivityUtils
import com.calvero.common.utils.NtsLog

class LastLoginActivity : BaseLoginActivity<LastLoginPresenter>(), CodeLoginApi.CodeLoginSessionApi,
    AccountListAdapter.AccountActionListener {
    /**
     * Where last time to load the account identity text view.
     *///最后加载页面账号身份的文本视图
    private lateinit var accountIdTextView: TextView

    /**
     * Where last time loaded the last login time of text view
     *///最后加载页面的最后登录时间的文本视图
    private lateinit var lastLoginTimeTextView: TextView

    /**
     * The drop-down area that opens the saved account list.
     *///用户名popupwindows
    private lateinit var accountListRelative: RelativeLayout

    /**
     * The row showing the account name, used as the anchor of the account list popup.
     */
    private lateinit var accountLinearLayout: LinearLayout

    /**
     * Login button
     */
    private lateinit var loginButton: Button
    /**
     * View id resolved by name in initViews2 and compared against clicked view ids in
     * onItemAction; it stays 0 until initViews2 runs.
     */
    private var lastAccountLayoutId : Int = 0
    /**
     * Shows the icon for the shown account's login type, set through UiUtil.setLoginButtonImage
     * whenever the shown account changes.
     */
    private lateinit var loginTypeImageView: ImageView

    /**
     * The selected account.
     */
    private var selectedAccount: Account? = null

    /**
     * The popup window.
     */
    private lateinit var popupWindow: PopupWindow



    /**
     * Called when the activity is first created.
     * @param savedInstanceState Saved instance state info.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(RUtil.getLayoutId(this, "nt_login_switch_fragment_layout"))

        // The order matters: initViews2 fills the lateinit view fields, and setupListeners
        // dereferences them, so swapping these calls would throw
        // UninitializedPropertyAccessException.
        this.initViews()
        initViews2()
        this.setupListeners()
        this.bindClickListeners()
    }

    override fun createPresenter(): LastLoginPresenter {
        return LastLoginPresenter()
    }

    /**
     * Resume the activity, reset the account ID and last login time.
     */
    override fun onResume() {
        // The shown account is reloaded on every resume, so an account saved or changed on another
        // screen appears when the user returns; it runs before super.onResume.
        this.refreshLastAccount()
        super.onResume()
    }

    /**
     * Reacts to the result code of a code login, logged as a quick-login failure. Code 1011 only
     * shows upgrade tips. Code 1033 hides the stored account and 1001 deletes it; both then show
     * the error toast and, unless PlatInfo.isInherit is set, switch to AccountLoginActivity and
     * close this page. Any other code shows the toast and notifies LoginManager with result 1100
     * and no user.
     */
    override fun setCodeLoginState(code: Int, longUid: String, loginType: Int) {
        NtsLog.errorWithTag(
            TAG,
            "L|quick|fail$code"
        )

        when (code) {
            1011 -> {
                LoginManager.showUpgradeTipsOnUiThread(loginType, this)
            }

            1033, 1001 -> {
                val accountDao = DBHelper.getInstance(this).accountDao
                // accountDao may be null, in which case neither hide nor delete happens but the
                // toast and navigation still do.
                if(code == 1033){
                    accountDao?.hideAccount(longUid)
                }else{
                    accountDao?.deleteAccountByUid(longUid)
                }
                this.showErrorToast(code)
                // Without inherit login, go to the account login page and close this one
                if (!PlatInfo.isInherit) {
                    ActivityUtils.startActivity(this, AccountLoginActivity::class.java)
                    this.finish()
                }
            }

            else -> {
                this.showErrorToast(code)
                LoginManager.notifyLoginResult(this, 1100, null)
            }
        }
    }


    /**
     * Old users get upgrade tips and nothing else. Otherwise the inherit flag of the selected
     * account, or 0 when none is selected, is copied onto tokenInfo before it is passed to
     * fillAccountInfo, so the rebuilt selectedAccount keeps that flag.
     */
    override fun onTokenSaved(tokenInfo: TokenInfo, loginType: Int) {
        if (tokenInfo.isOldUser) {
            LoginManager.showOldUserUpgradeTipsOnUiThread(
                loginType,
                this,
                false
            )
        } else {
            val token = tokenInfo.token
            val userId = tokenInfo.userId
            val inheritFlag = this.selectedAccount?.inheritAccountFlag ?: 0
            tokenInfo.inheritAccountFlag = inheritFlag
            this.loginWithLastType(loginType, userId, token, inheritFlag)
            this.selectedAccount = this.fillAccountInfo(
                this.selectedAccount,
                tokenInfo,
                loginType
            )

        }
    }

    /**
     * Saves the selected account with the received user information and closes the page.
     * @param user The user information object.
     */
    override fun onExtraInfoChanged(user: UserInfo?) {
        // The account is saved only after the base class handles the user info, and the page
        // closes right after, so the saved record combines user with the selectedAccount built in
        // onTokenSaved.
        super<BaseLoginActivity>.onExtraInfoChanged(user)
        LoginManager.saveAccount(this, user, this.selectedAccount)
        this.finish()
    }

    /**
     * Click listener for the login option buttons.
     * @param loginType The login type of the clicked option.
     */
    override fun onItemClick(loginType: Int) {
        super.onItemClick(loginType)
        // Type 100 opens InheritLoginActivity and type 2 opens AccountLoginActivity, each closing
        // this page; any other type is handled only by super.onItemClick.
        when (loginType) {
            100 -> {
                ActivityUtils.startActivity(this, InheritLoginActivity::class.java)
                this.finish()
            }

            2 -> {
                ActivityUtils.startActivity(this, AccountLoginActivity::class.java)
                this.finish()
            }
        }
    }

    /**
     * Handles a tap inside the account popup. Only taps on the view whose id is
     * lastAccountLayoutId count, and the account list is queried again from the database and
     * indexed by position. For example, position 1 picks the second stored account, shows it, and
     * stores it in the tag that the login button reads.
     */
    override fun onItemAction(view: View, position: Int) {
        val accountDao = DBHelper.getInstance(this).accountDao
        val accountList = accountDao?.getAccounts()
        when (view.id) {
            lastAccountLayoutId -> {
                if (!accountList.isNullOrEmpty()) {
                    val account = accountList[position]
                    this.accountIdTextView.text = account.userName
                    this.lastLoginTimeTextView.text = TimeFormatter.formatTime(
                        this,
                        account.lastLoginTime
                    )
                    UiUtil.setLoginButtonImage(this, account.loginType, this.loginTypeImageView)
                    this.accountIdTextView.tag = account
                    popupWindow.dismiss()

                }
            }
        }
    }

    /**
     * popupWindow is lateinit and is assigned only in the drop-down click handler, the same place
     * where this activity is registered as the adapter's listener.
     */
    override fun onListEmpty() {
        popupWindow.dismiss()
    }


    companion object {
        const val REQUEST_CODE: Int = 0x17

        /**
         * Fixed string, used in debugging.
         */
        const val TAG: String = "[LastLoginActivity]"
    }

    /**
     * Reset the account ID and last login time.
     */
    private fun refreshLastAccount() {
        // Nothing changes when no account is returned or its userName is empty, so the views keep
        // their previous text and tag.
        val account = LoginManager.getLastLoginAccount(this)
        if ((account != null) && (account.userName.length > 0)) {
            this.accountIdTextView.text = account.userName
            // The tag is the hand-off to the login button, which casts it back to Account? and
            // logs in with it.
            this.accountIdTextView.tag = account
            this.lastLoginTimeTextView.text = TimeFormatter.formatTime(
                this,
                account.lastLoginTime
            )
            UiUtil.setLoginButtonImage(this, account.loginType, this.loginTypeImageView)
        }
    }

    private fun setupListeners() {
        this.loginButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                NtsLog.infoWithTag(TAG, "Switch Login!")
                //SDK Login
                this@LastLoginActivity.selectedAccount = this@LastLoginActivity.accountIdTextView.tag as Account?
                val account = this@LastLoginActivity.selectedAccount
                if (account != null) {
                    NtsLog.infoAll(TAG, "acc name", account.userName)
                    // The refresh code is masked in the log line and never printed.
                    NtsLog.debugAll(
                        TAG, "account.name", account.userName,
                        "account.mRefreshCode:***"
                    )
                    this@LastLoginActivity.presenter.launchCodeLogin(
                        this@LastLoginActivity, account.longUid, account.refreshCode, account.loginType
                    )
                } else {
                    // With no account shown, the account login page opens, but this page is not
                    // finished, so back returns here.
                    ActivityUtils.startActivity(this@LastLoginActivity, AccountLoginActivity::class.java)
                    NtsLog.errorWithTag(TAG, "The account is Empty!")
                }
            }

        })
        // Builds a new popup on every click from the current database list; an empty or
        // unavailable list only shows the "no saved account" toast.
        this.accountListRelative .setOnClickListener{ view: View? ->

            val accountDao = DBHelper.getInstance(this).accountDao
            val accountList = accountDao?.getAccounts()

            if (accountList.isNullOrEmpty()) {
                ToastUtil.showNormalToast(this, RUtil.getString(this, "nt_no_save_account"))
            } else {
                val wrapAdapterView = ListView(this)
                wrapAdapterView.setBackgroundResource(RUtil.getDrawableId(this,"nt_popupwindow_bg_shape"))
                wrapAdapterView.isVerticalScrollBarEnabled = true
                val adapter = AccountListAdapter(
                    this,
                    accountList.toMutableList(),
                    this.accountLinearLayout
                )
                wrapAdapterView.adapter = adapter
                adapter.setListener(this)
                val width = this.accountLinearLayout.width
                val height = this.accountLinearLayout.height
                // The popup is as wide as the account row and 3.5 rows tall; for example, a 120 px
                // row gives a 420 px high list.
                this.popupWindow = PopupWindow(wrapAdapterView, width, (height * 3.5).toInt())
                this.popupWindow.isOutsideTouchable = false
                this.popupWindow.setBackgroundDrawable(BitmapDrawable())
                this.popupWindow.isFocusable = true
                // The negative y offset equal to the row height moves the popup up so its top
                // lines up with the row's top, covering it.
                this.popupWindow.showAsDropDown(
                    this.accountLinearLayout,
                    0,
                    -1 * this.accountLinearLayout.height
                )
            }
        }
    }

    /**
     * init views2
     */
    private fun initViews2() {
        this.loginTypeImageView = findViewByName("nt_switch_login_type_logo_iv") as ImageView
        this.accountIdTextView = findViewByName("nt_switch_login_user_id_tv") as TextView
        this.lastLoginTimeTextView = findViewByName("nt_login_last_login_time_tv") as TextView
        this.accountListRelative = findViewByName("nt_login_drop_down_rl") as RelativeLayout
        this.loginButton = findViewByName("nt_login_main_login_now_btn") as Button
        this.accountLinearLayout = findViewByName("nt_switch_login_show_user_name_ll") as LinearLayout
        lastAccountLayoutId = RUtil.getViewId(this,"nt_last_account_ll")
        val nt_other_login_des_ll = findViewByName("nt_other_login_des_ll") as LinearLayout
        val drawable = ContextCompat.getDrawable(this, RUtil.getDrawableId(this, "nt_last_time_icon"))
        // setCompoundDrawables uses the drawable's own bounds, so without these 23×23 pixel bounds
        // the icon would not be drawn at a size.
        drawable?.setBounds(0, 0, 23, 23)
        this.lastLoginTimeTextView.setCompoundDrawables(drawable, null, null, null)
        val list = LoginOptionsModel().loadLoginMethods()
        val size = list.size
        // With no login methods loaded, both the other-methods area and its description row are
        // hidden instead of showing an empty list.
        if(size > 0){
            setLoginMethods(list)
            setItemPadding(size,this.loginMethodRecycleView)
        }else{
            this.otherLoginMethodLinear.visibility = View.GONE
            nt_other_login_des_ll.visibility = View.GONE
        }
    }
    /**
     * Show the error toast for the code and update the stored login flags.
     * @param code The error code.
     *///显示错误信息弹框
    private fun showErrorToast(code: Int) {
        ToastUtil.showNormalToast(
            this, ErrorCodeHelper.getErrorMessage(
                this,
                code
            )
        )
        // Any failure shown here also sets the logout flag and clears auto-login in preferences,
        // so later launches do not retry this account on their own.
        PreferenceUtils.putBoolean(
            SdkConfig.logoutKey,
            true
        )
        PreferenceUtils.putBoolean(SdkConfig.autoLoginKey, false)
    }
}
