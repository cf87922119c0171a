/*
 * Converts the SDK's role, payment and payment-result entities into org.json objects. toJson and
 * buildJson dispatch on the runtime type to the fill methods, which write fixed key names through
 * JsonUtils into a caller-supplied object. buildJson also accepts alternating key/value arguments.
 * The remaining helpers read roleId and roleLevel from a user-data JSON string with fallback
 * defaults, and merge two such strings into one map.
 */
package com.calvero.common.utils

import android.text.TextUtils
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.entity.PayResult
import com.calvero.client.api.entity.RoleInfo
import com.calvero.client.api.utils.PlatInfo
import org.json.JSONException
import org.json.JSONObject

object InfoJsonConverter {
    
    fun toJson(obj: Any?): JSONObject {
        // Null and unknown types give a new empty object; a JSONObject argument is returned as the
        // same instance.
        return when (obj) {
            is RoleInfo -> JSONObject().also { fillRoleInfo(it, obj) }
            is PayInfo -> JSONObject().also { fillPayInfo(it, obj) }
            is PayResult -> JSONObject().also { fillPayResult(it, obj) }
            is JSONObject -> obj
            else -> JSONObject()
        }
    }
    
    // Arguments are read as key/value pairs; entity values are flattened into the result.
    fun buildJson(vararg args: Any?): JSONObject {
        val json = JSONObject()
        // The loop visits key positions 0, 2, 4 and so on. A trailing key without a value gets
        // null from getOrNull, and a null key skips its pair.
        for (i in args.indices step 2) {
            val key = args[i]?.toString() ?: continue
            val value = args.getOrNull(i + 1)
            // Entity values ignore their key and write their fields straight into json, so later
            // pairs can overwrite them. For example, buildJson("r", roleInfo, "roleId", "x") ends
            // with roleId "x".
            when (value) {
                is String -> JsonUtils.putString(json, key, value)
                is Int -> JsonUtils.putInt(json, key, value)
                is RoleInfo -> fillRoleInfo(json, value)
                is PayInfo -> fillPayInfo(json, value)
                is PayResult -> fillPayResult(json, value)
                is JSONObject -> JsonUtils.putJsonObject(json, key, value)
                else -> try { json.put(key, value) } catch (e: JSONException) {
                    Logger.error("when add name:$key,value:$value,failed, with->${e.message}")
                }
            }
        }
        return json
    }
    
    fun mergeUserDataMaps(oldUserData: String?, newUserData: String?): Map<String, Any> {
        // A null result from json2Map starts from an empty map. New values win on duplicate keys:
        // old {"a":1,"b":2} merged with new {"b":3} gives {a=1, b=3}.
        val map = JsonUtils.json2Map(oldUserData) ?: mutableMapOf()
        JsonUtils.json2Map(newUserData)?.let { map.putAll(it) }
        return map
    }
    
    fun getRoleId(userData: String?): String {
        if (userData == null) return ""
        return try {
            // A missing key or malformed JSON both yield an empty string.
            JSONObject(userData).optString("roleId", "")
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
    
    fun getRoleLevel(userData: String?): String {
        if (userData == null) return "0"
        return try {
            // Null input, a missing key and malformed JSON all yield "0".
            JSONObject(userData).optString("roleLevel", "0")
        } catch (e: Exception) {
            e.printStackTrace()
            "0"
        }
    }
    
    fun fillPayInfo(json: JSONObject, payInfo: PayInfo?) {
        payInfo?.let {
            JsonUtils.putString(json, "zoneId", it.zoneId)
            JsonUtils.putString(json, "serverId", it.serverId)
            // The entity's uid is written under the key accountId.
            JsonUtils.putString(json, "accountId", it.uid)
            JsonUtils.putString(json, "roleId", it.roleId)
            JsonUtils.putString(json, "roleKey", it.roleKey)
            JsonUtils.putString(json, "roleName", it.roleName)
            JsonUtils.putString(json, "roleLevel", it.roleLevel)
            JsonUtils.putString(json, "roleVipLevel", it.roleVipLevel)
            // The channel comes from PlatInfo, not from payInfo.
            JsonUtils.putString(json, "rechargeChannel", PlatInfo.getChannelName())
            // currencyName is written under both currency and currencyName.
            JsonUtils.putString(json, "currency", it.currencyName)
            JsonUtils.putString(json, "currencyName", it.currencyName)
            // The amount is stored as a double taken from getPayAmount.
            JsonUtils.putDouble(json, "money", it.getPayAmount())
            // productUnit is written under the key gold.
            JsonUtils.putString(json, "gold", it.productUnit)
            JsonUtils.putString(json, "partyName", it.partyName)
            JsonUtils.putString(json, "gameTradeNo", it.gameTradeNo)
            JsonUtils.putString(json, "platTradeNo", it.platTradeNo)
            JsonUtils.putString(json, "channelTradeNo", it.channelTradeNo)
            JsonUtils.putString(json, "channelProductId", it.channelProductId)
            JsonUtils.putString(json, "productId", it.productId)
            JsonUtils.putString(json, "productType", it.productType)
            JsonUtils.putInt(json, "productQuantity", it.productQuantity)
        }
    }
    
    fun fillPayResult(json: JSONObject, payResult: PayResult?) {
        payResult?.let {
            JsonUtils.putInt(json, "code", it.code)
            JsonUtils.putString(json, "msg", it.msg)
            JsonUtils.putString(json, "gameTradeNo", it.gameTradeNo)
            JsonUtils.putString(json, "tradeNo", it.tradeNo)
            // channelId is written under the key channelCode.
            JsonUtils.putString(json, "channelCode", it.channelId)
            JsonUtils.putString(json, "channelMsg", it.channelMsg)
        }
    }
    
    fun fillRoleInfo(json: JSONObject, roleInfo: RoleInfo?) {
        if (roleInfo == null) return
        JsonUtils.putString(json, "accountId", roleInfo.getUid())
        JsonUtils.putString(json, "roleId", roleInfo.getRoleId())
        JsonUtils.putString(json, "roleName", roleInfo.getRoleName())
        JsonUtils.putString(json, "roleType", roleInfo.getRoleType())
        JsonUtils.putString(json, "zoneId", roleInfo.getZoneId())
        JsonUtils.putString(json, "zoneName", roleInfo.getZoneName())
        JsonUtils.putString(json, "serverId", roleInfo.getServerId())
        JsonUtils.putString(json, "serverName", roleInfo.getServerName())
        // The level must be a decimal integer string, because toInt throws on anything else. An
        // empty level is stored as 0.
        if (!TextUtils.isEmpty(roleInfo.getRoleLevel())) {
            JsonUtils.putInt(json, "roleLevel", roleInfo.getRoleLevel().toInt())
        } else {
            JsonUtils.putInt(json, "roleLevel", 0)
        }
        JsonUtils.putString(json, "roleVipLevel", roleInfo.getRoleVipLevel())
        JsonUtils.putString(json, "gender", roleInfo.getGender())
        JsonUtils.putString(json, "partyName", roleInfo.getPartyName())
        JsonUtils.putString(json, "balanceTwo", roleInfo.getBalanceTwo())
        JsonUtils.putDouble(json, "sumPay", roleInfo.sumPay)
        // The two age fields are written only when non-empty, unlike roleLevel, which defaults to
        // 0. Both must parse as integers.
        if (!TextUtils.isEmpty(roleInfo.getAgeInGame())) {
            JsonUtils.putInt(json, "ageInGame", roleInfo.getAgeInGame().toInt())
        }
        if (!TextUtils.isEmpty(roleInfo.getAccountAgeInGame())) {
            JsonUtils.putInt(json, "accountAgeInGame", roleInfo.getAccountAgeInGame().toInt())
        }
        JsonUtils.putString(json, "roleFigure", roleInfo.getRoleFigure())
        // ext must be a JSON object string. A parse failure is logged and ext is omitted, while
        // the fields already written stay in json.
        try {
            if (!TextUtils.isEmpty(roleInfo.getExt())) {
                JsonUtils.putJsonObject(json, "ext", JSONObject(roleInfo.getExt()))
            }
        } catch (e: JSONException) {
            Logger.error("when add roleId:${roleInfo.getRoleId()},failed, with->${e.message}")
        }
    }
}
