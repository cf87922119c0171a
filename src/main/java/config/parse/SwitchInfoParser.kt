/*
 * Turns server JSON into SwitchInfo, ConfigInfo, CbtActivityInfo and NotifiedLogEvent objects.
 * Switch settings arrive under "switchInfoList" as arrays stored at numeric string keys, and each
 * array item has an "areaId" and a "value". The parse helpers fold an array into an
 * insertion-ordered map from areaId to a converted value, returning null when no item is usable.
 * parseSwitchInfo stores the result in shared preferences, where ConfigHelper.getSwitchInfo reads
 * it back and ConfigHelper's lookups choose an entry by id or "ALL".
 */
package config.parse

import android.content.Context
import com.calvero.client.api.entity.CbtActivityInfo
import com.calvero.client.core.entity.ConfigInfo
import com.calvero.client.core.entity.NotifiedLogEvent
import com.calvero.client.core.entity.SwitchInfo
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.SharedPrefsUtils
import org.json.JSONObject
import java.util.LinkedHashMap

object SwitchInfoParser {

    fun parseSwitchInfo(context: Context, result: JSONObject): SwitchInfo {
        val switchInfo = SwitchInfo()
        try {
            // A missing "switchInfoList", or an exception thrown while parsing, skips the
            // remaining fields and the save. The partly filled SwitchInfo is still returned.
            val switchInfoResult = result.getJSONObject("switchInfoList")

            // Each helper returns null when its array is absent or yields nothing, and the ?.let
            // then leaves the SwitchInfo field at its default.
            parseStringMap(switchInfoResult, 4, "thirdPay")?.let { switchInfo.extraParams = it }

            parseLongMap(switchInfoResult, 5)?.let { switchInfo.intervals = it }

            parseLongMap(switchInfoResult, 6)?.let { switchInfo.timeouts = it }

            parseBooleanMap(switchInfoResult, 7, "isShowBind")?.let { switchInfo.channelFlags = it }

            parseBooleanMap(switchInfoResult, 8, "isAudit")?.let { switchInfo.channelSwitches = it }

            parseBooleanMap(switchInfoResult, 9, "isShowService")?.let { switchInfo.pageFlags = it }

            parseListMap(switchInfoResult, 10)?.let { switchInfo.groupLists = it }

            parseBooleanMap(switchInfoResult, 15, "isOpenGift")?.let { switchInfo.switchMap = it }

            parseBooleanMap(switchInfoResult, 18, "isOpenNetMonitor")?.let { switchInfo.payCheckMap = it }

            parseBooleanMap(switchInfoResult, 19, "isOpenSupplementOrder")?.let { switchInfo.roleFlags = it }

            SharedPrefsUtils.saveObject(context, switchInfo, "ntSwitchInfo", "sdkConfigParams")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return switchInfo
    }

    fun parseConfigInfo(result: JSONObject?): ConfigInfo? {
        if (result == null) return null
        val configInfo = ConfigInfo()
        // Empty strings leave the ConfigInfo defaults untouched. The currency goes into
        // description, which ConfigHelper.resolveCurrencyName reads.
        val description = JsonUtils.getString(result, "nationalCurrency")
        if (description.isNotEmpty()) {
            configInfo.description = description
        }
        val version = JsonUtils.getString(result, "faqVersion")
        if (version.isNotEmpty()) {
            configInfo.version = version
        }
        return configInfo
    }

    /**
     * A null input yields an object with default fields rather than null.
     */
    fun parseCbtActivityInfo(result: JSONObject?): CbtActivityInfo {
        val activityInfo = CbtActivityInfo()
        if (result != null) {
            activityInfo.amount = JsonUtils.getDouble(result, "amount")
            activityInfo.code = JsonUtils.getString(result, "code")
            activityInfo.uid = JsonUtils.getString(result, "uid")
        }
        return activityInfo
    }

    fun parseNotifiedLogEvent(result: JSONObject?): NotifiedLogEvent {
        val event = NotifiedLogEvent()
        if (result != null) {
            // The JSON keys map onto differently named fields: "id" to level, "setLogType" to
            // attempt, "setLogNumber" to code, "setLogStartTime" to timestamp and "setLogEndTime"
            // to duration.
            event.level = JsonUtils.getInt(result, "id")
            event.attempt = JsonUtils.getInt(result, "setLogType")
            event.code = JsonUtils.getInt(result, "setLogNumber")
            event.timestamp = JsonUtils.getLong(result, "setLogStartTime")
            event.duration = JsonUtils.getLong(result, "setLogEndTime")
        }
        return event
    }

    @JvmStatic
    fun parseStringMap(result: JSONObject?, key: Int, subKey: String?): Map<String, String>? {
        // The array is read under the decimal string of key, so key 4 reads "4". Here "value" is a
        // JSON object and subKey names the string inside it. Items lacking an areaId or a
        // non-blank string are skipped, and a later item with the same areaId overwrites an
        // earlier one.
        val array = JsonUtils.getJsonArray(result, key.toString()) ?: return null
        val size = array.length()
        val map = LinkedHashMap<String, String>()

        for (i in 0 until size) {
            val item = array.getJSONObject(i)
            val areaId = JsonUtils.getString(item, "areaId")
            val value = JsonUtils.getJsonObject(item, "value")
            val stringValue = if (value != null && subKey != null) {
                JsonUtils.getString(value, subKey)
            } else {
                null
            }
            if (areaId.isNullOrBlank()) continue
            if (stringValue.isNullOrBlank()) continue
            map[areaId] = stringValue
        }

        return if (map.isEmpty()) null else map
    }

    fun parseStringMapChecked(result: JSONObject?, key: Int): Map<String, String>? {
        // The converter only ever sees non-blank strings, because parseMap filters out blanks
        // first.
        return parseMap(result, key) { it.toString() }
    }

    @JvmStatic
    fun parseLongMap(result: JSONObject?, key: Int): Map<String, Long>? {
        // A non-numeric value makes toLong throw, and the exception propagates to the caller.
        return parseMap(result, key) { it?.toLong() ?: 0L }
    }

    @JvmStatic
    fun parseBooleanMap(result: JSONObject?, key: Int, subKey: String?): Map<String, Boolean>? {
        val array = JsonUtils.getJsonArray(result, key.toString()) ?: return null
        val size = array.length()
        val map = LinkedHashMap<String, Boolean>()

        for (i in 0 until size) {
            val item = array.getJSONObject(i)
            val areaId = JsonUtils.getString(item, "areaId")
            val value = JsonUtils.getJsonObject(item, "value")
            val subValue = if (value != null && subKey != null) {
                JsonUtils.getString(value, subKey)
            } else {
                null
            }
            if (areaId.isNullOrBlank()) continue
            if (subValue.isNullOrBlank()) continue

            // Only "yes" or "no", in any letter case, are kept: "YES" becomes true, "No" becomes
            // false, and any other value leaves the area out of the map.
            when {
                "no".equals(subValue, ignoreCase = true) -> map[areaId] = java.lang.Boolean.FALSE
                "yes".equals(subValue, ignoreCase = true) -> map[areaId] = java.lang.Boolean.TRUE
            }
        }

        return if (map.isEmpty()) null else map
    }

    @JvmStatic
    fun parseListMap(result: JSONObject?, key: Int): Map<String, List<String>>? {
        val array = JsonUtils.getJsonArray(result, key.toString()) ?: return null
        val size = array.length()
        val map = LinkedHashMap<String, List<String>>()

        for (i in 0 until size) {
            val item = array.getJSONObject(i)
            val areaId = JsonUtils.getString(item, "areaId")
            val valueStr = JsonUtils.getString(item, "value")
            if (areaId.isNullOrBlank()) continue
            if (valueStr.isNullOrBlank()) continue
            // The value is a plain comma-separated string. Blank pieces are dropped but the others
            // are not trimmed, so "a, ,b" gives ["a", "b"] and "a, b" gives ["a", " b"].
            val items = valueStr.split(",").filter { !it.isNullOrBlank() }
            map[areaId] = items
        }

        return if (map.isEmpty()) null else map
    }

    fun <T> parseMap(
        result: JSONObject?,
        key: Int,
        converter: ValueConverter<T>
    ): Map<String, T>? {
        // Unlike parseStringMap and parseBooleanMap, this reads "value" directly as a string and
        // hands it to the converter.
        val array = JsonUtils.getJsonArray(result, key.toString()) ?: return null
        val size = array.length()
        val map = LinkedHashMap<String, T>()

        for (i in 0 until size) {
            val item = array.getJSONObject(i)
            val areaId = JsonUtils.getString(item, "areaId")
            val valueStr = JsonUtils.getString(item, "value")
            if (areaId.isNullOrBlank()) continue
            if (valueStr.isNullOrBlank()) continue
            map[areaId] = converter.convert(valueStr)
        }

        return if (map.isEmpty()) null else map
    }

    /**
     * Declared as a fun interface so that callers such as parseLongMap can pass a lambda.
     */
    fun interface ValueConverter<T> {
        fun convert(raw: String?): T
    }
}
