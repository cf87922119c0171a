/*
 * Runs the account-and-password login screen, with a drop-down of accounts saved under login type
 * 2. onCreate inflates the layout, finds the views and wires the listeners, and each onResume
 * fills the fields from the first saved account. A saved password shows only as MASKED_PASSWORD,
 * and the chosen Account rides in the account field's tag. doAccountLogin either reuses that
 * tagged Account or validates and hashes the typed text, then hands it to the presenter.
 * mLastAccount carries it through onTokenSaved to onExtraInfoChanged, which saves it and closes
 * the screen.
 */
package com.calvero.client.website.user.view

import account.Account
import accountlist.AccountListAdapter
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import app.contract.SdkCallbacks
import app.ui.DebouncedClickListener
import app.ui.ToastUtil
import model.LoginMethodInfo
import user.TokenInfo
import user.UserInfo
import com.calvero.client.api.utils.RUtil
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.user.db.DBHelper
import com.calvero.client.website.user.model.LoginOptionsModel
import com.calvero.client.website.user.presenter.CommonLoginPresenter
import com.calvero.client.website.utils.PreferenceUtils
import com.calvero.client.website.utils.SdkConfig
import com.calvero.client.website.utils.TimeFormatter
import com.calvero.common.utils.ActivityUtils
import com.calvero.common.utils.HashUtils
import com.calvero.common.utils.NtsLog

/**
 * Serves as its own session callback and as the listener for rows of the saved-account list.
 */
open class AccountLoginActivity : BaseLoginActivity<CommonLoginPresenter<SdkCallbacks.SessionCallback, SdkCallbacks.AccountCallback>>(), SdkCallbacks.SessionCallback, AccountListAdapter.AccountActionListener {
    // 控件
    private lateinit var accountLayout: LinearLayout
    /**
     * Assigned only once showAccountList has shown a list; onItemAction and onListEmpty dismiss
     * it.
     */
    private lateinit var popupWindow: PopupWindow
    /**
     * Set by doAccountLogin before the presenter call, replaced in onTokenSaved with the
     * token-filled copy, and saved in onExtraInfoChanged.
     */
    private var mLastAccount: Account? = null
    private lateinit var pass_show_checkbox: CheckBox
    private lateinit var accountListRelative: RelativeLayout
    private var account_button_rl: RelativeLayout? = null
    private lateinit var accountEditText: EditText
    private lateinit var passwordEditText: EditText
    private lateinit var loginButton: Button
    private lateinit var forgetPasswordButton: Button
    private lateinit var mRegisterButton: Button
    /**
     * Resolved in findViews; onItemAction reacts only to clicks from a view with this id.
     */
    private var lastAccountViewId = 0

    /**
     * Touches the lateinit views, so it must run after findViews, as onCreate orders it; it also
     * writes false to the auto-login preference each time it runs.
     */
    fun setupListeners() {
        PreferenceUtils.putBoolean(SdkConfig.autoLoginKey, false)

        loginButton.setOnClickListener(object : DebouncedClickListener() {
            public override fun onDebouncedClick(view: View?) {
                doAccountLogin()
            }
        })

        accountListRelative.setOnClickListener { view -> showAccountList(view) }

        passwordEditText.addTextChangedListener(object : TextWatcher {
            // Backspace on "********" gives count 1, under length 8, so the field empties. The
            // setText("") below replaces all 8 characters, so 8 < 8 fails and the watcher does not
            // act again.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Editing the masked saved password clears it so a new one can be typed. A change of
                // the whole text, as the setText here makes, is left alone.
                if (count < s.length && s.toString() == MASKED_PASSWORD) {
                    passwordEditText.setText("")
                    pass_show_checkbox.visibility = View.VISIBLE
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }


            override fun afterTextChanged(s: Editable) {
            }
        })

        accountEditText.addTextChangedListener(object : TextWatcher {
            // Any change to the account name drops the stored password and the tagged Account, so
            // a masked password is never sent under a different name.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                passwordEditText.setText("")
                accountEditText.tag = null
                pass_show_checkbox.visibility = View.VISIBLE
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        // Lets the user show or hide the typed password through the base class's
        // setPasswordVisible.
        pass_show_checkbox.setOnCheckedChangeListener { view: CompoundButton, isChecked: Boolean ->
            onPasswordVisibilityChanged(
                view,
                isChecked
            )
        }
        mRegisterButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                // Opening registration also closes this screen, so it is not left behind on the
                // back stack.
                ActivityUtils.startActivity(
                    this@AccountLoginActivity,
                    RegisterActivity::class.java
                )
                this@AccountLoginActivity.finish()
            }
        })
        forgetPasswordButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                // Same pattern as registration: the reset screen replaces this one.
                ActivityUtils.startActivity(
                    this@AccountLoginActivity,
                    ForgetPasswordActivity::class.java
                )
                this@AccountLoginActivity.finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(RUtil.getLayoutId(this, "nt_account_login_fragment_layout"))
        // initViews runs before findViews; setupListeners and bindClickListeners need the views
        // that findViews assigns.
        initViews()
        findViews()
        setupListeners()
        bindClickListeners()
    }

    /**
     * Views are looked up by resource name rather than by generated ids.
     */
    fun findViews() {
        accountEditText = findViewByName("nt_login_account_username") as EditText
        passwordEditText = findViewByName("nt_account_password_edit") as EditText
        loginButton = findViewByName("nt_login_account_login_button") as Button
        forgetPasswordButton = findViewByName("nt_account_forget_password_btn") as Button
        accountLayout = findViewByName("nt_login_list_ll") as LinearLayout
        accountListRelative = findViewByName("nt_login_drop_down_rl") as RelativeLayout
        lastAccountViewId = RUtil.getViewId(this, "nt_last_account_ll")
        mRegisterButton = findViewByName("nt_account_register") as Button
        // Masks the password from the start, before any saved account fills it.
        passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance())

        pass_show_checkbox = findViewByName("nt_login_pass_show_checkbox") as CheckBox
        account_button_rl = findViewByName("nt_account_button_rl") as RelativeLayout

        val otherTxtLinearLayout =
            findViewByName("nt_other_login_des_ll") as LinearLayout
        // With no other login methods, both the caption and the method row are hidden; otherwise
        // their count sets the item padding.
        val loginMethods: MutableList<LoginMethodInfo> = LoginOptionsModel().getPlatAccountMethods()
        val itemSize = loginMethods.size
        if (itemSize > 0) {
            setLoginMethods(loginMethods)
            setItemPadding(itemSize, loginMethodRecycleView)
        } else {
            otherTxtLinearLayout.setVisibility(View.GONE)
            otherLoginMethodLinear.setVisibility(View.GONE)
        }
    }

    override fun onBackPressed() {
        handleBackPress()
    }

    override fun onExtraInfoChanged(userInfo: UserInfo?) {
        // Saves the user info together with the account that was just logged in, then closes the
        // screen.
        LoginManager.saveAccount(this, userInfo, mLastAccount)
        this@AccountLoginActivity.finish()
    }

    override fun onResume() {
        // Runs on every resume, so returning to this screen resets the fields to the first saved
        // account.
        restoreLastAccount()
        super.onResume()
    }

    override fun onItemClick(loginType: Int) {
        super.onItemClick(loginType)
        // For login type 100 only, after the base handling, the screen switches to
        // InheritLoginActivity and closes.
        if (loginType == 100) {
            ActivityUtils.startActivity(this, InheritLoginActivity::class.java)
            finish()
        }
    }

    /**
     * Reloads the saved accounts and picks the entry by the row position, so it relies on the
     * adapter listing them in the same order.
     */
    override fun onItemAction(view: View, position: Int) {
        var aItem: Account? = null
        val itemId = view.id
        val dbHelper = DBHelper.getDbHelper(this)
        val accountDao = dbHelper.accountDao
        if (accountDao != null) {
            val accountList = accountDao.getAccountsByLoginType(2)
            if ((accountList != null) && (itemId == lastAccountViewId)) {
                aItem = accountList.get(position)
                // The account text is set first because its watcher clears the password and the
                // tag; the tag and the masked password are set after it.
                accountEditText.setText(aItem.getUserNameText())
                accountEditText.setTag(aItem)
                accountEditText.setSelection(aItem.getUserNameText().trim().length)
                if (aItem.getPasswordText().length > 0) {
                    passwordEditText.setText(MASKED_PASSWORD)
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance())
                    // Puts the cursor at the end of the eight-character placeholder.
                    passwordEditText.setSelection(8)
                    // Hidden while the placeholder stands in; the password watcher shows it again
                    // once the placeholder is cleared.
                    pass_show_checkbox.setVisibility(View.GONE)
                } else {
                    passwordEditText.setText(null)
                }
                popupWindow.dismiss()
            }
        }
    }

    /**
     * Closes the popup when the adapter reports no accounts left.
     */
    override fun onListEmpty() {
        popupWindow.dismiss()
    }

    override fun onTokenSaved(
        tokenInfo: TokenInfo,
        loginType: Int
    ) {
        // Continues login with the new uid and token, then fills mLastAccount so
        // onExtraInfoChanged saves an account with token details.
        loginWithLastType(
            loginType,
            tokenInfo.uid,
            tokenInfo.token,
            0
        )
        mLastAccount = fillAccountInfo(mLastAccount, tokenInfo, loginType)
    }

    private fun showAccountList(view: View?) {
        // A local popup shadows the field, and the field changes only after showAsDropDown
        // succeeds.
        var popupWindow: PopupWindow? = null
        try {
            val dbHelper = DBHelper.getDbHelper(this)
            val accountDao = dbHelper.accountDao
            if (accountDao != null) {
                val accountList = accountDao.getAccountsByLoginType(2)
                if (accountList != null && !accountList.isEmpty()) {
                    val accountListView = ListView(this)
                    accountListView.setBackgroundResource(
                        RUtil.getDrawableId(
                            this,
                            "nt_popupwindow_bg_shape"
                        )
                    )
                    accountListView.setVerticalScrollBarEnabled(true)
                    val listAdapter = AccountListAdapter(
                        this,
                        accountList.toMutableList(),
                        accountLayout
                    )
                    accountListView.setAdapter(listAdapter)
                    listAdapter.setListener(this)
                    val popupWidth: Int = accountLayout.getWidth()
                    // The popup matches the account row's width and is 3.5 rows tall: a 100 px row
                    // gives a 350 px popup.
                    val popupHeight = (accountLayout.getHeight() * 3.5).toInt()
                    popupWindow = PopupWindow(accountListView, popupWidth, popupHeight)
                    popupWindow.setOutsideTouchable(false)
                    popupWindow.setBackgroundDrawable(BitmapDrawable())
                    popupWindow.isFocusable = true
                    // Shown over the account row itself
                    popupWindow.showAsDropDown(accountLayout, 0, -accountLayout.getHeight())
                    this.popupWindow = popupWindow
                } else {
                    // With a null or empty list only a toast appears; a null DAO shows nothing.
                    ToastUtil.showNormalToast(this, RUtil.getString(this, "nt_no_save_account"))
                }
            }
        } catch (e: java.lang.Exception) {
            // Any failure while building the popup is logged and swallowed.
            NtsLog.errorAll(TAG4, "mAccountListRelative error!", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Fills the fields from the first account of login type 2. If there is none, or no DAO, the
     * fields are left as they are and only the show-password checkbox is made visible.
     */
    fun restoreLastAccount() {
        val dbHelper = DBHelper.getDbHelper(this)
        val accountDao = dbHelper.accountDao
        if (accountDao != null) {
            val accountList = accountDao.getAccountsByLoginType(2)
            val firstAccount = if (accountList != null) accountList.firstOrNull() else null
            if (firstAccount != null) {
                // Setting the name first lets its watcher clear the password and the tag; the
                // lines after that restore them.
                accountEditText.setText(firstAccount.getUserNameText())
                if (firstAccount.getPasswordText().length > 0) {
                    passwordEditText.setText(MASKED_PASSWORD)
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance())
                    pass_show_checkbox.visibility = View.GONE
                } else {
                    // The account watcher has already cleared the password; this keeps it empty
                    // when no password is stored.
                    passwordEditText.setText(null)
                }
                accountEditText.tag = firstAccount
            }
            if (firstAccount == null) {
                pass_show_checkbox.visibility = View.VISIBLE
            }
        }
        if (accountDao == null) {
            pass_show_checkbox.visibility = View.VISIBLE
        }
    }

    fun doAccountLogin() {
        try {
            // Both fields are trimmed, so a password typed with surrounding spaces is compared and
            // hashed without them.
            val accountText = accountEditText.text.toString().trim()
            val passwordText = passwordEditText.text.toString().trim()
            var aItem: Account?
            if (MASKED_PASSWORD == passwordText && accountEditText.tag is Account) {
                aItem = accountEditText.tag as Account
                NtsLog.infoWithTag(
                    TAG4,
                    "item_login " + aItem
                )
            } else {
                // A non-null result is an error message, shown as a toast, and the login stops.
                val error =
                    TimeFormatter.validateAccount(this, accountText, passwordText)
                if (error != null) {
                    ToastUtil.showNormalToast(this, error)
                    return
                }
                aItem = Account()
                aItem.userName = accountText
                // Only the MD5 hash of the typed password is placed in the Account and passed to
                // the presenter.
                aItem.password = HashUtils.md5(passwordText)
            }
            // Stored before the presenter call so the later callbacks can save this account.
            mLastAccount = aItem
            if (aItem != null) {
                presenter.accountLogin(
                    this,
                    aItem.getUserNameText(),
                    aItem.getPasswordText()
                )
            }
        } catch (e: java.lang.Exception) {
            // Failures are logged, not rethrown, so a tap that throws simply does nothing visible.
            NtsLog.errorAll(TAG4, "doPlatAccountLogin = ", e.toString())
            e.printStackTrace()
        }
    }

    private fun onPasswordVisibilityChanged(
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        NtsLog.infoWithTag(TAG4, "pass isChecked:$isChecked")
        setPasswordVisible(
            passwordEditText,
            isChecked
        )
    }

    companion object {
        const val TAG4 = "[AccountLoginActivity]"
        /**
         * Eight characters long, which matches setSelection(8) in onItemAction.
         */
        const val MASKED_PASSWORD = "********"
    }
}
