/*
 * Bridges the game's DataMonitor tracking callbacks to Firebase Analytics, turning each callback
 * into a named Firebase event with a Bundle of parameters. onCreate has to run first because it
 * stores the FirebaseAnalytics instance, and every later logEvent or setUserId call checks that
 * field, so nothing is sent before then. Role and event payloads arrive as JSON strings and are
 * turned into Bundles through InfoJsonConverter and JsonUtils. Mission and init callbacks defer to
 * the DataMonitor defaults, and the one-argument onPayFinish does nothing.
 */
package com.calvero.client.data.firebase

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import com.google.firebase.analytics.FirebaseAnalytics
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.utils.JSONUtils
import com.calvero.client.inner.DataMonitor
import com.calvero.common.utils.InfoJsonConverter
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.Logger
import calvero.platform.PlatUtil
import org.json.JSONObject

/**
 * 数据上报相关接口代理类
 */
class DataAgent : DataMonitor {
    private var mContext: Context? = null
    /**
     * Null until onCreate; each reporting method checks it, so calls made earlier are dropped
     * without error.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    companion object {
        private const val TAG = "[DataAgent][firebase]"
    }

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        mContext = activity
        // The instance is fetched only once, but "launch" is still logged on every onCreate call,
        // for example once per activity recreation.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity)
        }
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics!!.logEvent("launch", null)
        }
    }
  override fun onRoleLevelUp(roleInfo: String?, ext: String?) {
        Logger.debugWithTag(TAG, "onRoleLevelUp")
        var bundle = Bundle()
        // A null or empty roleInfo still sends level_up, but with an empty bundle.
        if (!roleInfo.isNullOrEmpty()) {
            val roleId =InfoJsonConverter.getRoleId(roleInfo)
         val roleLevel= InfoJsonConverter.getRoleLevel(roleInfo)
            bundle.putString("character", roleId)
            // The level is converted with toLong() because the parameter is stored as a long.
            bundle.putLong("level", roleLevel.toLong())
        }
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics!!.logEvent("level_up", bundle)
        }
    }

    override fun onChargeRequest(info: PayInfo?) {
        super.onChargeRequest(info)
    }
    /**
     * 创建角色
     */
    override fun onCreateRole(roleInfo: String?, ext: String?) {
        Logger.debugWithTag(TAG, "onCreateRole")

        // The whole role JSON becomes the event parameters, unlike level_up, which picks out only
        // the id and level.
        var bundle = JsonUtils.json2Bundle(roleInfo)

        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics!!.logEvent("RoleCreationComplete", bundle)
        }
    }
    override fun onEnterGame(roleInfo: String?, ext: String?) {
        Logger.debugWithTag(TAG, "onEnterGame")

        var bundle = JsonUtils.json2Bundle(roleInfo)

        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics!!.logEvent("GameStart", bundle)
        }
    }
    /**
     * 登录成功
     */
    override fun onLoginSuccess(code :Int ,authInfo :String?){
        //上报联系firebase的userid
        val result = String(Base64.decode(authInfo,Base64.NO_WRAP))
        // Parse exceptions are swallowed, so a payload that is not JSON leaves the Firebase user
        // id unchanged.
        try {
            var content = org.json.JSONObject(result)
            // The uid field of the decoded payload becomes the Firebase user id; a payload
            // decoding to {"uid":"42"} sets user id 42.
            var uid = com.calvero.client.api.utils.JSONUtils.getString(content,"uid")
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics!!.setUserId(uid)
            }
        }catch (e:Exception){
        }

    }

    override fun onLoginByMethod(loginMethod: String?) {
        var bundle = Bundle()
        // The method is passed through as-is into Firebase's standard "login" event.
        bundle.putString("method", loginMethod)
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics!!.logEvent("login", bundle)
        }
    }


    /**
     * 注册账号成功<br></br>
     * registerMethod String 注册方式<br></br>
     */
    override fun onRegisterComplete(registerMethod: String?, uid: String?) {
        var bundle = Bundle()
        // Only the method is reported; the uid argument is not added to the bundle.
        bundle.putString("method", registerMethod)
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics!!.logEvent("sign_up", bundle)
        }
    }
    /**
     * 新手引导完成
     */
            override fun onNewUserMission(roleInfo: String?, ext: String?) {
                Logger.debugWithTag(TAG, "onNewUserMission")
                var bundle = Bundle()
                if (!roleInfo.isNullOrEmpty()) {
                    val roleId = InfoJsonConverter.getRoleId(roleInfo)
                    // Only the role id is attached here; the level is not, unlike in
                    // onRoleLevelUp.
                    bundle.putString("character", roleId)
                }
                if (mFirebaseAnalytics != null) {
                    mFirebaseAnalytics!!.logEvent("tutorial_complete", bundle)
                }
     }
    /**
     * 事件
     */
    override fun onEvent(json: String?, ext: String?) {
        try {
            // A null or empty payload is rejected before parsing, so no event is logged.
            if (json == null || json.isEmpty()) {
                Logger.errorWithTag(TAG, "json is Empty!")
                return
            }
            val jsonObject = JSONObject(json)
            // optString gives an empty string when the key is absent, so the next check catches a
            // missing name too.
            val eventName = jsonObject.optString("event_name")
            if (TextUtils.isEmpty(eventName)) {
                Logger.errorWithTag(TAG, "Event Id is Empty!")
                return
            }
            // The event JSON and ext are merged into one map, which becomes the event parameters.
            val all = InfoJsonConverter.mergeUserDataMaps(json, ext)
            // map转Json
            val objectAll = JsonUtils.map2JsonObjectCopy(all)

                // json转bundle
                val bundle = JsonUtils.toBundle(objectAll)
                // The name comes from the payload itself; {"event_name":"boss_kill","hp":3} is
                // logged as boss_kill.
                if (mFirebaseAnalytics != null) {
                    mFirebaseAnalytics!!.logEvent(eventName, bundle)
                }


        } catch (ex: Exception) {
            // Any failure, including invalid JSON, is logged and swallowed, so the caller never
            // sees an exception.
            Logger.errorAll("[CALVERO]" , "Error ex " + "" + " : " , ex.toString())
            ex.printStackTrace()
        }
    }

    override fun onEvent(roleInfo: String?, eventId: String?, eventBody: JSONObject?) {
        try {
            // 组装Json
            val objectAll = InfoJsonConverter.buildJson("roleInfo", roleInfo, "eventBody", eventBody)
            // json转bundle
            val bundle = JsonUtils.toBundle(objectAll)
            var eventInfo = eventId
            // The match ignores case, so "GuildJoin" is renamed to Firebase's standard join_group;
            // every other id passes unchanged.
            if(eventId.equals("guildjoin",true))
            {
                eventInfo = "join_group"
            }
            if (mFirebaseAnalytics != null) {
                // A null eventId falls back to an empty event name.
                mFirebaseAnalytics!!.logEvent(eventInfo?:"" , bundle)
            }
        } catch (ex: Exception) {
            Logger.errorAll("[CALVERO]" , "Error ex " + "" + " : " , ex.toString())
            ex.printStackTrace()
        }
    }

    override fun onEventByNeedChannel(dataChannels: List<String?>?, json: String?, ext: String?) {
        // A null list is logged as an error, while an empty list just drops the event.
        if (dataChannels == null) {
            Logger.errorWithTag(TAG, "The need data channel can NOT be null.")
            return
        }
        // 仅在指定了firebase渠道时上报
        if (dataChannels.contains("firebase")) {
            // Reuses the single-payload onEvent, so the same event_name validation applies.
            onEvent(json, ext)
        }
    }

    override fun onVirtualCurrencyConsume(
            roleInfo: String?,
            virtualCurrencyType: String?,
            virtualCurrencyTotal: Int,
            itemName: String?,
            itemType: String?
    ) {
            // Item type maps to content_type, currency type to content and item name to
            // virtual_currency_name; roleInfo is not reported.
            var bundle = Bundle()
            bundle.putString("content_type", itemType)
            bundle.putString("content", virtualCurrencyType)
            bundle.putString("virtual_currency_name", itemName)
            bundle.putInt("value", virtualCurrencyTotal)
            if (mFirebaseAnalytics != null){
                mFirebaseAnalytics!!.logEvent("spend_virtual_currency", bundle)
            }
    }

    override fun onMissionBegin(data: String?, user_ext: String?, eventId: String?, ext: String?) {
        // The mission and init callbacks keep the DataMonitor default behaviour and add nothing
        // for Firebase.
        super.onMissionBegin(data, user_ext, eventId, ext)
    }

    override fun onMissionSuccess(data: String?, user_ext: String?, eventId: String?, ext: String?) {
        super.onMissionSuccess(data, user_ext, eventId, ext)
    }

    override fun onMissionFail(data: String?, user_ext: String?, eventId: String?, ext: String?) {
        super.onMissionFail(data, user_ext, eventId, ext)
    }

    override fun onInitFail(code: Int, msg: String?, data: String?) {
        super.onInitFail(code, msg, data)
    }

    override fun onInitSuccess(code: Int, msg: String?, data: String?) {
        super.onInitSuccess(code, msg, data)
    }

    override fun onPayFinish(payInfo: String?, errMsg: String) {
        try {
            Logger.infoWithTag(TAG, "onPayFinish")
            // A null payInfo sends no purchase event.
            if (payInfo != null) {

                val jsonObject  = JSONObject(payInfo)
                var bundle = Bundle()

                // The same money amount fills both price and value.
                var price = JsonUtils.getDouble(jsonObject, "money")
                bundle.putDouble("price", price)
                bundle.putDouble("value", price)
                var currencyName = JsonUtils.getString(jsonObject, "currencyName")
                // The raw currency name is normalised through PlatUtil.resolveCurrency before it
                // is reported.
                bundle.putString("currency",PlatUtil.resolveCurrency(currencyName) )
                var productId = JSONUtils.getString(jsonObject, "productId")
                bundle.putString("item_id", productId)
                // The roleId field is reported under the character key.
                var userId =JSONUtils.getString(jsonObject, "roleId")
                bundle.putString("character", userId)

                var fire_order_id =JSONUtils.getString(jsonObject, "platTradeNo")
                bundle.putString("fire_order_id", fire_order_id)
                // The caller's errMsg travels with each purchase event as upload_reason.
                bundle.putString("upload_reason", errMsg)
                if (mFirebaseAnalytics != null) {
                    mFirebaseAnalytics!!.logEvent("purchase", bundle)
                }
            }
        } catch (ex: Exception) {
            Logger.errorAll("[CALVERO]" , "Error ex " + "" + " : " , ex.toString())
            ex.printStackTrace()
        }
    }
        /**
     * 支付完成
     */
    override fun onPayFinish(payInfo: String?) {

    }
}
