/*
 * Adds named entries to org.json objects for the report, but returns at once while NetToolManager
 * reports a file write in progress. A null json is replaced by a fresh local object, so the value
 * is not stored anywhere the caller can see.
 */
package com.calvero.client.nettool.util

import com.calvero.client.nettool.NetToolManager
import com.calvero.common.utils.NtsLog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ReportJsonUtil {

    private const val LOG_TAG = "[ReportJsonUtil]"

    /**
     * 向json新增字段 name 对应的JsonArray
     */
    fun putJsonArray(json: JSONObject?, name: String, value: JSONArray?) {
        if (NetToolManager.isWriting()) {
            NtsLog.warnWithTag(LOG_TAG, "json is writing...")
            return
        }

        val jsonObject = json ?: JSONObject()

        try {
            // An empty name is skipped, and an existing key is kept rather than overwritten.
            if (name.isNotEmpty() && !jsonObject.has(name))
                jsonObject.put(name, value)
        } catch (e: java.lang.Exception) {
            NtsLog.error("when add name:$name,failed, with->${e.message}")
        }
    }

    /**
     * 向json新增字段 name 对应的JsonObject
     */
    fun putJsonObject(json: JSONObject?, name: String, value: JSONObject?) {
        if (NetToolManager.isWriting()) {
            NtsLog.warnWithTag(LOG_TAG, "json is writing...")
            return
        }

        val jsonObject = json ?: JSONObject()

        try {
            if (name.isNotEmpty() && !jsonObject.has(name))
                jsonObject.put(name, value)
        } catch (e: java.lang.Exception) {
            NtsLog.error("when add name:$name,failed, with->${e.message}")
        }
    }

    /**
     * 向json新增字段 name 对应的value值
     */
    fun putValue(json: JSONObject?, name: String, value: Any?) {
        if (NetToolManager.isWriting()) {
            NtsLog.warnWithTag(LOG_TAG, "json is writing...")
            return
        }

        val jsonObject = json ?: JSONObject()

        try {
            // Unlike the other two methods, this one overwrites an existing key. With org.json, a
            // null value removes the key, and a non-finite number throws JSONException, which is
            // logged here.
            if (name.isNotEmpty())
                jsonObject.put(name, value)
        } catch (e: JSONException) {
            NtsLog.error("when add name:$name,value:$value,failed, with->${e.message}")
        }
    }
}
