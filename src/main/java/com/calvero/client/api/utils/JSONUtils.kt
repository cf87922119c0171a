/*
 * Reads typed values from org.json objects and converts between JSON and maps, turning missing
 * keys and conversion errors into logged defaults instead of exceptions. Because the getters
 * return 0, "" or false in those cases, callers cannot tell a stored default from an absent key.
 * json2map parses a string and hands it to jsonObject2MapString, which stringifies values;
 * jsonObject2Map keeps raw values, and mapToJsonObject goes the other way.
 */
package com.calvero.client.api.utils

import android.text.TextUtils
import org.jetbrains.annotations.Nullable
import org.json.JSONException
import org.json.JSONObject

object JSONUtils {
    @JvmStatic
    fun getInt(jsonObj: JSONObject, key: String): Int {
        try {
            // A present key whose value getInt cannot convert, such as a JSON null or a
            // non-numeric string, throws and is caught below, so it also ends at 0.
            if (jsonObj.has(key) && key.isNotEmpty()) {
                return jsonObj.getInt(key)
            }
        } catch (e: JSONException) {
            LogUtil.e("getInt failed", e)
        }
        return 0
    }

    @JvmStatic
    fun getString(jsonObj: JSONObject, key: String): String {
        try {
            if (jsonObj.has(key) && key.isNotEmpty()) {
                return jsonObj.getString(key)
            }
        } catch (e: JSONException) {
            LogUtil.e("getString failed", e)
        }
        return ""
    }

    fun getBoolean(jsonObj: JSONObject, key: String): Boolean {
        try {
            if (jsonObj.has(key) && key.isNotEmpty()) {
                return jsonObj.getBoolean(key)
            }
        } catch (e: JSONException) {
            LogUtil.e("getBoolean failed", e)
        }
        return false
    }

    fun getLong(jsonObj: JSONObject, key: String): Long {
        try {
            if (jsonObj.has(key) && key.isNotEmpty()) {
                return jsonObj.getLong(key)
            }
        } catch (e: JSONException) {
            LogUtil.e("getLong failed", e)
        }
        return 0
    }

    fun json2map(@Nullable json: String?): Map<String, String>? {
        if (TextUtils.isEmpty(json)) return null

        // apply returns the map even when parsing throws, so a non-empty but malformed string
        // gives an empty map rather than null; {"a":1} becomes "a" -> "1".
        return HashMap<String, String>().apply {
            try {
                jsonObject2MapString(this, JSONObject(json))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    fun jsonObject2Map(@Nullable map: MutableMap<String, Any?>?, @Nullable jsonObject: JSONObject?): Map<String, Any?>? {
        if (jsonObject == null) return map
        try {
            // A supplied map is filled in place and returned; otherwise a LinkedHashMap keeps the
            // order in which keys were read.
            val ret: MutableMap<String, Any?> = map ?: LinkedHashMap()

            val keys = jsonObject.keys()
            var key: String
            while (keys.hasNext()) {
                key = keys.next()
                // Values are stored as get returns them, so nested objects and arrays stay
                // JSONObject or JSONArray instances.
                ret[key] = jsonObject.get(key)
            }
            return ret
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun jsonObject2MapString(@Nullable map: MutableMap<String, String>?, @Nullable jsonObject: JSONObject?): Map<String, String>? {
        if (jsonObject == null) {
            LogUtil.e("jsonObject2MapString: the jsonObject is null!")
            return map
        }
        try {
            val ret: MutableMap<String, String> = map ?: LinkedHashMap()

            val keys = jsonObject.keys()
            var key: String
            var value: String
            while (keys.hasNext()) {
                key = keys.next()
                value = jsonObject.getString(key)
                ret[key] = value
            }
            return ret
        } catch (e: Exception) {
            LogUtil.e("jsonObject2MapString:$e")
        }
        // On failure the original argument comes back, so if it was null the partly filled new map
        // is dropped.
        return map
    }

    /**
     * 将[Map]转换为[JSONObject]
     *
     * @param map 需要转换的[Map]
     */
    fun mapToJsonObject(@Nullable map: Map<String, *>?): JSONObject? {
        if (map.isNullOrEmpty()) return null
        return JSONObject().apply {
            try {
                for (key in map.keys) {
                    // A null value makes put leave the key out; a non-finite number such as NaN
                    // throws, and the return in the catch exits the whole function with null.
                    put(key, map[key])
                }
            } catch (e: JSONException) {
                LogUtil.e("JSONUtils", " mapToJsonObject :$e")
                return null
            }
        }
    }
}
