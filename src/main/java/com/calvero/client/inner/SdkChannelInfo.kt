/*
 * Holds a user's third-party channel identity and avatar details and converts them to and from
 * JSON text. parseJson builds an instance from a JSON string, keeping the defaults where the input
 * is empty or cannot be parsed. buildJson writes an instance back out under the same key names, so
 * the two methods must be changed together when a field is added or renamed.
 */
package com.calvero.client.inner

import android.text.TextUtils
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.Logger
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

/**
 * Every property is mutable and has a default, so parseJson can start from an empty instance and
 * fill fields one at a time.
 */
data class SdkChannelInfo(
    var thirdName: String? = "",
    var thirdUserId: String? = "",
    var thirdToken: String? = "",
    var thirdSecret: String? = "",
    var avatarUrl: String? = "",
    var avatarWidth: Int = 0,
    var avatarHeight: Int = 0,
    var gender: String? = ""
) : Serializable {

    companion object {
        /**
         * Fixed version tag for Java serialization; changing it makes previously serialized
         * instances fail to deserialize.
         */
        private const val serialVersionUID: Long = -1329124444195156548L

        @JvmStatic
        fun parseJson(info: String?): SdkChannelInfo {
            var sdkUserInfo = SdkChannelInfo()
            // Null and zero-length input both take this path and yield an instance with every
            // string field empty and both avatar sizes 0.
            if (TextUtils.isEmpty(info)) {
                Logger.error("Json is NULL")
                return sdkUserInfo
            }

            try {
                // A malformed string throws here, before any field is set, so the result is the
                // all-default instance; fields assigned before any later JSONException keep their
                // parsed values.
                val json = JSONObject(info)
                sdkUserInfo.thirdSecret = JsonUtils.getString(json, "thirdSecret")
                sdkUserInfo.thirdToken = JsonUtils.getString(json, "thirdToken")
                sdkUserInfo.thirdName = JsonUtils.getString(json, "thirdName")
                sdkUserInfo.thirdUserId = JsonUtils.getString(json, "thirdUserId")
                sdkUserInfo.avatarUrl = JsonUtils.getString(json, "avatarUrl")
                sdkUserInfo.avatarWidth = JsonUtils.getInt(json, "avatarWidth")
                sdkUserInfo.avatarHeight = JsonUtils.getInt(json, "avatarHeight")
                sdkUserInfo.gender = JsonUtils.getString(json, "gender")
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return sdkUserInfo
        }

        @JvmStatic
        fun buildJson(channelInfo: SdkChannelInfo?): String {
            // A null argument produces an empty string instead of a JSON object, so callers must
            // not assume the result parses.
            if (channelInfo == null) {
                Logger.error("ChannelInfo is NULL!")
                return ""
            }
            var jsonObject = JSONObject()
            // Null string fields are skipped and their keys are absent from the output; for
            // example, a null gender with everything else set yields seven keys instead of eight.
            channelInfo.thirdSecret?.apply {
                JsonUtils.putString(jsonObject, "thirdSecret", this)
            }
            channelInfo.thirdToken?.apply {
                JsonUtils.putString(jsonObject, "thirdToken", this)
            }
            channelInfo.thirdName?.apply {
                JsonUtils.putString(jsonObject, "thirdName", this)
            }
            channelInfo.thirdUserId?.apply {
                JsonUtils.putString(jsonObject, "thirdUserId", this)
            }
            channelInfo.avatarUrl?.apply {
                JsonUtils.putString(jsonObject, "avatarUrl", this)
            }
            // The avatar sizes are non-null ints, so both keys are written on every call,
            // including a value of 0.
            JsonUtils.putInt(jsonObject, "avatarWidth", channelInfo.avatarWidth)
            JsonUtils.putInt(jsonObject, "avatarHeight", channelInfo.avatarHeight)
            channelInfo.gender?.apply {
                JsonUtils.putString(jsonObject, "gender", this)
            }
            return jsonObject.toString()
        }
    }

}
