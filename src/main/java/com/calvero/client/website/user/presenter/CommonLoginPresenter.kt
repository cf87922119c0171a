/*
 * Runs the SDK's login flows (guest, account name and password, third-party channel, and
 * stored-token login) and sends each result either into LoginManager and the SDK's own activities
 * or out to the view. Guest and account logins first fetch a token, pass it through
 * tokenLoginWithGuestLimit and then tokenLogin, which verifies it and publishes the user. Channel
 * logins register callbacks on the channel SDKs, start the channel, and on its credentials call
 * handleChannelInfo and then handleLoginResponse. Failures with code -4 go to retryLogin, which
 * keeps a per-instance count in retryCount. Results are shared through LoginManager.userInfo,
 * LoginManager.sessionInfo and a stored guest-login counter.
 */
package com.calvero.client.website.user.presenter

import account.Account
import android.app.Activity
import android.content.Context
import app.config4.ChannelConfig
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.api.utils.RUtil
import com.calvero.client.core.service.AuthCallback
import com.calvero.client.core.service.AuthService
import com.calvero.client.inner.FunChannelIml
import com.calvero.client.inner.SdkChannelInfo
import com.calvero.client.inner.callback.UserCallBackWrapper
import com.calvero.client.ui.mvp.BasePresenter
import com.calvero.client.ui.mvp.View2
import com.calvero.client.ui.utils.LoadingUtils
import com.calvero.client.website.sdk.SdkManager
import com.calvero.client.website.supplement.SupplementManager
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.user.model.AccountLoginModelImpl
import com.calvero.client.website.user.view.AccountLoginActivity
import com.calvero.client.website.user.view.BindTipsActivity
import com.calvero.client.website.user.view.InheritLoginActivity
import com.calvero.client.website.user.view.LastLoginActivity
import com.calvero.client.website.utils.ErrorCodeHelper
import com.calvero.client.website.utils.PreferenceUtils
import com.calvero.client.website.utils.SdkConfig
import com.calvero.client.website.utils.TimeFormatter
import com.calvero.client.website.utils.UserInfoParser
import com.calvero.common.network.ApiResult
import com.calvero.common.utils.ActivityUtils
import com.calvero.common.utils.NtsLog
import config.parse.ConfigHelper
import config.parse.RequestParams
import app.contract.SdkCallbacks
import org.json.JSONObject
import app.response.TransformResponse
import app.ui.ToastUtil
import user.TokenInfo
import user.UserInfo
import java.util.LinkedHashMap

/**
 * embedded decides where results go: when true, this presenter saves accounts and starts its own
 * activities; when false, it hands tokens, session changes and errors to the view cast as
 * SessionCallback, and nothing happens if the view is not one.
 */
open class CommonLoginPresenter<V : SdkCallbacks.SessionCallback, M : SdkCallbacks.AccountCallback>(private var embedded: Boolean) : BasePresenter<View2, AccountLoginModelImpl>(), SdkCallbacks.ActivityCallback {

    companion object {
        const val TAG = "[CommonLoginPresenter]"
        /**
         * Upper bound on retryLogin attempts per presenter instance; once retryCount reaches it,
         * the next -4 failure is reported as a plain login failure.
         */
        const val MAX_RETRY_COUNT = 3
    }

    /**
     * Counts retries across every login made through this instance; only retryLogin raises it.
     */
    private var retryCount = 0

    /**
     * Fetches a guest token and hands it on with login type 1; the loading dialog is shown here
     * and dismissed in both result branches.
     */
    override fun guestLogin(context: Activity) {
        LoadingUtils.showLoading(context)
        val mModel = AccountLoginModelImpl()
        mModel.fetchConfig(context) { result ->
            when (result) {
                is ApiResult.Success -> {
                    LoadingUtils.dismissLoading(context)
                    val tokenInfo = UserInfoParser.parseTokenInfo(result.data as JSONObject)
                    if (embedded) {
                        // Embedded guest tokens go through tokenLoginWithGuestLimit, so the guest
                        // login limit applies. Otherwise the token goes to the view.
                        tokenLoginWithGuestLimit(context, 1, tokenInfo.uid, tokenInfo.token)
                    } else {
                        (view as? SdkCallbacks.SessionCallback)?.onTokenSaved(tokenInfo, 1)
                    }
                    // The register upload runs after the token is handed off, in both embedded and
                    // non-embedded mode.
                    if (tokenInfo.isNewUser) {
                        FunChannelIml.uploadRegister(1, tokenInfo.uid)
                    }
                }
                is ApiResult.Failure -> {
                    LoadingUtils.dismissLoading(context)
                    // Guest fetch failures go straight to LoginManager with the server code, with
                    // no retry.
                    LoginManager.onLoginFailed(context, result.code)
                }
            }
        }
    }

    /**
     * Verifies a uid and token pair with the server and, on success, fills in and publishes the
     * UserInfo; type 1 marks the user as unbound and counts a guest login, and every other type
     * marks the user as bound.
     */
    override fun tokenLogin(
        context: Activity,
        type: Int,
        uid: String?,
        token: String?,
        retryPostMode: Int
    ) {
        // A missing uid or token fails with -4 before any request and does not go through
        // retryLogin.
        if (uid.isNullOrEmpty() || token.isNullOrEmpty()) {
            LoginManager.onLoginFailed(context, -4)
            return
        }
        LoadingUtils.showLoading(context)
        val mModel = AccountLoginModelImpl()
        mModel.verifyCode(context, type, uid, token) { result ->
            when (result) {
                is ApiResult.Success -> {
                    LoadingUtils.dismissLoading(context)
                    val userInfo = UserInfoParser.parseUserInfo(result.data as JSONObject)
                    if (userInfo != null) {
                        // A banned login shows the upgrade tips instead of publishing the user.
                        if (userInfo.isLoginBan) {
                            LoginManager.showOldUserUpgradeTipsOnUiThread(type, context, embedded)
                        } else {
                            if (type == 1) {
                                // Each successful guest verification adds one to the stored
                                // counter that isGuestLoginLimited compares against the configured
                                // maximum.
                                var times = PreferenceUtils.getInt(SdkConfig.guestLoginTimesKey, 0)
                                PreferenceUtils.putInt(SdkConfig.guestLoginTimesKey, ++times)
                                userInfo.isBound = false
                            } else {
                                userInfo.isBound = true
                            }
                            // The verified token and uid replace whatever the response carried, so
                            // the published user always matches the credentials that were checked.
                            userInfo.id = token
                            userInfo.uid = uid
                            userInfo.loginType = type
                            userInfo.showName = TimeFormatter.formatShowName(context, userInfo)
                            userInfo.setRegisterChannelIdLong(userInfo.registerChannelIdLong)

                            // The user is stored before listeners get code 200, so listeners can
                            // read LoginManager.userInfo; saving or forwarding happens last.
                            LoginManager.userInfo = userInfo
                            LoginManager.notifyLoginResult(context, 200, userInfo)
                            routeLoginInfo(context, userInfo)
                        }
                    } else {
                        LoginManager.onLoginFailed(context, -1000)
                    }
                }
                is ApiResult.Failure -> {
                    LoadingUtils.dismissLoading(context)
                    NtsLog.error("getUserInfo error code" + result.code)
                    // -4 retries through retryLogin with the caller's retryPostMode; 1005 goes to
                    // the refund blacklist check with the uid and token and empty channel fields;
                    // any other code ends the login.
                    when (result.code) {
                        1011 -> LoginManager.showUpgradeTipsOnUiThread(type, context)
                        -4 -> retryLogin(context, result.code, type, retryPostMode)
                        1005 -> SupplementManager.checkIfRefundBlackList(
                            context,
                            result.code,
                            type,
                            uid,
                            token,
                            "",
                            "",
                            "",
                            "",
                            ""
                        )
                        else -> LoginManager.onLoginFailed(context, result.code)
                    }
                }
            }
        }
    }

    /**
     * Embedded mode acts on the relate type directly; otherwise the view decides what to do with
     * it.
     */
    private fun routeRelatedType(activity: Activity, relateType: Int) {
        if (embedded) {
            showRelatedDialog(activity, relateType)
        } else {
            (view as? SdkCallbacks.SessionCallback)?.onSessionStateChanged(relateType)
        }
    }

    private fun routeLoginInfo(activity: Activity, userInfo: UserInfo) {
        if (embedded) {
            // The last saved account is passed back to saveAccount together with the new user
            // info.
            val oldAccount = LoginManager.getLastLoginAccount(activity)
            LoginManager.saveAccount(activity, userInfo, oldAccount)
        } else {
            (view as? SdkCallbacks.SessionCallback)?.onExtraInfoChanged(userInfo)
        }
    }

    /**
     * Guest logins are never limited on single-channel or guest-and-inherit-only setups, or when
     * the guest channel is off; otherwise the stored guest-login count is compared to a maximum
     * read from the switch config.
     */
    fun isGuestLoginLimited(context: Activity): Boolean {
        val isSingleGuest = ChannelConfig.isSingleFunChannel()
        val isOnlyGuestAndInherit = ChannelConfig.hasOnlyGuestAndInherit()
        val isSupportGuest = ChannelConfig.isFunChannel("guest")
        if (isSingleGuest || isOnlyGuestAndInherit || !isSupportGuest) {
            return false
        }
        val login_times = PreferenceUtils.getInt(SdkConfig.guestLoginTimesKey, 0)
        val switchConfig = SdkManager.loadSwitchInfo(context)
        val intervals = switchConfig.intervals
        // The maximum is the "ALL" entry of intervals, falling back to retryInterval. For example,
        // with a maximum of 3, a count of 3 is still allowed and a count of 4 is limited.
        val maxTimes = ConfigHelper.getLongValue(
            intervals,
            "ALL",
            switchConfig.retryInterval
        )
        return login_times > maxTimes
    }

    /**
     * Relate types 3, 4 and 7 restart the matching channel login; 5 and every other value show a
     * toast and then fall back to navigateLoginPage.
     */
    private fun showRelatedDialog(activity: Activity, relateType: Int) {
        when (relateType) {
            3 -> {
                googleLogin(activity)
            }
            4 -> {
                googleGameLogin(activity)
            }
            7 -> {
                facebookLogin(activity)
            }
            5 -> {
                ToastUtil.showNormalToast(
                    activity,
                    RUtil.getString(activity, "string_login_guest_related_dialog_apple_msg")
                )
                navigateLoginPage(activity)
            }
            else -> {
                ToastUtil.showNormalToast(
                    activity,
                    RUtil.getString(activity, "string_login_guest_related_plat_account_dialog_msg")
                )
                navigateLoginPage(activity)
            }
        }
    }

    /**
     * Turns off the stored auto-login flag and sets the logout flag before showing the failure
     * toast.
     */
    fun showChannelNullError(activity: Activity) {
        PreferenceUtils.putBoolean(SdkConfig.autoLoginKey, false)
        PreferenceUtils.putBoolean(SdkConfig.logoutKey, true)
        ToastUtil.showNormalToast(
            activity,
            RUtil.getString(activity, "string_error_login_failed_tips_toast") + " fun channel is null!"
        )
    }

    /**
     * Callbacks are registered before the channel login starts, so the channel's answer reaches
     * handleChannelInfo tagged with this type; 3, 4 and 7 map to "google", "googlegame" and
     * "facebook".
     */
    private fun loginWithChannel(activity: Activity, type: Int, soleCode: String) {
        setChannelCallbacks(activity, type)
        val sdkChannel = ChannelConfig.getSdkChannel(soleCode)
        if (sdkChannel != null) {
            sdkChannel.login(activity, "false")
        } else {
            showChannelNullError(activity)
        }
    }

    override fun googleLogin(activity: Activity) {
        loginWithChannel(activity, 3, "google")
    }

    override fun googleGameLogin(activity: Activity) {
        loginWithChannel(activity, 4, "googlegame")
    }

    override fun facebookLogin(activity: Activity) {
        loginWithChannel(activity, 7, "facebook")
    }

    /**
     * Handles a -4 retry when tokens cannot be reused: a guest login rechecks the device's relate
     * type, channel types restart their channel, and anything else shows the -4 message and opens
     * a login page.
     */
    private fun retryGetToken(context: Activity, type: Int) {
        NtsLog.infoWithTag(TAG, "repeatGetTokenWitch2Show type = $type")
        when {
            type == 1 && ChannelConfig.isFunChannel("guest") -> {
                checkGuestRelateType(context)
            }
            type == 3 || type == 4 || type == 7 -> {
                showRelatedDialog(context, type)
            }
            else -> {
                val errorMsg = ErrorCodeHelper.getErrorMessage(context, -4)
                ToastUtil.showNormalToast(context, errorMsg)
                navigateLoginPage(context)
            }
        }
    }

    /**
     * Registers a login callback on every channel except the website channel.
     */
    private fun setChannelCallbacks(activity: Activity, type: Int) {
        try {
            // Null entries pass this filter, because null is not "website", and are then skipped
            // by the safe calls below.
            ChannelConfig.getAllSdkChannels().filter {
                it?.getChannelName() != "website"
            }.forEach {
                // Every registered callback captures this call's type, so whichever channel
                // answers, the login is processed as that type.
                it?.setUserCallBack(object : UserCallBackWrapper() {
                    override fun onLoginCancel(channelType: Int, msg: String) {
                        NtsLog.warnAll(TAG, "onLoginCancel:$channelType", msg)
                        // A cancel is reported to listeners as code 1200 with no user.
                        LoginManager.notifyLoginResult(activity, 1200, null)
                    }

                    override fun onLoginChannelInfo(channelType: Int, authJson: String) {
                        NtsLog.infoWithTag(TAG, " onLoginChannelInfo: $channelType")
                        NtsLog.debugAll(TAG, "onLoginChannelInfo: code = $channelType")
                        val channelInfo = SdkChannelInfo.parseJson(authJson)
                        handleChannelInfo(activity, channelInfo, type)
                    }

                    override fun onLoginFail(channelType: Int, errMsg: String, extInfo: String) {
                        NtsLog.errorAll(TAG, "fun|lc|fail:$channelType", " msg$errMsg", "type:$type")
                        // The channel type, not an error code, is passed as the failure code.
                        LoginManager.onLoginFailed(activity, channelType)
                    }
                })
            }
        } catch (e: Exception) {
            // Any exception while listing or registering channels ends the login with 1101.
            NtsLog.errorAll(TAG, "fun|lc|e:", e.toString())
            LoginManager.onLoginFailed(activity, 1101)
        }
    }

    /**
     * Exchanges the third-party channel credentials for a platform login.
     */
    open fun handleChannelInfo(activity: Activity, channelInfo: SdkChannelInfo?, type: Int) {
        if (channelInfo == null) {
            NtsLog.errorWithTag(TAG, "req|cau|cinfo empty")
            LoginManager.onLoginFailed(activity, 1100)
            return
        }
        try {
            // Null channel fields become empty strings; thirdSecret is used as the channel id both
            // in the extra map and in the blacklist check.
            val channelId = channelInfo.thirdSecret ?: ""
            val extToken = channelInfo.thirdToken ?: ""
            val idPath = channelInfo.thirdName ?: ""
            val id = channelInfo.thirdUserId ?: ""

            LoadingUtils.showLoading(activity)
            val extra = LinkedHashMap<String, Any>()
            RequestParams.putIfNotEmpty(extra, "thirdSecret", channelId)
            // The auth request carries the login type, the third-party token, user id and name, an
            // empty field and the extra map.
            val authService = AuthService()
            authService.requestChannelLogin(
                activity, type, extToken, id, idPath, "", extra,
                object : AuthCallback {
                    override fun onSuccess(response: TransformResponse, extInfo: JSONObject?) {
                        LoadingUtils.dismissLoading(activity)
                        handleLoginResponse(activity, response, type)
                    }

                    override fun onFailed(errorCode: Int, errorMsg: String) {
                        NtsLog.errorWithTag(TAG, "req|fail|$errorCode")
                        LoadingUtils.dismissLoading(activity)
                        // Failures follow the same code routing as tokenLogin, except that -4
                        // always retries with mode 0 and that, outside embedded mode, other codes
                        // go to the view with the type.
                        when (errorCode) {
                            1011 -> LoginManager.showUpgradeTipsOnUiThread(type, activity)
                            -4 -> retryLogin(activity, errorCode, type, 0)
                            1005 -> SupplementManager.checkIfRefundBlackList(
                                activity, errorCode, type, "", "", extToken, idPath, id, channelId, ""
                            )
                            else -> if (embedded) {
                                LoginManager.onLoginFailed(activity, errorCode)
                            } else {
                                (view as? SdkCallbacks.SessionCallback)?.onSessionUpdated(errorCode, type)
                            }
                        }
                    }
                }
            )
        } catch (e: Exception) {
            // An exception while building or sending the request ends the login with 1101.
            LoginManager.onLoginFailed(activity, 1101)
            e.printStackTrace()
        }
    }

    /**
     * Logs in with a user name and password, then continues like guestLogin with login type 2.
     */
    override fun accountLogin(context: Activity, userName: String, password: String) {
        try {
            LoadingUtils.showLoading(context)
            val mModel = AccountLoginModelImpl()
            mModel.accountLogin(context, userName, password) { result ->
                when (result) {
                    is ApiResult.Success -> {
                        LoadingUtils.dismissLoading(context)
                        val type = 2
                        val tokenInfo = UserInfoParser.parseTokenInfo(result.data as JSONObject)
                        if (embedded) {
                            tokenLoginWithGuestLimit(context, type, tokenInfo.uid, tokenInfo.token)
                        } else {
                            (view as? SdkCallbacks.SessionCallback)?.onTokenSaved(tokenInfo, type)
                        }
                        if (tokenInfo.isNewUser) {
                            FunChannelIml.uploadRegister(type, tokenInfo.uid)
                        }
                    }
                    is ApiResult.Failure -> {
                        // A failed account login only shows the error text for the code; no
                        // failure is reported to LoginManager.
                        LoadingUtils.dismissLoading(context)
                        val errorTxt = ErrorCodeHelper.getErrorMessage(context, result.code)
                        ToastUtil.showNormalToast(context, errorTxt)
                    }
                }
            }
        } catch (e: Exception) {
            NtsLog.errorAll(TAG, "accountLogin error:", e.toString())
        }
    }

    // The login manager's names for startTokenLogin and for the guest login through checkGuestRelateType.
    fun loginByType(context: Context, type: Int, uid: String?, token: String?, retryPostMode: Int) =
        startTokenLogin(context, type, uid, token, retryPostMode)

    fun startGuestLogin(context: Activity) = checkGuestRelateType(context)

    /**
     * context must be an Activity; both branches cast it and would throw ClassCastException
     * otherwise.
     */
    fun startTokenLogin(context: Context, type: Int, uid: String?, token: String?, retryPostMode: Int) {
        // A guest login first checks the device's relateType through checkGuestRelateType. retryPostMode
        // 1 skips that check and verifies the token directly.
        if (type == 1 && ChannelConfig.isFunChannel("guest") && retryPostMode != 1) {
            checkGuestRelateType(context as Activity)
        } else {
            tokenLogin(context as Activity, type, uid, token, retryPostMode)
        }
    }

    /**
     * Decides how to recover from a -4 failure.
     */
    fun retryLogin(context: Activity, code: Int, type: Int, retryPostMode: Int) {
        // With the cap of 3, the first three calls go ahead as retryCount rises from 0 to 3, and
        // the fourth reports the failure with its code.
        if (retryCount >= MAX_RETRY_COUNT) {
            LoginManager.onLoginFailed(context, code)
            return
        }
        NtsLog.infoWithTag(TAG, "L|R$type")
        retryCount++
        if (PlatInfo.isOnlyGuest) {
            guestLogin(context)
        } else if (retryPostMode == 1 || ChannelConfig.hasOnlyGuestAndInherit()) {
            val errorMsg = ErrorCodeHelper.getErrorMessage(context, -4)
            ToastUtil.showNormalToast(context, errorMsg)
            ActivityUtils.startActivity(context, InheritLoginActivity::class.java)
        } else {
            retryGetToken(context, type)
        }
    }

    /**
     * Looks up the relate type linked to this device's guest id before deciding how a guest should
     * log in.
     */
    override fun checkGuestRelateType(context: Activity) {
        NtsLog.infoWithTag(TAG, "start to checkType.")
        LoadingUtils.showLoading(context)
        val mModel = AccountLoginModelImpl()
        mModel.fetchUserInfo(context, LoginManager.getGuestDeviceId(context)) { result ->
            when (result) {
                is ApiResult.Success -> {
                    LoadingUtils.dismissLoading(context)
                    val decode = result.data as JSONObject
                    // A missing relateType reads as 0, which falls into the default
                    // toast-and-navigate branch in embedded mode.
                    routeRelatedType(context, decode.optInt("relateType"))
                }
                is ApiResult.Failure -> {
                    LoadingUtils.dismissLoading(context)
                    when (result.code) {
                        // A 1004 failure falls back to guestLogin, which fetches a new token.
                        // Other codes end the login.
                        1004 -> guestLogin(context)
                        else -> LoginManager.onLoginFailed(context, result.code)
                    }
                }
            }
        }
    }

    /**
     * The fallback pages are chosen in order: account login if the platAccount channel is on, then
     * the inherit page, then the last-login page.
     */
    private fun navigateLoginPage(context: Activity) {
        if (ChannelConfig.isFunChannel("platAccount")) {
            ActivityUtils.startActivity(context, AccountLoginActivity::class.java)
            if (!embedded) {
                context.finish()
            }
            return
        }
        // Outside embedded mode the inherit and last-login branches open nothing and leave the
        // activity open.
        if (PlatInfo.isInherit) {
            if (embedded) {
                ActivityUtils.startActivity(context, InheritLoginActivity::class.java)
            }
            return
        }
        if (embedded) {
            ActivityUtils.startActivity(context, LastLoginActivity::class.java)
        }
    }

    /**
     * Only type 1 can be blocked; a blocked guest is sent to the bind tips screen, and the
     * non-embedded activity is closed, instead of verifying the token.
     */
    override fun tokenLoginWithGuestLimit(context: Activity, type: Int, uid: String, token: String) {
        if (isGuestLoginLimited(context) && type == 1) {
            ActivityUtils.startActivity(context, BindTipsActivity::class.java)
            if (!embedded) {
                context.finish()
            }
        } else {
            tokenLogin(context, type, uid, token, 0)
        }
    }

    /**
     * Stores the session from a channel login response and, unless the login is banned,
     * builds and saves the user info and account.
     */
    fun handleLoginResponse(context: Activity, response: TransformResponse, type: Int) {
        try {
            val tokenInfo = TokenInfo()
            tokenInfo.id = response.idValue ?: ""
            tokenInfo.uid = response.uid.toString()
            tokenInfo.code = response.getCodeValue()
            tokenInfo.deviceId = response.deviceIdValue ?: ""
            tokenInfo.createTime = response.createTimeValue
            tokenInfo.expireTime = response.expireTimeValue
            tokenInfo.isNewUser = response.isNewUser
            tokenInfo.isUpdate = response.isUpdate
            val refreshCode = response.refreshCodeValue
            tokenInfo.refreshCode = refreshCode ?: ""
            tokenInfo.isLoginBan = response.isLoginBan
            // The session is stored even when the login is banned.
            LoginManager.sessionInfo = tokenInfo

            if (response.isLoginBan) {
                LoginManager.showOldUserUpgradeTipsOnUiThread(type, context, embedded)
            } else {
                // Channel accounts store an empty password, and an empty user name when the
                // response has no show name.
                val passWord = ""
                val userInfo = UserInfo()
                userInfo.loginType = type
                userInfo.showName = response.showNameValue
                userInfo.uid = response.uid.toString()
                userInfo.cpUid = response.getCpUidValue().toString()
                userInfo.id = response.idValue
                userInfo.isUpdate = response.isUpdate
                userInfo.isBound = true
                userInfo.setRegisterChannelIdLong(response.getRegisterChannelId2())
                LoginManager.userInfo = userInfo
                LoginManager.notifyLoginResult(context, 200, userInfo)
                val account = Account()
                account.loginType = type
                account.longUid = userInfo.uid ?: ""
                account.tokenId = userInfo.id ?: ""
                account.refreshCode = refreshCode ?: ""
                account.password = passWord
                account.userName = userInfo.showName ?: passWord
                LoginManager.saveAccount(context, userInfo, account)
                if (tokenInfo.isNewUser) {
                    FunChannelIml.uploadRegister(type, userInfo.uid)
                }
                // The Facebook login upload runs with the type for every login that is not banned,
                // whatever channel it came from.
                FunChannelIml.uploadFacebookLogin(type)
                // Outside embedded mode the hosting activity closes after a successful login,
                // unless it is already finishing or destroyed.
                if (!embedded && !context.isFinishing && !context.isDestroyed) {
                    context.finish()
                }
            }
        } catch (e: Exception) {
            // A parsing exception is only logged; the loading dialog has already been dismissed by
            // the caller, and no failure is reported.
            NtsLog.errorWithTag(TAG, "parse ch info exp.")
            e.printStackTrace()
        }
    }
}
