/*
 * Converts JSON text and org.json objects into Kotlin maps and Android Bundles, and reads or
 * writes single JSONObject fields without letting exceptions reach the caller. json2Bundle parses
 * a string and passes the object to toBundle, json2Map fills a map through jsonObject2Map, and the
 * aliases near the end delegate to these methods unchanged. Failures are logged through Logger or
 * printed, and the method then returns null, an empty result, the caller's own map or a default
 * value. The only shared state is the two empty containers, which every caller of orEmptyObject
 * and orEmptyArray receives.
 */
package com.calvero.common.utils

import android.os.Bundle
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Suppress("unused")
object JsonUtils {

    const val TAG = "[Common.JsonUtils]"

    /**
     * 空JsonObject
     */
    @JvmField
    val EMPTY_OBJECT: JSONObject = JSONObject()

    /**
     * 空JsonArray
     */
    @JvmField
    val EMPTY_ARRAY: JSONArray = JSONArray()


    /**
     * 将json数据转bundle
     */
    @JvmStatic
    fun json2Bundle(json: String?): Bundle? {
        // Null or empty input and malformed JSON both end in null, so the caller cannot tell them
        // apart.
        if (json == null || json.isEmpty()) {
            return null
        }
        try {
            val jsonObject = JSONObject(json)
            // toBundle catches its own errors, so a JSONException here comes from parsing, for
            // example when the text is an array like "[1]" rather than an object.
            return toBundle(jsonObject)
        } catch (e: JSONException) {
            Logger.errorWithTag(TAG, "json2Bundle error: ${e.localizedMessage}")
        }
        return null
    }

    /**
     * map的键转json数组
     */
    @JvmStatic
    fun map2JsonArray(map: Map<String, Any>?): String {
        // Only the keys are kept, in the map's iteration order: {"a" to 1, "b" to 2} gives
        // ["a","b"]. An empty or null map gives "" rather than "[]".
        if (map == null || map.isEmpty()) {
            return ""
        }
        val jsonArray = JSONArray()
        try {
            val keys = map.keys
            for (key in keys) {
                jsonArray.put(key)
            }
        } catch (e: Exception) {
            Logger.errorWithTag(TAG, "map2jsonArray error: ${e.localizedMessage}")
        }

        return jsonArray.toString()
    }

    @JvmStatic
    fun map2JsonObject(map: Map<String, *>?): JSONObject? {
        if (map == null || map.isEmpty()) {
            return null
        }
        val result = JSONObject()
        try {
            for ((key, value) in map) {
                // Entries with an empty key or a null value are skipped. A JSONException from put,
                // such as one caused by a NaN Double, throws away the partly built object and
                // returns null.
                if (key.isNotEmpty() && value != null) {
                    result.put(key, value)
                }
            }
        } catch (e: JSONException) {
            Logger.errorWithTag(TAG, "mapToJsonObject error: ${e.localizedMessage}")
            return null
        }
        return result
    }

    @JvmStatic
    fun putInt(jsonObject: JSONObject, name: String, value: Int) {
        try {
            jsonObject.put(name, value)
        } catch (e: JSONException) {
            Logger.error("when add name:$name,value:$value,failed, with->${e.message}")
        }
    }

    @JvmStatic
    fun putLong(jsonObject: JSONObject, name: String, value: Long) {
        try {
            jsonObject.put(name, value)
        } catch (e: JSONException) {
            Logger.error("when add name:$name,value:$value,failed, with->${e.message}")
        }
    }

    @JvmStatic
    fun putString(jsonObject: JSONObject?, name: String, value: String?) {
        val obj = jsonObject ?: JSONObject()
        try {
            // A null or empty value is never written, so any value already stored under name stays
            // as it was.
            if (!value.isNullOrEmpty()) {
                obj.put(name, value)
            }
        } catch (e: JSONException) {
            Logger.error("when add name:$name,value:$value,failed, with->${e.message}")
        }
    }

    /**
     * Unlike map2JsonObject, this does not filter keys or values, and on a JSONException it
     * returns whatever entries were put before the failure instead of null.
     */
    fun map2JsonObjectCopy(map: Map<String, Any>?): JSONObject? {
        if (map == null || map.isEmpty()) {
            return null
        }
        val result = JSONObject()
        val keys = map.keys
        try {
            for (key in keys) {
                result.put(key, map[key])
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return result
    }

    fun putDouble(jsonObject: JSONObject, key: String?, value: Double) {
        try {
            // A null or empty key does nothing; a NaN or infinite value makes put throw, and the
            // stack trace is printed.
            if (key != null && key.isNotEmpty()) {
                jsonObject.put(key, value)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 将JsonObject放入JsonObject中
     * @param jsonObject JsonObject
     * @param name 键
     * @param value JsonObject
     */
    fun putJsonObject(
        jsonObject: JSONObject,
        name: String,
        value: JSONObject?
    ) {
        // A null value is ignored instead of removing an existing key.
        if (value != null) {
            try {
                jsonObject.put(name, value)
            } catch (e: JSONException) {
                Logger.error(
                    "when add name:" + name + ",value:" + value + ",failed, with->"
                            + e.message
                )
            }
        }
    }

    @JvmStatic
    fun jsonObject2Map(
        map: MutableMap<String, Any>?, jsonObject: JSONObject?
    ): MutableMap<String, Any>? {
        // With no object to read, the caller's map comes back unchanged, which may be null.
        if (jsonObject == null) {
            return map
        }
        try {
            // The caller's map is filled in place when one is given. Otherwise a LinkedHashMap
            // keeps the order that keys() yields.
            val result = map ?: LinkedHashMap()
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = jsonObject.opt(key)
                // Entries holding JSON null are skipped. Nested objects and arrays are stored as
                // JSONObject or JSONArray and are not converted to maps.
                if (value != null && value != JSONObject.NULL) {
                    result[key] = value
                }
            }
            return result
        } catch (e: Exception) {
            Logger.errorWithTag(TAG, "jsonObject2Map error: ${e.localizedMessage}")
        }
        // Reached only after an exception. A caller-supplied map may already hold some entries,
        // but when map was null, the partly filled map is dropped and null is returned.
        return map
    }

    @JvmStatic
    fun jsonObject2MapString(
        map: MutableMap<String, String>?, jsonObject: JSONObject?
    ): MutableMap<String, String>? {
        if (jsonObject == null) {
            return map
        }
        // Unlike jsonObject2Map, the result, even if partly filled, is returned after a failure
        // too.
        val result = map ?: mutableMapOf()
        try {
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = jsonObject.opt(key)
                if (value != null && value != JSONObject.NULL) {
                    // Every value becomes its string form: 1 gives "1", and {"b":1} gives the text
                    // {"b":1}.
                    result[key] = value.toString()
                }
            }
        } catch (e: Exception) {
            Logger.errorWithTag(TAG, "jsonObject2MapString error: ${e.localizedMessage}")
        }
        return result
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun toBundle(jsonObject: JSONObject?): Bundle {
        // A null object gives an empty Bundle, never null.
        val resExtras = Bundle()
        if (jsonObject == null) {
            return resExtras
        }
        try {
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val valueObj = jsonObject.opt(key)
                // Nested objects, arrays and JSON null match no branch and are left out of the
                // Bundle. Whether the Int, Long or Double branch runs depends on the boxed type
                // JSONObject holds for the number.
                when (valueObj) {
                    is String -> {
                        resExtras.putString(key, valueObj)
                    }

                    is Double -> {
                        resExtras.putDouble(key, valueObj)
                    }

                    is Int -> {
                        resExtras.putInt(key, valueObj)
                    }

                    is Long -> {
                        resExtras.putLong(key, valueObj)
                    }

                    is Boolean -> {
                        resExtras.putBoolean(key, valueObj)
                    }
                }
            }
        } catch (e: Exception) {
            // Keys copied before the failure stay in the returned Bundle.
            Logger.errorWithTag(TAG, "getBundle error: ${e.localizedMessage}")
        }
        return resExtras
    }

    @JvmStatic
    fun getBoolean(jsonObject: JSONObject?, key: String?, defaultValue: Boolean = false): Boolean {
        // The same guard appears in every getter: a null object, a null or empty key, an absent
        // key or JSON null returns the default without logging.
        if (jsonObject == null || key.isNullOrEmpty() || !jsonObject.has(key) || jsonObject.isNull(key)) {
            return defaultValue
        }
        return try {
            // Only a value that getBoolean cannot coerce reaches the catch, where it is logged
            // before the default is returned.
            jsonObject.getBoolean(key)
        } catch (e: JSONException) {
            Logger.errorWithTag(TAG, "getBoolean failed: ${e.localizedMessage}")
            defaultValue
        }
    }

    @JvmStatic
    fun getInt(jsonObject: JSONObject?, key: String?, defaultValue: Int = 0): Int {
        if (jsonObject == null || key.isNullOrEmpty() || !jsonObject.has(key) || jsonObject.isNull(key)) {
            return defaultValue
        }
        return try {
            // Numbers are narrowed to Int, so 3.9 gives 3; a non-numeric string throws and yields
            // the default.
            jsonObject.getInt(key)
        } catch (e: JSONException) {
            Logger.errorWithTag(TAG, "getInt failed: ${e.localizedMessage}")
            defaultValue
        }
    }

    @JvmStatic
    fun getDouble(jsonObject: JSONObject?, key: String?, defaultValue: Double = 0.0): Double {
        if (jsonObject == null || key.isNullOrEmpty() || !jsonObject.has(key) || jsonObject.isNull(key)) {
            return defaultValue
        }
        return try {
            jsonObject.getDouble(key)
        } catch (e: JSONException) {
            Logger.errorWithTag(TAG, "getDouble failed: ${e.localizedMessage}")
            defaultValue
        }
    }

    @JvmStatic
    fun getLong(jsonObject: JSONObject?, key: String?, defaultValue: Long = 0): Long {
        if (jsonObject == null || key.isNullOrEmpty() || !jsonObject.has(key) || jsonObject.isNull(key)) {
            return defaultValue
        }
        return try {
            // Doubles are narrowed to Long in the same way as in getInt.
            jsonObject.getLong(key)
        } catch (e: JSONException) {
            Logger.errorWithTag(TAG, "getLong failed: ${e.localizedMessage}")
            defaultValue
        }
    }

    @JvmStatic
    fun getString(jsonObject: JSONObject?, key: String?, defaultValue: String = ""): String {
        if (jsonObject == null || key.isNullOrEmpty() || !jsonObject.has(key) || jsonObject.isNull(key)) {
            return defaultValue
        }
        return try {
            // Non-string values are turned into their string form, so 5 gives "5" instead of
            // failing.
            jsonObject.getString(key)
        } catch (e: JSONException) {
            Logger.errorWithTag(TAG, "getString failed: ${e.localizedMessage}")
            defaultValue
        }
    }
    
    @JvmStatic
    fun getJsonArray(jsonObject: JSONObject?, key: String?): JSONArray? {
        if (jsonObject == null || key.isNullOrEmpty() || !jsonObject.has(key) || jsonObject.isNull(key)) {
            return null
        }
        return try {
            // A value present but not an array, such as a string, throws here and is logged, and
            // null is returned.
            jsonObject.getJSONArray(key)
        } catch (e: JSONException) {
            Logger.errorWithTag(TAG, "getJsonArray failed: ${e.localizedMessage}")
            null
        }
    }

    @JvmStatic
    fun getJsonObject(jsonObject: JSONObject?, key: String?): JSONObject? {
        if (jsonObject == null || key.isNullOrEmpty() || !jsonObject.has(key) || jsonObject.isNull(key)) {
            return null
        }
        return try {
            // An object stored as a string is not parsed, so it fails and null is returned.
            jsonObject.getJSONObject(key)
        } catch (e: JSONException) {
            Logger.errorWithTag(TAG, "getJsonObject failed: ${e.localizedMessage}")
            null
        }
    }

    @JvmStatic
    fun json2Map(json: String?): MutableMap<String, Any>? {
        if (json.isNullOrEmpty()) {
            return null
        }
        // Malformed text like "abc" gives an empty map rather than null, while null or empty input
        // gives null.
        val out = LinkedHashMap<String, Any>()
        try {
            val jsonObject = JSONObject(json)
            jsonObject2Map(out, jsonObject)
        } catch (e: Exception) {
            Logger.errorWithTag(TAG, "json2map error: ${e.localizedMessage}")
        }
        return out
    }

    // The callers' other names for the getters and map builders above.
    @JvmStatic
    fun optString(jsonObject: JSONObject?, key: String?): String = getString(jsonObject, key)

    /**
     * These aliases fix the defaults at "" and 0.0 because they pass no defaultValue.
     */
    fun getOptString(jsonObject: JSONObject?, key: String?): String = getString(jsonObject, key)

    fun getOptDouble(jsonObject: JSONObject?, key: String?): Double = getDouble(jsonObject, key)

    @JvmStatic
    fun toMap(json: String?): MutableMap<String, Any>? = json2Map(json)

    /**
     * This overload stringifies every value, while parseToMap keeps the raw JSON values.
     */
    fun toMap(map: MutableMap<String, String>?, jsonObject: JSONObject?) = jsonObject2MapString(map, jsonObject)

    fun parseToMap(map: MutableMap<String, Any>?, jsonObject: JSONObject?) = jsonObject2Map(map, jsonObject)

    @JvmStatic
    fun orEmptyObject(jsonObject: JSONObject?): JSONObject {
        return jsonObject ?: EMPTY_OBJECT
    }

    @JvmStatic
    fun orEmptyArray(array: JSONArray?): JSONArray {
        // The returned array is shared by all callers, so it must not be modified.
        return array ?: EMPTY_ARRAY
    }

}
