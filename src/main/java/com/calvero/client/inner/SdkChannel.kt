/*
 * Serves as the default channel implementation behind AbstractChannel. Channel subclasses override
 * only what their platform needs. Most overrides here do nothing or return false, 0, null or an
 * empty string. Three callback wrappers are stored through setters. Of these, only the user
 * callback is used here, by getUserCallBack and logout. handleOpenCall calls a method of the
 * runtime subclass by name through reflection, choosing the call shape by parameter count.
 * getChannelRealNameInfo answers with a fixed not-verified result.
 */
package com.calvero.client.inner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.calvero.client.api.AbstractChannel
import com.calvero.client.api.callback.ChatActionCallback
import com.calvero.client.api.callback.ChatAudioRecordCallback
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.callback.IAdsLoadCallback
import com.calvero.client.api.callback.IAdsShowRewardCallback
import com.calvero.client.api.callback.PayCallBack
import com.calvero.client.api.callback.RealNameCallback
import com.calvero.client.api.callback.RequestChallengeCallback
import com.calvero.client.api.callback.ShareCallBack
import com.calvero.client.api.callback.ShowAchivementCallback
import com.calvero.client.api.callback.SkuDetailCallback
import com.calvero.client.api.callback.UpdateAchivementCallback
import com.calvero.client.api.callback.UserCallBack
import com.calvero.client.api.entity.AchivementInfo
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.entity.RecordInfo
import com.calvero.client.api.entity.RequestChallengeInfo
import com.calvero.client.api.entity.RoleInfo
import com.calvero.client.api.entity.ShareInfo
import com.calvero.client.inner.callback.ExitCallBackWrapper
import com.calvero.client.inner.callback.KickCallbackWrapper
import com.calvero.client.inner.callback.UserCallBackWrapper
import com.calvero.common.utils.NtsLog
import java.lang.reflect.InvocationTargetException
import org.json.JSONObject

/**
 * 1.调用平台实际SDK，渠道平台方法调用的基础入口类和回调类
 * 2.所有渠道继承此类，实现自己业务逻辑，并实现函数回调
 */
open class SdkChannel : AbstractChannel() {
    @JvmField
    var mUserCallBack: UserCallBackWrapper? = null
    /**
     * Only stored through setKickCallBack; no method of this class reads it.
     */
    var mKickCallback: KickCallbackWrapper? = null
    /**
     * Only stored through setExitCallback; no method of this class reads it.
     */
    var mExitCallback: ExitCallBackWrapper? = null

    /**
     * 生命周期-初始化调用
     *
     * @param activity
     * 游戏主Activity
     */
    open fun onCreate(activity: Activity?) {}

    /**
     * Ignores its argument, so a callback passed through this overload is never stored. Only the
     * UserCallBackWrapper overloads set mUserCallBack.
     */
    override fun setUserCallBack(userCallBack: UserCallBack?) {}

    /**
     * Which setUserCallBack overload runs depends on the static type of the argument at the call
     * site.
     */
    fun setUserCallBack(userCallBack: UserCallBackWrapper?) {
        mUserCallBack = userCallBack
    }

    /**
     * Has the same effect as setUserCallBack(UserCallBackWrapper?). Both write one field, so the
     * last call wins.
     */
    fun setUserCallBackWrapper(userCallBackWrapper: UserCallBackWrapper?) {
        mUserCallBack = userCallBackWrapper
    }

    /**
     * Returns the stored wrapper typed as UserCallBack, or null if no wrapper overload was called.
     */
    fun getUserCallBack(): UserCallBack? {
        return mUserCallBack
    }

    /**
     * Does nothing by default; there is no cleanup of the stored callbacks here.
     */
    override fun onDestroy(activity: Activity) {
    }

    /**
     * 渠道调用自定义方法
     * @param methodName 平台自定义方法名称
     * @param param 平台自定义方法参数
     * @param callback 自定义方法返回回调
     * @param customInfo 自定义信息
     */
    fun handleOpenCall(methodName: String, param: Any?, callback: GenericCallBack?, customInfo: String?): Any? {
        // Refuse to dispatch to this method itself
        val invokeMethodName = Thread.currentThread().stackTrace[1].methodName
        // Compares the requested name with the method name read from frame 1 of the current stack
        // trace. On a match it logs and returns null instead of dispatching.
        if (invokeMethodName == methodName) {
            NtsLog.error("handleOpenCall:Are U OK?")
            return null
        }

        // declaredMethods covers only methods declared directly on the runtime class. Methods
        // inherited from SdkChannel or AbstractChannel are not found unless the subclass
        // redeclares them.
        val methods = javaClass.declaredMethods
        var result: Any? = null

        // Every method with the matching name is tried, in array order. A 0- or 1-parameter match
        // returns its result at once. A 3-parameter match stores its result and the loop goes on,
        // so a later 3-parameter overload overwrites it. Methods with 2 or 4+ parameters are
        // skipped.
        for (method in methods) {
            if (method.name == methodName) {
                val paramSize = method.parameterTypes.size

                // Failures are logged, not rethrown, and the loop continues. For example,
                // foo(String) called with an Int param throws IllegalArgumentException, which is
                // logged before the next candidate is tried. InvocationTargetException wraps an
                // exception thrown inside the target method.
                try {
                    if (paramSize == 0) {
                        return method.invoke(this)
                    } else if (paramSize == 1) {
                        return method.invoke(this, param)
                    } else if (paramSize == 3) {
                        result = method.invoke(this, param, callback, customInfo)
                    }
                } catch (e: IllegalAccessException) {
                    NtsLog.errorWithThrowable("open call error:$methodName", e)
                } catch (e: IllegalArgumentException) {
                    NtsLog.errorWithThrowable("open call error:$methodName", e)
                } catch (e: InvocationTargetException) {
                    NtsLog.errorWithThrowable("open call error:$methodName", e)
                }
            }
        }

        // This is null when nothing matched, every call failed, or the only matches had
        // unsupported parameter counts.
        return result
    }

    override fun checkTokenValid(context: Context, callBack: GenericCallBack?) {
    }

    /**
     * Defaults to false; subclasses with a voice room override it.
     */
    override fun isRoomEntered(): Boolean {
        return false
    }

    /**
     * Does nothing and never calls payCallBack, so callers of a channel that does not override
     * this get no payment result.
     */
    override fun pay(activity: Activity, payInfo: PayInfo, payCallBack: PayCallBack?) {
    }

    override fun querySkuDetails(
        activity: Activity, skuId: List<String>, skuType: String?, areaId: String?,
        skuDetailCallback: SkuDetailCallback?
    ) {
    }

    override fun goToAppSystemSetting(context: Context) {
    }

    override fun isCanShowGiftExchange(context: Context, areaId: String?): Boolean {
        return false
    }

    override fun openGiftChange(activity: Activity, callBack: GenericCallBack?, customParams: String?) {
    }

    override fun onEvent(roleInfo: RoleInfo?, eventId: String, eventBody: JSONObject?) {
    }

    override fun isVipUser(activity: Activity, callBack: GenericCallBack?) {
    }

    override fun userIsAllowPush(context: Context): Boolean {
        return false
    }

    /**
     * Independent of the open onCreate(Activity?) above; this override does not forward to it.
     */
    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onStart(activity: Activity) {
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {
    }

    /**
     * 游戏主Activity停止调用
     *
     * @param activity
     * 游戏主Activity
     */
    override fun onStop(activity: Activity) {
    }

    override fun onRestart(activity: Activity) {
    }

    override fun onPause(activity: Activity) {
    }

    override fun onResume(activity: Activity) {
    }

    /**
     * Builds {"code":-1,"isRealName":false,"age":0} and hands it to the callback as a JSON string.
     */
    override fun getChannelRealNameInfo(callback: RealNameCallback?) {
        val res = JSONObject()
        try {
            res.put("code", -1)
            res.put("isRealName", false)
            res.put("age", 0)

            // A null callback skips delivery, and no other result is produced.
            callback?.onResult(res.toString())
        } catch (e: Exception) {
            // Any exception from building the JSON or from the callback itself is logged and
            // swallowed.
            NtsLog.errorWithThrowable("getChannelRealNameInfo--->", e)
        }
    }

    override fun onSaveInstanceState(activity: Activity, outState: Bundle?) {
    }

    override fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
    }

    override fun onBackPressed(activity: Activity) {
    }

    override fun openLoginCode(activity: Activity, callBack: GenericCallBack?, customParams: String?) {
    }

    override fun isCanShowLoginCode(context: Context, callBack: GenericCallBack?) {
    }

    override fun isCanShowLoginCode(context: Context?, areaId: String?, callBack: GenericCallBack?) {
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
    }

    /**
     * An open default returning false. It is separate from the override shareViaChannel, which is
     * a plain no-op.
     */
    open fun share(activity: Activity, shareInfo: ShareInfo?, shareCallBack: ShareCallBack?): Boolean {
        return false
    }

    /**
     * The parameter shadows the field, which is why the assignment needs this.
     */
    fun setExitCallback(mExitCallback: ExitCallBackWrapper?) {
        this.mExitCallback = mExitCallback
    }

    fun setKickCallBack(kickCallBack: KickCallbackWrapper?) {
        mKickCallback = kickCallBack
    }

    override fun shareViaChannel(activity: Activity, shareInfo: ShareInfo?, shareCallBack: ShareCallBack?) {
    }

    override fun login(activity: Activity, customParams: String?) {
    }

    override fun exit(activity: Activity, customParams: String?) {
    }

    /**
     * Reports logout finished with code 200 and an empty message at once, without any channel
     * work. It does nothing when no wrapper is stored.
     */
    override fun logout(activity: Activity, customParams: String?) {
        mUserCallBack?.onLogoutFinish(200, "")
    }

    override fun openChannelWebActivity(activity: Activity, url: String, customParams: String?) {
    }

    override fun openPlatWebActivity(context: Context, url: String, customParams: String?) {
    }

    override fun onRoleLevelUp(roleInfo: RoleInfo?, ext: String?) {
    }

    override fun onNewUserMission(roleInfo: RoleInfo?, ext: String?) {
    }

    override fun onVirtualCurrencyConsume(
        roleInfo: RoleInfo?,
        virtualCurrencyType: String,
        virtualCurrencyTotal: Int,
        itemName: String,
        itemType: String
    ) {
    }

    override fun onEventByNeedChannel(
        dataChannels: List<String>,
        json: String,
        ext: String?
    ) {
    }

    override fun openUserCenter(activity: Activity, customParams: String?) {
    }

    /**
     * isMethodSupport and isMethodSupported are distinct members that both default to false.
     * Overriding one leaves the other unchanged.
     */
    override fun isMethodSupport(methodName: String): Boolean {
        return false
    }

    /**
     * Returns null without routing to handleOpenCall; subclasses must connect the two if they want
     * reflective dispatch.
     */
    override fun callMethod(methodName: String, methodParam: Any?, callback: GenericCallBack?, customInfo: String?): Any? {
        return null
    }

    open fun isMethodSupported(methodName: String): Boolean {
        return false
    }

    /**
     * An empty name until a subclass supplies its own.
     */
    override fun getChannelName(): String {
        return ""
    }

    override fun setUploadParam(prefix: String, maxCount: Int, minCount: Int) {
    }

    override fun uploadLog(context: Context, customInfo: String?, callBack: GenericCallBack?) {
    }

    override fun reportRoleInfo(activity: Context, chatRoleJson: String) {
    }

    override fun setConfigProperties(jsonProperties: String?) {
    }

    override fun showDoubleService(activity: Activity, zoneId: String?) {
    }

    override fun openPlatSdkShare(activity: Activity, shareInfo: ShareInfo?, shareCallBack: ShareCallBack?) {
    }

    override fun requestChallenge(info: RequestChallengeInfo, callback: RequestChallengeCallback?) {
    }

    override fun showAchievement(callback: ShowAchivementCallback?, extJsonParams: String?) {
    }

    override fun updateAchievement(info: AchivementInfo, callback: UpdateAchivementCallback?) {
    }

    /**
     * Like the other voice methods below, this returns 0 without touching audio; subclasses supply
     * the real status value.
     */
    override fun playRecordFile(filePath: String?): Int {
        return 0
    }

    override fun onApplicationCreate(context: Context) {
    }

    override fun enableMicrophone(enable: Boolean): Int {
        return 0
    }

    override fun onApplicationAttachBaseContext(context: Context) {
    }

    override fun enableSpeaker(enable: Boolean): Int {
        return 0
    }

    override fun setVoiceMicrophoneVolume(volume: Int): Int {
        return 0
    }

    override fun releaseResource(activity: Activity, customParams: String?) {
    }

    override fun enterVoiceRoom(roomId: String): Int {
        return 0
    }

    override fun exitVoiceRoom(channelName: String): Int {
        return 0
    }

    override fun setVoiceSpeakerVolume(volume: Int): Int {
        return 0
    }

    override fun getVoiceMicrophoneVolume(): Int {
        return 0
    }

    override fun setChatActionCallback(chatActionCallback: ChatActionCallback?) {
    }

    override fun startRecordVoice(
        activity: Activity,
        filePath: String?,
        speechLanguage: String?,
        recordCallback: ChatAudioRecordCallback?
    ): Int {
        return 0
    }

    override fun getVoiceSpeakerVolume(): Int {
        return 0
    }

    override fun stopRecordVoice(recordInfo: RecordInfo?): Int {
        return 0
    }

    override fun stopPlayFile(): Int {
        return 0
    }

    override fun cancelRecording(): Int {
        return 0
    }

    override fun startRecordVoice(translate: Boolean, filePath: String?, recordCallback: ChatAudioRecordCallback?): Int {
        return 0
    }

    override fun showRewardAds(activity: Activity, adId: String, listener: IAdsShowRewardCallback?) {
    }

    /**
     * Defaults to false, so a caller checking readiness first will not show an ad from the base
     * class.
     */
    override fun isRewardAdsReady(activity: Activity, adId: String): Boolean {
        return false
    }

    override fun loadRewardAds(activity: Activity, adId: String, listener: IAdsLoadCallback?) {
    }

    override fun addAudioBlackList(userId: String): Int {
        return 0
    }

    override fun removeAudioBlackList(userId: String): Int {
        return 0
    }

    /**
     * A no-op application-level hook, like onApplicationCreate and onApplicationAttachBaseContext.
     */
    override fun onApplicationTerminate(context: Context) {}

}
