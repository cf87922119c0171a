/*
 * Decides after a third-party login whether the player must settle outstanding orders before
 * entering. checkIfRefundBlackList first reads a switch from the SDK config; when it is off the
 * login is reported failed, otherwise it queries the server and parses the reply into a
 * SupplementInfo. checkSupplement then either logs in again directly, when both order lists are
 * empty and the record is unfinished, or turns auto-login off, fills the supplement's per-channel
 * maps through handlePayChannels and shows a dialog that opens SupplementActivity with that
 * object. Results land in shared state: LoginManager's tokenInfo and userInfo, preference flags
 * and the local account table, while checkLoginState routes back to a login screen whenever the
 * flow stops.
 */
package com.calvero.client.website.supplement

import account.Account
import android.app.Activity
import android.content.DialogInterface
import app.config4.ChannelConfig
import app.pay.PayManager
import app.ui.ToastUtil
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.mvp.AbstractMvpActivity
import com.calvero.client.ui.utils.BackPressHandler
import com.calvero.client.ui.utils.LoadingUtils
import com.calvero.client.website.sdk.SdkManager
import com.calvero.client.website.supplement.entity.RefundPayInfo
import com.calvero.client.website.supplement.entity.SupplementInfo
import com.calvero.client.website.supplement.mvp.SupplementOrderRepository
import com.calvero.client.website.supplement.view.SupplementActivity
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.user.db.DBHelper
import com.calvero.client.website.user.model.AccountLoginModelImpl
import com.calvero.client.website.user.view.AccountLoginActivity
import com.calvero.client.website.user.view.InheritLoginActivity
import com.calvero.client.website.user.view.LastLoginActivity
import com.calvero.client.website.utils.ErrorCodeHelper
import com.calvero.client.website.utils.PreferenceUtils
import com.calvero.client.website.utils.SdkConfig
import com.calvero.client.website.utils.TimeFormatter
import com.calvero.client.website.utils.UiUtil
import com.calvero.client.website.utils.UserInfoParser
import com.calvero.common.network.ApiResult
import com.calvero.common.utils.ActivityUtils
import com.calvero.common.utils.DateTimeUtils
import com.calvero.common.utils.NtsLog
import config.parse.ConfigHelper
import user.TokenInfo
import user.UserInfo

object SupplementManager {
    const val TAG = "[SupplementManager]"
    /**
     * Intent extra key under which onPositiveClick passes the SupplementInfo; it is a var, so
     * reassigning it changes the key used by every later click.
     */
    var extraKey = "supplementInfo"

    /**
     * Compared against SupplementInfo.count, not status: only a count of exactly 2 leads into
     * checkSupplement.
     */
    const val REQUIRED_STATUS = 2

    fun checkIfRefundBlackList(
        activity: Activity, authType: Int, roleId: Int,
        uid: String, token: String, thirdToken: String, thirdName: String,
        thirdUid: String, thirdSecret: String, extInfo: String) {
        val sdkSwitch = SdkManager.loadSwitchInfo(activity)
        // When this resolves to false no request is sent and the login is reported failed with the
        // caller's authType.
        val refundEnabled = ConfigHelper.getBooleanValue(
                sdkSwitch.roleFlags, "ALL", sdkSwitch.logEnabled)
        NtsLog.info("SPB|$refundEnabled")
        if (!refundEnabled) {
            LoginManager.onLoginFailed(activity, authType)
            return
        }

        // The loading indicator is dismissed first in the callback, so it closes on both success
        // and failure.
        LoadingUtils.showLoading(activity)
        SupplementOrderRepository().queryOrderInfo(activity, thirdSecret, roleId, uid,
                token, thirdToken, thirdName, thirdUid, extInfo) { result ->
            LoadingUtils.dismissLoading(activity)
            when (result) {
                is ApiResult.Success -> {
                    // A null parse result falls into the else branch below, which shows the
                    // message for code 1005 and returns to the login path.
                    val supplement = UserInfoParser.parseSupplementInfo(result.data)
                    // roleId is carried forward as status; loginAgain later sends it to the login
                    // call and treats a value of 1 as a guest login.
                    supplement?.status = roleId
                    NtsLog.info("SP|succ${supplement?.count}")

                    // A parsed count of 2 continues; a count of 0, 1 or 3, or a null supplement,
                    // shows the error toast and calls checkLoginState instead.
                    if (supplement != null && supplement.count == REQUIRED_STATUS) {
                        checkSupplement(activity, supplement)
                    } else {
                        ToastUtil.showShortToast(activity,
                                ErrorCodeHelper.getErrorMessage(activity, 1005))
                        checkLoginState(activity)
                    }
                }
                is ApiResult.Failure -> {
                    LoginManager.onLoginFailed(activity, authType)
                }
            }
        }
    }

    /**
     * Only-guest platforms fail the login with code 1100 and close only a SupplementActivity;
     * otherwise the login screen opens unless the current activity is one of the exempt login
     * screens, and an AbstractMvpActivity is finished afterwards.
     */
    fun checkLoginState(activity: Activity) {
        when {
            PlatInfo.isOnlyGuest -> {
                LoginManager.onLoginFailed(activity, 1100)
                if (activity is SupplementActivity) activity.finish()
            }
            // In guest-and-inherit mode AccountLoginActivity is not exempt, so it is replaced by
            // the login screen; the else branch exempts it too.
            ChannelConfig.hasOnlyGuestAndInherit() -> {
                if (activity !is LastLoginActivity && activity !is InheritLoginActivity) {
                    LoginManager.showLoginScreen(activity)
                    if (activity is AbstractMvpActivity<*>) activity.finish()
                }
            }
            else -> {
                if (activity !is LastLoginActivity && activity !is AccountLoginActivity && activity !is InheritLoginActivity) {
                    LoginManager.showLoginScreen(activity)
                    if (activity is AbstractMvpActivity<*>) activity.finish()
                }
            }
        }
    }

    /**
     * Returns whether the supplement dialog should be shown and, on every path returning true,
     * sets freshly built payInfoMap and idMap on the supplement, replacing any earlier maps; false
     * paths leave those maps untouched.
     */
    private fun handlePayChannels(activity: Activity, supplement: SupplementInfo): Boolean {
        val payInfoMap = mutableMapOf<Int, List<RefundPayInfo>?>()
        val idMap = mutableMapOf<Int, List<String>?>()
        val channelString = PayManager.resolvePayChannels(activity, "ALL")
        // A null channel string gives an empty list, which matches neither TapTap branch and ends
        // in the final refundable-list handling. Example: "taptap, googleplay" splits and trims to
        // [taptap, googleplay] and takes the second branch.
        val channelList = channelString?.split(",")?.map { it.trim() } ?: emptyList()

        // 判断支付渠道是否只有 TapTap
        if (channelList.size == 1 && channelList[0] == "taptap") {
            // 如果只有 TapTap，判断 historyList 是否有数据
            if (!supplement.historyList.isNullOrEmpty()) {
                // In the TapTap-only case the history list goes under key 21, with ids as its
                // matching entry in idMap.
                payInfoMap[21] = supplement.historyList
                supplement.payInfoMap = payInfoMap

                idMap[21] = supplement.ids
                supplement.idMap = idMap
                return true
            } else {
                // 检查 refundList 中是否有数据来决定是否显示提示
                if (!supplement.refundableList.isNullOrEmpty()) {
                    // 显示提示信息
                    BackPressHandler.showTip(activity, RUtil.getString(activity, "string_supplement_gp_tips_content"))
                }
                // No history data means no dialog; if only refundable data exists a tip is shown
                // instead, and checkSupplement does nothing further.
                return false
            }
        } else if (channelList.contains("taptap") && channelList.contains("googleplay")) {
            // With both channels each non-empty list adds its own key, so the maps may hold 21, 8
            // or both; true is returned if at least one list had data.
            var hasData = false

            if (!supplement.historyList.isNullOrEmpty()) {
                payInfoMap[21] = supplement.historyList
                supplement.payInfoMap = payInfoMap

                idMap[21] = supplement.ids
                supplement.idMap = idMap

                hasData = true
            }

            // 如果同时配置了 TapTap 和 Google Play，处理两个渠道的信息
            if (!supplement.refundableList.isNullOrEmpty()) {
                // Refundable entries use key 8 and are paired with names rather than ids in idMap.
                payInfoMap[8] = supplement.refundableList
                supplement.payInfoMap = payInfoMap

                idMap[8] = supplement.names
                supplement.idMap = idMap

                hasData = true
            }
            return hasData // 如果有补单数据则继续执行后续流程
        }

        // 其他情况按 Google Play 渠道处理，有数据则登录补单
        if (!supplement.refundableList.isNullOrEmpty()) {
            payInfoMap[8] = supplement.refundableList
            supplement.payInfoMap = payInfoMap

            idMap[8] = supplement.names
            supplement.idMap = idMap
            return true
        } else {
            // 没有 Google Play 数据时，检查 TapTap 是否有数据来决定是否显示提示
            if (!supplement.historyList.isNullOrEmpty()) {
                // 显示提示信息
                BackPressHandler.showTip(activity, RUtil.getString(activity, "string_supplement_tap_tips_content"))
            }
            return false
        }
    }

    /**
     * Both lists empty: a finished record turns auto-login off and shows a tip, while an
     * unfinished one stores a token and logs in again at once. Any data present: auto-login is
     * turned off before the channel check, so it stays off even when handlePayChannels returns
     * false and no dialog appears.
     */
    private fun checkSupplement(activity: Activity, supplement: SupplementInfo?) {
        supplement?.let {
            val historyDataEmpty = it.historyList.isNullOrEmpty()
            val refundListDataEmpty = it.refundableList.isNullOrEmpty()
            if (historyDataEmpty && refundListDataEmpty) {
                if (it.finished) {
                    PreferenceUtils.putBoolean(SdkConfig.logoutKey, true)
                    PreferenceUtils.putBoolean(SdkConfig.autoLoginKey, false)
                    BackPressHandler.showTip(activity, RUtil.getString(activity, "string_supplement_ios_tips_content"))
                } else {
                    // saveLoginInfo runs first, so LoginManager.tokenInfo already holds this
                    // record's sku, currency and description when the login request is sent.
                    saveLoginInfo(it)
                    loginAgain(activity, it)
                }
            } else {
                PreferenceUtils.putBoolean(SdkConfig.logoutKey, true)
                PreferenceUtils.putBoolean(SdkConfig.autoLoginKey, false)
                val isContinue = handlePayChannels(activity, it)
                if (isContinue) {
                    showSupplementDialog(activity, it)
                }
            }
        }
    }

    /**
     * Repeats the login with the stored status, currency and sku, fills the returned UserInfo,
     * publishes it through LoginManager, updates the local account row and closes the current MVP
     * activity. A null parse reports code -1000; a request failure passes the returned code on.
     */
    private fun loginAgain(activity: Activity, supplement: SupplementInfo) {
        NtsLog.info("SP|L|A")
        LoadingUtils.showLoading(activity)
        AccountLoginModelImpl().login(activity, supplement.status,
                supplement.currency, supplement.sku) { result ->
            LoadingUtils.dismissLoading(activity)
            when (result) {
                is ApiResult.Success -> {
                    val userInfo = UserInfoParser.parseUserInfo(result.data)

                    if (userInfo != null) {
                        // Handle guest login
                        if (supplement.status == 1) {
                            // Guest logins increment a stored counter that starts from 0 when
                            // absent, so a stored 3 becomes 4.
                            val currentTimes = PreferenceUtils.getInt(SdkConfig.guestLoginTimesKey, 0)
                            PreferenceUtils.putInt(SdkConfig.guestLoginTimesKey, currentTimes + 1)
                            userInfo.setLoginFlag(false)
                        } else {
                            // Member login
                            userInfo.setLoginFlag(true)
                        }

                        // Set additional user info
                        userInfo.sku = supplement.sku
                        userInfo.currency = supplement.currency
                        userInfo.status = supplement.status
                        // Computed after sku, currency and status have been copied in, so the
                        // builder sees those values.
                        userInfo.userName = TimeFormatter.buildLoginToken(activity, userInfo)

                        // Save user session: the user, as the 3.32.21 copy of this retry stores
                        // it (sessionInfo holds a TokenInfo)
                        LoginManager.userInfo = userInfo

                        // Success callback
                        LoginManager.notifyLoginResult(activity, 200, userInfo)
                        // The account row is updated only after listeners have been notified of
                        // the successful login.
                        saveLoginRecord(activity, userInfo, supplement)

                        if (activity is AbstractMvpActivity<*>) {
                            activity.finish()
                        }
                    } else {
                        LoginManager.onLoginFailed(activity, -1000)
                    }
                }
                is ApiResult.Failure -> {
                    LoginManager.onLoginFailed(activity, result.code)
                }
            }
        }
    }

    /**
     * Looks up the local account using the supplement's currency as the uid and refreshes its
     * login fields; when the DAO or the account is missing nothing is written and null is
     * returned.
     */
    private fun saveLoginRecord(activity: Activity, userInfo: UserInfo, supplementInfo: SupplementInfo): Account? {
        val dbHelper = DBHelper.getInstance(activity)
        val dao = dbHelper.accountDao
        val account = dao?.getAccountByUid(supplementInfo.currency)

        account?.let { acc ->
            val extra = supplementInfo.description
            // An empty description leaves the stored refreshCode unchanged.
            if (extra.isNotEmpty()) acc.refreshCode = extra

            acc.hideInSwitch = 0
            acc.updateTime = DateTimeUtils.currentDate().time
            acc.lastLoginTime = System.currentTimeMillis()
            // A null sku or userName is stored as an empty string.
            acc.tokenId = userInfo.sku ?: ""
            acc.userName = userInfo.userName ?: ""
            dao?.updateAccount(acc)
        }
        return account
    }


    /**
     * Builds a TokenInfo with auto-login off and type 0 and makes it LoginManager's current token
     * before loginAgain runs.
     */
    private fun saveLoginInfo(supplement: SupplementInfo) {
        val tokenInfo = TokenInfo()
        tokenInfo.autoLogin = false
        tokenInfo.sku = supplement.sku
        tokenInfo.currency = supplement.currency
        tokenInfo.description = supplement.description
        tokenInfo.type = 0
        LoginManager.tokenInfo = tokenInfo
    }

    // Dialog methods
    private fun showSupplementDialog(activity: Activity, supplement: SupplementInfo) {
        // The dialog is built on the UI thread; each button handler dismisses it itself before
        // moving on.
        UiUtil.showDialogOnUiThread(
                activity,
                RUtil.getString(activity, "string_supplement_tips_content"),
                RUtil.getString(activity, "string_supplement_positive_button"),
                { dialog, which -> onPositiveClick(activity, supplement, dialog, which) },
                { dialog, which -> onNegativeClick(activity, dialog, which) },
                false
        )
    }

    private fun onPositiveClick(activity: Activity, supplement: SupplementInfo, dialog: DialogInterface, which: Int) {
        // Handle positive button - navigate to supplement activity
        dialog.dismiss()
        // The supplement, carrying the channel maps filled by handlePayChannels, is handed to
        // SupplementActivity under extraKey, and the calling MVP activity is then finished.
        ActivityUtils.startActivityWithExtra(activity, SupplementActivity::class.java, extraKey, supplement)
        if (activity is AbstractMvpActivity<*>) {
            activity.finish()
        }
    }

    private fun onNegativeClick(activity: Activity, dialog: DialogInterface, which: Int) {
        // Handle negative button - return to the login flow
        dialog.dismiss()
        // Declining takes the same route as a count other than 2: back through checkLoginState to
        // a login screen.
        checkLoginState(activity)
    }
}
