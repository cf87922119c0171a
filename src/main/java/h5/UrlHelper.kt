package h5

import calvero.platform.ApiEndpoints
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.core.entity.ConfigInfo
import com.calvero.common.utils.DeviceUtils
import com.calvero.common.utils.Logger
import org.json.JSONObject

/**
 * Urls and custom params of the platform's web centre pages (user centre, FAQ, recharge).
 */
object UrlHelper {
    private const val TAG = "[UrlHelper]"

    /**
     * The custom params a centre page is opened with: the game's own JSON (or none) plus the app,
     * channel and time zone, whether it is the centre, and that the header is shown.
     */
    fun buildParams(isCenter: String, customParams: String?): String {
        return try {
            val json = if (customParams.isNullOrEmpty()) JSONObject() else JSONObject(customParams)
            json.put("appId", PlatInfo.appId)
            json.put("appChannel", PlatInfo.channelId)
            json.put("displayName", DeviceUtils.getTimeZoneName())
            json.put("isCenter", isCenter)
            json.put("showHeader", "1")
            json.toString()
        } catch (e: Exception) {
            Logger.errorWithTag(TAG, "buildParams error! ${e.localizedMessage}")
            ""
        }
    }

    /**
     * The FAQ page: the FAQ itself for a logged-in user, the e-mail question form otherwise.
     */
    @Suppress("UNUSED_PARAMETER")
    fun buildUrl(loginStatus: Boolean, configInfo: ConfigInfo?): String {
        return if (loginStatus) ApiEndpoints.faqPath else ApiEndpoints.faqEmailSubmitUrl
    }

    /** The FAQ question form, whatever the login state and config (the 3.32.21 copy opens it alone). */
    @Suppress("UNUSED_PARAMETER")
    fun buildFaqUrl(loginStatus: Boolean, configInfo: ConfigInfo?): String = ApiEndpoints.faqSubmitUrl

    fun buildFaqParams(isCenter: String, customParams: String?): String = buildParams(isCenter, customParams)
}
