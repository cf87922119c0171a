/*
 * LoginManager is a process-wide singleton that decides how a player logs in and keeps the
 * logged-in user and session token. Startup goes through startPlatformLogin, which picks guest
 * login, a token login restored from the local account database, or a login screen. The choice
 * depends on channel configuration and on two preference flags, autoLoginKey and logoutKey, which
 * several methods write. Results are reported through notifyLoginResult or onLoginFailed to
 * DefaultLoginCallback, which updates those flags and then forwards the result to the game's
 * callback. initLoginCallback must run first; until it does, no result is delivered.
 */
package com.calvero.client.website.user

import android.app.Activity
import android.app.AlertDialog
import android.content.Context

import account.Account

import user.TokenInfo
import user.UserInfo

import app.config4.ChannelConfig
import app.ui.ToastUtil

import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.api.utils.RUtil
import com.calvero.client.inner.SdkChannelInfo
import com.calvero.client.website.sdk.SdkManager
import com.calvero.client.website.user.db.DBHelper
import com.calvero.client.website.user.model.DeleteUser
import com.calvero.client.website.user.model.GameModel
import com.calvero.client.website.user.presenter.CommonLoginPresenter
import com.calvero.client.website.user.view.AccountLoginActivity
import com.calvero.client.website.user.view.BindTipsActivity
import com.calvero.client.website.user.view.ChooseBindActivity
import com.calvero.client.website.user.view.InheritLoginActivity
import com.calvero.client.website.user.view.LastLoginActivity
import com.calvero.client.website.user.view.UpgradeAccountActivity
import com.calvero.client.website.user.view.WelcomeActivity
import com.calvero.client.website.utils.ErrorCodeHelper
import com.calvero.client.website.utils.PreferenceUtils
import com.calvero.client.website.utils.SdkConfig
import com.calvero.client.website.utils.TimeFormatter
import com.calvero.client.website.utils.UiUtil
import com.calvero.common.utils.ActivityUtils
import com.calvero.common.utils.DateTimeUtils
import com.calvero.common.utils.DeviceUtils
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.NtsLog

import config.parse.ConfigHelper

import org.json.JSONObject

import callback.LoginCallback

object LoginManager {

    const val TAG = "[LoginManager]"
    /**
     * The game's callback; DefaultLoginCallback forwards every result to it after updating the
     * preference flags.
     */
    var loginCallback: LoginCallback? = null
    var userInfo: UserInfo? = null
    /**
     * restoreUserInfo fills this from a saved account, saveAccount reads the refresh token from
     * it, and resetLoginState clears it.
     */
    var sessionInfo: TokenInfo? = null
    var channelInfo: SdkChannelInfo? = null
    /** The session under the name some callers give it. */
    var tokenInfo: TokenInfo?
        get() = sessionInfo
        set(value) { sessionInfo = value }
    /**
     * Stays null until initLoginCallback runs, so notifyLoginResult and onLoginFailed report
     * nothing before that call.
     */
    private var defaultLoginCallback: LoginCallback? = null
    /**
     * Starts as "ALL" and is replaced only by a non-empty areaId from the custom info;
     * isSwitchEnabled passes it as the lookup key.
     */
    private var areaId = "ALL"
    /**
     * Built on first use, so the platform name lookup runs once per process.
     */
    private val loginTypeNameMap by lazy { loginTypeNameMapInit() }

    /**
     * Only login types 1, 2, 3, 4 and 7 have names; looking up any other type returns null.
     */
    private fun loginTypeNameMapInit(): Map<Int, String> =
        listOf(1, 2, 3, 4, 7).associateWith { calvero.platform.PlatConstants.getLoginTypeName(it) }

    /**
     * Posts to the UI thread because callers may run elsewhere; outside taps do not cancel the
     * dialog, so it closes only through the upgrade button, which passes isSwitchEnable to the
     * upgrade screen.
     */
    fun showOldUserUpgradeTipsOnUiThread(type: Int, act: Activity, isSwitchEnable: Boolean) {
        act.runOnUiThread {
            val loginName = String.format(
                RUtil.getString(act, "string_old_user_upgrade_acc_tips_content"),
                loginTypeNameMap[type]
            )
            val builder = AlertDialog.Builder(act)
                .setTitle(RUtil.getString(act, "string_dialog_tips_title"))
                .setMessage(loginName)
                .setPositiveButton(RUtil.getString(act, "nt_update_account_title")) { _, _ ->
                    ActivityUtils.startActivityWithBooleanExtra(act, UpgradeAccountActivity::class.java, UpgradeAccountActivity.getSwitchEnableKey(), isSwitchEnable)
                    //finish the current page if account switching is not enabled.
                    if (!isSwitchEnable) {
                        act.finish()
                    }
                }
            val dialog = builder.create()
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }

    /**
     * Guest-only builds reset and report code 3. A guest account gets the logout dialog. Any other
     * account resets and shows the login route only when isLogoutWithUpdateTips is true; otherwise
     * it reports 3 directly, and DefaultLoginCallback then resets state for code 3 anyway.
     */
    fun startLoginFlow(act: Activity, isLogoutWithUpdateTips: Boolean) {
        if (PlatInfo.isOnlyGuest) {
            resetLoginState()
            notifyLoginResult(act, 3, null)
        } else {
            if (isGuestAccount()) {
                UiUtil.showGuestLogoutDialog(act, isLogoutWithUpdateTips)
            } else {
                if (isLogoutWithUpdateTips) {
                    resetLoginState()
                    routeLogin(act)
                } else {
                    notifyLoginResult(act, 3, null)
                }
            }
        }
    }

    /**
     * Entry point: guest-only builds log in as guest at once, guest-plus-inherit channels use the
     * token flow in loginWithPresenter, and all other channels use normalLogin.
     */
    fun startPlatformLogin(context: Context, custom_info: String?) {
        NtsLog.infoWithTag(TAG, "Start platform login.")
        val presenter = CommonLoginPresenter<LoginActivity, ILoginView<LoginActivity>>(true)
        if (PlatInfo.isOnlyGuest) {
            NtsLog.infoWithTag(TAG, "only guest login.")
            // The context is cast to Activity, so a non-Activity context throws ClassCastException
            // here.
            presenter.guestLogin(context as Activity)
        } else if (ChannelConfig.hasOnlyGuestAndInherit()) {
            loginWithPresenter(context, presenter)
        } else {
            normalLogin(context, custom_info)
        }
    }

    /**
     * Reads the area id from custom_info first, because isSwitchEnabled below keys its lookup on
     * it.
     */
    private fun normalLogin(context: Context, custom_info: String?) {
        NtsLog.infoWithTag(TAG, "Start platform normalLogin.")
        updateAreaId(custom_info)
        // autoLoginKey defaults to true and logoutKey to false, so only the state left by
        // resetLoginState or onLoginFailed (auto false, logout true) goes to routeLogin; a fresh
        // install restores the stored account.
        if (isNewUserFlagSet() || !isOldUserFlagSet()) {
            // log in with the last account that has a token, else guest login or the login page
            NtsLog.infoWithTag(TAG, "Start get the last login user info.")
            val account = getLastLoginAccount(context)
            val presenter = CommonLoginPresenter<LoginActivity, ILoginView<LoginActivity>>(true)
            if (null != account) {
                restoreUserInfo(account)
                presenter.loginByType(context, account.loginType, account.longUid, account.tokenId, account.inheritAccountFlag)
            } else {
                // Without a stored token, guest login starts only when multi-account switching is
                // off and the guest channel is on; otherwise the player chooses on a login page.
                if (!isSwitchEnabled(context) && ChannelConfig.isFunChannel("guest"))
                    presenter.startGuestLogin(context as Activity)
                else
                    openAccountLogin(context as Activity)
            }
        } else {
            routeLogin(context as Activity)
        }
    }

    /**
     * The platform-account page takes priority, then the inherit page, and the last-login list is
     * the fallback.
     */
    private fun openAccountLogin(act: Activity) {
        if (ChannelConfig.isFunChannel("platAccount"))
            ActivityUtils.startActivity(act, AccountLoginActivity::class.java)
        else if (PlatInfo.isInherit)
            ActivityUtils.startActivity(act, InheritLoginActivity::class.java)
        else
            ActivityUtils.startActivity(act, LastLoginActivity::class.java)
    }

    /**
     * Same flag test as normalLogin, but a stored account logs in with tokenLogin, and with no
     * stored token it always falls back to guest login.
     */
    private fun loginWithPresenter(context: Context, presenter: CommonLoginPresenter<*, *>) {
        if (!isNewUserFlagSet() && isOldUserFlagSet()) {
            routeLogin(context as Activity)
        } else {
            val account = getLastLoginAccount(context)
            if (account != null) {
                restoreUserInfo(account)
                presenter.tokenLogin(
                    context as Activity,
                    account.loginType,
                    account.longUid,
                    account!!.tokenId,
                    account.inheritAccountFlag
                )
            } else {
                presenter.guestLogin(context as Activity)
            }
        }
    }

    //normal login done.
    fun notifyLoginResult(act: Activity, resultCode: Int, logInfo: UserInfo?) {
        NtsLog.infoWithTag(TAG, "L|done code $resultCode")

        if (resultCode == 200)
            ActivityUtils.startActivityWithStringExtra(act, WelcomeActivity::class.java, WelcomeActivity.getWelcomeNameKey(), logInfo?.displayName)

        defaultLoginCallback?.onLoginResult(resultCode, logInfo)
    }

    /**
     * Sets the flags so the next normalLogin goes straight to the login screen. Error 300 shows a
     * generic toast and other codes show their mapped message, but the callback always receives
     * 1100 whatever errorCode was.
     */
    fun onLoginFailed(act: Activity?, errorCode: Int) {
        PreferenceUtils.putBoolean(SdkConfig.logoutKey, true)
        PreferenceUtils.putBoolean(SdkConfig.autoLoginKey, false)

        if (act != null) {
            if (errorCode == 300)
                ToastUtil.showNormalToast(act, RUtil.getString(act, "string_error_login_failed_tips_toast"))
            else
                ToastUtil.showNormalToast(act, ErrorCodeHelper.getErrorMessage(act, errorCode))
        }

        defaultLoginCallback?.onLoginResult(1100, null)
    }

    fun startBindAccount(act: Activity, loginInfo: String?) {
        // Account actions are blocked on single-function and guest-plus-inherit channels.
        if (!isAccountActionAllowed()) return

        // The bind chooser opens only for a logged-in guest; a player who is not logged in gets a
        // toast, and an already bound account only logs a warning.
        if (userInfo != null) {
            if (!hasBoundAccount()) {
                ActivityUtils.startActivityWithBooleanExtra(act, ChooseBindActivity::class.java, SdkConfig.bindIsFromGameKey, true)
            } else {
                NtsLog.warnWithTag(TAG, "you band account already.")
            }
        } else {
            ToastUtil.showNormalToast(act, RUtil.getString(act, "string_check_no_login"))
        }
    }

    //绑定
    fun startBindFlow(act: Activity) {
        if (!isAccountActionAllowed()) return

        // Unlike startBindAccount this does not check for a login; with no user hasBoundAccount is
        // false, so the bind tips page still opens.
        if (!hasBoundAccount()) {
            ActivityUtils.startActivity(act, BindTipsActivity::class.java)
        } else {
            NtsLog.warnWithTag(TAG, "you band account already.")
        }
    }

    /**
     * 升级
     */
    fun upgradeAccount(act: Activity) {
        if (!isAccountActionAllowed()) return

        if (userInfo != null) {
            // A logged-in user who cannot upgrade gets no message and no log.
            if (userInfo!!.canUpgrade) {
                ActivityUtils.startActivity(act, UpgradeAccountActivity::class.java)
            }
        } else {
            NtsLog.warnWithTag(TAG, "Plat account can't be upgrade!")
        }
    }

    //加载游戏自己的用户信息
    fun loadGameData(context: Context, back: GenericCallBack?) {
        // Without a logged-in user the callback receives 9999 and the token check is skipped.
        if (userInfo != null)
            GameModel().checkToken(context, back)
        else
            back?.onGenericCallBack(9999, "", false)
    }

    fun deleteAccount(act: Activity, passport: String?, back: GenericCallBack?) {
        if (userInfo != null)
            DeleteUser().runShowDeleteAccountDialog(act, passport, back)
        else {
            NtsLog.warnWithTag(TAG, "deleteAccount mUserInfo is null.")
            // Reports 2110 when there is no logged-in user to delete.
            back?.onGenericCallBack(2110, "", false)
        }
    }

    /**
     * 检查是否为游客账号
     */
    fun isGuestAccount(): Boolean {
        // Login type 1 is the guest type here; it counts as a guest only when the guest channel is
        // on and the channel is not limited to guest and inherit.
        if (userInfo != null && userInfo!!.loginType == 1) {
            return ChannelConfig.isFunChannel("guest") && !ChannelConfig.hasOnlyGuestAndInherit()
        }
        return false
    }

    /**
     * Any login type other than 1 counts as bound; with no user this returns false.
     */
    private fun hasBoundAccount(): Boolean {
        if (userInfo != null)
            return userInfo!!.loginType != 1
        return false
    }

    fun initLoginCallback(callBack: LoginCallback?) {
        loginCallback = callBack
        // Creates a new default callback on each call, so the game callback passed in is always
        // wrapped by the flag updates.
        defaultLoginCallback = DefaultLoginCallback()
    }

    // The callers' other names for the user and the login screen.
    fun getLoginInfo() = userInfo

    fun getCurrentUser() = userInfo

    fun showLoginScreen(act: Activity) = routeLogin(act)

    /**
     * Platform-account-only builds skip the database; otherwise any stored account, with or
     * without a token, shows the last-login list.
     */
    fun routeLogin(act: Activity) {
        if (PlatInfo.isOnlyPlatAcc) {
            ActivityUtils.startActivity(act, AccountLoginActivity::class.java)
        } else {
            NtsLog.infoWithTag(TAG, "L|SV|LACC")
            val accountDao = DBHelper.getDatabase(act).accountDao
            val accounts = accountDao?.getAccounts()
            if (!accounts.isNullOrEmpty()) {
                ActivityUtils.startActivity(act, LastLoginActivity::class.java)
            } else {
                openAccountLogin(act)
            }
        }
    }

    /**
     * Writes an insert or an update keyed on longUid; without userInfo nothing is saved. A missing
     * uid or token is stored as an empty string.
     */
    fun saveAccount(context: Context, userInfo: UserInfo?, account: Account?) {
        //Only if we have user info we can save it
        if (userInfo != null) {
            // Reuses the caller's Account when given, so its other fields are kept and only the
            // ones below are overwritten.
            val account2 = account ?: Account()
            account2.loginType = userInfo.loginType
            account2.longUid = userInfo.longUid ?: ""
            account2.tokenId = userInfo.tokenId ?: ""
            account2.refreshCode = sessionInfo?.refreshToken ?: ""
            account2.hideInSwitch = 0
            account2.updateTime = DateTimeUtils.getCurrentDate().time
            account2.lastLoginTime = System.currentTimeMillis()
            account2.userName = TimeFormatter.formatUserName(context, userInfo)

            val accountDao = DBHelper.getDatabase(context).accountDao
            // Whether the uid is already stored decides update versus insert; if the DAO is null
            // nothing is written.
            val accountInDb = accountDao?.getAccountByUid(userInfo.longUid ?: "")
            if (accountInDb != null) {
                accountDao?.updateAccount(account2)
            } else {
                accountDao?.insertAccount(account2)
            }
        }
    }

    /**
     * Defaults to true, so a new install counts as auto-login enabled.
     */
    private fun isNewUserFlagSet(): Boolean {
        return PreferenceUtils.getBoolean(SdkConfig.autoLoginKey, true)
    }

    /**
     * Defaults to false, so a new install counts as not logged out.
     */
    private fun isOldUserFlagSet(): Boolean {
        return PreferenceUtils.getBoolean(SdkConfig.logoutKey, false)
    }

    /**
     * Sets only the session token; userInfo stays as it was until a login result arrives.
     */
    private fun restoreUserInfo(account: Account) {
        sessionInfo = TokenInfo().apply {
            tokenId = account.tokenId
            longUid = account.longUid
            refreshCode = account.refreshCode
        }
    }

    /**
     * Uses the cached device id when present; otherwise it fetches one from DeviceUtils and stores
     * it through the token DAO, so later calls read the cached value.
     */
    fun getGuestDeviceId(context: Context): String {
        //get guest device id.
        var deviceId: String? = ""
        val e = SdkManager.loadCachedUser(context)
        if (e.deviceId != null) deviceId = e.deviceId
        if (deviceId.isNullOrEmpty()) {
            //if the advertise id is empty.
            NtsLog.warnWithTag(TAG, "Can't get advertise id.")
            deviceId = DeviceUtils.getDeviceId(context)
            e.deviceId = deviceId
            val dao = DBHelper.getDatabase(context).tokenDao
            dao?.insertConfig(e)
        }
        NtsLog.debugAll(TAG, "getGuestLoginDeviceId for debug = ", deviceId)
        return deviceId!!
    }

    /**
     * Returns the first account, in the order the DAO gives them, whose tokenId is non-empty;
     * accounts without a token are skipped and null means none qualify.
     */
    fun getLastLoginAccount(context: Context): Account? {
        var account: Account? = null
        val accountDao = DBHelper.getDatabase(context).accountDao
        val accountInDbList = accountDao?.getAccounts()
        if (accountInDbList != null) {
            for (accountItem in accountInDbList) {
                if (accountItem.tokenId.isNotEmpty()) {
                    account = accountItem
                    break
                }
            }
        }
        return account
    }

    /**
     * Clears the in-memory user and session and sets the flags that make normalLogin and
     * loginWithPresenter show the login screen next time.
     */
    fun resetLoginState() {
        userInfo = null
        sessionInfo = null
        PreferenceUtils.putBoolean(SdkConfig.autoLoginKey, false)
        PreferenceUtils.putBoolean(SdkConfig.logoutKey, true)
    }

    /**
     * Allowed only if the channel is not single-function, is not limited to guest and inherit, and
     * has the guest function on.
     */
    fun isAccountActionAllowed(): Boolean {
        if (ChannelConfig.isSingleFunChannel()) {
            return false
        }
        if (ChannelConfig.hasOnlyGuestAndInherit()) {
            return false
        }
        return ChannelConfig.isFunChannel("guest")

    }

    /**
     * Keeps the previous areaId when custom_info is null, empty, not valid JSON or lacks areaId;
     * for example {"areaId":"EU"} sets it to "EU". Parse errors are printed and swallowed.
     */
    private fun updateAreaId(custom_info: String?): String {
        try {
            if (!custom_info.isNullOrEmpty()) {
                val obj = JSONObject(custom_info)
                val area_id = JsonUtils.getString(obj, "areaId")
                if (area_id.isNotEmpty())
                    areaId = area_id
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return areaId
    }

    /**
     * 判断是否开启多账号模式
     */
    private fun isSwitchEnabled(context: Context): Boolean {
        // Reads the multi-account switch from the stored switch info for the current areaId, with
        // realNameRequired passed as the default.
        val switchInfo = SdkManager.loadSwitchInfo(context)
        return ConfigHelper.getBooleanValue(switchInfo.uploadFlags, areaId, switchInfo.realNameRequired)
    }

    fun hasLocalAccounts(context: Context): Boolean {
        val accountDao = DBHelper.getDatabase(context).accountDao
        val accounts = accountDao?.getAccounts()
        return !accounts.isNullOrEmpty()
    }

    fun showUpgradeTipsOnUiThread(type: Int, act: Activity) {
        // Sets the logged-out flags before the dialog shows, so the next start goes to the login
        // screen even if the dialog is never seen.
        PreferenceUtils.putBoolean(SdkConfig.logoutKey, true)
        PreferenceUtils.putBoolean(SdkConfig.autoLoginKey, false)
        act.runOnUiThread {
            val loginName = String.format(
                RUtil.getString(act, "string_new_user_upgrade_acc_tips_content"),
                loginTypeNameMap[type]
            )
            val builder = AlertDialog.Builder(act)
                .setTitle(RUtil.getString(act, "string_dialog_tips_title"))
                .setMessage(loginName)
                .setPositiveButton(RUtil.getString(act, "nt_string_dialog_sure_button")) { dialog, _ -> dialog.dismiss() }
            val dialog = builder.create()
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }

    /**
     * Maps result codes to flags: 200 sets auto-login and clears logout, 3 resets all login state,
     * 4 only sets auto-login, and any other code, such as 1100 from onLoginFailed, marks the
     * player logged out. The game callback then receives the same code and user.
     */
    internal class DefaultLoginCallback : LoginCallback {
        override fun onLoginResult(resultCode: Int, logInfo: UserInfo?) {
            when (resultCode) {
                200 -> {
                    PreferenceUtils.putBoolean(SdkConfig.autoLoginKey, true)
                    PreferenceUtils.putBoolean(SdkConfig.logoutKey, false)
                }
                3 -> {
                    resetLoginState()
                }
                4 -> {
                    PreferenceUtils.putBoolean(SdkConfig.autoLoginKey, true)
                }
                else -> {
                    PreferenceUtils.putBoolean(SdkConfig.autoLoginKey, false)
                    PreferenceUtils.putBoolean(SdkConfig.logoutKey, true)
                }
            }
            loginCallback?.onLoginResult(resultCode, logInfo)
        }
    }
}
