/*
 * Forwards game, payment, account and custom events from the DataMonitor interface to AppsFlyer,
 * and sets up a ThinkingAnalytics (TE) instance whose distinctId becomes the AppsFlyer customer
 * user id. onApplicationCreate has to run first: it stores the Context that every logEvent call
 * passes, subscribes to deep links, builds TE and then initialises and starts AppsFlyer. Each
 * reporting method turns its JSON string or arguments into a map and logs it under a fixed
 * AppsFlyer event name or under a name taken from the input. The TE getters rebuild the TE
 * instance on demand when it is still null. Most lifecycle overrides just defer to the interface
 * defaults.
 */
package com.calvero.client.data.appsflyer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import cn.thinkingdata.android.ThinkingAnalyticsSDK
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.calvero.client.api.callback.BdcServerBeanCallback
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.entity.RoleInfo
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.inner.DataMonitor
import com.calvero.common.utils.DeviceUtils
import com.calvero.common.utils.InfoJsonConverter
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.Logger
import calvero.platform.PlatUtil
import org.json.JSONException
import org.json.JSONObject

/**
 * AppsFlyer 数据上报能力实现
 */

class DataAgent: DataMonitor {

    /**
     * Set only in onApplicationCreate; until then it is null, that null is what every logEvent
     * call receives, and deviceId and appsflyerUid return "".
     */
    private var mContext: Context? = null
    /**
     * Stays null when TAAppId or TAServerUrl is empty; tEDistinctId and teEnableThirdPartySharing
     * retry initTE while it is null and a context exists.
     */
    private var thinkingAnalyticsSDK: ThinkingAnalyticsSDK? = null

    companion object {
        private const val TAG = "[DataAgent][AppsFlyer]"

        /**
         * 解析json参数
         * @param payInfo 支付数据json格式字符串
         * @return Map<String, Any?>
         */
        private fun parseJsonParams(payInfo: String?): Map<String, Any?> {
            // If JSONObject(payInfo) throws JSONException, the catch logs it and the map is
            // returned with no entries, so an unparsable payInfo still produces an af_purchase
            // event with empty parameters.
            val paramsPay: MutableMap<String, Any?> = HashMap()
            try { //内购
                val payJson = JSONObject(payInfo)
                paramsPay["af_revenue"] = JsonUtils.getOptDouble(payJson, "money") //商品金额
                paramsPay["af_content_type"] = JsonUtils.getOptString(payJson, "productUnit") //商品代币
                paramsPay["af_content"] = JsonUtils.getOptString(payJson, "productName") //商品名字
                paramsPay["af_content_id"] = JsonUtils.getOptString(payJson, "productId") //商品id
                val currency: String? = JsonUtils.getOptString(payJson, "currencyName") //货币类型

                // The raw currencyName is nullable and goes through PlatUtil.resolveCurrency
                // before being stored as af_currency.
                paramsPay["af_currency"] = PlatUtil.resolveCurrency(currency) //货币类型
                paramsPay["order_id"] = JsonUtils.getOptString(payJson, "platTradeNo") //渠道定单 ID
            } catch (e: JSONException) {
                Logger.errorAll(TAG, "parse Json data--->data error", e.toString())
            }
            return paramsPay
        }
    }

    // AppsFlyer 归因数据回调
    private class OnApplicationCreateListener : AppsFlyerConversionListener {
        /**
         * All four callbacks have empty bodies, so conversion and attribution results are received
         * and dropped; the instance is only handed to AppsFlyerLib.init.
         */
        override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
        }

        override fun onConversionDataFail(errorMessage: String?) {
        }

        override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {
        }

        override fun onAttributionFailure(errorMessage: String?) {
        }
    }

    //----------------------------------------------------------------------------------
    //-----------------实现DataMonitor接口----------------------------------------------
    //----------------------------------------------------------------------------------

    /**
     * 按渠道分发数据
     * @param dataChannels 需要接收数据的渠道
     * @param json 数据接口传递的json数据
     * @param ext 扩展数据
     */
    @Override
    override fun onEventByNeedChannel(dataChannels: List<String?>?, json: String?, ext: String?) {
        // A null list is logged and ignored; an empty list, or one without the exact entry
        // "appsflyer", returns without logging anything.
        if (dataChannels == null) {
            Logger.errorWithTag(TAG, "The need data channel can NOT be null.")
            return
        }
        //如果需要过滤其他渠道的数据，请通过dataChannel来区分
        if (dataChannels.contains("appsflyer")) {
            // Both json and ext go to the two-argument onEvent, which takes the event name from
            // the event_name key inside json.
            onEvent(json, ext)
        }
    }

    @Override
    override fun onApplicationCreate(context: Context) {
        // Order matters here: TE is built before setCustomerUserId so its distinctId is available,
        // and the deep link subscription is registered before init and start.
        Logger.infoWithTag(TAG, "onApplicationCreate")
        mContext = context
        // A new listener is created on each call and passed only to init below.
        val appsflyerConversion: AppsFlyerConversionListener = OnApplicationCreateListener()
        //设置AppsFlyer DeepLink接收回调方法
        setDeepLinkCallback()

        //新的TE id生成并缓存
        thinkingAnalyticsSDK = initTE(context)
        //开启第三方数据透传功能
        thinkingAnalyticsSDK?.enableThirdPartySharing(1)

        AppsFlyerLib.getInstance().init(PlatUtil.getAppsFlyerKey(), appsflyerConversion, context)
        AppsFlyerLib.getInstance().start(context)
        val isDebug = PlatInfo.isDebug()
        //开启appsflyer debug开关
        AppsFlyerLib.getInstance().setDebugLog(isDebug)
        val teid = thinkingAnalyticsSDK?.distinctId
        // teid is null when initTE returned null, so in that case null is passed as the customer
        // user id.
        AppsFlyerLib.getInstance().setCustomerUserId(teid)
        Logger.debugAll(TAG, "setCustomerUserId again:", teid)
    }

    private fun setDeepLinkCallback(){
        // Only logs the result: deepLinkValue when the result carries a deep link, otherwise an
        // error; the link is not routed anywhere else.
        AppsFlyerLib.getInstance().subscribeForDeepLink {
            val deepLink = it.deepLink
            deepLink?.apply {
                Logger.infoAll(TAG, "deepLinkValue:", deepLinkValue)
            } ?: Logger.errorWithTag(TAG, "deeplink result is null!")
        }
    }

    /**
     * Copies fourteen RoleInfo getters into a map under fixed keys; a null roleInfo gives an empty
     * map.
     */
    private fun getMapFromRoleInfo(roleInfo: RoleInfo?): Map<String, Any?> {
        val map: MutableMap<String, Any?> = HashMap()
        if (roleInfo != null) {
            map["roleId"] = roleInfo.getRoleId()
            map["roleName"] = roleInfo.getRoleName()
            map["serverId"] = roleInfo.getServerId()
            map["serverName"] = roleInfo.getServerName()
            map["zoneId"] = roleInfo.getZoneId()
            map["zoneName"] = roleInfo.getZoneName()
            map["uid"] = roleInfo.getUid()
            map["roleType"] = roleInfo.getRoleType()
            map["roleCreateTime"] = roleInfo.getRoleCreateTime()
            map["roleLevel"] = roleInfo.getRoleLevel()
            map["roleVipLevel"] = roleInfo.getRoleVipLevel()
            map["partyName"] = roleInfo.getPartyName()
            map["gender"] = roleInfo.getGender()
            map["ext"] = roleInfo.getExt()
        }
        return map
    }

    /**
     * 角色创建接口
     * @param roleInfo 第三方角色数据json格式字符串
     */
    @Override
    override fun onCreateRole(roleInfo: String?, ext: String?) {
        // The whole roleInfo JSON becomes the event parameters through json2Map; ext is not used.
        val eventValues = JsonUtils.json2Map(roleInfo)
        AppsFlyerLib.getInstance().logEvent(mContext, "RoleCreationComplete", eventValues)
    }

    /**
     * 进入游戏接口
     * @param roleInfo 第三方进入游戏数据json格式字符串
     */
    @Override
    override fun onEnterGame(roleInfo: String?, ext: String?) {
        // Same conversion as onCreateRole, logged as GameStart; ext is not used.
        val eventValues = JsonUtils.json2Map(roleInfo)
        AppsFlyerLib.getInstance().logEvent(mContext, "GameStart", eventValues)
    }

    /**
     * 新手引导接口
     * @param roleInfo 第三方新手引导数据json格式字符串
     */
    @Override
    override fun onNewUserMission(roleInfo: String?, ext: String?) {
        // Same conversion, logged as af_tutorial_completion; ext is not used.
        val eventValues = JsonUtils.json2Map(roleInfo)
        AppsFlyerLib.getInstance().logEvent(mContext, "af_tutorial_completion", eventValues)
    }

    /**
     * 角色升级接口
     * @param roleInfo 第三方升级数据json格式字符串
     */
    @Override
    override fun onRoleLevelUp(roleInfo: String?, ext: String?) {
        // Only null is rejected here; an empty string still reaches
        // InfoJsonConverter.getRoleLevel.
        if (roleInfo == null) {
            Logger.errorWithTag(TAG, "Role level can not be NULL!")
            return
        }
        // The level is spliced in unquoted: if getRoleLevel returns 12, the string is
        // {"af_level":12} and json2Map yields af_level mapped to 12, so only af_level is sent.
        val level = """{"af_level":${InfoJsonConverter.getRoleLevel(roleInfo)}}"""
        val eventValues = JsonUtils.json2Map(level)
        AppsFlyerLib.getInstance().logEvent(mContext, "af_level_achieved", eventValues)
    }

    /**
     * 充值支付接口
     * @param payInfo 第三方支付数据json格式字符串
     */
    @Override
    override fun onPayFinish(payInfo: String?) {
        Logger.infoWithTag(TAG, "onPayFinish")
        Logger.debugAll(TAG, "onPayFinish", payInfo)
        // Catches both null and "", so parseJsonParams never sees an empty string.
        if (TextUtils.isEmpty(payInfo)) {
            Logger.errorWithTag(TAG, "payInfo is null,do not report data")
            return
        }
        val paramsPay = parseJsonParams(payInfo)
        AppsFlyerLib.getInstance().logEvent(mContext, "af_purchase", paramsPay)
    }

    /**
     * 虚拟币消费接口（可选实现）
     * @param roleInfo 第三方消费数据json格式字符串
     */
    @Override
    override fun onVirtualCurrencyConsume(roleInfo: String?, virtualCurrencyType: String?, virtualCurrencyTotal: Int,
                                          itemName: String?, itemType: String?) {
        // roleInfo is ignored; itemName goes to af_content_id, itemType to af_content_type, the
        // currency type to af_content and the total to af_price.
        val eventValues: MutableMap<String, Any?> = HashMap()
        eventValues["af_content_id"] = itemName
        eventValues["af_content_type"] = itemType
        eventValues["af_content"] = virtualCurrencyType
        eventValues["af_price"] = virtualCurrencyTotal
        AppsFlyerLib.getInstance().logEvent(mContext, "af_spent_credits", eventValues)
    }

    /**
     * 自定义事件上报（根据EventId区分）
     * @param roleInfo 角色数据
     * @param eventId 事件id
     * @param eventBody 事件数据
     */
    @Override
    override fun onEvent(roleInfo: String?, eventId: String?, eventBody: JSONObject?) {
        try {
            // Guard sits inside the try, so a missing id returns without reaching logEvent.
            if (TextUtils.isEmpty(eventId)) {
                Logger.errorWithTag(TAG, "Event Id is Empty!")
                return
            }
            // roleInfo and eventBody are wrapped under the keys "roleInfo" and "eventBody" by
            // buildJson, and the combined object is converted to the parameter map.
            val eventValue = JsonUtils.parseToMap(null, InfoJsonConverter.buildJson("roleInfo", roleInfo, "eventBody", eventBody))
            AppsFlyerLib.getInstance().logEvent(mContext, eventId, eventValue)
        } catch (e: Exception) {
            // Any exception from building or logging the event is logged under "[CALVERO]" rather
            // than TAG and is not rethrown.
            val errTitle = "[CALVERO]"
            Logger.errorAll(errTitle, "Error ex  : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * 核心数据上报方法（事件名取自json中的event_name）
     * @param json 事件数据json格式字符串
     * @param ext 扩展数据
     */
    @Override
    override fun onEvent(json: String?, ext: String?) {
        // optString returns "" for a missing key, so finalEventId stays null only when json itself
        // is null; both cases end at the empty check.
        var finalEventId: String? = null
        val eventValue: Map<String, Any?>?
        try {
            val eventBody = json?.let {
                // Malformed json throws JSONException here, which the catch below logs, and no
                // event is sent.
                JSONObject(it)
            }
            if (eventBody != null) {
                finalEventId = eventBody.optString("event_name")
            }
            if (finalEventId == null || finalEventId.isEmpty()) {
                Logger.errorWithTag(TAG, "Event Id is Empty!")
                return
            }
            // For json {"event_name":"level_up","lv":3} the event is logged as level_up, with
            // parameters built by mergeUserDataMaps from json and ext.
            eventValue = InfoJsonConverter.mergeUserDataMaps(json, ext)
            AppsFlyerLib.getInstance().logEvent(mContext, finalEventId, eventValue)
        } catch (e: Exception) {
            val errTitle = "[CALVERO]"
            Logger.errorAll(errTitle, "Error ex  : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * The charge-request and PayInfo overloads below only call the DataMonitor defaults; this
     * class adds nothing to them.
     */
    @Override
    override fun onChargeRequest(info: PayInfo?) {
        super.onChargeRequest(info)
    }

    @Override
    override fun onChargeRequest(orderId: String?, productId: String?, amount: Double, currency: String?, virtualAmount: Double, paymentType: String?) {
        super.onChargeRequest(orderId, productId, amount, currency, virtualAmount, paymentType)
    }

    @Override
    override fun onPayFinish(info: PayInfo?) {
        super.onPayFinish(info)
    }

    @Override
    override fun onPayFinish(payInfo: String?, ext: String) {
        super.onPayFinish(payInfo, ext)
    }

    @Override
    override fun onRegisterComplete(registerMethod: String?, uid: String?) {
        // uid is not sent; only the registration method is reported.
        val eventValues = HashMap<String, Any?>()
        eventValues["af_registration_method"] = registerMethod
        AppsFlyerLib.getInstance().logEvent(mContext, "af_complete_registration", eventValues)
    }

    @Override
    override fun onLoginByMethod(loginMethod: String?) {
        val eventValues = HashMap<String, Any?>()
        eventValues["af_login_method"] = loginMethod
        AppsFlyerLib.getInstance().logEvent(mContext, "af_login", eventValues)
    }

    @Override
    override fun getHeroAdJson(): String? {
        return super.getHeroAdJson()
    }

    /**
     * Returns "" before onApplicationCreate has stored a context.
     */
    override val deviceId: String get() {
        return mContext?.let {
            DeviceUtils.getDeviceId(it)
        } ?: ""
    }

    @Override
    override fun setBdcServerBeanCallback(callback: BdcServerBeanCallback?) {
        super.setBdcServerBeanCallback(callback)
    }

    @Override
    override fun onInitSuccess(code: Int, message: String?, data: String?) {
        super.onInitSuccess(code, message, data)
    }

    @Override
    override fun onInitFail(code: Int, message: String?, data: String?) {
        super.onInitFail(code, message, data)
    }

    @Override
    override fun onLoginSuccess(code: Int, data: String?) {
        super.onLoginSuccess(code, data)
    }

    @Override
    override fun onLoginFail(code: Int, message: String?, data: String?) {
        super.onLoginFail(code, message, data)
    }

    @Override
    override fun onLoginCancel(code: Int, message: String?) {
        super.onLoginCancel(code, message)
    }

    @Override
    override fun onLogoutFinish(code: Int, message: String?) {
        super.onLogoutFinish(code, message)
    }

    @Override
    override fun onResume(activity: Activity) {
        super.onResume(activity)
    }

    /**
     * 初始化TE
     */
    private fun initTE(context: Context): ThinkingAnalyticsSDK? {
        // Both TAAppId and TAServerUrl must be non-empty; otherwise an error is logged and null is
        // returned, which callers keep as the TE instance.
        val teAppId = PlatInfo.getValue("TAAppId")
        val teServerUrl = PlatInfo.getValue("TAServerUrl")
        if (teAppId.isEmpty() || teServerUrl.isEmpty()) {
            Logger.errorWithTag(TAG, "TA app id is null!")
            return null
        }
        return ThinkingAnalyticsSDK.sharedInstance(context, teAppId, teServerUrl)
    }

    @Override
    override fun onBackPressed(activity: Activity) {
        super.onBackPressed(activity)
    }

    @Override
    override fun onStart(activity: Activity) {
        super.onStart(activity)
    }

    @Override
    override fun onRestart(activity: Activity) {
        super.onRestart(activity)
    }

    @Override
    override fun onPause(activity: Activity) {
        super.onPause(activity)
    }

    @Override
    override fun onStop(activity: Activity) {
        super.onStop(activity)
    }

    @Override
    override fun onDestroy(activity: Activity) {
        super.onDestroy(activity)
    }

    /**
     * Unlike the other lifecycle overrides, this body is empty, so the DataMonitor default for
     * onActivityResult is not run.
     */
    @Override
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    }

    @Override
    override fun onNewIntent(activity: Activity, intent: Intent?) {
        super.onNewIntent(activity, intent)
    }

    @Override
    override fun onSaveInstanceState(activity: Activity, bundle: Bundle?) {
        super.onSaveInstanceState(activity, bundle)
    }

    @Override
    override fun onRestoreInstanceState(activity: Activity, bundle: Bundle?) {
        super.onRestoreInstanceState(activity, bundle)
    }

    @Override
    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
    }

    @Override
    override fun onConfigurationChanged(activity: Activity, configuration: Configuration) {
        super.onConfigurationChanged(activity, configuration)
    }

    @Override
    override fun onCreate(activity: Activity, bundle: Bundle?) {
        super.onCreate(activity, bundle)
    }

    @Override
    override fun getResources(resources: Resources): Resources? {
        return super.getResources(resources)
    }

    @Override
    override fun onApplicationAttachBaseContext(context: Context) {
        super.onApplicationAttachBaseContext(context)
    }

    @Override
    override fun onApplicationTerminate(context: Context) {
        super.onApplicationTerminate(context)
    }

    @Override
    override fun onMissionBegin(roleInfo: String?, missionId: String?, missionName: String?, ext: String?) {
        super.onMissionBegin(roleInfo, missionId, missionName, ext)
    }

    @Override
    override fun onMissionSuccess(roleInfo: String?, missionId: String?, missionName: String?, ext: String?) {
        super.onMissionSuccess(roleInfo, missionId, missionName, ext)
    }

    @Override
    override fun onMissionFail(roleInfo: String?, missionId: String?, missionName: String?, ext: String?) {
        super.onMissionFail(roleInfo, missionId, missionName, ext)
    }

    @Override
    override fun onAgree() {
        super.onAgree()
    }

    override val tEDistinctId: String get() {
        // Retries initialisation only when a context exists; returns "" when TE is still null
        // afterwards.
        if (thinkingAnalyticsSDK == null) {
            thinkingAnalyticsSDK = mContext?.let { initTE(it) }
        }
        return thinkingAnalyticsSDK?.distinctId ?: ""
    }

    override fun teEnableThirdPartySharing(accId: String?) {
        // Same lazy initialisation as tEDistinctId.
        if (thinkingAnalyticsSDK == null) {
            thinkingAnalyticsSDK = mContext?.let { initTE(it) }
        }
        // A null or empty accId skips both the TE login and the sharing call, leaving only the
        // possible initialisation above.
        if (!accId.isNullOrEmpty()) {
            Logger.infoWithTag(TAG, "teEnableThirdPartySharing..")
            thinkingAnalyticsSDK?.login(accId)
            thinkingAnalyticsSDK?.enableThirdPartySharing(1)
        }
    }

    override val appsflyerUid: String get() {
        try {
            // Returns "" when there is no context or AppsFlyer returns no UID; any exception is
            // logged and also ends in "" below.
            return if (mContext != null) AppsFlyerLib.getInstance().getAppsFlyerUID(mContext!!) ?: "" else ""
        } catch (e: Exception) {
            val errTitle = "[CALVERO]"
            Logger.errorAll(errTitle, "Error ex  : ", e.toString())
            e.printStackTrace()
        }
        return ""
    }
}
