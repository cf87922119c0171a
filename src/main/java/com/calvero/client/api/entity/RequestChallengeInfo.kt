/*
 * Holds the three string fields of a challenge request and builds them from a JSONObject through
 * the companion parseJson, with toString giving a one-line bracketed dump of all three.
 */
package com.calvero.client.api.entity

import com.calvero.client.api.utils.JSONUtils
import org.json.JSONObject

/**
 * 请求标识码的信息
 */
class RequestChallengeInfo {
    var message: String? = null
    var channelName: String? = null
    var extJsonParams: String? = null

    override fun toString(): String {
        return "RequestChallengeInfo [" +
                "message=$message" +
                ", channelName=$channelName" +
                ", extJsonParams=$extJsonParams" +
                "]"
    }
    companion object {
        /**
         * Each field is read from its own key through JSONUtils.getString, so the order of these
         * reads has no effect on the result.
         */
        fun parseJson(jsonObj: JSONObject): RequestChallengeInfo {
            val mInfo = RequestChallengeInfo()
            mInfo.channelName = JSONUtils.getString(jsonObj, "channelName")
            mInfo.message = JSONUtils.getString(jsonObj, "message")
            mInfo.extJsonParams = JSONUtils.getString(jsonObj, "extJsonParams")
            return mInfo
        }
    }
}
