/*
 * Routes each call of the abstract SDK API to the implementations that ChannelLoader exposes: SDK
 * channels, data monitors, and the chat, push and ads services. Calls with a single owner go to
 * the login channel or to the first pay channel. Both are looked up by name against ChannelConfig
 * on every access. Lifecycle and analytics calls fan out to every channel, then every data
 * monitor, in list order. On application start, onApplicationAttachBaseContext runs
 * ChannelLoader.initSdk before it walks the lists, and onApplicationCreate hands the three shared
 * callback wrappers to the login channel. In most methods a thrown Exception is logged instead of
 * reaching the caller, and it skips the remaining receivers of that call.
 */
package com.calvero.client.inner

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.util.DisplayMetrics

import com.calvero.client.api.AbstractChannel
import com.calvero.client.api.CALVERO
import com.calvero.client.api.callback.BdcServerBeanCallback
import com.calvero.client.api.callback.ChatActionCallback
import com.calvero.client.api.callback.ChatAudioRecordCallback
import com.calvero.client.api.callback.ExitCallBack
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.callback.IAdsLoadCallback
import com.calvero.client.api.callback.IAdsShowRewardCallback
import com.calvero.client.api.callback.IScreenShotCallback
import com.calvero.client.api.callback.KickCallback
import com.calvero.client.api.callback.PayCallBack
import com.calvero.client.api.callback.RealNameCallback
import com.calvero.client.api.callback.RequestChallengeCallback
import com.calvero.client.api.callback.RequestPermissionCallback
import com.calvero.client.api.callback.ShareCallBack
import com.calvero.client.api.callback.ShowAchivementCallback
import com.calvero.client.api.callback.SkuDetailCallback
import com.calvero.client.api.callback.UpdateAchivementCallback
import com.calvero.client.api.callback.UserCallBack
import com.calvero.client.api.config.ParamKey
import com.calvero.client.api.entity.AchivementInfo
import com.calvero.client.api.entity.LocalPushMessage
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.entity.RecordInfo
import com.calvero.client.api.entity.RequestChallengeInfo
import com.calvero.client.api.entity.RoleInfo
import com.calvero.client.api.entity.ShareInfo
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.core.service.CommonService
import com.calvero.client.core.service.HotfixService
import com.calvero.client.inner.callback.ExitCallBackWrapper
import com.calvero.client.inner.callback.KickCallbackWrapper
import com.calvero.client.inner.callback.PayCallBackWrapper
import com.calvero.client.inner.callback.UserCallBackWrapper
import com.calvero.client.ui.uploadlog.UploadLogManager
import com.calvero.common.utils.LogFileUtils
import com.calvero.common.utils.InfoJsonConverter
import com.calvero.common.utils.DeviceUtils
import com.calvero.common.utils.LanguageUtil
import com.calvero.common.utils.Logger

import java.text.MessageFormat

import loader.ChannelLoader

import app.config4.ChannelConfig
import app.config4.PropertiesLoader
import app.layout.ResourceProvider

import org.json.JSONObject

/**
 * 多渠道代理
 */
object ChannelManager : AbstractChannel() {

    private const val TAG = "[ChannelManager]"
    /**
     * Minimum gap in milliseconds between accepted pay or login taps. A second tap 1500 ms after
     * the first is dropped; one exactly 2000 ms later passes, because the check is a strict
     * less-than.
     */
    private const val TIME_INTERVAL = 2000L
    /**
     * Time of the last accepted pay or login tap, written by both methods. A pay within 2000 ms of
     * an accepted login is therefore refused as well. It starts at 0, so the first tap is always
     * far enough from it.
     */
    private var mLastClickTime: Long = 0
    // 用户回调包装器
    private val userCallbackWrapper = UserCallBackWrapper()

    //踢人回调包装器
    private val mKickCallbackWrapper = KickCallbackWrapper()

    /**
     * The three wrappers are created once and handed to the login channel in onApplicationCreate.
     * The public setters only change the callback held inside a wrapper, never the object the
     * channel was given.
     */
    private val mExitCallbackWrapper = ExitCallBackWrapper()

    /**
     * Created on first use by the role upload, notification, gift-code, switch or token calls.
     */
    private val mCommonService by lazy { CommonService() }
    /**
     * Created on first use by uploadLog or setUploadParam, and then shared by both.
     */
    private val mUploadManager by lazy { UploadLogManager() }

    /**
     * Returns true only when an entry in runningAppProcesses has this process id and a process
     * name equal to the package name. In practice this tests for the app's main process. A process
     * running under any other name yields false. So does any exception during the query, including
     * iterating a null list, because it is caught and logged.
     */
    private fun isForegroundProcess(context: Context): Boolean {
        var foreground = false
        try {
            val packageName = context.packageName
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val pid: Int = Process.myPid()
            for (info in activityManager.runningAppProcesses) {
                if (info != null) {
                    if (info.pid == pid && TextUtils.equals(packageName, info.processName)) {
                        foreground = true
                        break
                    }
                }
            }
            if (foreground) {
                Logger.info(TAG, "Current process is foreground process.")
            }
            return foreground
        } catch (ex: Exception) {
            Logger.errorAll(TAG, "Error ex isForegroundProcess : ", ex.toString())
            ex.printStackTrace()
        }
        return foreground
    }

    /**
     * Re-read from ChannelLoader on every access, never held here, so each call walks whatever
     * list the loader returns at that moment.
     */
    private val channels: List<SdkChannel> get() = ChannelLoader.channels

    /**
     * Re-read from ChannelLoader on every access, the same way as channels.
     */
    private val dataMonitors: List<DataMonitor> get() = ChannelLoader.monitors

    /**
     * Generic dispatch by method name. An empty name returns null. "setLoginType" is handled here
     * and also returns null. Any other name goes to the first channel, in list order, whose
     * isMethodSupported accepts it, and that channel's result is returned. The result is null when
     * no channel accepts the name. This has no try/catch, so a channel's exception reaches the
     * caller.
     */
    override fun callMethod(
        methodName: String,
        methodParam: Any?,
        callback: GenericCallBack?,
        customInfo: String?
    ): Any? {
        Logger.debug(TAG, "call method start: $methodName, callback: $callback, customInfo: $customInfo")
        if (methodName.isEmpty()) {
            Logger.error("method name must not be empty")
            return null
        }
        if ("setLoginType" == methodName) {
            // The parameter is passed on through toString, so a null parameter arrives as the
            // four-letter text "null".
            PlatInfo.setFunChannels(methodParam.toString())
            return null
        }
        // 交给第一个支持该方法的渠道处理
        val channel = channels.firstOrNull { it.isMethodSupported(methodName) }
        return channel?.handleOpenCall(methodName, methodParam, callback, customInfo)
    }

    /**
     * Each voice-chat call below forwards to ChannelLoader.chatService. When no chat service is
     * loaded it returns 0, the same value a service might return itself.
     */
    override fun enableMicrophone(enable: Boolean): Int = ChannelLoader.chatService?.enableMicrophone(enable) ?: 0

    override fun startRecordVoice(translate: Boolean, filePath: String?, recordCallback: ChatAudioRecordCallback?): Int =
        ChannelLoader.chatService?.startRecordVoice(translate, filePath, recordCallback) ?: 0

    override fun stopRecordVoice(recordInfo: RecordInfo?): Int = ChannelLoader.chatService?.stopRecordVoice(recordInfo) ?: 0

    override fun removeAudioBlackList(userId: String): Int = ChannelLoader.chatService?.removeAudioBlackList(userId) ?: 0

    override fun setVoiceSpeakerVolume(volume: Int): Int = ChannelLoader.chatService?.setVoiceSpeakerVolume(volume) ?: 0

    override fun getVoiceSpeakerVolume(): Int = ChannelLoader.chatService?.getVoiceSpeakerVolume() ?: 0

    override fun enableSpeaker(enable: Boolean): Int = ChannelLoader.chatService?.enableSpeaker(enable) ?: 0

    override fun getVoiceMicrophoneVolume(): Int = ChannelLoader.chatService?.getVoiceMicrophoneVolume() ?: 0

    override fun setVoiceMicrophoneVolume(volume: Int): Int = ChannelLoader.chatService?.setVoiceMicrophoneVolume(volume) ?: 0

    /**
     * Second recording overload. It takes an Activity and a speech language in place of the
     * translate flag and goes to the same chat service.
     */
    override fun startRecordVoice(
        activity: Activity,
        filePath: String?,
        speechLanguage: String?,
        recordCallback: ChatAudioRecordCallback?
    ): Int = ChannelLoader.chatService?.startRecordVoice(activity, filePath, speechLanguage, recordCallback) ?: 0

    override fun playRecordFile(filePath: String?): Int = ChannelLoader.chatService?.playRecordFile(filePath) ?: 0

    override fun stopPlayFile(): Int = ChannelLoader.chatService?.stopPlayFile() ?: 0

    override fun addAudioBlackList(userId: String): Int = ChannelLoader.chatService?.addAudioBlackList(userId) ?: 0

    override fun enterVoiceRoom(roomId: String): Int = ChannelLoader.chatService?.enterVoiceRoom(roomId) ?: 0

    override fun exitVoiceRoom(param1: String): Int = ChannelLoader.chatService?.exitVoiceRoom(param1) ?: 0

    /**
     * Sends the same role JSON to three receivers in this order: the chat service, the
     * CommonService upload, then the push-token report. An exception in an earlier receiver skips
     * the later ones. A missing chat or push service is simply skipped.
     */
    override fun reportRoleInfo(activity: Context, chatRoleJson: String) {
        try {
            ChannelLoader.chatService?.reportRoleInfo(activity, chatRoleJson)
            mCommonService.uploadRoleInfo(activity, chatRoleJson)
            ChannelLoader.tpnsService?.reportPushToken(activity, chatRoleJson)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex reportRoleInfo : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * False when no chat service is loaded.
     */
    override fun isRoomEntered(): Boolean = ChannelLoader.chatService?.isRoomEntered() ?: false

    /**
     * With no chat service loaded, the callback is not stored anywhere and is dropped.
     */
    override fun setChatActionCallback(chatActionCallback: ChatActionCallback?) {
        ChannelLoader.chatService?.setChatActionCallback(chatActionCallback)
    }

    override fun setRequestPermissionCallback(requestPermissionCallback: RequestPermissionCallback?) {
        ChannelLoader.chatService?.setRequestPermissionCallback(requestPermissionCallback)
    }

    override fun cancelRecording(): Int = ChannelLoader.chatService?.cancelRecording() ?: 0

    /**
     * Only the first data monitor is asked. The result is an empty string when there are no
     * monitors or it returns null. This has no try/catch, unlike getAppsflyerUid.
     */
    override fun getHeroAdJson(): String =
        dataMonitors.firstOrNull()?.getHeroAdJson() ?: ""

    /**
     * Asks only the first data monitor. An empty monitor list, a null value or an exception all
     * give an empty string.
     */
    override fun getAppsflyerUid(): String =
        try {
            dataMonitors.firstOrNull()?.appsflyerUid ?: ""
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex getAppsflyerUid : ", e.toString())
            e.printStackTrace()
            ""
        }

    /**
     * First data monitor only, with an empty string as fallback and no exception handling.
     */
    override fun getDeviceId(): String =
        dataMonitors.firstOrNull()?.deviceId ?: ""

    /**
     * First data monitor only. An exception is logged and leaves the default empty string.
     */
    override fun getTEDistinctId(): String {
        var distinctId = ""
        try {
            distinctId = dataMonitors.firstOrNull()?.tEDistinctId ?: ""
        } catch (e: Exception) {
            Logger.errorAll(TAG, "getTEDistinctId", e.toString())
        }
        return distinctId
    }

    /**
     * The three reward-ad calls forward to ChannelLoader.adsService. isRewardAdsReady reports
     * false when no ads service is loaded.
     */
    override fun loadRewardAds(activity: Activity, adId: String, listener: IAdsLoadCallback?) {
        ChannelLoader.adsService?.loadRewardAds(activity, adId, listener)
    }

    override fun isRewardAdsReady(activity: Activity, adId: String): Boolean =
        ChannelLoader.adsService?.isRewardAdsReady(activity, adId) ?: false

    override fun showRewardAds(activity: Activity, adId: String, listener: IAdsShowRewardCallback?) {
        ChannelLoader.adsService?.showRewardAds(activity, adId, listener)
    }

    /**
     * The login channel logs out first, then the chat service is uninitialised. If the channel
     * throws, unInit does not run.
     */
    override fun logoutAnyway(activity: Activity, customParams: String?) {
        Logger.info(TAG, " begin to logoutAnyway. activity=$activity, customParams=$customParams")
        try {
            val loginChannel = loginChannel
            loginChannel?.logoutAnyway(activity, customParams)
            ChannelLoader.chatService?.unInit()
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex logoutAnyway : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Every data monitor gets the account id. A throw in one monitor skips the monitors after it.
     */
    override fun teEnableThirdPartySharing(accId: String?) {
        try {
            dataMonitors.forEach { it.teEnableThirdPartySharing(accId) }
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex teEnableThirdPartySharing : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Only the login channel opens the web page. With no login channel this does nothing beyond
     * the log line.
     */
    override fun openChannelWebActivity(activity: Activity, url: String, customParams: String?) {
        try {
            Logger.info(TAG, " begin to openWebActivity. activity=$activity, customParams=$customParams")
            val loginChannel = loginChannel
            loginChannel?.openChannelWebActivity(activity, url, customParams)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex openChannelWebActivity : ", e.toString())
            e.printStackTrace()
        }

    }

    /**
     * Handled by CommonService, not by any channel.
     */
    override fun goToAppSystemSetting(context: Context) {
        mCommonService.openNotificationSettings(context)
    }

    /**
     * Only the login channel answers. With no login channel the callback is never called from
     * here.
     */
    override fun getChannelRealNameInfo(callback: RealNameCallback?) {
        try {
            Logger.info(TAG, " begin to getSDKRealNameInfo")
            val loginChannel = loginChannel
            loginChannel?.getChannelRealNameInfo(callback)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex getChannelRealNameInfo : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Decided by CommonService alone, not by any channel.
     */
    override fun userIsAllowPush(context: Context): Boolean {
        return mCommonService.areNotificationsEnabled(context)
    }

    /**
     * Both push calls do nothing when ChannelLoader.tpnsService is null.
     */
    override fun localPush(context: Context, localPushMessage: LocalPushMessage?) {
        ChannelLoader.tpnsService?.localPush(context, localPushMessage)
    }

    override fun clearLocalPush(context: Context) {
        ChannelLoader.tpnsService?.clearLocalPush(context)
    }

    /**
     * This area-id overload has no try/catch, so a login-channel exception reaches the caller.
     * With no login channel the callback is never invoked.
     */
    override fun isCanShowLoginCode(context: Context?, areaId: String?, callBack: GenericCallBack?) {
        Logger.info(TAG, MessageFormat.format("is can show login code.areaId={0}", areaId))
        val loginChannel = loginChannel
        loginChannel?.isCanShowLoginCode(context, areaId, callBack)
    }

    override fun isCanShowLoginCode(context: Context, callBack: GenericCallBack?) {
        try {
            Logger.info(TAG, "is can show login code.activity=$context")
            val loginChannel = loginChannel
            loginChannel?.isCanShowLoginCode(context, callBack)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex isCanShowLoginCode : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Login channel only. Exceptions are logged.
     */
    override fun openLoginCode(activity: Activity, callBack: GenericCallBack?, customParams: String?) {
        try {
            Logger.info(TAG, "login code .activity=$activity")
            val loginChannel = loginChannel
            loginChannel?.openLoginCode(activity, callBack, customParams)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex openLoginCode : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * The answer comes from CommonService.isSwitchEnabled for the given area, not from any
     * channel.
     */
    override fun isCanShowGiftExchange(context: Context, areaId: String?): Boolean {
        return mCommonService.isSwitchEnabled(context, areaId)
    }

    /**
     * First hands the callback and params to CommonService.showActiveCodeDialog. Then it starts
     * the gift-code activity, found by class name through reflection, with customParams as the
     * "customParams" extra. If the class is absent, Class.forName throws ClassNotFoundException,
     * which is logged after the dialog call has already run.
     */
    override fun openGiftChange(activity: Activity, callBack: GenericCallBack?, customParams: String?) {
        try {
            Logger.info(TAG, "Begin to start gift change.activity=$activity")
            mCommonService.showActiveCodeDialog(callBack, customParams)
            val intent = Intent()
            intent.putExtra("customParams", customParams)
            intent.setClass(activity, Class.forName("com.calvero.client.ui.activecode.GiftChangeActivity"))
            activity.startActivity(intent)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex openGiftChange : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Login channel only, passing the zone id unchanged.
     */
    override fun showDoubleService(activity: Activity, zoneId: String?) {
        try {
            Logger.info(TAG, "show double service.activity=$activity")
            val loginChannel = loginChannel
            loginChannel?.showDoubleService(activity, zoneId)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex showDoubleService : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Token validity is checked by CommonService, not by the login channel.
     */
    override fun checkTokenValid(context: Context, callBack: GenericCallBack?) {
        try {
            Logger.info(TAG, " begin to checkTokenValid. context=$context")
            mCommonService.checkTokenValid(context, callBack)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex checkTokenValid : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * True when any channel accepts the name, and false on an exception. When it is true,
     * callMethod routes that name to the first channel that accepts it.
     */
    override fun isMethodSupport(methodName: String): Boolean {
        Logger.info(TAG, " begin to isMethodSupport. methodName=$methodName")
        var supported = false
        try {
            supported = channels.any { it.isMethodSupported(methodName) }
        } catch (e: Exception) {
            Logger.errorAll(TAG, "isMethodSupport", e.toString())
        }
        return supported
    }

    /**
     * Runs only in the main process, as decided by isForegroundProcess. The order matters. A new
     * UUID is generated and the log file is initialised before the session banner prints
     * DeviceUtils.deviceUuid. ChannelLoader.initSdk then runs before the lists are walked. Every
     * channel gets the call before any data monitor.
     */
    override fun onApplicationAttachBaseContext(context: Context) {
        try {
            if (!isForegroundProcess(context)) {
                return
            }
            DeviceUtils.regenerateUuid()
            LogFileUtils.init(context)
            Logger.print("=====Start session id ${DeviceUtils.deviceUuid} ApplicationAttachBaseContext=====")
            ChannelLoader.initSdk(context)
            channels.forEach {
                it.onApplicationAttachBaseContext(context)
            }
            dataMonitors.forEach {
                it.onApplicationAttachBaseContext(context)
            }
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex onApplicationCreate : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * The environment and app identifiers are logged before the process check, so other processes
     * log them but do nothing else. In the main process all data monitors run first. The login
     * channel then receives the user, kick and exit wrappers before its own onApplicationCreate,
     * so they are in place while it runs. Channels other than the login channel do not get this
     * call. The hot-patch download starts last.
     */
    override fun onApplicationCreate(context: Context) {
        try {
            Logger.infoAll("base on", "env", PlatInfo.getValue(ParamKey.CONFIG_KEY_LOCAL_ENVIRONMENT),
                "${CALVERO.instance.getEnv()}", "V4.0.22", PlatInfo.appId, PlatInfo.planId,
                PlatInfo.channelId, DeviceUtils.getModelAndVersion()
            )
            Logger.info(TAG, " begin to onApplicationCreate. context=$context")
            Logger.debugAll(TAG, " packageName is: ", context.packageName)
            if (!isForegroundProcess(context)) {
                Logger.infoAll(TAG, " background packageName is: ", context.packageName)
                return
            }

            dataMonitors.forEach {
                it.onApplicationCreate(context)
            }
            // 主渠道
            loginChannel?.run {
                setUserCallBackWrapper(userCallbackWrapper)
                setKickCallBack(mKickCallbackWrapper)
                setExitCallback(mExitCallbackWrapper)
                onApplicationCreate(context)
            }
            // A new HotfixService is created on each call; none is kept.
            val patchService = HotfixService()
            patchService.downloadHotPatchPath(context)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex onApplicationCreate : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Main process only. Channels get the call, data monitors do not.
     */
    override fun onApplicationTerminate(context: Context) {
        try {
            if (!isForegroundProcess(context)) {
                return
            }
            Logger.print("onApplicationTerminate")
            channels.forEach { it.onApplicationTerminate(context) }
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex onApplicationTerminate : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * All channels first, then all monitors. A throw in any channel skips every monitor.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.info(
            TAG,
            " begin to on activity result. activity=$activity,requestCode=$requestCode,resultCode=$resultCode,data=$data"
        )
        try {
            channels.forEach { it.onActivityResult(activity, requestCode, resultCode, data) }
            dataMonitors.forEach { it.onActivityResult(activity, requestCode, resultCode, data) }
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex onActivityResult : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Login channel first, then the chat service is uninitialised. A throw from the channel skips
     * unInit.
     */
    override fun switchAccount(activity: Activity, customParams: String?) {
        try {
            Logger.info(TAG, " begin to switchAccount. activity=$activity, customParams=$customParams")
            val loginChannel = loginChannel
            loginChannel?.switchAccount(activity, customParams)
            //登出退出房间
            ChannelLoader.chatService?.unInit()
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex switchAccount : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Same order as switchAccount: login channel logout, then chat unInit.
     */
    override fun logout(activity: Activity, customParams: String?) {
        Logger.info(TAG, " begin to logout. activity=$activity, customParams=$customParams")
        try {
            val loginChannel = loginChannel
            loginChannel?.logout(activity, customParams)
            //登出退出房间
            ChannelLoader.chatService?.unInit()
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex logout : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Every channel gets exit, not only the login channel. Data monitors do not.
     */
    override fun exit(activity: Activity, customParams: String?) {
        try {
            Logger.info(TAG, " begin to exit. activity=$activity, customParams=$customParams")
            channels.forEach {
                it.exit(activity, customParams)
            }
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex exit : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Channels, then data monitors, then the chat service, in that order.
     */
    override fun onPause(activity: Activity) {
        Logger.info(TAG, " begin to onPause. activity=$activity")
        try {
            channels.forEach { it.onPause(activity) }
            dataMonitors.forEach { it.onPause(activity) }
            ChannelLoader.chatService?.onPause(activity)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex onPause : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Mirrors onPause: channels, monitors, then chat.
     */
    override fun onResume(activity: Activity) {
        Logger.info(TAG, " begin to onResume. activity=$activity")
        try {
            channels.forEach { it.onResume(activity) }
            dataMonitors.forEach { it.onResume(activity) }
            ChannelLoader.chatService?.onResume(activity)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex onResume : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Channels, then monitors. This one writes no start log.
     */
    override fun onNewIntent(activity: Activity, intent: Intent?) {
        try {
            channels.forEach { it.onNewIntent(activity, intent) }
            dataMonitors.forEach { it.onNewIntent(activity, intent) }
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex onNewIntent : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Channels, then monitors. No service gets onStop.
     */
    override fun onStop(activity: Activity) {
        Logger.info(TAG, " begin to onStop. activity=$activity")
        try {
            channels.forEach { it.onStop(activity) }
            dataMonitors.forEach { it.onStop(activity) }
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex onStop : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Channels, then monitors.
     */
    override fun onRestart(activity: Activity) {
        Logger.info(TAG, " begin to onRestart. activity=$activity")
        try {
            channels.forEach { it.onRestart(activity) }
            dataMonitors.forEach { it.onRestart(activity) }
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex onRestart : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Channels, then monitors.
     */
    override fun onStart(activity: Activity) {
        Logger.info(TAG, " begin to onStart. activity=$activity")
        try {
            channels.forEach { it.onStart(activity) }
            dataMonitors.forEach { it.onStart(activity) }
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex onStart : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Channels only. Data monitors and services are not told.
     */
    override fun onSaveInstanceState(activity: Activity, outState: Bundle?) {
        Logger.info(TAG, " begin to onSaveInstanceState. activity=$activity")
        try {
            channels.forEach { it.onSaveInstanceState(activity, outState) }
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex onSaveInstanceState : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Channels only, as with onSaveInstanceState.
     */
    override fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?) {
        Logger.info(TAG, " begin to onRestoreInstanceState. activity=$activity")
        try {
            channels.forEach { it.onRestoreInstanceState(activity, savedInstanceState) }
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex onRestoreInstanceState : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * The app language is re-applied before the channels see the new configuration.
     */
    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {
        Logger.info(TAG, " begin to onConfigurationChanged. activity=$activity, ")
        try {
            LanguageUtil.changeAppLanguage(activity)
            channels.forEach { it.onConfigurationChanged(activity, newConfig) }
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex onConfigurationChanged : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * The language is applied, and screen size and app version are written to PlatInfo, before any
     * monitor or channel runs. A 1080 by 2400 display, for example, is stored as "1080*2400".
     * Monitors run before channels. Each channel gets the one-argument onCreate, then the
     * two-argument one. After that come chat, push (outside China only) and ads.
     */
    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        Logger.info(TAG, "begin to onCreate. activity=$activity")
        try {
            LanguageUtil.changeAppLanguage(activity)
            val display = activity.windowManager.defaultDisplay
            display?.let {
                val metrics = DisplayMetrics()
                it.getMetrics(metrics)
                PlatInfo.setScreenSize("${metrics.widthPixels}*${metrics.heightPixels}")
            }
            // versionName may be null and is stored as an empty string. versionCode is stored as
            // its decimal text.
            val activityInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
            activityInfo?.let {
                PlatInfo.setAppVersion(it.versionName ?: "")
                PlatInfo.setAppVersionCode("${it.versionCode}")
            }

            dataMonitors.forEach { it.onCreate(activity, savedInstanceState) }
            // An empty channel list only logs an error. Chat, push and ads below are still
            // initialised.
            if (channels.isEmpty()) {
                Logger.errorWithTag(TAG, "未发现任何渠道实现,请检查sdk配置文件中是否已经配置了ChannelId")
            } else {
                //渠道实现接口
                channels.forEach {
                    it.onCreate(activity)
                    it.onCreate(activity, savedInstanceState)
                }
            }

            //初始化聊天
            ChannelLoader.chatService?.onCreate(activity, savedInstanceState)
            //注册push
            if (!PlatInfo.isCn) {
                ChannelLoader.tpnsService?.initPush(activity)
            }
            // 广告
            ChannelLoader.adsService?.onCreate(activity, savedInstanceState)

        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex onCreate : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Channels first, then the chat service. Data monitors are not told of permission results.
     */
    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        Logger.info(
            TAG,
            " begin to onRequestPermissionsResult. requestCode=$requestCode,permissions=$permissions,grantResults=$grantResults"
        )
        try {
            channels.forEach { it.onRequestPermissionsResult(activity, requestCode, permissions, grantResults) }
            ChannelLoader.chatService?.onRequestPermissionsResult(
                activity,
                requestCode,
                permissions,
                grantResults
            )
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex onRequestPermissionsResult : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Channels, monitors, chat, then ads. A throw in an earlier receiver skips the rest.
     */
    override fun onDestroy(activity: Activity) {
        Logger.info(TAG, "begin to onDestroy. activity=$activity")
        try {
            channels.forEach { it.onDestroy(activity) }
            dataMonitors.forEach { it.onDestroy(activity) }
            ChannelLoader.chatService?.onDestroy(activity)
            ChannelLoader.adsService?.onDestroy(activity)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex onDestroy : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Channels only.
     */
    override fun onBackPressed(activity: Activity) {
        Logger.info(TAG, "begin to onBackPressed. activity=$activity")
        try {
            channels.forEach { it.onBackPressed(activity) }
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex onBackPressed : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Replaces the callback held by the exit wrapper that the login channel already holds.
     */
    override fun setExitCallback(callback: ExitCallBack?) {
        try {
            mExitCallbackWrapper.setExitCallback(callback)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex setExitCallback : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Read from ChannelConfig, not from any loaded channel.
     */
    override fun getChannelName(): String {
        val IApiName = ChannelConfig.channelName
        Logger.info(TAG, " end to getChannelName=$IApiName")
        return IApiName
    }

    /**
     * The double-tap guard runs before anything else. A rejected tap does not move mLastClickTime,
     * so taps at 0, 1500 and 2100 ms pay at 0 and 2100. An accepted tap updates the time even when
     * no pay channel is then found. Only the first pay channel in list order is used.
     */
    override fun pay(activity: Activity, payInfo: PayInfo, payCallBack: PayCallBack?) {
        try {
            Logger.debug(
                TAG,
                " begin to pay. activity=$activity, payInfo=$payInfo, payCallBack=$payCallBack"
            )
            // 防止连续点击
            if (System.currentTimeMillis() - mLastClickTime < TIME_INTERVAL) {
                Logger.warn(TAG, "pay: you click too fast.")
                return
            }
            mLastClickTime = System.currentTimeMillis()
            val payChannels = payChannels
            if (payChannels.isEmpty()) {
                Logger.error("未找到支付渠道的实现，请确保SDK成功初始化。")
                return
            }
            // 使用包装器包装 PayCallBack
            val payCallbackWrapper = PayCallBackWrapper(payCallBack, dataMonitors)
            payChannels[0].pay(activity, payInfo, payCallbackWrapper)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex pay : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * The wrapper holding this callback is the one given to the login channel in
     * onApplicationCreate. Calling this earlier or later changes only what the wrapper holds.
     */
    override fun setUserCallBack(userCallBack: UserCallBack?) {
        try {
            Logger.info(TAG, " begin to setUserCallBack. userCallBack=$userCallBack")
            userCallbackWrapper.setUserCallBack(userCallBack)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex setUserCallBack : ", e.toString())
            e.printStackTrace()
        }
    }


    /**
     * Swaps the callback inside the kick wrapper the login channel was given.
     */
    override fun setKickCallback(kickCallback: KickCallback?) {
        try {
            mKickCallbackWrapper.setKickCallback(kickCallback)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex setKickCallback : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Login channel only. There is no try/catch, so a channel exception reaches the caller.
     */
    override fun startScreenShotListener(activity: Activity, callback: IScreenShotCallback?) {
        Logger.info(TAG, " begin to startScreenShotListener. activity=$activity")
        val loginChannel =
            loginChannel
        loginChannel?.startScreenShotListener(activity, callback)
    }

    /**
     * Goes to the data monitors only, never to the login channel. The role is turned into JSON
     * text once per monitor.
     */
    override fun onVirtualCurrencyConsume(
        roleInfo: RoleInfo?,
        virtualCurrencyType: String,
        virtualCurrencyTotal: Int,
        itemName: String,
        itemType: String
    ) {
        try {
            Logger.debug(
                TAG,
                "begin to onVirtualCurrencyConsume. roleInfo=$roleInfo,virtualCurrencyType=$virtualCurrencyType ,virtualCurrencyTotal=$virtualCurrencyTotal,itemName=$itemName"
            )
            dataMonitors.forEach {
                it.onVirtualCurrencyConsume(
                    InfoJsonConverter.toJson(roleInfo).toString(),
                    virtualCurrencyType,
                    virtualCurrencyTotal, itemName, itemType
                )
            }
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex onVirtualCurrencyConsume : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * The login channel gets the RoleInfo object, while monitors get its JSON text. The channel
     * runs first, so a throw there skips every monitor.
     */
    override fun onRoleLevelUp(roleInfo: RoleInfo?, ext: String?) {
        try {
            Logger.debug(TAG, "begin to onRoleLevelUp. roleInfo=$roleInfo")
            loginChannel?.onRoleLevelUp(roleInfo, ext)
            dataMonitors.forEach {
                it.onRoleLevelUp(
                    InfoJsonConverter.toJson(
                        roleInfo
                    ).toString(), ext
                )
            }

        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex onRoleLevelUp : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Same routing as onRoleLevelUp: login channel with the object, then each monitor with the
     * JSON text.
     */
    override fun onNewUserMission(roleInfo: RoleInfo?, ext: String?) {
        try {
            Logger.debug(TAG, "begin to onNewUserMission. roleInfo=$roleInfo")
            loginChannel?.onNewUserMission(roleInfo, ext)

            dataMonitors.forEach {
                it.onNewUserMission(
                    InfoJsonConverter.toJson(
                        roleInfo
                    ).toString(), ext
                )
            }
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex onNewUserMission : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Same routing as onRoleLevelUp.
     */
    override fun onEnterGame(roleInfo: RoleInfo?, ext: String?) {
        try {
            Logger.debug(TAG, "begin to onEnterGame. roleInfo=$roleInfo")
            loginChannel?.onEnterGame(roleInfo, ext)

            dataMonitors.forEach {
                it.onEnterGame(InfoJsonConverter.toJson(roleInfo).toString(), ext)
            }
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex onEnterGame : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Same routing as onRoleLevelUp.
     */
    override fun onCreateRole(roleInfo: RoleInfo?, ext: String?) {
        try {
            Logger.debug(TAG, "begin to onCreateRole. roleInfo=$roleInfo")
            loginChannel?.onCreateRole(roleInfo, ext)

            dataMonitors.forEach {
                it.onCreateRole(InfoJsonConverter.toJson(roleInfo).toString(), ext)
            }
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex onCreateRole : ", e.toString())
            e.printStackTrace()
        }
    }


    /**
     * The double-tap guard applies only while userCallbackWrapper.isLoginTimeCount is true, and
     * this method sets it just before calling the login channel. If the flag is still set, a tap
     * at 0 ms passes, a tap at 800 ms is dropped and a tap at 2500 ms passes. mLastClickTime is
     * updated even when no login channel is found.
     */
    override fun login(activity: Activity, customParams: String?) {
        try {
            Logger.info(TAG, " begin to login. activity=$activity, customParams=$customParams")
            val currentTime = System.currentTimeMillis()
            if (userCallbackWrapper.isLoginTimeCount && currentTime - mLastClickTime < TIME_INTERVAL) {
                Logger.warn(TAG, "login: you click too fast.")
                return
            }
            mLastClickTime = System.currentTimeMillis()
            val loginChannel = loginChannel
            loginChannel?.let {
                userCallbackWrapper.isLoginTimeCount = true
                it.login(activity, customParams)
            } ?: run {
                //未找到 SDK ,活动不可用,可以采用Toast或者Dialog等方式跟游戏开发人员说明情况.
                Logger.errorWithTag(TAG, "can not find  channel implement, please check if your main activity is inherited from SDKSDK activity or call SDKSDK application lifecyle interfaces(such as onCreate, onStart and etc.)")
            }
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex login : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Login channel only.
     */
    override fun openUserCenter(activity: Activity, customParams: String?) {
        try {
            Logger.info(TAG, " begin to openUserCenter. activity=$activity, customParams=$customParams")
            val loginChannel =
                loginChannel
            loginChannel?.openUserCenter(activity, customParams)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex openUserCenter : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Starts the web activity, found by class name, with the url as the "hrefUrl" extra and
     * customParams as the "customParams" extra. Only ClassNotFoundException is caught, so other
     * failures from startActivity reach the caller.
     */
    override fun openPlatWebActivity(context: Context, url: String, customParams: String?) {
        Logger.info(TAG, " begin to openPlatWebActivity. url=$url")
        val intent = Intent()
        intent.putExtra("hrefUrl", url)
        intent.putExtra("customParams", customParams)
        try {
            intent.setClass(context, Class.forName("com.calvero.client.ui.web.PlatWebActivity"))
            context.startActivity(intent)
        } catch (ex: ClassNotFoundException) {
            Logger.errorWithTag("com.calvero.client.ui.web.PlatWebActivity", " 未找到, 活动服务不可用")
        }
    }

    /**
     * Login channel only, unlike shareViaChannel.
     */
    override fun openPlatSdkShare(activity: Activity, shareInfo: ShareInfo?, shareCallBack: ShareCallBack?) {
        try {
            val loginChannel =
                loginChannel
            loginChannel?.openPlatSdkShare(activity, shareInfo, shareCallBack)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex openPlatSdkShare : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Channels are tried in list order until one returns true from share. If none does, nothing
     * more happens here.
     */
    override fun shareViaChannel(activity: Activity, shareInfo: ShareInfo?, shareCallBack: ShareCallBack?) {
        try {
            for (channel in channels) {
                if (channel.share(activity, shareInfo, shareCallBack)) {
                    break
                }
            }
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex shareViaChannel : ", e.toString())
            e.printStackTrace()
        }

    }

    /**
     * Login channel only.
     */
    override fun bindAccount(activity: Activity, customParams: String?) {
        try {
            Logger.info(TAG, " begin to bindAccount. activity=$activity, customParams=$customParams")
            loginChannel?.bindAccount(activity, customParams)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex bindAccount : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Both EEA calls do nothing without an ads service.
     */
    override fun setEEATestDevice(activity: Activity, isEEA: Boolean, testDeviceIds: String) {
        ChannelLoader.adsService?.setEEATestDevice(activity, isEEA, testDeviceIds)
    }

    override fun resetEEA() {
        ChannelLoader.adsService?.resetEEA()
    }

    /**
     * Login channel only. Errors are logged under a fixed tag rather than TAG.
     */
    override fun isVipUser(activity: Activity, callBack: GenericCallBack?) {
        try {
            loginChannel?.isVipUser(activity, callBack)
        } catch (e: Exception) {
            Logger.errorAll("[CALVERO]", "Error ex  : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Login channel only.
     */
    override fun updateAchievement(info: AchivementInfo, callback: UpdateAchivementCallback?) {
        try {
            Logger.info(TAG, " begin to updateAchievement. AchievementInfo=$info, callback=$callback")
            loginChannel?.updateAchievement(info, callback)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex openLoginCode : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Login channel only. The extra JSON is passed through untouched.
     */
    override fun showAchievement(callback: ShowAchivementCallback?, extJsonParams: String?) {
        try {
            Logger.info(
                TAG,
                " begin to showAchievement. ShowAchievementCallback=$callback, extJsonParams=$extJsonParams"
            )
            loginChannel?.showAchievement(callback, extJsonParams)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex showAchievement : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Login channel only.
     */
    override fun requestChallenge(info: RequestChallengeInfo, callback: RequestChallengeCallback?) {
        try {
            Logger.info(TAG, " begin to requestChallenge. RequestChallengeInfo=$info, callback=$callback")
            loginChannel?.requestChallenge(info, callback)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex openLoginCode : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Delegated entirely to the lazily created UploadLogManager.
     */
    override fun uploadLog(context: Context, customInfo: String?, callBack: GenericCallBack?) {
        try {
            Logger.info(TAG, "start uploadLog...")
            mUploadManager.uploadLog(context, customInfo, callBack)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex uploadLog : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Passes the prefix and both counts unchanged to the same upload manager that uploadLog uses.
     */
    override fun setUploadParam(prefix: String, maxCount: Int, minCount: Int) {
        try {
            mUploadManager.configureUploadPrefix(prefix, maxCount, minCount)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex setUploadParam : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Every channel releases its resources. Monitors and services are not told.
     */
    override fun releaseResource(activity: Activity, customParams: String?) {
        try {
            Logger.info(TAG, " begin to releaseResource. activity=$activity")
            channels.forEach { it.releaseResource(activity, customParams) }
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex releaseResource : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Login channel only. With no login channel the callback is never invoked from here.
     */
    override fun deleteAccount(activity: Activity, customParams: String?, callBack: GenericCallBack?) {
        try {
            Logger.info(TAG, "deleteAccount...")
            val loginChannel = loginChannel
            loginChannel?.deleteAccount(activity, customParams, callBack)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex deleteAccount : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * The monitor is looked up in ChannelConfig under the key "bdc", not in dataMonitors. When
     * none is registered, the callback is silently dropped.
     */
    override fun setBdcServerBeanCallback(callback: BdcServerBeanCallback?) {
        ChannelConfig.getDataMonitor("bdc")?.also {
            Logger.info(TAG, "setBdcServerBeanCallback:There has bdc data channel!")
            it.setBdcServerBeanCallback(callback)
        }
    }

    /**
     * Uses the first pay channel, like pay, but without the double-tap guard.
     */
    override fun querySkuDetails(activity: Activity, skuId: List<String>, skuType: String?, areaId: String?, skuDetailCallback: SkuDetailCallback?) {
        try {
            Logger.info(TAG, " begin to querySkuDetails. activity=$activity, skuIdList=$skuId, skuDetailCallback=$skuDetailCallback")
            val payChannels = payChannels
            if (payChannels.isEmpty()) {
                Logger.error("未找到支付渠道的实现，请确保SDK成功初始化。")
                return
            }
            payChannels[0].querySkuDetails(activity, skuId, skuType, areaId, skuDetailCallback)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex querySkuDetails : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Hands the JSON text to PropertiesLoader. A parse failure there is logged, not thrown.
     */
    override fun setConfigProperties(jsonProperties: String?) {
        try {
            PropertiesLoader.setConfigFromJson(jsonProperties)
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex setConfigProperties : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Passes the same list of channel names to the login channel and to every monitor. No receiver
     * is filtered out by that list here.
     */
    override fun onEventByNeedChannel(
        dataChannels: List<String>,
        json: String,
        ext: String?
    ) {
        try {
            Logger.debugAll(TAG, "onEventByNeedChannel json = ", json, "ext = ", ext)
            val loginChannel = loginChannel
            loginChannel?.onEventByNeedChannel(dataChannels, json, ext)
            dataMonitors.forEach {
                it.onEventByNeedChannel(dataChannels, json, ext)
            }
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex onEventByNeedChannel : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Login channel first, then every monitor, all with the same JSON and extension.
     */
    override fun onEvent(json: String, ext: String?) {
        try {
            Logger.debugAll(TAG, "onEvent json = ", json, "ext = ", ext)
            val loginChannel = loginChannel
            loginChannel?.onEvent(json, ext)
            dataMonitors.forEach {
                it.onEvent(json, ext)
            }
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex onEvent : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Data monitors only. Each gets the role as JSON text along with the event id and body.
     */
    override fun onEvent(roleInfo: RoleInfo?, eventId: String, eventBody: JSONObject?) {
        try {
            Logger.debug(
                TAG,
                " begin to onEvent. eventId=$eventId"
            )
            dataMonitors.forEach {
                it.onEvent(
                    InfoJsonConverter.toJson(roleInfo).toString(),
                    eventId, eventBody
                )
            }
        } catch (e: Exception) {
            Logger.errorAll(TAG, "Error ex onEvent : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * Reads straight from PropertiesLoader. The single-argument form takes no default.
     */
    override fun getConfigValue(key: String): String {
        return PropertiesLoader.getProperty(key)
    }

    override fun getConfigValue(key: String, defalutValue: String?): String {
        return PropertiesLoader.getPropertyOrDefault(key, defalutValue)
    }

    /**
     * Returns null, after logging, when ResourceProvider throws.
     */
    override fun getResources(resources: Resources): Resources? {
        return try {
            ResourceProvider.resolveResources(resources)
        } catch (e: Exception) {
            Logger.errorWithTag(TAG, "getResources err: ${e.message}")
            null
        }
    }

    /**
     * Keeps the channels whose name appears in ChannelConfig.channelNames, in channel list order,
     * and is recomputed on every access. With channels A, B and C and names B and C configured,
     * this gives B then C, and pay uses B.
     */
    private val payChannels: List<SdkChannel>
        get() {
            return channels.filter { sdkChannel -> ChannelConfig.channelNames.contains(sdkChannel.getChannelName()) }
        }

    /**
     * The first channel whose name equals ChannelConfig.primaryChannel. When none matches, this is
     * null and every login-channel call above becomes a no-op.
     */
    private val loginChannel: SdkChannel? get() = channels.find { it.getChannelName() == ChannelConfig.primaryChannel }
}
