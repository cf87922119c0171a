/*
 * Builds the parameter maps sent with requests. Each add method takes an optional map, creates one
 * when given null, adds its entries and returns the same map, so calls can be chained. Values that
 * are null or empty are left out instead of being sent blank. addSign and addEncodedSign compute
 * the signature from the map as it stands, so they go after every other add call; entries added
 * later are not covered by the sign.
 */
package config.parse

import com.calvero.client.api.CALVERO
import com.calvero.client.api.utils.PlatInfo
import com.calvero.common.utils.ActivityUtils
import com.calvero.common.utils.DeviceUtils
import com.calvero.common.utils.SignUtil
import com.calvero.common.utils.UrlUtils

object RequestParams {

    /**
     * An empty name is rejected as well, so no entry with a blank key is ever written.
     */
    fun putIfNotEmpty(params: MutableMap<String, Any>, name: String, value: String?) {
        if (name.isNotEmpty() && !value.isNullOrEmpty()) {
            params[name] = value
        }
    }

    fun addAuthParams(
        params: MutableMap<String, Any>?,
        accessToken: String?,
        uid: String?
    ): MutableMap<String, Any> {
        val map = params ?: mutableMapOf()
        putIfNotEmpty(map, "accessToken", accessToken)
        putIfNotEmpty(map, "uid", uid)
        return map
    }

    fun addPlatformParams(
        params: MutableMap<String, Any>?,
        fillTrackingIds: Boolean = true
    ): MutableMap<String, Any> {
        val map = params ?: mutableMapOf()
        putIfNotEmpty(map, "planId", PlatInfo.planId)
        putIfNotEmpty(map, "appId", PlatInfo.appId)
        putIfNotEmpty(map, "channelId", PlatInfo.channelId)
        putIfNotEmpty(map, "releaseVersion", "4.0.22")

        // The channel id from callMethod is sent twice, as both "subChannelId" and
        // "thirdChannelId". A null result omits both.
        val thirdChannelId = CALVERO.getInstance().callMethod("getHeroChannelId", null, null, null)
        putIfNotEmpty(map, "subChannelId", thirdChannelId?.toString())
        putIfNotEmpty(map, "thirdChannelId", thirdChannelId?.toString())
        val thirdChannelName = CALVERO.getInstance().callMethod("getHeroChannelName", null, null, null)
        putIfNotEmpty(map, "thirdChannelName", thirdChannelName?.toString())

        // Passing false skips the two analytics ids but keeps the platform and channel fields.
        if (fillTrackingIds) {
            putIfNotEmpty(map, "TADstinctId", CALVERO.getInstance().getTEDistinctId())
            putIfNotEmpty(map, "appsFlyerUID", CALVERO.getInstance().getAppsflyerUid())
        }
        return map
    }

    fun addDeviceParams(
        params: MutableMap<String, Any>?,
        includeDeviceId: Boolean = true
    ): MutableMap<String, Any> {
        val map = params ?: mutableMapOf()
        putIfNotEmpty(map, "clientPlat", DeviceUtils.getOsName())
        putIfNotEmpty(map, "phoneModel", DeviceUtils.getModelAndVersion())
        putIfNotEmpty(map, "requestUUID", DeviceUtils.uuid)
        if (includeDeviceId) {
            // When no context is available, the device id is simply omitted.
            putIfNotEmpty(map, "deviceId", ActivityUtils.getContext()?.applicationContext?.let {
                DeviceUtils.getDeviceId(it)
            })
        }
        return map
    }

    fun addSign(params: MutableMap<String, Any>?): MutableMap<String, Any> {
        val map = params ?: mutableMapOf()
        map["sign"] = SignUtil.getSign(map)
        return map
    }

    fun addEncodedSign(params: MutableMap<String, Any>?): MutableMap<String, Any> {
        val map = params ?: mutableMapOf()
        // Uses the same signature as addSign, URL-encoded before it is stored.
        map["sign"] = UrlUtils.urlEncode(SignUtil.getSign(map))
        return map
    }

    fun addThirdPartyParams(
        params: MutableMap<String, Any>?,
        thirdToken: String?,
        thirdUid: String?,
        thirdName: String?
    ): MutableMap<String, Any> {
        val map = params ?: mutableMapOf()
        putIfNotEmpty(map, "thirdToken", thirdToken)
        putIfNotEmpty(map, "thirdName", thirdName)
        putIfNotEmpty(map, "thirdUid", thirdUid)
        return map
    }
}
