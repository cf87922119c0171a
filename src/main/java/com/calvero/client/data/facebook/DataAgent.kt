/*
 * Forwards game and account lifecycle callbacks from DataMonitor to Facebook App Events.
 * onApplicationCreate must run first, because it stores the context that every logging call
 * depends on. Until then, each event is dropped without error by the mContext?.let guard. Each
 * callback builds a Bundle from its arguments, often by parsing role or payment JSON, then creates
 * a fresh AppEventsLogger and logs one named event. The two onEvent overloads carry free-form
 * events, and onEventByNeedChannel forwards to the JSON overload only when "facebook" is among the
 * requested channels.
 */
package com.calvero.client.data.facebook

import android.content.Context
import android.os.Bundle
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.calvero.client.api.utils.JSONUtils
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.inner.DataMonitor
import com.calvero.common.utils.InfoJsonConverter
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.Logger
import java.math.BigDecimal
import calvero.platform.PlatUtil
import org.json.JSONException
import org.json.JSONObject

class DataAgent : DataMonitor {
    /**
     * Set only by onApplicationCreate; while it is null, every event in this class is silently
     * skipped.
     */
    private var mContext: Context? = null

    override fun onApplicationCreate(context: Context) {
        mContext = context
        // Debug builds switch on SDK debug mode and App Events logging, so the SDK reports the
        // events it sends.
        if (PlatInfo.isDebug()) {
            FacebookSdk.setIsDebugEnabled(true)
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        }
    }

    override fun onPayFinish(payInfo: String?) {
        try {
            Logger.infoWithTag(TAG, "Log Purchase To Facebook!")
            // A null payInfo returns after the log line, so no purchase is recorded; malformed
            // JSON throws a JSONException, which is caught below.
            if (payInfo == null) return
            val payObject = JSONObject(payInfo)

            // BigDecimal.valueOf goes through the double's shortest string form, so a money of
            // 9.99 reaches _valueToSum as "9.99" rather than a long binary expansion.
            val priceDecimal = BigDecimal.valueOf(JsonUtils.getDouble(payObject, "money"))
            val currencyName = JsonUtils.getString(payObject, "currencyName")
            val currencyCode = PlatUtil.resolveCurrency(currencyName)
            val facebookBundle = Bundle()
            facebookBundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, JSONUtils.getString(payObject, "productId"))
            // The entire raw payInfo string is attached as the content parameter, not just
            // selected fields.
            facebookBundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT, payInfo)
            facebookBundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currencyCode)
            facebookBundle.putString("_valueToSum", priceDecimal.toString())
            facebookBundle.putString("mfb_order_id", JSONUtils.getString(payObject, "platTradeNo"))
            mContext?.let { AppEventsLogger.newLogger(it).logEvent("purchase", facebookBundle) }
        } catch (e: JSONException) {
            // Only JSONException is caught here; any other exception from the helpers or the SDK
            // propagates to the caller.
            Logger.errorAll(TAG, "onPaySuccess", e.localizedMessage)
        }
    }

    override fun onLoginByMethod(loginMethod: String?) {
        val params = Bundle()
        params.putString("fb_login_method", loginMethod)
        mContext?.let { AppEventsLogger.newLogger(it).logEvent("LoginMethod", params) }
    }

    override fun onRegisterComplete(registerMethod: String?, uid: String?) {
        val registrationParameters = Bundle()
        registrationParameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registerMethod)
        mContext?.let { AppEventsLogger.newLogger(it).logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, registrationParameters) }
    }

    override fun onRoleLevelUp(roleInfo: String?, ext: String?) {
        Logger.debugWithTag(TAG, "onRoleLevelUp")
        val bundle = Bundle()
        // The level parameter is added only for non-empty roleInfo; otherwise the event is logged
        // with an empty bundle.
        if (!roleInfo.isNullOrEmpty()) {
            bundle.putString(AppEventsConstants.EVENT_PARAM_LEVEL, InfoJsonConverter.getRoleLevel(roleInfo))
        }
        mContext?.let {
            AppEventsLogger.newLogger(it).logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, bundle)
        }

    }

    override fun onCreateRole(roleInfo: String?, ext: String?) {
        Logger.debugWithTag(TAG, "onCreateRole")
        val bundle = JsonUtils.json2Bundle(roleInfo)
        mContext?.let {
            AppEventsLogger.newLogger(it).logEvent("RoleCreationComplete", bundle)
        }
    }

    override fun onEnterGame(roleInfo: String?, ext: String?) {
        Logger.debugWithTag(TAG, "onEnterGame")
        val bundle = JsonUtils.json2Bundle(roleInfo)

        mContext?.let {
            AppEventsLogger.newLogger(it).logEvent("GameStart", bundle)
        }
    }

    override fun onNewUserMission(roleInfo: String?, ext: String?) {
        Logger.debugWithTag(TAG, "onNewUserMission")
        val bundle = JsonUtils.json2Bundle(roleInfo)
        mContext?.let {
            AppEventsLogger.newLogger(it).logEvent("fb_mobile_tutorial_completion", bundle)
        }
    }

    override fun onVirtualCurrencyConsume(roleInfo: String?, virtualCurrencyType: String?, virtualCurrencyTotal: Int, itemName: String?, itemType: String?) {
        // If json2Bundle yields null, a new Bundle is used so the content fields below can still
        // be attached.
        var bundle = JsonUtils.json2Bundle(roleInfo)
        if (bundle == null) {
            bundle = Bundle()
        }
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT, virtualCurrencyType)
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, itemName)
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, itemType)
        mContext?.let {
            // The total becomes the event's value to sum, so 50 credits are logged as 50.0.
            AppEventsLogger.newLogger(it).logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS, virtualCurrencyTotal.toDouble(), bundle)
        }
    }

    override fun onEvent(json: String?, ext: String?) {
        try {
            // A null json becomes an empty object, so optString returns "" for event_name and the
            // method returns early.
            val userData = json?.let { JSONObject(it) } ?: JSONObject()
            val mayBeEventId = userData.optString("event_name")
            if (mayBeEventId.isNullOrEmpty()) {
                Logger.errorWithTag(TAG, "Event Id is Empty!")
                return
            }
            // The event name comes from json alone, while the parameters come from json merged
            // with ext.
            val userDataMaps = InfoJsonConverter.mergeUserDataMaps(json, ext)
            val param = JsonUtils.map2JsonObjectCopy(userDataMaps)
            val bundle = JsonUtils.toBundle(param)
            mContext?.let {
                AppEventsLogger.newLogger(it).logEvent(mayBeEventId, bundle)
            }
        } catch (e: Exception) {
            // Any failure while parsing, converting or logging is logged along with the raw json
            // and then swallowed.
            Logger.errorAll(TAG, "onEvent err :", json)
            e.printStackTrace()
        }
    }

    override fun onEventByNeedChannel(dataChannels: List<String?>?, json: String?, ext: String?) {
        // A null list is reported as an error, but an empty list logs nothing and returns quietly.
        if (dataChannels == null) {
            Logger.errorWithTag(TAG, "The need data channel can NOT be null.")
            return
        }
        // List.contains uses exact string equality, so "Facebook" or " facebook" would not match.
        if (dataChannels.contains("facebook")) {
            onEvent(json, ext)
        }
    }

    override fun onEvent(roleInfo: String?, eventId: String?, eventBody: JSONObject?) {
        try {
            // This overload takes the event name directly and builds its parameters from roleInfo
            // and eventBody under the labels "roleInfo" and "eventBody".
            val userData = InfoJsonConverter.buildJson("roleInfo", roleInfo, "eventBody", eventBody)
            val bundle = JsonUtils.toBundle(userData)
            mContext?.let {
                AppEventsLogger.newLogger(it).logEvent(eventId, bundle)
            }
        } catch (e: Exception) {
            Logger.errorAll(TAG, "onEvent err :", eventId)
            e.printStackTrace()
        }
    }

    /**
     * Returns the SDK's current automatic app event logging flag; nothing in this class reads it.
     */
    fun isFacebookAutoLogPurchase(): Boolean {
        return FacebookSdk.getAutoLogAppEventsEnabled()
    }

    companion object {
        private const val TAG = "[DataAgent][facebook]"
    }
}
