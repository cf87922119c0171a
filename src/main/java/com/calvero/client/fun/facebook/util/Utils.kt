/*
 * Turns a profile JSON object into an SdkChannelInfo and reads PlatInfo settings to decide what
 * extra profile or friends data to ask for. The profile's name, id and optional gender sit at the
 * top level, and avatar fields come from a nested picture.data block. getFacebookInformationConfig
 * passes PlatInfo.friendsInfo through getInfo, so the requested field list always starts with
 * "id,name".
 */
package com.calvero.client.`fun`.facebook.util

import android.text.TextUtils
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.inner.SdkChannelInfo
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.Logger
import org.json.JSONObject

object Utils {
    private const val FACEBOOK_GET_FRIEND_DEFAULT_CONFIG = "id,name"
    private const val GENDER = "gender"

    fun getChannelInfo(jsonObject: JSONObject): SdkChannelInfo {
        Logger.info("getResultInfo...")
        val channelInfo = SdkChannelInfo()
        channelInfo.thirdName = jsonObject.optString("name")
        channelInfo.thirdUserId = jsonObject.optString("id")


        // Avatar and gender values are copied only when non-empty, so absent keys leave the
        // SdkChannelInfo defaults untouched.
        val pictureObj =
            JsonUtils.getJsonObject(JsonUtils.getJsonObject(jsonObject, "picture"), "data")

        val heightValue = JsonUtils.getString(pictureObj, "height")
        if (heightValue.isNotEmpty()) {
            // A height that is not a plain integer, such as "50.5", makes toInt throw
            // NumberFormatException out of this method.
            channelInfo.avatarHeight = heightValue.toInt()
        }
        val url = JsonUtils.getString(pictureObj, "url")
        if (url.isNotEmpty()) {
            channelInfo.avatarUrl = url
        }
        val widthValue = JsonUtils.getString(pictureObj, "width")
        if (widthValue.isNotEmpty()) {
            channelInfo.avatarWidth = widthValue.toInt()
        }
        val gender = JsonUtils.getString(jsonObject, GENDER)
        if (gender.isNotEmpty()) channelInfo.gender = gender

        return channelInfo
    }

    fun isNeedRequest(): Boolean {
        val hitList = PlatInfo.socialInfo
        // True only when socialInfo is non-empty and contains the gender key.
        return hitList.isNotEmpty() && PlatInfo.socialInfo.contains(GENDER)
    }

    fun getInfo(needInfo: String): String {
        return if (!TextUtils.isEmpty(needInfo)) {
            // Example: needInfo "friends" gives "id,name,friends"; an empty needInfo gives
            // "id,name".
            String.format("id,name,%s", needInfo)
        } else {
            FACEBOOK_GET_FRIEND_DEFAULT_CONFIG
        }
    }

    fun isNeedFacebookFriendsInfo(): Boolean {
        val reData = PlatInfo.getValue("NeedFriendsInfo")
        // toBoolean ignores case, so "TRUE" gives true, while "yes" or "1" gives false.
        return reData.isNotEmpty() && reData.toBoolean()
    }

    fun getFacebookInformationConfig(): String {
        return getInfo(PlatInfo.friendsInfo)
    }
}
