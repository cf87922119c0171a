/*
 * Connects the SDK channel interface to the platform's login, payment, web and service managers,
 * and forwards Android lifecycle callbacks to FunChannelIml and related helpers. onCreate has to
 * run before login: it initialises the SDK and registers the LoginManager callback, which turns
 * result codes into mUserCallBack calls and stores the logged-in user in mUserInfo and
 * SessionState. pay reads mUserInfo, so payment depends on an earlier code-200 login result.
 * Besides the overrides, public helpers named in isMethodSupported take loosely typed params,
 * usually an array whose first element is a Context or Activity, and report through
 * GenericCallBack. Several helpers use the mActivity set in onCreate as their host.
 */
package com.calvero.client.inner

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle

import user.UserInfo

import com.calvero.client.api.CALVERO
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.callback.PayCallBack
import com.calvero.client.api.callback.RequestChallengeCallback
import com.calvero.client.api.callback.ShareCallBack
import com.calvero.client.api.callback.ShowAchivementCallback
import com.calvero.client.api.callback.SkuDetailCallback
import com.calvero.client.api.callback.UpdateAchivementCallback
import com.calvero.client.api.entity.AchivementInfo
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.entity.PayResult
import com.calvero.client.api.entity.RequestChallengeInfo
import com.calvero.client.api.entity.ShareInfo
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.core.service.AuthService
import com.calvero.client.core.service.CommonService
import com.calvero.client.core.service.OtherService
import com.calvero.client.ui.activecode.LoginCodeManager
import com.calvero.client.ui.utils.ActivityStack
import com.calvero.client.ui.utils.BackPressHandler
import com.calvero.client.website.other.OtherManager
import com.calvero.client.website.sdk.AgreementCallback
import com.calvero.client.website.sdk.SdkManager
import com.calvero.client.website.sdk.entity.AgreementInfo
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.user.qr.QRManager
import com.calvero.client.website.utils.PreferenceUtils
import com.calvero.client.website.utils.SdkConfig
import com.calvero.client.website.web.WebManager
import com.calvero.common.utils.DeviceUtils
import com.calvero.common.utils.HexUtils
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.Logger
import com.calvero.common.utils.SharedPrefsUtils

import app.config4.ChannelConfig
import app.pay.PayManager
import app.pay.PayResultListener
import web.WebUrlBuilder
import loader.ChannelLoader
import calvero.platform.SessionState
import share.ShareManager
import callback.LoginCallback

import org.json.JSONException
import org.json.JSONObject

class ChannelImpl : SdkChannel() {
    companion object {
        /**
         * Prefix for every log line this class writes through Logger.
         */
        private const val TAG = "[ChannelImpl.overseas]"
    }

    /**
     * Set only by the login callback on code 200. pay does nothing while this is null, and code 4
     * reports success without setting it.
     */
    private var mUserInfo: UserInfo? = null
    /**
     * Application context captured in onApplicationCreate.
     */
    private var mContext: Context? = null

    /**
     * Set in onCreate. It is the fallback context in getExtInfo and the host activity for the
     * share helpers, isCanShowScoreTask and showBindTipsView, which all do nothing while it is
     * null.
     */
    var mActivity: Activity? = null


    override fun getChannelName(): String {
        // Reads the config key "ChannelName" and falls back to "website" when the key is unset.
        return CALVERO.getInstance().getConfigValue("ChannelName", "website")
    }

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity)
        mActivity = activity
        // The activity is pushed onto ActivityStack before SDK init, so it is on the stack even if
        // init then fails.
        ActivityStack.INSTANCE.pushActivity(activity)
        // SDK init, FunChannelIml setup and callback registration share one try block. If any of
        // them throws, onInitFail(1000) is sent instead of onInitSuccess, and the login callback
        // may not be registered.
        try {
            SdkManager.initSdk(activity)
            FunChannelIml.onCreate(activity, savedInstanceState)
            LoginManager.initLoginCallback(object : LoginCallback {
                // Maps LoginManager codes to user callbacks. 200 stores the user, fills
                // SessionState and reports success with 200. 3 reports onLogoutFinish(200, ""). 4
                // reports success with 4 but does not store the user. 1200 is a cancel. Any other
                // code becomes onLoginFail with 1100 and the raw code as text, so 500 gives
                // onLoginFail(1100, "Login failed", "500").
                override fun onLoginResult(code: Int, userInfo: UserInfo?) {
                    try {
                        when (code) {
                            200 -> {
                                this@ChannelImpl.mUserInfo = userInfo
                                setUserInfo()
                                Logger.infoAll(TAG, "uinfo.name:", userInfo?.showName, userInfo?.uid)
                                // The token is logged only as "***", or as "" when it is absent,
                                // never in clear.
                                Logger.debugAll(TAG, "uinfo", if (userInfo?.token.isNullOrEmpty()) "" else "***")
                                notifySuccess(userInfo, 200)
                            }
                            3 -> mUserCallBack?.onLogoutFinish(200, "")
                            4 -> notifySuccess(userInfo, 4)
                            else -> {
                                if (code == 1200) {
                                    mUserCallBack?.onLoginCancel(1200, "")
                                } else {
                                    mUserCallBack?.onLoginFail(1100, "Login failed", code.toString())
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // An exception thrown while handling the result, including one from the
                        // host's own callback, is also reported as a login failure carrying the
                        // original code.
                        Logger.errorWithThrowable("Login failed", e)
                        mUserCallBack?.onLoginFail(1100, "Login failed", code.toString())
                    }
                }
            })
            // Reached only if SDK init, FunChannelIml.onCreate and callback registration all
            // returned without throwing.
            mUserCallBack?.onInitSuccess(200, "Success.", "")
        } catch (e: Exception) {
            Logger.errorWithThrowable("Init failed", e)
            mUserCallBack?.onInitFail(1000, "Init failed", "")
        }
    }

    override fun onApplicationAttachBaseContext(context: Context) {
        super.onApplicationAttachBaseContext(context)
    }

    override fun onApplicationCreate(context: Context) {
        super.onApplicationCreate(context)
        // Kept for the application lifetime. The later calls in this method only receive the
        // context as an argument.
        mContext = context
        FunChannelIml.onApplicationCreate(context)
        SdkManager.refreshSdkData(context)
        DeviceUtils.initAdId(context)
    }

    override fun login(activity: Activity, customParams: String?) {
        // The double-service check runs first and may show its dialog. Platform login starts
        // afterwards whatever the check found.
        ifShowServiceAgain(activity, customParams)
        Logger.infoAll(TAG, "L|", getChannelName())
        LoginManager.startPlatformLogin(activity, customParams)
    }

    /**
     * Parses customParams as JSON and reads "areaId". With {"areaId":"12"} it asks SdkManager
     * whether the double service is visible for "12" and shows it if so. Null or empty params
     * return at once, and malformed JSON is logged and ignored, so login is never blocked here.
     */
    private fun ifShowServiceAgain(activity: Activity, customParams: String?) {
        try {
            var areaId = ""
            if (customParams == null || customParams.isEmpty()) {
                return
            }
            val jsonObject = JSONObject(customParams)
            areaId = JsonUtils.getString(jsonObject, "areaId")
            if (areaId.isNotEmpty()) {
                val sdkManager = SdkManager
                if (sdkManager.isDoubleServiceVisible(activity, areaId)) {
                    sdkManager.showDoubleService(activity, areaId)
                }
            }
        } catch (e: Exception) {
            Logger.errorWithTag(TAG, "login Exception")
        }
    }

    /**
     * A null user becomes onLoginFail(1100) with the code as detail. Otherwise the payload is the
     * buildJson text passed through AuthService.encodeBase64.
     */
    private fun notifySuccess(userInfo: UserInfo?, code: Int) {
        if (userInfo == null) {
            mUserCallBack?.onLoginFail(1100, "Login failed", code.toString())
            return
        }
        mUserCallBack?.run {
            onLoginSuccess(code, AuthService.encodeBase64(buildJson(userInfo)))
        }
    }

    /**
     * The "uid" key gets cpUid while "longUid" gets longUid, and "channelId" comes from PlatInfo
     * rather than from the user. On a JSONException this returns an empty string, which
     * notifySuccess still encodes and hands to onLoginSuccess.
     */
    private fun buildJson(userInfo: UserInfo): String {
        try {
            return JSONObject().run {
                put("token", userInfo.token)
                put("longUid", userInfo.longUid)
                put("uid", userInfo.cpUid)
                put("showName", userInfo.showName)
                put("isRelated", userInfo.isRelated)
                put("isCanUpgrade", userInfo.isCanUpgrade)
                put("channelId", PlatInfo.channelId)
                put("registerChannelId", userInfo.registerChannelId)
                put("loginType", userInfo.loginType)
                if (getExtInfo(this, userInfo.loginType)) {
                    return toString()
                }
                return toString()
            }
        } catch (e: JSONException) {
            Logger.errorAll(TAG, "b uinfo e", e.toString())
            return ""
        }
    }

    // Adds the third-party profile as "ext" for login types other than 1 and 2; true when no profile is available
    private fun getExtInfo(jsonObject: JSONObject, lastLoginType: Int): Boolean {
        if (lastLoginType != 1 && lastLoginType != 2) {
            // Prefers the channel info held by LoginManager. When LoginManager has none, the
            // object persisted under SdkConfig.channelInfoFile is loaded through mActivity's
            // application context, and the result is null when mActivity is also null.
            val channelInfo = LoginManager.channelInfo ?: mActivity?.applicationContext?.run {
                SharedPrefsUtils.loadObject(this, SdkConfig.channelInfoFile, SdkConfig.channelInfoFile) as SdkChannelInfo?
            }
            channelInfo ?: return true
            val extInfo = JSONObject()
            // The "ext" object copies the third-party avatar URL, gender, nickname and avatar size
            // from the channel info.
            extInfo.put("imageUrl", channelInfo.avatarUrl)
            extInfo.put("gender", channelInfo.gender)
            extInfo.put("nickName", channelInfo.thirdName)
            extInfo.put("width", channelInfo.avatarWidth)
            extInfo.put("height", channelInfo.avatarHeight)
            jsonObject.putOpt("ext", extInfo)
        }
        return false
    }

    /**
     * Logs out the FunChannelIml side, then restarts the login flow with false. switchAccount
     * passes true instead. Results come back through the login callback registered in onCreate.
     */
    override fun logout(activity: Activity, customParams: String?) {
        FunChannelIml.logout(activity)
        LoginManager.startLoginFlow(activity, false)
    }


    /**
     * Clears login state locally and feeds code 3 with no user into the registered login callback,
     * which answers with onLogoutFinish(200, "") without a server round trip.
     */
    override fun logoutAnyway(activity: Activity, customParams: String?) {
        FunChannelIml.logout(activity)
        LoginManager.resetLoginState()
        LoginManager.notifyLoginResult(activity, 3, null)
    }


    override fun switchAccount(activity: Activity, customParams: String?) {
        // Starts the login flow with true, unlike logout. The outcome is reported through the
        // login callback registered in onCreate.
        LoginManager.startLoginFlow(activity, true)
    }


    override fun openUserCenter(activity: Activity, customParams: String?) {
        // customParams is passed unchanged to the user-center web page.
        WebManager.openCenterWeb(activity, customParams)
    }


    /**
     * Hands exit handling back to the host through onNoChannelExiter. Nothing happens when no exit
     * callback is set.
     */
    override fun exit(activity: Activity, customParams: String?) {
        if (mExitCallback == null) {
            return
        }
        mExitCallback?.onNoChannelExiter()
    }

    /**
     * Copies the stored user into SessionState and writes empty strings for missing values.
     * deviceId is filled from the user's uid.
     */
    private fun setUserInfo() {
        SessionState.sessionToken = mUserInfo?.token ?: ""
        SessionState.userId = mUserInfo?.cpUid ?: ""
        SessionState.deviceId = mUserInfo?.uid ?: ""
    }

    /**
     * The order only starts when a user is stored. Results are mapped in the PayManager listener
     * below.
     */
    override fun pay(activity: Activity, payInfo: PayInfo, payCallBack: PayCallBack?) {
        if (mUserInfo != null) {
            Logger.infoWithTag(TAG, "create order finished, prepare overseas pay method")
            Logger.infoWithTag(TAG, "Created SDK order successfully, start to channel pay.")
            try {
                // Code 200 reports success with gameTradeNo, using "" when it is null. Any other
                // code reports failure and carries the code both as a number and as text, so 6
                // gives PayResult(6, "Pay failed", tradeNo, "", "6", "Pay Failed!").
                PayManager.pay(activity, payInfo, object : PayResultListener {
                    override fun onPayResult(code: Int) {
                        if (code == 200) {
                            payCallBack?.run { onPaySuccess(payInfo, PayResult(200, "Pay Successed!", payInfo.gameTradeNo ?: "")) }
                        } else {
                            payCallBack?.run { onPayFail(payInfo, PayResult(code, "Pay failed", payInfo.gameTradeNo ?: "", "", code.toString(), "Pay Failed!")) }
                        }
                    }
                })
            } catch (e: Exception) {
                // A synchronous exception from PayManager.pay is reported with the fixed code
                // 2000, detail "-1" and the exception message.
                Logger.errorWithThrowable("error in pay", e)
                payCallBack?.run { onPayFail(payInfo, PayResult(2000, "Pay failed", payInfo.gameTradeNo ?: "", "", "-1", "pay failed " + e.message)) }
            }

        } else {
            // When no user is stored, only this log line is written and payCallBack is never
            // invoked.
            Logger.errorWithTag(TAG, "请检查是否登录")
        }
    }

    /**
     * Returns true in both branches. A null shareInfo is logged and shareCallBack is not called.
     */
    override fun share(activity: Activity, shareInfo: ShareInfo?, shareCallBack: ShareCallBack?): Boolean {
        if (shareInfo == null) {
            Logger.error("Shareinfo can not be null!")
            return true
        }
        FunChannelIml.share(activity, shareInfo, shareCallBack)
        return true
    }

    override fun querySkuDetails(activity: Activity, skuId: List<String>, skuType: String?, areaId: String?, skuDetailCallback: SkuDetailCallback?) {
        Logger.infoWithTag(TAG, "querySkuDetails...")
        // The request is passed straight to PayManager, and results arrive only through
        // skuDetailCallback.
        PayManager.querySkuDetails(activity, skuId, skuType, areaId, skuDetailCallback)
    }

    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        FunChannelIml.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
        // Permission results reach FunChannelIml first and then a new QRManager instance. Each
        // call creates its own QRManager.
        QRManager().handlePermissionResult(activity, requestCode, permissions, grantResults)
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.infoWithTag(TAG, getChannelName() + " onActivityResult: requestCode:" + requestCode + "  resultCode :" + resultCode)
        FunChannelIml.onActivityResult(activity, requestCode, resultCode, data)
        // Activity results are routed in the same order as permission results, also to a fresh
        // QRManager.
        QRManager().handleActivityResult(activity, requestCode, resultCode, data)
    }

    override fun onPause(activity: Activity) {
        super.onPause(activity)
        FunChannelIml.onPause(activity)
    }


    override fun onResume(activity: Activity) {
        super.onResume(activity)
        FunChannelIml.onResume(activity)
    }

    override fun onStart(activity: Activity) {
        super.onStart(activity)
        FunChannelIml.onStart(activity)
        // These three OtherService checks run on every onStart, so returning from an external page
        // re-checks the fan-page and store-score clicks.
        OtherService.checkFbFanPageClick(activity)
        OtherService.checkStoreScoreClick(activity)
        OtherService.checkNeverFanPageClick(activity)
    }

    override fun onStop(activity: Activity) {
        super.onStop(activity)
        FunChannelIml.onStop(activity)
    }

    override fun onSaveInstanceState(activity: Activity, outState: Bundle?) {
        // Only FunChannelIml receives this call. The superclass implementation is not called here.
        FunChannelIml.onSaveInstanceState(activity, outState)
    }


    override fun onDestroy(activity: Activity) {
        super.onDestroy(activity)
        // onDestroy and releaseResource both log out of SdkManager and then destroy FunChannelIml,
        // so either path tears down the same state.
        SdkManager.logout(activity)
        FunChannelIml.onDestroy(activity)
    }

    override fun releaseResource(activity: Activity, customParams: String?) {
        super.releaseResource(activity, customParams)
        SdkManager.logout(activity)
        FunChannelIml.onDestroy(activity)
    }

    override fun isVipUser(activity: Activity, callBack: GenericCallBack?) {
        OtherManager.fetchUserVipState(activity, callBack)
    }

    override fun isCanShowLoginCode(context: Context?, areaId: String?, callBack: GenericCallBack?) {
        // A null areaId is sent as "ALL".
        SdkManager.checkLogin(context, areaId ?: "ALL", callBack)
    }

    override fun bindAccount(activity: Activity, customParams: String?) {
        LoginManager.startBindAccount(activity, customParams)
    }

    override fun openLoginCode(activity: Activity, callBack: GenericCallBack?, customParams: String?) {
        // The lambda is the dialog button listener. It runs the same logout as logout() and then
        // reports 2110 with customParams to callBack.
        LoginCodeManager().openLoginCode(activity, callBack, customParams) { _: DialogInterface?, _: Int ->
            logout(activity, customParams)
            callBack?.onGenericCallBack(2110, customParams, "")

        }
    }

    override fun deleteAccount(activity: Activity, customParams: String?, callBack: GenericCallBack?) {
        LoginManager.deleteAccount(activity, customParams, callBack)
    }

    /**
     * params must be a Context. A cached AgreementInfo in shared preferences answers 200 at once
     * with the selected field passed through HexUtils.encode. Without a cache, it fetches through
     * SdkManager.fetchDoubleService and answers 200 with the encoded field, or 300 with "" when
     * nothing comes back. Any exception, such as params not being a Context, is printed and no
     * callback fires.
     */
    private fun getAgreementInfo(
        params: Any,
        callback: GenericCallBack?,
        customInfo: String?,
        fieldExtractor: (AgreementInfo) -> String?
    ) {
        try {
            val infoFull = SharedPrefsUtils.loadObject(params as Context, "ntAgreementInfo", "sdkConfigParams")

            if (infoFull is AgreementInfo) {
                Logger.infoWithTag(TAG, "Agreement info found locally.")
                callback?.onGenericCallBack(200, customInfo, HexUtils.encode(fieldExtractor(infoFull)))
                return
            } else {
                Logger.errorWithTag(TAG, "Agreement info is null!")
                SdkManager.fetchDoubleService(params as Context,
                    object : AgreementCallback {
                        override fun onAgreementInfo(code: Int, agreementInfo: AgreementInfo?) {
                            agreementInfo?.let {
                                callback?.onGenericCallBack(200, customInfo, HexUtils.encode(fieldExtractor(it)))
                            }
                                ?: run {
                                    callback?.onGenericCallBack(300, customInfo, "")
                                }
                        }
                    })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Returns true only for the listed names. These match public helpers of this class such as
     * getNewMessageNum, openFAQWeb and getCurrencyName, which take untyped params instead of
     * overriding SdkChannel.
     */
    override fun isMethodSupported(methodName: String): Boolean {
        if ("showBindTipsView" == methodName) {
            return true
        } else if ("getNewMessageNum" == methodName || "getAnnoSetting" == methodName || "shareLinkToApps" == methodName || "shareImageToApps" == methodName || "openFAQWeb" == methodName || "showScoreDialog" == methodName || "showExistDialog" == methodName || "getSocialInfo" == methodName || "getFriendInfo" == methodName || "attentionFbFanPage" == methodName || "isCanShowScoreTask" == methodName || "openStoreScore" == methodName || "notifyInitFinish" == methodName || "checkTokenValid" == methodName || "logoutWithTokenValid" == methodName || "openFAQWebSubmit" == methodName || "upgradeAccount" == methodName || "getUseRegulationsInfo" == methodName || "getPrivacyInfo" == methodName || "getFundSettlementInfo" == methodName || "getCommodityTradingInfo" == methodName || "getCbtActivityInfo" == methodName || "launchBarcodeScanner" == methodName || "attentionNaverFanPage" == methodName || "showCafe" == methodName || "getCurrencyName" == methodName) {
            return true
        }
        return false
    }

    override fun showDoubleService(activity: Activity, zoneId: String?) {
        Logger.infoWithTag(TAG, "start showDoubleService...")
        Logger.debugAll(TAG, "showDoubleService zoneId:", zoneId)
        // A null or empty zoneId becomes "ALL" before it reaches SdkManager.showService.
        val realZoneId = if (zoneId.isNullOrEmpty()) {
            "ALL"
        } else {
            zoneId
        }
        SdkManager.showService(activity, realZoneId)
    }

    /**
     * params must be an Activity or null. Null does nothing and calls no callback, and any other
     * type throws ClassCastException.
     */
    fun getNewMessageNum(params: Any?, callback: GenericCallBack?, customInfo: String?) {
        (params as Activity?)?.let {
            OtherService.getNewMessageNumber(it, callback, customInfo)
        }
    }

    /**
     * Same contract as getNewMessageNum. A null params does nothing, and the announcement result
     * is reported only by OtherManager through callback.
     */
    fun getAnnoSetting(params: Any?, callback: GenericCallBack?, customInfo: String?) {
        (params as Activity?)?.let {
            OtherManager.fetchAnnouncement(it, callback, customInfo)
        }
    }

    /**
     * Does nothing and calls no callback when shareInfo or mActivity is null. A share failure
     * reports 1600 with the error object, and success reports 200 with the result.
     */
    fun shareLinkToApps(shareInfo: ShareInfo?, callBack: GenericCallBack?, custominfo: String?) {
        Logger.infoWithTag(TAG, "plugin shareLinkToApps...")
        if (shareInfo != null && mActivity != null) {
            ShareManager().shareLinkWithChannel(mActivity!!, shareInfo, object : ShareCallBack {
                override fun onShareFail(error: Any?) {
                    callBack?.onGenericCallBack(1600, custominfo, error)
                }

                override fun onShareSuccess(result: Any?) {
                    callBack?.onGenericCallBack(200, custominfo, result)
                }
            })
        }
    }

    /**
     * Same codes and null handling as shareLinkToApps, but it uses ShareManager.shareWithChannel.
     */
    fun shareImageToApps(shareInfo: ShareInfo?, callBack: GenericCallBack?, customInfo: String?) {
        if (shareInfo != null && mActivity != null) {
            ShareManager().shareWithChannel(mActivity!!, shareInfo, object : ShareCallBack {
                override fun onShareFail(error: Any?) {
                    callBack?.onGenericCallBack(1600, customInfo, error)
                }

                override fun onShareSuccess(result: Any?) {
                    callBack?.onGenericCallBack(200, customInfo, result)
                }
            })
        }
    }

    fun getFriendInfo(channel: String?, callBack: GenericCallBack?, customInfo: String?) {
        Logger.infoWithTag(TAG, "getFriendInfo...")
        // Forwards to the channel ChannelConfig returns for the key "facebook", as an open call.
        // If no such channel is registered, nothing happens and callBack is never invoked.
        ChannelConfig.getSdkChannel("facebook")?.handleOpenCall("getFacebookFriendInfo", channel, callBack, customInfo)
    }

    /**
     * Only params[0] is used. A null array is logged, while a null first element is skipped
     * silently.
     */
    fun showScoreDialog(params: Array<Any?>?, callback: GenericCallBack?, customInfo: String?) {
        if (params == null) {
            Logger.error("The context can't be null")
        } else {
            (params[0] as Context?)?.let {
                OtherManager.showScoreDialog(it, callback, customInfo)
            }
        }
    }

    /**
     * A null array or a null first element logs the error. A non-Activity first element throws
     * ClassCastException.
     */
    fun showExistDialog(params: Array<Any?>?) {
        (params?.get(0) as Activity?)?.also {
            BackPressHandler.showExitDialog(it)
        } ?: Logger.errorWithTag(TAG, "The context can't be null")
    }

    fun getSocialInfo(channel: String?, callBack: GenericCallBack?, customInfo: String?) {
        Logger.infoWithTag(TAG, "getSocialInfo...")
        // Same forwarding as getFriendInfo but under a different open-call name. It is silent when
        // that channel is missing.
        ChannelConfig.getSdkChannel("facebook")?.handleOpenCall("fbSocialInfo", channel, callBack, customInfo)
    }

    /**
     * Same null handling as showScoreDialog. The result reaches callback only through
     * OtherService.openFbFanPage.
     */
    fun attentionFbFanPage(params: Array<Any?>?, callback: GenericCallBack?, customInfo: String?) {
        if (params == null) {
            Logger.errorAll(TAG, "attentionFbFanPage ", "The context can't be null!")
            return
        }
        (params[0] as Context?)?.let { context ->
            OtherService.openFbFanPage(context, callback)
        }
    }

    /**
     * callback is not used here. customInfo goes to the main web page, and a missing Activity is
     * only logged.
     */
    fun openFAQWeb(params: Array<Any?>?, callback: GenericCallBack?, customInfo: String?) {
        (params?.get(0) as Activity?)?.also { activity ->
            WebManager.openMainWeb(activity, customInfo)
        } ?: Logger.errorWithTag(TAG, "The context can't be null")
    }

    /**
     * The FAQ URL depends on whether LoginManager has login info. "?isPortrait=1" is then
     * appended, so a built URL X opens as X?isPortrait=1.
     */
    fun openFAQWebSubmit(params: Array<Any?>?, callback: GenericCallBack?, customInfo: String?) {
        (params?.get(0) as Activity?)?.also { activity ->
            val url = WebUrlBuilder.buildFaqUrl(LoginManager.getLoginInfo() != null, SdkManager.getFaqUrlParam())
            CALVERO.getInstance().openPlatWebActivity(activity, "$url?isPortrait=1", WebUrlBuilder.buildFaqParams("yes", customInfo))
        } ?: Logger.errorWithTag(TAG, "context params null!")
    }

    /**
     * param is cast without a null or type check, so a non-Activity throws ClassCastException.
     */
    fun upgradeAccount(param: Any) {
        Logger.infoWithTag(TAG, "update account.")
        val activity = param as Activity
        LoginManager.upgradeAccount(activity)
    }

    /**
     * Same pattern as attentionFbFanPage, but through OtherService.openNaverFanPage.
     */
    fun attentionNaverFanPage(params: Array<Any?>?, callback: GenericCallBack?, customInfo: String?) {
        if (params == null) {
            Logger.errorAll(TAG, "attentionNaverFanPage ", "The context can't be null!")
            return
        }
        (params[0] as Context?)?.let { context ->
            OtherService.openNaverFanPage(context, callback)
        }
    }

    /** callMethod("getCurrencyName", [context, PayInfo]): the PayInfo's, the app's or the AppId's currency. */
    fun getCurrencyName(params: Array<Any?>?, callBack: GenericCallBack?, customInfo: String?): String {
        // Returns "" when params is null or empty or its first element is null. A missing second
        // element is passed on as a null PayInfo.
        val context = params?.getOrNull(0) as Context? ?: return ""
        return config.parse.ConfigHelper.resolveCurrencyName(context, params.getOrNull(1) as PayInfo?, SdkManager.configInfo)
    }

    /**
     * A non-null param is cast to Context, and each call builds a new CommonService. A null param
     * is only logged.
     */
    fun getCbtActivityInfo(param: Any?, callBack: GenericCallBack?, customInfo: String?) {
        param?.let {
            CommonService().getCbtActivityInfo(param as Context, customInfo, callBack)
        } ?: Logger.errorWithTag(TAG, "Activity can not be null.")
    }

    /**
     * Returns false while mActivity is null. Otherwise OtherService decides for the given
     * serverId.
     */
    fun isCanShowScoreTask(serverId: String?): Boolean {
        return mActivity?.let {
            OtherService.isServerAllowed(it, serverId)
        } ?: false
    }

    /**
     * Same null handling as attentionFbFanPage. The result reaches callback through
     * OtherService.openStoreScore.
     */
    fun openStoreScore(params: Array<Any?>?, callback: GenericCallBack?, customInfo: String?) {
        if (params == null) {
            Logger.errorAll(TAG, "openStoreScore ", "The context can't be null!")
            return
        }
        (params[0] as Context?)?.let { context ->
            OtherService.openStoreScore(context, callback)
        }
    }

    /**
     * Clears LoginManager's user and stores flags that turn off auto-login and mark a logout.
     * mUserInfo, SessionState and the user callbacks are left unchanged.
     */
    fun logoutWithTokenValid() {
        LoginManager.userInfo = null
        PreferenceUtils.putBoolean(SdkConfig.autoLoginKey, false)
        PreferenceUtils.putBoolean(SdkConfig.logoutKey, true)
    }

    /**
     * A missing context is logged and callback is not invoked. Otherwise LoginManager.loadGameData
     * answers through callback.
     */
    fun checkTokenValid(params: Array<Any?>?, callback: GenericCallBack?, customInfo: String?) {
        (params?.get(0) as Context?)?.also { context ->
            LoginManager.loadGameData(context, callback)
        } ?: Logger.errorAll(TAG, "checkTokenValid ", "The context can't be null!")
    }

    /**
     * These four getters differ only in the AgreementInfo field they return: name here, then url,
     * content and version.
     */
    fun getCommodityTradingInfo(params: Any, callback: GenericCallBack?, customInfo: String?) {
        getAgreementInfo(params, callback, customInfo) { it.name }
    }

    fun getFundSettlementInfo(params: Any, callback: GenericCallBack?, customInfo: String?) {
        getAgreementInfo(params, callback, customInfo) { it.url }
    }

    fun getPrivacyInfo(params: Any, callback: GenericCallBack?, customInfo: String?) {
        getAgreementInfo(params, callback, customInfo) { it.content }
    }

    fun getUseRegulationsInfo(params: Any, callback: GenericCallBack?, customInfo: String?) {
        getAgreementInfo(params, callback, customInfo) { it.version }
    }

    /**
     * A null array is logged. A null first element is skipped, and a non-Activity throws
     * ClassCastException.
     */
    fun launchBarcodeScanner(params: Array<Any?>?, callBack: GenericCallBack?, customInfo: String?) {
        if (params == null) {
            Logger.errorWithTag(TAG, "The context can not be null!")
            return
        }
        (params[0] as Activity?)?.also {
            QRManager().startScan(it, callBack)
        }
    }

    fun showCafe(params: Array<Any?>?, callBack: GenericCallBack?, customInfo: String?) {
        // The whole params array is forwarded to the fun channel loaded under "never". Nothing
        // happens and no callback fires when that channel is absent.
        if (ChannelLoader.funChannels.containsKey("never")) {
            val cBarChannel = ChannelLoader.funChannels.get("never")
            cBarChannel?.handleOpenCall("showCafe", params, callBack, customInfo)
        }
    }

    /**
     * Does nothing while mActivity is null.
     */
    fun showBindTipsView() {
        mActivity?.let {
            LoginManager.startBindFlow(it)
        }

    }


    override fun showAchievement(callback: ShowAchivementCallback?, extJsonParams: String?) {
        // The superclass runs first. The call is then delegated to the "googlegame" channel only
        // if ChannelConfig has one registered.
        super.showAchievement(callback, extJsonParams)
        ChannelConfig.getSdkChannel("googlegame")?.apply {
            showAchievement(callback, extJsonParams)
        }
    }

    override fun updateAchievement(info: AchivementInfo, callback: UpdateAchivementCallback?) {
        // Same order as showAchievement: the superclass first, then the "googlegame" channel if
        // one is registered.
        super.updateAchievement(info, callback)
        ChannelConfig.getSdkChannel("googlegame")?.apply {
            updateAchievement(info, callback)
        }
    }

    override fun requestChallenge(info: RequestChallengeInfo, callback: RequestChallengeCallback?) {
        // The superclass runs first. The "facebook" channel handles the challenge only if
        // ChannelConfig has one registered.
        super.requestChallenge(info, callback)
        ChannelConfig.getSdkChannel("facebook")?.apply {
            requestChallenge(info, callback)
        }
    }


}
