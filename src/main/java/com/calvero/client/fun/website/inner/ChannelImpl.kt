/*
 * Implements the "website" channel as an SdkChannel that passes nearly every lifecycle, account,
 * payment, sharing, achievement and helper call to one lazily built
 * com.calvero.client.inner.ChannelImpl delegate. onCreate attaches a UserCallBackWrapper to that
 * delegate before starting it. Login, logout and init results from the delegate then travel
 * through the wrapper to this channel's mUserCallBack, and login auth info is Base64-decoded on
 * the way. getCurrencyName is the one helper answered here, from SdkManager.configInfo through
 * ConfigHelper, and isMethodSupported reports it as supported whatever the delegate says.
 */
package com.calvero.client.`fun`.website.inner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.callback.PayCallBack
import com.calvero.client.api.callback.RequestChallengeCallback
import com.calvero.client.api.callback.ShareCallBack
import com.calvero.client.api.callback.ShowAchivementCallback
import com.calvero.client.api.callback.UpdateAchivementCallback
import com.calvero.client.api.entity.AchivementInfo
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.entity.RequestChallengeInfo
import com.calvero.client.api.entity.ShareInfo
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.inner.SdkChannel
import com.calvero.client.inner.callback.UserCallBackWrapper
import com.calvero.client.website.sdk.SdkManager
import com.calvero.common.utils.NtsLog
import config.parse.ConfigHelper

class ChannelImpl : SdkChannel() {
    /*-------------- SDK流程方法 ---------------- */
    private val overseasChannelImpl by lazy {
        // The delegate is created on the first access, whether that comes from onCreate, a
        // lifecycle hook or any forwarding method. The same instance then serves every later call
        // on this object.
        com.calvero.client.inner.ChannelImpl()
    }

    /**
     * Relays the delegate's user events to mUserCallBack. mUserCallBack is read only when an event
     * fires, so a callback set after onCreate still receives later events. While it is null, each
     * event is dropped silently.
     */
    private val callBackWrapper:UserCallBackWrapper = object :UserCallBackWrapper() {
        // Passes the failure through unchanged, including the channel code.
        override fun onLoginFail(code: Int, msg: String, channelCode: String) {
            mUserCallBack?.onLoginFail(code, msg, channelCode)
        }

        override fun onLoginSuccess(code: Int, authInfo: String) {
            // The delegate reports auth info as Base64 text. It is decoded with NO_WRAP and turned
            // back into a string, for example "aGk=" becomes "hi". Input that is not valid Base64
            // throws from here instead of being reported as a failure.
            val result = String(Base64.decode(authInfo, Base64.NO_WRAP))
            mUserCallBack?.onLoginSuccess(code, result)
        }

        // Logout, init failure and init success pass through with their codes and messages
        // unchanged.
        override fun onLogoutFinish(code: Int, msg: String) {
            mUserCallBack?.onLogoutFinish(code, msg)
        }


        override fun onInitFail(code: Int, msg: String, channelCode: String) {
            mUserCallBack?.onInitFail(code, msg, channelCode)
        }

        override fun onInitSuccess(code: Int, msg: String, channelCode: String) {
            mUserCallBack?.onInitSuccess(code,msg, channelCode)
        }

    }

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        // The wrapper must be attached before the delegate's onCreate runs, so that an init or
        // login result reported during startup already reaches mUserCallBack.
        try {
            overseasChannelImpl.setUserCallBack(callBackWrapper)
            overseasChannelImpl.onCreate(activity, savedInstanceState)

        } catch (e: Exception) {
            // Any exception during startup is reported as a login failure with code 1100 and the
            // current PlatInfo.channelId, not as an init failure.
            mUserCallBack?.onLoginFail(1100,"Login failed", PlatInfo.channelId)
            e.printStackTrace()
        }
    }

    override fun login(activity: Activity, customParams: String?) {
        // Only logs the attempt. The outcome comes back asynchronously through the wrapper's
        // onLoginSuccess or onLoginFail.
        NtsLog.infoWithTag("fun channelImpl","start to third login!")
        overseasChannelImpl.login(activity, customParams)
    }

    override fun logout(activity: Activity, customParams: String?) {
        overseasChannelImpl.logout(activity, customParams)
    }

    /**
     * The pay callback goes straight to the delegate, so payment results bypass the wrapper.
     */
    override fun pay(activity: Activity, payInfo: PayInfo, payCallBack: PayCallBack?) {
        overseasChannelImpl.pay(activity, payInfo, payCallBack)
    }

    override fun openUserCenter(activity: Activity, customParams: String?) {
        overseasChannelImpl.openUserCenter(activity,customParams)
    }

    /**
     * This fixed name identifies the channel, whatever the delegate reports about itself.
     */
    override fun getChannelName() = "website"

    override fun releaseResource(activity: Activity, customParams: String?) {
        // The base class releases its own resources first, then the delegate releases its
        // resources.
        super.releaseResource(activity,customParams)
        overseasChannelImpl.releaseResource(activity, customParams)
    }

    /**
     * The application-level hooks are forwarded so the delegate can set up before any activity
     * exists.
     */
    override fun onApplicationCreate(context: Context) {
        overseasChannelImpl.onApplicationCreate(context)
    }

    override fun onApplicationAttachBaseContext(context: Context) {
        overseasChannelImpl.onApplicationAttachBaseContext(context)
    }

    /*-------------- SDK/渠道特定方法 ---------------- */
    override fun share(activity: Activity, shareInfo: ShareInfo?, shareCallBack: ShareCallBack?): Boolean {
        // Returns the delegate's answer as is.
        return overseasChannelImpl.share(activity, shareInfo,shareCallBack)
    }

    override fun openLoginCode(activity: Activity, callBack: GenericCallBack?, customParams: String?) {
        overseasChannelImpl.openLoginCode(activity, callBack, customParams)
    }

    override fun isCanShowLoginCode(context: Context?, areaId: String?, callBack: GenericCallBack?) {
        overseasChannelImpl.isCanShowLoginCode(context, areaId, callBack)
    }

    /**
     * From here on, the channel-specific extras that are not SdkChannel overrides each pass their
     * arguments unchanged to the delegate method of the same name.
     */
    fun attentionFbFanPage(params: Array<Any?>?, callback: GenericCallBack?, customInfo: String?) {
        overseasChannelImpl.attentionFbFanPage(params, callback, customInfo)
    }

    fun showBindTipsView() {
        overseasChannelImpl.showBindTipsView()
    }

    fun openFAQWeb(params: Array<Any?>?, callback: GenericCallBack?, customInfo: String?) {
        overseasChannelImpl.openFAQWeb(params, callback, customInfo)
    }

    fun openFAQWebSubmit(params: Array<Any?>?, callback: GenericCallBack?, customInfo: String?) {
        overseasChannelImpl.openFAQWebSubmit(params, callback, customInfo)
    }

    fun launchBarcodeScanner(params: Array<Any?>?, callBack: GenericCallBack?, customInfo: String?) {
        overseasChannelImpl.launchBarcodeScanner(params, callBack, customInfo)
    }

    fun attentionNaverFanPage(params: Array<Any?>?, callback: GenericCallBack?, customInfo: String?) {
        overseasChannelImpl.attentionNaverFanPage(params, callback, customInfo)
    }

    fun getSocialInfo(channel: String?, callBack: GenericCallBack?, customInfo: String?) {
        overseasChannelImpl.getSocialInfo(channel, callBack, customInfo)
    }

    fun getFriendInfo(channel: String?, callBack: GenericCallBack?, customInfo: String?) {
        overseasChannelImpl.getFriendInfo(channel, callBack, customInfo)
    }

    fun shareLinkToApps(shareInfo: ShareInfo?, callBack: GenericCallBack?, custominfo: String?) {
        overseasChannelImpl.shareLinkToApps(shareInfo, callBack, custominfo)
    }

    fun shareImageToApps(shareInfo: ShareInfo?, callBack: GenericCallBack?, custominfo: String?) {
        overseasChannelImpl.shareImageToApps(shareInfo, callBack, custominfo)
    }

    fun getNewMessageNum(params: Any?, callback: GenericCallBack?, customInfo: String?) {
        overseasChannelImpl.getNewMessageNum(params, callback, customInfo)
    }

    fun getAnnoSetting(params: Any?, callback: GenericCallBack?, customInfo: String?) {
        overseasChannelImpl.getAnnoSetting(params, callback, customInfo)
    }

    fun openStoreScore(params: Array<Any?>?, callback: GenericCallBack?, customInfo: String?) {
        overseasChannelImpl.openStoreScore(params, callback, customInfo)
    }
    fun showScoreDialog(params: Array<Any?>?, callback: GenericCallBack?, customInfo: String?) {
        overseasChannelImpl.showScoreDialog(params, callback, customInfo)
    }
    fun showExistDialog(params: Array<Any?>?) {
        overseasChannelImpl.showExistDialog(params)
    }

    /**
     * Reads params positionally: index 0 is a Context, index 1 is a PayInfo. The currency name is
     * returned directly, and "" is returned in every failing case.
     */
    fun getCurrencyName(params: Array<Any?>?, callBack: GenericCallBack?, customInfo: String?): String {
        // Null or empty params returns "" before any cast is tried.
        if (params == null || params.isEmpty()) {
            NtsLog.error("getCurrencyName params is null")
            return ""
        }

        // A null context at index 0 falls through to "". A one-element array, or values of the
        // wrong type, throw an exception that is caught below, and the result is also "".
        try {
            // 获取活动上下文
            val context = params[0] as Context?
            if (context != null) {
                // 获取支付信息
                val payInfo = params[1] as PayInfo
                // 获取配置信息
                val configInfo = SdkManager.configInfo
                // 获取货币名称
                return ConfigHelper.resolveCurrencyName(context, payInfo, configInfo)
            }
        } catch (e: Exception) {
            // Errors are only printed, so callers cannot tell a failure apart from an empty
            // currency name.
            e.printStackTrace()
        }
        return ""
    }
    /**
     * ===========成就相关===========
     */

    override fun showAchievement(callback: ShowAchivementCallback?, extJsonParams: String?) {
        // Achievement display, update and challenge requests go to the delegate together with
        // their callbacks.
        overseasChannelImpl.showAchievement(callback, extJsonParams)
    }

    override fun updateAchievement(info: AchivementInfo, callback: UpdateAchivementCallback?) {
        overseasChannelImpl.updateAchievement(info, callback)
    }

    override fun requestChallenge(info: RequestChallengeInfo, callback: RequestChallengeCallback?) {
        overseasChannelImpl.requestChallenge(info, callback)
    }

    fun showCafe(params: Array<Any?>?, callBack: GenericCallBack?, customInfo: String?) {
        overseasChannelImpl.showCafe(params, callBack, customInfo)
    }

    /**
     * Returns the delegate's answer for the given server id.
     */
    fun isCanShowScoreTask(serverId: String?): Boolean {
        return overseasChannelImpl.isCanShowScoreTask(serverId)
    }

    fun getCbtActivityInfo(param: Any?, callBack: GenericCallBack?, customInfo: String?) {
        overseasChannelImpl.getCbtActivityInfo(param, callBack, customInfo)
    }

    /**
     * These four info getters take a non-null params object, unlike the nullable params of the
     * other extras.
     */
    fun getPrivacyInfo(params: Any, callback: GenericCallBack?, customInfo: String?) {
        overseasChannelImpl.getPrivacyInfo(params, callback, customInfo)
    }

    fun getUseRegulationsInfo(params: Any, callback: GenericCallBack?, customInfo: String?) {
        overseasChannelImpl.getUseRegulationsInfo(params, callback, customInfo)
    }

    fun getCommodityTradingInfo(params: Any, callback: GenericCallBack?, customInfo: String?) {
        overseasChannelImpl.getCommodityTradingInfo(params, callback, customInfo)
    }

    fun getFundSettlementInfo(params: Any, callback: GenericCallBack?, customInfo: String?) {
        overseasChannelImpl.getFundSettlementInfo(params, callback, customInfo)
    }

    /**
     * Token checking and the logout that depends on it are both the delegate's work.
     */
    fun checkTokenValid(params: Array<Any?>?, callback: GenericCallBack?, customInfo: String?) {
        overseasChannelImpl.checkTokenValid(params, callback, customInfo)
    }

    fun logoutWithTokenValid() {
        overseasChannelImpl.logoutWithTokenValid()
    }

    /**
     * Permission and activity results, new intents, back presses, state saving and every lifecycle
     * stage through onDestroy are forwarded directly. This lets the delegate see the same activity
     * events that reached its onCreate.
     */
    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        overseasChannelImpl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
    }
    override fun onActivityResult(activity:Activity,requestCode: Int, resultCode: Int, data: Intent?) {
        overseasChannelImpl.onActivityResult(activity, requestCode, resultCode, data)
    }
    override fun onNewIntent(activity: Activity,intent: Intent?) {
        overseasChannelImpl.onNewIntent(activity, intent)
    }
    override fun onBackPressed(activity: Activity) {
        overseasChannelImpl.onBackPressed(activity)
    }
    override fun onSaveInstanceState(activity: Activity,outState: Bundle?) {
        overseasChannelImpl.onSaveInstanceState(activity, outState)
    }
    override fun onRestoreInstanceState(activity: Activity,savedInstanceState: Bundle?) {
        overseasChannelImpl.onRestoreInstanceState(activity, savedInstanceState)
    }
    override fun onRestart(activity: Activity) {
        overseasChannelImpl.onRestart(activity)
    }
    override fun onStart(activity: Activity) {
        overseasChannelImpl.onStart(activity)
    }
    override fun onResume(activity: Activity) {
        overseasChannelImpl.onResume(activity)
    }
    override fun onPause(activity: Activity) {
        overseasChannelImpl.onPause(activity)
    }
    override fun onStop(activity: Activity) {
        overseasChannelImpl.onStop(activity)
    }
    override fun onDestroy(activity: Activity) {
        overseasChannelImpl.onDestroy(activity)
    }

    /**
     * Binding, switching, deleting accounts and the VIP query are forwarded without checks.
     */
    override fun bindAccount(activity: Activity, customParams: String?) {
        overseasChannelImpl.bindAccount(activity, customParams)
    }

    override fun switchAccount(activity: Activity, customParams: String?) {
        overseasChannelImpl.switchAccount(activity, customParams)
    }
    /**
     * getCurrencyName is implemented in this class, so it reports true without asking the
     * delegate. Every other method name is answered by the delegate.
     */
    override fun isMethodSupported(methodName: String): Boolean {
        // 以下方法不委托给第三方的方法,通渠道实现
        if("getCurrencyName" == methodName){
            return  true
        }
        return overseasChannelImpl.isMethodSupported(methodName)
    }

    override fun deleteAccount(activity: Activity, customParams: String?, callBack: GenericCallBack?) {
        overseasChannelImpl.deleteAccount(activity, customParams, callBack)
    }
    override fun isVipUser(activity: Activity, callBack: GenericCallBack?) {
        overseasChannelImpl.isVipUser(activity, callBack)
    }

    /**
     * Exit handling belongs to the delegate, and this class adds no cleanup of its own.
     */
    override fun exit(activity: Activity, customParams: String?) {
        overseasChannelImpl.exit(activity, customParams)
    }

}
