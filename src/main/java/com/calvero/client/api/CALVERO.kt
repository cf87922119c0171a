/*
 * Routes each SDK call from the game to one channel implementation and one network tool, both
 * loaded through ProjectManager and held by a single process-wide object. That object is built
 * once inside InstanceHolder and reached through instance or getInstance().
 * onApplicationAttachBaseContext must run first: it records the application context and calls
 * init(), which loads the channel and the net tool. Until then both are null, so every forwarded
 * call does nothing and returns 0, false, an empty string or null. Activity callbacks that start,
 * resume or deliver results are dropped while the activity is finishing. Only the environment type
 * is kept here rather than forwarded.
 */
package com.calvero.client.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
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
import com.calvero.client.api.entity.AchivementInfo
import com.calvero.client.api.entity.LocalPushMessage
import com.calvero.client.api.entity.NetMonitorInfo
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.entity.RecordInfo
import com.calvero.client.api.entity.RequestChallengeInfo
import com.calvero.client.api.entity.RoleInfo
import com.calvero.client.api.entity.ShareInfo
import com.calvero.client.api.utils.LogUtil
import org.json.JSONObject

/**
 * Implements INTSDK almost entirely by delegation. Each override passes its arguments unchanged to
 * abstractChannel through a safe call, so the real behaviour lives in whatever channel
 * ProjectManager supplies.
 */
open class CALVERO private constructor() : INTSDK {

    /**
     * Set by onApplicationAttachBaseContext and again by onApplicationCreate. Reading it before
     * either has run throws UninitializedPropertyAccessException, and the private setter keeps all
     * writes inside this class.
     */
    lateinit var applicationContext: Context
        private set
    /**
     * Null until init() runs. While it is null, every safe call on it yields its fallback value,
     * so a missing channel shows up as silent no-ops rather than crashes.
     */
    private var abstractChannel: AbstractChannel? = null
    /**
     * Kept only here: setEnv writes it and getEnv reads it. Starts at 0 until setEnv is called.
     */
    private var envType: Int = 0
    /**
     * Loaded together with the channel in init(). Used only by getNetToolManager,
     * setNetMonitorInfo and startNetTool, never by the channel calls.
     */
    private var netToolManager: INetTool? = null

    companion object {

        /**
         * Tag passed to LogUtil.e in this class; the log in getChannelName is written without it.
         */
        const val TAG = "[CALVERO]"

        /**
         * Filled once, when the companion object is first used. Every access returns the CALVERO
         * built inside InstanceHolder.holder.
         */
        @JvmStatic
        @get:JvmName("instance")
        val instance = InstanceHolder.holder.getSdkInstance()

        /**
         * Java-friendly accessor that returns the same object as instance, so both access paths
         * share one channel, one net tool and one context.
         */
        @JvmStatic
        fun getInstance(): CALVERO = instance
    }

    // Holds the single CALVERO instance.
    class InstanceHolder {

        fun getSdkInstance(): CALVERO {
            return sdkInstance
        }

        /**
         * Created when the holder object is constructed, which happens once, during initialisation
         * of the InstanceHolder companion.
         */
        private val sdkInstance = CALVERO()

        companion object {
            // The JVM initialises a class only once, so holder and the CALVERO inside it are
            // created a single time even if several threads reach instance at the same moment.
            val holder = InstanceHolder()
        }
    }

    /**
     * Asks ProjectManager for the channel and the net tool. Only onApplicationAttachBaseContext
     * calls it; each call reassigns both fields with whatever ProjectManager returns at that
     * point.
     */
    private fun init() {
        abstractChannel = ProjectManager.loadChannelManager()
        netToolManager = ProjectManager.loadNetManager()
    }

    private fun initApplicationContext(context: Context) {
        try {
            val c = context.applicationContext
            if (c != null) {
                applicationContext = c
            } else {
                applicationContext = context
            }
        } catch (e: java.lang.Exception) {
            applicationContext = context
            LogUtil.e(TAG, "Failed to initialize applicationContext", e.localizedMessage)
        }
    }

    /**
     * Int-returning voice and recording calls give 0 when no channel is loaded. A channel may also
     * return 0 itself, so a 0 result alone does not show whether the channel was present.
     */
    override fun addAudioBlackList(userId: String): Int {
        return abstractChannel?.addAudioBlackList(userId) ?: 0
    }

    override fun bindAccount(activity: Activity, customParams: String?) {
        abstractChannel?.bindAccount(activity, customParams)
    }

    /**
     * An empty name is rejected here with an error log and null. Any other name goes to the
     * channel, and null also comes back when no channel is loaded, so a null result does not by
     * itself tell which case happened.
     */
    override fun callMethod(methodName: String, methodParam: Any?, callback: GenericCallBack?, customInfo: String?): Any? {
        if (methodName.isEmpty()) {
            LogUtil.e(TAG, "Method name cannot be empty")
            return null
        }
        return abstractChannel?.callMethod(methodName, methodParam, callback, customInfo)
    }

    override fun cancelRecording(): Int {
        return abstractChannel?.cancelRecording() ?: 0
    }

    override fun checkTokenValid(context: Context, callBack: GenericCallBack?) {
        abstractChannel?.checkTokenValid(context, callBack)
    }

    override fun clearLocalPush(context: Context) {
        abstractChannel?.clearLocalPush(context)
    }

    /**
     * Logs on every call and returns an empty string when no channel is loaded.
     */
    override fun getChannelName(): String {
        LogUtil.i("begin to getChannelName.")
        return abstractChannel?.getChannelName() ?: ""
    }

    override fun deleteAccount(activity: Activity, customParams: String?, callBack: GenericCallBack?) {
        abstractChannel?.deleteAccount(activity, customParams, callBack)
    }

    override fun enableMicrophone(enable: Boolean): Int {
        return abstractChannel?.enableMicrophone(enable) ?: 0
    }

    override fun enableSpeaker(enable: Boolean): Int {
        return abstractChannel?.enableSpeaker(enable) ?: 0
    }

    override fun enterVoiceRoom(roomId: String): Int {
        return abstractChannel?.enterVoiceRoom(roomId) ?: 0
    }

    override fun exit(activity: Activity, customParams: String?) {
        abstractChannel?.exit(activity, customParams)
    }

    override fun exitVoiceRoom(roomId: String): Int {
        return abstractChannel?.exitVoiceRoom(roomId) ?: 0
    }

    /**
     * Returns null, not an empty string, when no channel is loaded, unlike getDeviceId and
     * getTEDistinctId.
     */
    override fun getAppsflyerUid(): String? {
        return abstractChannel?.getAppsflyerUid()
    }

    override fun getChannelRealNameInfo(callback: RealNameCallback?) {
        abstractChannel?.getChannelRealNameInfo(callback)
    }

    /**
     * An empty key returns an empty string at once without asking the channel; for other keys a
     * missing channel also gives an empty string.
     */
    override fun getConfigValue(key: String): String {
        if (key.isEmpty()) {
            return ""
        }
        return abstractChannel?.getConfigValue(key) ?: ""
    }

    /**
     * Overload outside INTSDK that lets the caller choose the fallback. With an empty key it
     * returns defaultValue, or an empty string if that is null, and never reaches the channel.
     */
    fun getConfigValue(key: String, defaultValue: String?): String {
        if (key.isEmpty()) {
            return defaultValue ?: ""
        }
        // Fallback chain is the channel's answer, then defaultValue, then an empty string. For
        // example, key "x" with no channel loaded and defaultValue "1" returns "1"; the same call
        // with defaultValue null returns an empty string.
        return abstractChannel?.getConfigValue(key, defaultValue) ?: defaultValue ?: ""
    }

    override fun getDeviceId(): String {
        return abstractChannel?.getDeviceId() ?: ""
    }

    /**
     * Returns whatever setEnv last stored, or 0 if it was never called.
     */
    fun getEnv(): Int {
        return envType
    }

    /**
     * Declared nullable, but the elvis turns both a missing channel and a null channel result into
     * an empty string, so callers of this method never receive null.
     */
    override fun getHeroAdJson(): String? {
        return abstractChannel?.getHeroAdJson() ?: ""
    }

    /**
     * Null until onApplicationAttachBaseContext has run init().
     */
    fun getNetToolManager(): INetTool? {
        return netToolManager
    }

    /**
     * No fallback here, unlike the string getters: null comes back when no channel is loaded, so
     * callers need their own fallback to the resources they passed in.
     */
    override fun getResources(resources: Resources): Resources? {
        return abstractChannel?.getResources(resources)

    }

    override fun getTEDistinctId(): String {
        return abstractChannel?.getTEDistinctId() ?: ""
    }

    override fun getVoiceMicrophoneVolume(): Int {
        return abstractChannel?.getVoiceMicrophoneVolume() ?: 0
    }

    override fun getVoiceSpeakerVolume(): Int {
        return abstractChannel?.getVoiceSpeakerVolume() ?: 0
    }

    override fun goToAppSystemSetting(context: Context) {
        abstractChannel?.goToAppSystemSetting(context)
    }

    /**
     * Boolean queries such as this one, isMethodSupport, isRewardAdsReady and isRoomEntered answer
     * false when no channel is loaded.
     */
    override fun isCanShowGiftExchange(context: Context, areaId: String?): Boolean {
        return abstractChannel?.isCanShowGiftExchange(
            context,
            areaId
        ) ?: false
    }

    /**
     * Older overload without areaId, still forwarded to the channel's matching overload rather
     * than to the three-argument version below.
     */
    @Deprecated("Replace with isCanShowLoginCode(context: Context?, areaId: String?, callBack: GenericCallBack?)")
    override fun isCanShowLoginCode(context: Context, callBack: GenericCallBack?) {
        abstractChannel?.isCanShowLoginCode(context, callBack)
    }

    override fun isCanShowLoginCode(context: Context?, areaId: String?, callBack: GenericCallBack?) {
        abstractChannel?.isCanShowLoginCode(context, areaId, callBack)
    }

    override fun isMethodSupport(methodName: String): Boolean {
        return abstractChannel?.isMethodSupport(methodName) ?: false
    }

    override fun isRewardAdsReady(activity: Activity, adId: String): Boolean {
        return abstractChannel?.isRewardAdsReady(activity, adId) ?: false
    }

    override fun isRoomEntered(): Boolean {
        return abstractChannel?.isRoomEntered() ?: false
    }

    override fun isVipUser(activity: Activity, callBack: GenericCallBack?) {
        abstractChannel?.isVipUser(activity, callBack)
    }

    override fun loadRewardAds(activity: Activity, adId: String, listener: IAdsLoadCallback?) {
        abstractChannel?.loadRewardAds(activity, adId, listener)
    }

    override fun localPush(context: Context, localPushMessage: LocalPushMessage?) {
        abstractChannel?.localPush(context, localPushMessage)
    }

    override fun login(activity: Activity, customParams: String?) {
        abstractChannel?.login(activity, customParams)
    }

    override fun logout(activity: Activity, customParams: String?) {
        abstractChannel?.logout(activity, customParams)
    }

    override fun logoutAnyway(activity: Activity, customParams: String?) {
        abstractChannel?.logoutAnyway(activity, customParams)
    }

    /**
     * The isFinishing check makes the channel skip activities that are already shutting down. The
     * same guard sits on onBackPressed, onConfigurationChanged, onCreate, onNewIntent,
     * onRequestPermissionsResult, onRestart, onRestoreInstanceState, onResume, onSaveInstanceState
     * and onStart.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (activity.isFinishing) {
            return
        }
        abstractChannel?.onActivityResult(activity, requestCode, resultCode, data)
    }

    /**
     * First step of the required call order. It stores the application context, or the given
     * context when that has none, then loads the managers.
     */
    override fun onApplicationAttachBaseContext(context: Context) {
        val c = context.applicationContext
        if (c != null) {
            applicationContext = c
        } else {
            applicationContext = context
        }
        // init() must come before the forward below. With the order swapped, abstractChannel would
        // still be null and the channel would never receive this callback.
        init()
        abstractChannel?.onApplicationAttachBaseContext(context)

    }

    /**
     * Overwrites applicationContext with the context exactly as passed, without taking its
     * applicationContext the way onApplicationAttachBaseContext does.
     */
    override fun onApplicationCreate(context: Context) {
        applicationContext = context
        abstractChannel?.onApplicationCreate(context)
    }

    override fun onApplicationTerminate(context: Context) {
        abstractChannel?.onApplicationTerminate(context)
    }

    override fun onBackPressed(activity: Activity) {
        if (activity.isFinishing) {
            return
        }
        abstractChannel?.onBackPressed(activity)
    }

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {
        if (activity.isFinishing) {
            return
        }
        abstractChannel?.onConfigurationChanged(activity, newConfig)
    }

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        if (activity.isFinishing) {
            return
        }
        abstractChannel?.onCreate(activity, savedInstanceState)
    }

    override fun onCreateRole(roleInfo: RoleInfo?, ext: String?) {
        abstractChannel?.onCreateRole(roleInfo, ext)
    }

    /**
     * onPause, onStop and onDestroy have no isFinishing check, so teardown still reaches the
     * channel when the activity is finishing, which is always the case after finish() has been
     * called.
     */
    override fun onDestroy(activity: Activity) {
        abstractChannel?.onDestroy(activity)
    }

    override fun onEnterGame(roleInfo: RoleInfo?, ext: String?) {
        abstractChannel?.onEnterGame(roleInfo, ext)
    }

    override fun onEvent(roleInfo: RoleInfo?, eventId: String, eventBody: JSONObject?) {
        abstractChannel?.onEvent(roleInfo, eventId, eventBody)
    }

    override fun onEvent(json: String, ext: String?) {
        abstractChannel?.onEvent(json, ext)
    }

    override fun onEventByNeedChannel(dataChannels: List<String>, json: String, ext: String?) {
        abstractChannel?.onEventByNeedChannel(dataChannels, json, ext)
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
        if (activity.isFinishing) {
            return
        }
        abstractChannel?.onNewIntent(activity, intent)
    }

    override fun onNewUserMission(roleInfo: RoleInfo?, ext: String?) {
        abstractChannel?.onNewUserMission(roleInfo, ext)
    }

    override fun onPause(activity: Activity) {
        abstractChannel?.onPause(activity)
    }

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (activity.isFinishing) {
            return
        }
        abstractChannel?.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
    }

    override fun onRestart(activity: Activity) {
        if (activity.isFinishing) {
            return
        }
        abstractChannel?.onRestart(activity)
    }

    override fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?) {
        if (activity.isFinishing) {
            return
        }
        abstractChannel?.onRestoreInstanceState(activity, savedInstanceState)
    }

    override fun onResume(activity: Activity) {
        if (activity.isFinishing) {
            return
        }
        abstractChannel?.onResume(activity)
    }

    override fun onRoleLevelUp(roleInfo: RoleInfo?, ext: String?) {
        abstractChannel?.onRoleLevelUp(roleInfo, ext)
    }

    override fun onSaveInstanceState(activity: Activity, outState: Bundle?) {
        if (activity.isFinishing) {
            return
        }
        abstractChannel?.onSaveInstanceState(activity, outState)
    }

    override fun onStart(activity: Activity) {
        if (activity.isFinishing) {
            return
        }
        abstractChannel?.onStart(activity)
    }

    override fun onStop(activity: Activity) {
        abstractChannel?.onStop(activity)
    }

    override fun onVirtualCurrencyConsume(
        roleInfo: RoleInfo?,
        virtualCurrencyType: String,
        virtualCurrencyTotal: Int,
        itemName: String,
        itemType: String
    ) {
        abstractChannel?.onVirtualCurrencyConsume(roleInfo, virtualCurrencyType, virtualCurrencyTotal, itemName, itemType)
    }

    override fun openChannelWebActivity(activity: Activity, url: String, customParams: String?) {
        abstractChannel?.openChannelWebActivity(activity, url, customParams)
    }

    override fun openGiftChange(activity: Activity, callBack: GenericCallBack?, customParams: String?) {
        abstractChannel?.openGiftChange(activity, callBack, customParams)
    }

    override fun openLoginCode(activity: Activity, callBack: GenericCallBack?, customParams: String?) {
        abstractChannel?.openLoginCode(activity, callBack, customParams)
    }

    override fun openPlatSdkShare(activity: Activity, shareInfo: ShareInfo?, shareCallBack: ShareCallBack?) {
        abstractChannel?.openPlatSdkShare(activity, shareInfo, shareCallBack)
    }

    override fun openPlatWebActivity(context: Context, url: String, customParams: String?) {
        abstractChannel?.openPlatWebActivity(context, url, customParams)
    }

    override fun openUserCenter(activity: Activity, customParams: String?) {
        abstractChannel?.openUserCenter(activity, customParams)
    }

    /**
     * payInfo is not checked here and goes to the channel unchanged; with no channel loaded,
     * payCallBack is never invoked, and the same holds for every other callback passed through
     * this class.
     */
    override fun pay(activity: Activity, payInfo: PayInfo, payCallBack: PayCallBack?) {
        abstractChannel?.pay(activity, payInfo, payCallBack)
    }

    override fun playRecordFile(filePath: String?): Int {
        return abstractChannel?.playRecordFile(filePath) ?: 0
    }

    override fun querySkuDetails(
        activity: Activity,
        skuId: List<String>,
        skuType: String?,
        areaId: String?,
        skuDetailCallback: SkuDetailCallback?
    ) {
        abstractChannel?.querySkuDetails(activity, skuId, skuType, areaId, skuDetailCallback)
    }

    override fun releaseResource(activity: Activity, customParams: String?) {
        abstractChannel?.releaseResource(activity, customParams)
    }

    override fun removeAudioBlackList(userId: String): Int {
        return abstractChannel?.removeAudioBlackList(userId) ?: 0
    }

    override fun reportRoleInfo(activity: Context, chatRoleJson: String) {
        abstractChannel?.reportRoleInfo(activity, chatRoleJson)
    }

    override fun requestChallenge(info: RequestChallengeInfo, callback: RequestChallengeCallback?) {
        abstractChannel?.requestChallenge(info, callback)
    }

    override fun resetEEA() {
        abstractChannel?.resetEEA()
    }

    override fun setBdcServerBeanCallback(callback: BdcServerBeanCallback?) {
        abstractChannel?.setBdcServerBeanCallback(callback)
    }

    override fun setChatActionCallback(chatActionCallback: ChatActionCallback?) {
        abstractChannel?.setChatActionCallback(chatActionCallback)
    }

    override fun setConfigProperties(jsonProperties: String?) {
        abstractChannel?.setConfigProperties(jsonProperties)
    }

    override fun setEEATestDevice(activity: Activity, isEEA: Boolean, testDeviceIds: String) {
        abstractChannel?.setEEATestDevice(activity, isEEA, testDeviceIds)
    }

    /**
     * Only stores the value for getEnv; nothing in this class passes it to the channel or the net
     * tool.
     */
    override fun setEnv(envType: Int) {
        this.envType = envType
    }

    override fun setExitCallback(callback: ExitCallBack?) {
        abstractChannel?.setExitCallback(callback)
    }

    override fun setKickCallback(callback: KickCallback?) {
        abstractChannel?.setKickCallback(callback)
    }

    /**
     * Goes to the net tool rather than the channel and is dropped if init() has not run yet.
     */
    override fun setNetMonitorInfo(monitorInfo: NetMonitorInfo?) {
        netToolManager?.setNetMonitorInfo(monitorInfo)
    }

    override fun setRequestPermissionCallback(requestPermissionCallback: RequestPermissionCallback?) {
        abstractChannel?.setRequestPermissionCallback(requestPermissionCallback)
    }

    override fun setUploadParam(prefix: String, maxCount: Int, minCount: Int) {
        abstractChannel?.setUploadParam(prefix, maxCount, minCount)
    }

    override fun setUserCallBack(userCallBack: UserCallBack?) {
        abstractChannel?.setUserCallBack(userCallBack)
    }

    override fun setVoiceMicrophoneVolume(volume: Int): Int {
        return abstractChannel?.setVoiceMicrophoneVolume(volume) ?: 0
    }

    override fun setVoiceSpeakerVolume(volume: Int): Int {
        return abstractChannel?.setVoiceSpeakerVolume(volume) ?: 0
    }

    override fun shareViaChannel(activity: Activity, shareInfo: ShareInfo?, shareCallBack: ShareCallBack?) {
        abstractChannel?.shareViaChannel(activity, shareInfo, shareCallBack)
    }

    override fun showAchievement(callback: ShowAchivementCallback?, extJsonParams: String?) {
        abstractChannel?.showAchievement(callback, extJsonParams)
    }

    override fun showDoubleService(activity: Activity, zoneId: String?) {
        abstractChannel?.showDoubleService(activity, zoneId)
    }

    override fun showRewardAds(activity: Activity, adId: String, listener: IAdsShowRewardCallback?) {
        abstractChannel?.showRewardAds(activity, adId, listener)
    }

    /**
     * Like setNetMonitorInfo, this uses netToolManager and does nothing before init().
     */
    override fun startNetTool(context: Context, netMonitorInfo: NetMonitorInfo?) {
        netToolManager?.startNetTool(context, netMonitorInfo)
    }

    override fun startRecordVoice(
        activity: Activity,
        filePath: String?,
        speechLanguage: String?,
        recordCallback: ChatAudioRecordCallback?
    ): Int {
        return abstractChannel?.startRecordVoice(activity, filePath, speechLanguage, recordCallback) ?: 0
    }

    /**
     * Overload taking a translate flag instead of an Activity and language, forwarded to the
     * channel's matching overload; it returns 0 when no channel is loaded.
     */
    override fun startRecordVoice(
        translate: Boolean,
        filePath: String?,
        recordCallback: ChatAudioRecordCallback?
    ): Int {
        return abstractChannel?.startRecordVoice(translate, filePath, recordCallback) ?: 0
    }

    override fun startScreenShotListener(activity: Activity, callback: IScreenShotCallback?) {
        abstractChannel?.startScreenShotListener(activity, callback)
    }

    override fun stopPlayFile(): Int {
        return abstractChannel?.stopPlayFile() ?: 0
    }

    override fun stopRecordVoice(recordInfo: RecordInfo?): Int {
        return abstractChannel?.stopRecordVoice(recordInfo) ?: 0
    }

    override fun switchAccount(activity: Activity, customParams: String?) {
        abstractChannel?.switchAccount(activity, customParams)
    }

    override fun teEnableThirdPartySharing(accId: String?) {
        abstractChannel?.teEnableThirdPartySharing(accId)
    }

    override fun updateAchievement(info: AchivementInfo, callback: UpdateAchivementCallback?) {
        abstractChannel?.updateAchievement(info, callback)
    }

    override fun uploadLog(context: Context, customInfo: String?, callBack: GenericCallBack?) {
        abstractChannel?.uploadLog(context, customInfo, callBack)
    }

    override fun userIsAllowPush(context: Context): Boolean {
        // Answers false when no channel is loaded, so push counts as not allowed until init() has
        // run.
        return abstractChannel?.userIsAllowPush(context) ?: false
    }

}
