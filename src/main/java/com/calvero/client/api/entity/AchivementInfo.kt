/*
 * Holds an achievement's channel name, ID and extra JSON parameters. The companion parseJson fills
 * a new instance from a JSONObject by reading the keys channelName, achievementId and
 * extJsonParams through JSONUtils.getString. toString prints all three fields, including nulls, in
 * one bracketed line.
 */
package com.calvero.client.api.entity

import com.calvero.client.api.utils.JSONUtils
import org.json.JSONObject

class AchivementInfo {
    var channelName: String? = null
    var achievementId: String? = null
    var extJsonParams: String? = null

    companion object {
        fun parseJson(jsonObj: JSONObject): AchivementInfo {
            val achivementInfo = AchivementInfo().apply {
                channelName = JSONUtils.getString(jsonObj, "channelName")
                achievementId = JSONUtils.getString(jsonObj, "achievementId")
                extJsonParams = JSONUtils.getString(jsonObj, "extJsonParams")

            }
            return achivementInfo
        }
    }

    override fun toString(): String {
        return "AchivementInfo [" +
                "channelName=" + channelName +
                ", achievementId=" + achievementId +
                ", extJsonParams=" + extJsonParams +
                "]"
    }
}
