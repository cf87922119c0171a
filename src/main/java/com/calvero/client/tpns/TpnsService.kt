/*
 * Wraps the XG push SDK behind ITPNS. initPush hands vendor channel credentials from PlatInfo to
 * XGPushConfig and registers the device on the UI thread. reportPushToken reads the token the SDK
 * holds and returns without sending while there is none. Otherwise it builds an ordered parameter
 * map from platform, device and session values plus caller JSON, requires serverId, roleId and
 * uniqueId, signs it and posts it to the push API base URL. localPush turns a LocalPushMessage
 * into an XGLocalMessage field by field before scheduling it, and clearLocalPush removes local
 * notifications through the SDK.
 */
package com.calvero.client.tpns

import android.app.Activity
import android.content.Context
import com.calvero.client.api.entity.LocalPushMessage
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.inner.ITPNS
import com.calvero.common.network.NetworkClient
import com.calvero.common.network.NetworkConfig
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.LanguageUtil
import com.calvero.common.utils.Logger
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGLocalMessage
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import config.parse.RequestParams
import calvero.platform.SessionState

class TpnsService : ITPNS {

    companion object {
        private const val TAG = "[TpnsService]"
    }

    /**
     * The context must be an Activity: the cast runs outside the try, so any other Context type
     * throws to the caller instead of being logged.
     */
    override fun initPush(context: Context) {
        (context as Activity).runOnUiThread {
            try {
                XGPushConfig.setMiPushAppId(
                    context.applicationContext,
                    "${PlatInfo.getValue("MI_APPID")}"
                )
                XGPushConfig.setMiPushAppKey(
                    context.applicationContext,
                    "${PlatInfo.getValue("MI_APPKEY")}"
                )
                XGPushConfig.setOppoPushAppId(
                    context.applicationContext,
                    "${PlatInfo.getValue("OPPO_APPKEY")}"
                )
                XGPushConfig.setOppoPushAppKey(
                    context.applicationContext,
                    "${PlatInfo.getValue("OPPO_APPSECRET")}"
                )
                XGPushConfig.enableDebug(context, PlatInfo.isDebug())
                XGPushConfig.resetBadgeNum(context.applicationContext)
                XGPushConfig.enableOtherPush(context.applicationContext, true)
                XGPushConfig.setMzPushAppId(
                    context.applicationContext,
                    "${PlatInfo.getValue("MEIZU_APPID")}"
                )
                XGPushConfig.setMzPushAppKey(
                    context.applicationContext,
                    "${PlatInfo.getValue("MEIZU_APPKEY")}"
                )
                // Both callbacks are empty, so the outcome of registration is never observed here;
                // the token only becomes visible later through XGPushConfig.getToken.
                XGPushManager.registerPush(
                    context.applicationContext,
                    object : XGIOperateCallback {
                        override fun onSuccess(data: Any?, flag: Int) {}
                        override fun onFail(data: Any?, errCode: Int, msg: String?) {}
                    })
            } catch (e: Exception) {
                // A failing call skips every configuration step after it as well as registration,
                // and the failure is only logged.
                Logger.errorAll(TAG, "initPush error", "$e")
            }
        }
    }

    override fun getPushToken(context: Context): String {
        val token = XGPushConfig.getToken(context)
        // Never returns null; a missing token becomes the empty string.
        return token ?: ""
    }

    override fun reportPushToken(context: Context, json: String) {
        val token = XGPushConfig.getToken(context)
        if (null == token || token.isEmpty()) {
            Logger.errorWithTag(
                TAG,
                "The token is null! plz check the tpns params is correct."
            )
            return
        }

        val accessId = PlatInfo.getValue("XG_ACCESS_ID")
        if (accessId.isEmpty()) {
            Logger.errorWithTag(
                TAG,
                "The accessId is null! plz check the tpns params is correct."
            )
            return
        }

        // LinkedHashMap keeps insertion order. A later put of an existing key replaces its value
        // but keeps its first position.
        val params = LinkedHashMap<String, Any>()

        RequestParams.addPlatformParams(params)
        RequestParams.addDeviceParams(params)
        // The session check runs after the platform and device fields are added but before
        // anything is sent, so a logged-out user produces no request.
        if (SessionState.userId.isEmpty() ||
            SessionState.deviceId.isEmpty() ||
            SessionState.sessionToken.isEmpty()
        ) {
            Logger.errorWithTag(
                TAG,
                "The user info is null! plz check if user login success."
            )
            return
        }

        // uid is filled from deviceId and cpUid from userId.
        RequestParams.putIfNotEmpty(params, "accessToken", SessionState.sessionToken)
        RequestParams.putIfNotEmpty(params, "uid", SessionState.deviceId)
        RequestParams.putIfNotEmpty(params, "cpUid", SessionState.userId)
        RequestParams.putIfNotEmpty(params, "xgDeviceToken", token)
        RequestParams.putIfNotEmpty(params, "accessId", accessId)
        RequestParams.putIfNotEmpty(params, "language", LanguageUtil.getLanguage(context))

        // Caller JSON is merged last, so its keys override same-named fields. For example, a
        // "language" entry in json replaces the device language. If json2Map yields null, nothing
        // is merged and the serverId check below stops the report.
        JsonUtils.json2Map(json)?.let { params.putAll(it) }

        // Only the presence of each key is checked, not its value; these keys can come from the
        // merged JSON.
        if (!params.containsKey("serverId")) {
            Logger.errorWithTag(
                TAG,
                "The serverId is null! plz check the tpns params is correct."
            )
            return
        }
        if (!params.containsKey("roleId")) {
            Logger.errorWithTag(
                TAG,
                "The roleId is null! plz check the tpns params is correct."
            )
            return
        }
        if (!params.containsKey("uniqueId")) {
            Logger.errorWithTag(
                TAG,
                "The uniqueId is null! plz check the tpns params is correct."
            )
            return
        }

        // Signing is called only once every field is in place and validated.
        RequestParams.addEncodedSign(params)

        // The callback ignores the response, so a failed report goes unnoticed here.
        NetworkClient.postRequest<Any>(
            context, "client/user/report", params,
            callback = { },
            baseUrlType = NetworkConfig.BaseUrlType.BASE_URL_PUSH_API
        )
    }


    override fun localPush(context: Context, localPushMessage: LocalPushMessage?) {
        if (null == localPushMessage) {
            Logger.errorWithTag(TAG, "local msg is null!")
            return
        }
        val localMessage = XGLocalMessage()
        var type = localPushMessage.type
        // An out-of-range type is corrected rather than rejected: 0 or 3 becomes 1, with only a
        // warning.
        if (type < 1 || type > 2) {
            Logger.warnWithTag(TAG, "type has to be 1 or 2")
            type = 1
        }
        localMessage.type = type
        val title = localPushMessage.title
        // Title, content, date, hour and min are required in that order. The first null or empty
        // one ends the call, and nothing is scheduled.
        if (null == title || title.isEmpty()) {
            Logger.errorWithTag(TAG, "title is empty!")
            return
        }
        localMessage.title = title
        val content = localPushMessage.content
        if (null == content || content.isEmpty()) {
            Logger.errorWithTag(TAG, "content is empty!")
            return
        }
        localMessage.content = content
        val date = localPushMessage.date
        if (null == date || date.isEmpty()) {
            Logger.errorWithTag(TAG, "date is empty!")
            return
        }
        localMessage.date = date
        val hour = localPushMessage.hour
        if (null == hour || hour.isEmpty()) {
            Logger.errorWithTag(TAG, "hour is empty!")
            return
        }
        localMessage.hour = hour
        val min = localPushMessage.min
        if (null == min || min.isEmpty()) {
            Logger.errorWithTag(TAG, "min is empty!")
            return
        }
        localMessage.min = min
        // buildId and, below, styleId are copied without any range check.
        localMessage.builderId = localPushMessage.buildId
        var actionType = localPushMessage.actionType
        // An actionType outside 1..4 is reset to 1. For example, 5 becomes 1 and is logged as an
        // error while the message is still scheduled.
        if (actionType < 1 || actionType > 4) {
            Logger.errorWithTag(TAG, "actionType not legal!")
            actionType = 1
        }
        localMessage.action_type = actionType
        val activity = localPushMessage.activity
        // Optional strings are copied only when non-empty, so an empty value leaves the
        // XGLocalMessage field at its default.
        if (null != activity && activity.isNotEmpty()) {
            localMessage.activity = activity
        }
        val url = localPushMessage.url
        if (null != url && url.isNotEmpty()) {
            localMessage.url = url
        }
        val intent = localPushMessage.intent
        if (null != intent && intent.isNotEmpty()) {
            localMessage.intent = intent
        }
        localMessage.style_id = localPushMessage.styleId
        val rawPath = localPushMessage.rawPath
        if (null != rawPath && rawPath.isNotEmpty()) {
            localMessage.ring_raw = rawPath
        }
        val customContent = localPushMessage.customContent
        if (null != customContent) {
            localMessage.setCustomContent(customContent)
        }
        // Scheduling happens only after every required field has passed its check.
        XGPushManager.addLocalNotification(context, localMessage)
    }

    override fun clearLocalPush(context: Context) {
        Logger.debugWithTag(TAG, "clearLocalPush...")
        XGPushManager.clearLocalNotifications(context)
    }

}
