/*
 * Maps environment and region to server addresses and holds the SDK's relative request paths. The
 * environment code means 1 for test, 2 for dev and any other value for production. Two sources of
 * that code exist: ENV is read once when the object initialises, and getCenterHost, getStaticHost
 * and every URL property built from a host are fixed from it. The push, SafeApi, CSM and
 * data-collector functions ask CALVERO each time they run. Public wrappers turn PlatInfo.isCn into
 * the "cn" or "global" string that the private host functions compare against.
 */
package calvero.platform

import com.calvero.client.api.CALVERO
import com.calvero.client.api.utils.PlatInfo

/**
 * Api Endpoints (API 端点)
 */
object ApiEndpoints {

    // ==================== Host Constants (托管常量) ====================

    // raw host（不含默认路径前缀）
    const val SAFEAPI_HOST_NEW = "https://safeapi.publisher.example/"
    /**
     * These raw hosts are fixed production addresses and do not follow the environment; each
     * equals the production branch of the matching function below, with the -cn domain on the
     * NTPLAT side.
     */
    const val SAFEAPI_HOST_NTPLAT = "https://safeapi.publisher-cn.example/"
    const val PUSH_HOST_NEW = "https://push-api.publisher.example/"
    const val PUSH_HOST_NTPLAT = "https://push-api.publisher-cn.example/"
    const val STATIC_HOST_NEW = "https://static.publisher.example/"
    const val STATIC_HOST_NTPLAT = "https://static.publisher-cn.example/"
    const val DATA_COLLECTOR_HOST_NEW = "https://data-collector-api.publisher.example/"
    const val DATA_COLLECTOR_HOST_NTPLAT = "https://data-collector-api.publisher-cn.example/"

    // ==================== Environment (环境) ====================

    /** SDK 环境 1:测试 2:开发 其他:正式 */
    val ENV = CALVERO.getInstance().getEnv()

    // ==================== Query Constants (查询常量) ====================

    /** IP 参数名 */
    const val IP_KEY = "ip"

    // ==================== Payload Paths (负载路径) ====================

    // Login & Auth (登录与认证)
    const val THIRD_PAY_LOGIN_CODE_PATH = "uout/third/pay/user/login/code"
    /**
     * Relative paths carry no leading slash, so joining one to a host that ends in "/" gives a
     * single separator.
     */
    const val LOGIN_ENTER_PATH = "function/login/enter"
    const val EMAIL_LOGIN_PATH = "uout/auth/email/login"
    const val EMAIL_REGISTER_PATH = "uout/auth/email/register"
    const val EMAIL_SEND_CODE_PATH = "uout/auth/email/sendCode"
    const val EMAIL_CHECK_CODE_PATH = "uout/auth/email/checkCode"
    const val RESET_PASSWORD_PATH = "uout/auth/resetPw"
    const val DEVICE_AUTH_PATH = "uout/auth/device"
    const val INFO_GET_PATH = "uout/info/get"
    const val INFO_RELATE_TYPE_PATH = "uout/info/relateType"
    const val ACCOUNT_RELATE_EMAIL_PATH = "uout/account/relate/email"
    const val ACCOUNT_UPGRADE_EMAIL_PATH = "uout/account/upgrade/email"
    const val QUICK_LOGIN_PATH = "uout/auth/quick/login"
    const val TOKEN_CHECK_PATH = "uout/common/token/check"
    const val INHERIT_LOGIN_PATH = "uout/auth/inherit/login"
    const val PLATFORM_DELETE_PATH = "uout/account/platform/delete"
    const val SCAN_CODE_LOGIN_PATH = "uout/auth/scan/code/login"

    // Payment (支付)
    const val SUPPLEMENT_ORDER_TYPE_PATH = "pout/supplement/order/get/type"
    const val TRADE_CREATE_PATH = "function/trade/create"
    const val PROXY_CHECK_PATH = "pout/info/check/proxy"
    const val CHANNEL_GOODS_INFO_PATH = "pout/info/getChannelGoodsInfo"
    const val PURCHASE_PAY_PATH = "pout/order/purchasePay"
    const val POINT_PRE_PATH = "pout/info/getPointPre"
    const val SUPPLEMENT_ORDER_CREATE_PATH = "pout/supplement/order/create"
    const val SUPPLEMENT_ORDER_INFO_PATH = "pout/supplement/order/get/info"

    // Pay Switch (支付开关)
    const val PAY_SWITCH_GET_PATH = "uout/third/pay/switch/get"

    // 开关信息 V2
    const val SWITCH_INFO_V2_PATH = "uout/info/get/switchInfo/v2"

    // CBT (封测)
    const val CBT_USER_CODE_PATH = "uout/cbt/getUserCode"

    // 激活码
    const val ACTIVATION_EXCHANGE_CODE_PATH = "uout/activation/exchange/code"

    // Pay Switch Whitelist (支付开关白名单)
    const val PAY_SWITCH_WHITELIST_PATH = "/uout/third/pay/switch/whitelist/config"

    // Role & Notice (角色与公告)
    const val ROLE_REPORT_PATH = "uout/info/report/role"
    const val NOTICE_INFO_GET_PATH = "uout/other/get/noticeInfo"

    // App Extension (应用拓展)
    const val APP_EXT_INFO_PATH = "uout/appExt/getAppExtInfo"

    // FAQ (FAQ 接口)
    const val VIP_STATE_GET_PATH = "uout/info/get/faq/user/vip/state"

    // FAQ Messages Logger
    const val FAQ_NEW_MESSAGE_NUMBER_PATH = "uout/other/get/faq/newMessageNumber"
    const val FAQ_CLIENT_MESSAGES_LOGGER_PATH = "uout/other/upload/faq/clientMessagesLogger"
    const val FAQ_MESSAGES_LOGGER_PATH = "uout/other/upload/faq/messagesLogger"

    // Log Upload Event (日志上传事件)
    const val LOG_UPLOAD_NOTIFY_EVENT_PATH = "uout/other/get/user/log/upload/to/be/notified/event"
    const val LOG_UPLOAD_EXPECTED_NUMBER_PATH = "uout/other/set/user/log/upload/event/expected/number"
    const val UPLOAD_LOG_PATH = "uout/other/upload/log"

    // Agreement (协议)
    const val AGREEMENT_GET_PATH = "uout/info/get/agreement"

    /**
     * Holds the same string as TOKEN_CHECK_PATH.
     */
    const val COMMON_TOKEN_CHECK_PATH = "uout/common/token/check"

    // Other (其他)
    const val USER_REPORT_PATH = "client/user/report"
    const val LOG_UPLOAD_API_PATH = "api/log/upload"

    // FAQ Web URLs
    val FAQ_URL = getCenterHost() + "/faq"
    /**
     * ENV is declared above these properties and object properties initialise top to bottom, so
     * getCenterHost already sees the captured environment here. Center hosts have no trailing
     * slash, so the "/faq..." suffix supplies the separator.
     */
    val FAQ_EMAIL_SUBMIT_URL = getCenterHost() + "/faq/emailSubmit"
    val FAQ_SUBMIT_URL = getCenterHost() + "/faq/submit"
    /**
     * getCsmHost reads the live environment, but only once, while this property initialises; later
     * environment changes do not reach the stored URL.
     */
    val FAQ_CSM_0_URL = getCsmHost() + "/faq/0"
    val FAQ_CSM_1_URL = getCsmHost() + "/faq/1"

    /**
     * These getters return the values stored at initialisation rather than recomputing the host.
     */
    val faqPath: String get() = FAQ_URL
    val faqEmailSubmitUrl: String get() = FAQ_EMAIL_SUBMIT_URL
    val faqCsm1Url: String get() = FAQ_CSM_1_URL
    val faqCsm0Url: String get() = FAQ_CSM_0_URL
    val faqSubmitUrl: String get() = FAQ_SUBMIT_URL

    // Language & Version (语言版本)
    private var languageVersionPath: String = "/language_version/android/" + PlatInfo.appId
    /**
     * The trailing "/" lets a file name be appended directly after the appId segment.
     */
    val VERSION_FILE_PATH: String = "/language_version/android/version_file/" + PlatInfo.appId + "/"
    val RECHARGE_URL: String = getCenterHost() + "/recharge/index"
    val CENTER_URL: String = getCenterHost()

    val rechargeUrl: String get() = RECHARGE_URL
    val centerUrl: String get() = CENTER_URL
    val versionFilePath: String get() = VERSION_FILE_PATH

    // ==================== Partial URL Generators (部分 URL 生成器) ====================

    /**
     * 获取补单回调路径
     */
    fun getSupplementOrderCallbackPath(roleId: Int): String {
        // Example: roleId 13 gives "pout/supplement/order/callback/13".
        return "pout/supplement/order/callback/$roleId"
    }

    /**
     * 获取交易回调路径
     */
    fun getTradeCallbackPath(payType: Int): String {
        // Example: payType 5 gives "function/trade/callback/5".
        return "function/trade/callback/$payType"
    }

    /**
     * 获取推送服务器 URL（CN/Global）
     *
     * @param region 区域：cn（国内）或 global（海外）
     */
    private fun getPushHost(region: String): String {
        val env = CALVERO.getInstance().getEnv()
        // Only the exact string "cn" selects the -cn domains; any other region value, including an
        // empty one, falls to the global hosts.
        return if (region == "cn") {
            when (env) {
                // Example: with env 2 and region "cn", the result is the -dev host on the -cn
                // domain.
                1 -> "https://push-api-qa.publisher-cn.example/"
                2 -> "https://push-api-dev.publisher-cn.example/"
                else -> "https://push-api.publisher-cn.example/"
            }
        } else {
            when (env) {
                1 -> "https://push-api-qa.publisher.example/"
                2 -> "https://push-api-dev.publisher.example/"
                else -> "https://push-api.publisher.example/"
            }
        }
    }

    /**
     * 根据 PlatInfo.isCn 获取推送主机（简便方法）
     */
    fun getPushHostForRegion(): String {
        // Region and environment are both re-read on every call, so the result follows current
        // PlatInfo and CALVERO state.
        return getPushHost(if (PlatInfo.isCn) "cn" else "global")
    }

    /**
     * 获取 SafeApi 服务器 URL（CN/Global）
     *
     * @param region 区域：cn（国内）或 global（海外）
     */
    private fun getSafeApiHost(region: String): String {
        val isCn = region == "cn"
        // The environment picks the tier first, then isCn picks the domain; env 1 with a global
        // region gives the -qa global host.
        return when (CALVERO.getInstance().getEnv()) {
            1 -> if (isCn) "https://safeapi-qa.publisher-cn.example/" else "https://safeapi-qa.publisher.example/"
            2 -> if (isCn) "https://safeapi-dev.publisher-cn.example/" else "https://safeapi-dev.publisher.example/"
            else -> if (isCn) "https://safeapi.publisher-cn.example/" else "https://safeapi.publisher.example/"
        }
    }

    /**
     * 根据 PlatInfo.isCn 获取 SafeApi 主机（简便方法）
     */
    fun getSafeApiHostForRegion(): String {
        // Like getPushHostForRegion, this resolves fresh on every call.
        return getSafeApiHost(if (PlatInfo.isCn) "cn" else "global")
    }

    /**
     * 获取 CSM 服务器 URL
     */
    private fun getCsmHost(): String {
        // CSM has no regional split, so only the environment affects the result. Because this
        // function is private, its only callers are the FAQ_CSM URL initialisers.
        return when (CALVERO.getInstance().getEnv()) {
            2 -> "https://csm-dev.publisher.example"
            1 -> "https://csm-qa.publisher.example"
            else -> "https://csm.publisher.example"
        }
    }

    /**
     * 获取中心服务器 URL
     */
    private fun getCenterHost(): String {
        // This uses the ENV value captured at initialisation, not the live CALVERO env.
        return when (ENV) {
            // Unlike the push and SafeApi hosts, there is no region choice here.
            2 -> "https://center-dev.publisher.example"
            1 -> "https://center-qa.publisher.example"
            else -> "https://center.publisher.example"
        }
    }

    /**
     * 获取静态资源服务器 URL
     */
    fun getStaticHost(): String {
        // Reads the captured ENV rather than the live environment, and its hosts keep a trailing
        // slash, unlike the center and CSM hosts.
        return when (ENV) {
            2 -> "https://static-dev.publisher.example/"
            1 -> "https://static-qa.publisher.example/"
            else -> "https://static.publisher.example/"
        }
    }

    /**
     * 获取数据采集器 URL（区域动态 Host，环境后缀，无 PathPrefix）
     * ENV: 2=dev(-dev), 其他=按区域返回无后缀域名
     */
    fun getDataCollectorHost(): String {
        // The environment is read on each call; env 1 is not matched, so it falls through to the
        // production hosts chosen by region.
        val env = CALVERO.getInstance().getEnv()
        // For env 2 the -cn dev host is returned whatever PlatInfo.isCn reports.
        if (env == 2) {
            // dev 环境始终走 -dev 域名，EN/CN 均适用
            return "https://data-collector-api-dev.publisher-cn.example/"
        }
        // Example: env 0 with isCn true returns the -cn production collector host.
        val isCn = PlatInfo.isCn
        return if (isCn) {
            "https://data-collector-api.publisher-cn.example/"
        } else {
            "https://data-collector-api.publisher.example/"
        }
    }

    /**
     * 根据用户类型获取关联绑定路径
     */
    fun getRelateBindPath(userType: Int): String {
        // Example: userType 4 gives "function/login/relate/bind/4".
        return "function/login/relate/bind/$userType"
    }

    /**
     * 获取语言版本路径
     */
    fun getLanguageVersionPath(): String {
        // Returns the value built from appId at initialisation unless setLanguageVersionPath has
        // replaced it.
        return languageVersionPath
    }

    /**
     * Stores the path as given, with no check or normalisation, and it stays until the next call.
     */
    fun setLanguageVersionPath(path: String) {
        languageVersionPath = path
    }

}
