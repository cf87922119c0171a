package calvero.platform

import com.calvero.client.api.config.ParamKey
import com.calvero.client.api.utils.PlatInfo
import kotlin.jvm.JvmStatic

/**
 * Platform Util（平台工具类）
 */
object PlatUtil {

    // ==================== Constants (常量) ====================

    const val LOG_TAG = "[PlatUtil]"

    // App IDs for currency mapping
    const val APP_ID_JPY = "1011"
    /**
     * These app IDs are compared as exact strings against PlatInfo.appId, so "1016" matches
     * but " 1016" or 1016 as a number would not.
     */
    const val APP_ID_VND = "1016"
    const val APP_ID_KRW = "1019"

    // ==================== State (状态) ====================

    var buildType: String = "release"
        /**
         * Only setRelease can change this value after start-up, and it defaults to "release".
         */
        private set

    // ==================== Currency (货币) ====================

    /**
     * 获取应用支持的货币
     */
    fun getCurrency(): String {
        // The app ID is read on every call rather than cached, so the currency follows the current
        // PlatInfo value.
        val appId = PlatInfo.appId
        // Example: appId "1019" gives "KRW". Any other appId gives "CNY" when PlatInfo.isCn is
        // true and "USD" otherwise.
        return when (appId) {
            APP_ID_JPY -> "JPY"
            APP_ID_VND -> "VND"
            APP_ID_KRW -> "KRW"
            else -> if (PlatInfo.isCn) "CNY" else "USD"
        }
    }

    /**
     * 设置构建类型
     */
    @JvmStatic
    fun setRelease(isRelease: Boolean) {
        // false gives "pre_release"; there is no third value.
        buildType = if (isRelease) "release" else "pre_release"
    }

    // ==================== Application Info (应用信息) ====================

    /**
     * 获取 AppsFlyer 开发密钥
     */
    fun getAppsFlyerKey(): String {
        return PlatInfo.getValue("AppsFlyerDevKey")
    }

    /**
     * 解析最终货币
     * 仅当 appId 为 1011/1016 且传入的 moneyType 非空时直接使用；
     * 否则返回 "USD"
     */
    @JvmStatic
    fun resolveCurrency(moneyType: String?): String {
        val appId = PlatInfo.appId
        // Only 1011 and 1016 pass moneyType through. A 1019 app returns "USD" even with a
        // moneyType given, unlike getCurrency, which returns "KRW" for it.
        return if (appId == APP_ID_JPY || appId == APP_ID_VND) {
            // A null moneyType gives "USD", not the app currency. An empty string is non-null and
            // is returned unchanged.
            moneyType ?: "USD"
        } else {
            "USD"
        }
    }

    /**
     * 如果 moneyType 为 null 则返回默认货币
     *
     */
    fun orDefaultCurrency(moneyType: String?): String {
        // Example: null on a 1019 app gives "KRW", while resolveCurrency(null) gives "USD".
        return moneyType ?: getCurrency()
    }

    /**
     * 获取数据渠道配置
     */
    fun getDataChannels(): String {
        return PlatInfo.getValue("DataChannels")
    }

    /**
     * 获取平台的谷歌服务器客户端 ID
     */
    fun getGoogleServerClientId(): String {
        return PlatInfo.getValue("googleServerClientId")
    }

    /**
     * 获取服务内容功能开关状态
     *
     * @return true 表示启用服务内容/客服功能，false 表示禁用
     */
    fun isServiceContentEnabled(): Boolean {
        // toBoolean() is true only for "true" in any letter case. Values such as "1" or "yes"
        // disable the feature, and "true" is passed as the default.
        return PlatInfo.getValue(ParamKey.CONFIG_KEY_SHOW_SERVICE_CONTENT, "true").toBoolean()
    }
}
