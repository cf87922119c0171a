/*
 * Describes a screen recording, with its start and end times, duration, file paths, share text and
 * a translate flag, and converts it to and from JSON. The function names are reversed relative to
 * NetMonitorInfo: buildJson reads a string into an instance, and parseJson writes an instance out.
 * Both use the key "translateEnable" for isTranslateEnable, and every other key matches its
 * property name.
 */
package com.calvero.client.api.entity

import android.text.TextUtils
import com.calvero.client.api.utils.JSONUtils
import org.json.JSONObject

class RecordInfo {

    var startTime: Long = 0
    var duration: Long = 0

    /**
     * endTime is stored independently and is not derived from startTime plus duration.
     */
    var endTime: Long = 0

    //录屏保存的文件路径
    var targetPath: String? = null

    /**
     * Exposed to Java as a plain public field with no getter or setter, unlike the other
     * properties.
     */
    @JvmField
    var recordedPath: String? = null

    //游戏录制分享的文字
    var convertText: String? = null

    //是否开启转码功能
    var isTranslateEnable : Boolean = false


    companion object{
        /**
         * Despite its name, this parses JSON into an instance. Empty input or any parse failure
         * returns null rather than a partly filled object.
         */
        @JvmStatic
        fun buildJson(json:String): RecordInfo? {
            if (TextUtils.isEmpty(json)){
                return null
            }
            val info = RecordInfo()
            try {
                val jsonObject = JSONObject(json)
                info.targetPath = JSONUtils.getString(jsonObject,"targetPath")
                info.convertText = JSONUtils.getString(jsonObject,"convertText")
                info.duration = JSONUtils.getLong(jsonObject,"duration")
                info.endTime = JSONUtils.getLong(jsonObject,"endTime")
                info.startTime = JSONUtils.getLong(jsonObject,"startTime")
                info.recordedPath = JSONUtils.getString(jsonObject,"recordedPath")
                // The key differs from the property name; parseJson writes the same key, so the
                // two stay symmetric.
                info.isTranslateEnable = JSONUtils.getBoolean(jsonObject,"translateEnable")
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
            return info
        }


        @JvmStatic
        fun parseJson(recordInfo: RecordInfo?): String {
            // A null instance yields an empty string, and any exception during writing also
            // returns an empty string.
            if (recordInfo == null){
                return ""
            }
            try {
                val jsonObject = JSONObject()
                // Null paths or text are left out of the output, because JSONObject.put removes
                // the key for a null value.
                jsonObject.put("targetPath",recordInfo.targetPath)
                jsonObject.put("convertText",recordInfo.convertText)
                // The Long and Boolean values are written as JSON numbers and booleans, not as
                // quoted strings.
                jsonObject.put("duration",recordInfo.duration)
                jsonObject.put("startTime",recordInfo.startTime)
                jsonObject.put("endTime",recordInfo.endTime)
                jsonObject.put("recordedPath",recordInfo.recordedPath)
                jsonObject.put("translateEnable",recordInfo.isTranslateEnable)
                return jsonObject.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        }
    }
}
