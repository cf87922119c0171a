/*
 * Exposes platform settings read through CALVERO.getInstance().getConfigValue under fixed keys,
 * plus device and app fields held in memory with the default "undefined" until their setters run.
 * The config-backed properties have no backing field and query the config on every access. The
 * login-channel string comes from setFunChannels when set and from the HwFunChannels config
 * otherwise, and isInherit, isOnlyGuest and isOnlyPlatAcc are all derived from it.
 */
package com.calvero.client.api.utils

import android.text.TextUtils
import org.jetbrains.annotations.Nullable
import com.calvero.client.api.CALVERO
import com.calvero.client.api.config.ParamKey

object PlatInfo {
    private const val TAG = "[PlatInfo]"


    private var isDebug = false
    private var channelName = "undefined"
    private var deviceId = "undefined"
    private var packageName = "undefined"
    private var appVersion = "undefined"
    private var appVersionCode = "undefined"
    private var screenSize = "undefined"

    @JvmStatic
    val appId: String
        get() = getValue("AppId")

    @JvmStatic
    val channelId: String
        get() = getValue("ChannelId")

    @JvmStatic
    val planId: String
        get() = getValue("PlanId")

    /**
     * 本地环境是否为 cn
     */
    @JvmStatic
    val isCn: Boolean
        get() = getValue(ParamKey.CONFIG_KEY_LOCAL_ENVIRONMENT).equals("cn", true)

    /**
     * 构件编号
     */
    fun getBuildNumber(): String = getValue("BuildNumber")

    @JvmStatic
    val privacyUrl: String
        get() = getValue("PrivacyUrl")

    @JvmStatic
    val supportLang: String
        get() = getValue("SupportLanguage")

    @JvmStatic
    val fbFanPageUrl: String
        get() = getValue("FbFanPageUrl")

    @JvmStatic
    val fbFanPageId: String
        get() = getValue("FbFanPageId")

    @JvmStatic
    val friendsInfo: String
        get() = getValue("FriendInfo")

    @JvmStatic
    val socialInfo: String
        get() = getValue("SocialInfo")

    private var mLoginMethod = ""

    fun getFunChannels(): String {
        // An empty override falls through to config. isInherit uses contains, so a value such as
        // "guest,inherit" counts as inherit, while isOnlyGuest and isOnlyPlatAcc need an exact
        // match and are false for it.
        return mLoginMethod.ifEmpty { getValue("HwFunChannels") }
    }

    /**
     * 是否请求权限
     */
    fun isRequestPermission(): Boolean {
        val value = getValue("HwRequestPermission")
        // toBoolean accepts only "true", ignoring case, so "1" or "yes" give false.
        return !TextUtils.isEmpty(value) && value.toBoolean()
    }

    /**
     * 是否继承
     */
    @JvmStatic
    val isInherit: Boolean
        get() = getFunChannels().contains("inherit")

    /**
     * 是否只能选择游客登录
     */
    @JvmStatic
    val isOnlyGuest: Boolean
        get() = getFunChannels() == "guest"

    /**
     * 是否只能选择平台账号登录
     */
    @JvmStatic
    val isOnlyPlatAcc: Boolean
        get() = getFunChannels() == "platAccount"

    fun setFunChannels(params: String) :Unit{
        // The literal string "null" is stored as empty, so getFunChannels then reads the
        // configured value instead.
        mLoginMethod = if (params == "null") "" else params
    }

    @JvmStatic
    @Synchronized
    fun getValue(key: String): String {
        return CALVERO.getInstance().getConfigValue(key)
    }

    @Synchronized
    fun getValue(key: String, @Nullable defaultValue: String?): String {
        return CALVERO.getInstance().getConfigValue(key, defaultValue)
    }

    @JvmStatic
    fun setDisplayLog(isDebug: Boolean) {
        this.isDebug = isDebug
    }

    @JvmStatic
    fun isDebug(): Boolean {
        return isDebug
    }
    fun getChannelName(): String {
        return channelName
    }

    fun setChannelName(channelName: String) {
        this.channelName = channelName
    }

    fun getDeviceId(): String {
        return deviceId
    }

    fun setDeviceId(deviceId: String) {
        this.deviceId = deviceId
    }

    fun getPackageName(): String{
        return packageName
    }

    fun setPackageName(packageName: String) {
        this.packageName = packageName
    }

    fun setAppVersion(appVersion: String) {
        this.appVersion = appVersion
    }

    fun setAppVersionCode(appVersionCode: String) {
        this.appVersionCode = appVersionCode
    }

    fun setScreenSize(screenSize: String) {
        this.screenSize = screenSize
    }

}
