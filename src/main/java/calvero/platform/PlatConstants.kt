package calvero.platform

/**
 * Platform Constants
 * 平台常量
 */
object PlatConstants {

    // ==================== SDK Identification (SDK 标识) ====================

    /** SDK 版本号 */
    const val SDK_VERSION_CODE = 3002850

    /** 平台名称 */
    const val PLATFORM_NAME_POINT = "platpoint"

    /** 版本标识 "v1" */
    const val VERSION_V1 = "v1"

    /** 版本标识 "v2" */
    const val VERSION_V2 = "v2"

    // ==================== Role IDs (角色 ID) ====================

    /** 角色 ID 5 */
    const val ROLE_ID_SECONDARY = 5

    /** 角色 ID 6 */
    const val ROLE_ID_SIX = 6

    /** 角色 ID 8 */
    const val ROLE_ID_EIGHT = 8

    /** 角色 ID 9 */
    const val ROLE_ID_NINE = 9

    /** 角色 ID 10 */
    const val ROLE_ID_TEN = 10

    /** 角色 ID 11 */
    const val ROLE_ID_ELEVEN = 11

    /** 角色 ID 13 (Primary) */
    const val ROLE_ID_PRIMARY = 13

    /** 角色 ID 17 */
    const val ROLE_ID_SEVENTEEN = 17

    /** 角色 ID 18 */
    const val ROLE_ID_EIGHTEEN = 18

    /** 角色 ID 21 */
    const val ROLE_ID_TWENTY_ONE = 21

    // ==================== Pay Types (支付类型) ====================

    /** 支付类型 5 */
    const val PAY_TYPE_FIVE = 5

    /** 支付类型 6 */
    const val PAY_TYPE_SIX = 6

    /** 支付类型 7 */
    const val PAY_TYPE_SEVEN = 7

    /** 支付类型 8 */
    const val PAY_TYPE_EIGHT = 8

    /** 支付类型 9 */
    const val PAY_TYPE_NINE = 9

    /** 支付类型 10 */
    const val PAY_TYPE_TEN = 10

    /** 支付类型 15 */
    const val PAY_TYPE_FIFTEEN = 15

    /** 支付类型 18 */
    const val PAY_TYPE_EIGHTEEN = 18

    /** 支付类型 19 */
    const val PAY_TYPE_NINETEEN = 19

    /** 支付类型 21 */
    const val PAY_TYPE_TWENTY_ONE = 21

    /** 支付类型 24 */
    const val PAY_TYPE_TWENTY_FOUR = 24

    /** 支付类型 26 */
    const val PAY_TYPE_TWENTY_SIX = 26

    /** 逗号分隔的支持的支付类型 */
    fun getSupportedPayTypes(): String = listOf(
        PAY_TYPE_FIVE, LOGIN_TYPE_GOOGLE, PAY_TYPE_SIX, PAY_TYPE_SEVEN, PAY_TYPE_EIGHT, PAY_TYPE_NINE,
        PAY_TYPE_TEN, PAY_TYPE_EIGHTEEN, PAY_TYPE_NINETEEN, PAY_TYPE_TWENTY_ONE,
        PAY_TYPE_TWENTY_FOUR, PAY_TYPE_FIFTEEN, PAY_TYPE_TWENTY_SIX
    ).joinToString(",")

    // ==================== Login Types (登录类型) ====================

    /** 登录类型 NTAccount (通用账号) */
    const val LOGIN_TYPE_NTACCOUNT = 2

    /** 登录类型 Device (游客/设备登录) */
    const val LOGIN_TYPE_DEVICE = 1

    /** 登录类型 Google */
    const val LOGIN_TYPE_GOOGLE = 4

    /** 逗号分隔的支持的登录类型 */
    fun getSupportedLoginTypes(): String = listOf(
        LOGIN_TYPE_DEVICE, LOGIN_TYPE_NTACCOUNT, LOGIN_TYPE_EIGHT
    ).joinToString(",")

    /**
     * 根据登录类型返回登录类型名称
     */
    fun getLoginTypeName(loginType: Int): String = when (loginType) {
        // Any value not matched here falls through to "NTAccount". That covers
        // LOGIN_TYPE_NTACCOUNT (2) and also LOGIN_TYPE_EIGHT (8), which getSupportedLoginTypes
        // lists. An unknown or newly added type is therefore labelled "NTAccount" rather than
        // rejected, so a new type needs its own branch to get a distinct name. LOGIN_TYPE_DEVICE
        // and LOGIN_TYPE_ONE are both 1, so either constant maps to "Device".
        LOGIN_TYPE_DEVICE -> "Device"
        // 7 has no named constant in this object and is matched by its literal value. Adding a
        // constant equal to 7 elsewhere does not change this branch, and renumbering Facebook
        // means editing this literal directly. Because the when takes the first match, giving
        // LOGIN_TYPE_DEVICE or LOGIN_TYPE_GOOGLE the value 7 would shadow this branch.
        7 -> "Facebook"
        // LOGIN_TYPE_GOOGLE is 4, so getLoginTypeName(4) returns "Google". Note that
        // getSupportedLoginTypes does not include 4; it yields "1,2,8". The name lookup and the
        // supported list are kept separately, and changing one does not update the other.
        LOGIN_TYPE_GOOGLE -> "Google"
        else -> "NTAccount"
    }

    // ==================== Generic Codes (通用码) ====================

    /** 空码 "0" */
    const val EMPTY_CODE_ZERO = "0"

    /** Code "1" */
    const val CODE_ONE = "1"

    /** Code "5" */
    const val CODE_FIVE = "5"

    /** 数值 1 */
    const val VALUE_ONE = 1

    /** Login type 1 */
    const val LOGIN_TYPE_ONE = 1

    /** Login type 2 */
    const val LOGIN_TYPE_TWO = 2

    /** Login type constant 8 */
    const val LOGIN_TYPE_EIGHT = 8

    // ==================== Flag Values (标志值) ====================

    /** 标志为 "yes" */
    const val FLAG_YES = "yes"

    /** 标志为 "no" */
    const val FLAG_NO = "no"

    // ==================== Account Modes (账号模式) ====================

    /** 账号继承模式 */
    const val ACCOUNT_INHERIT = "inherit"

    /** 游客账号模式 */
    const val ACCOUNT_GUEST = "guest"

    /** 平台账号模式 */
    const val ACCOUNT_PLATFORM = "platAccount"

    // ==================== SDK Scope Types (SDK 作用域类型) ====================

    /** SDK 范围 "ALL" */
    const val SCOPE_ALL = "ALL"

    /** SDK 配置参数键 */
    const val KEY_SDK_CONFIG_PARAMS = "sdkConfigParams"

    /** App 拓展信息键 */
    const val KEY_APP_EXT_INFO = "ntAppExtInfo"

    /** 开关信息键 */
    const val KEY_SWITCH_INFO = "ntSwitchInfo"

    /** 协议信息键 */
    const val KEY_AGREEMENT_INFO = "ntAgreementInfo"

    /** 选择支付渠道键 */
    const val KEY_CHOOSE_PAY_CHANNEL = "choosePayChannel"

    /** 求分点击时间键 */
    const val KEY_CLICK_STORE_SCORE_TIME = "ClickStoreScoreTime"

    /** Facebook Fan Page 点击时间键 */
    const val KEY_CLICK_FB_FAN_PAGE_TIME = "ClickFbFanPageTime"

    /** "永不显示" Fan Page 点击时间键 */
    const val KEY_CLICK_NEVER_FAN_PAGE_TIME = "ClickNeverFanPageTime"

    // ==================== Channel Types (渠道类型) ====================

    /** Channel: Facebook */
    const val CHANNEL_FACEBOOK = "facebook"

    /** Channel: Google */
    const val CHANNEL_GOOGLE = "google"

    /** Channel: Twitter */
    const val CHANNEL_TWITTER = "twitter"

    /** Channel: Website */
    const val CHANNEL_WEBSITE = "website"

    /** Channel: Google Play */
    const val CHANNEL_GOOGLE_PLAY = "googleplay"

    /** Channel: Google Game */
    const val CHANNEL_GOOGLE_GAME = "googlegame"

    /** Channel: OneStore */
    const val CHANNEL_ONESTORE = "onestore"

    /** Channel: TapTap */
    const val CHANNEL_TAPTAP = "taptap"

    // ==================== Data Attribution Channels (数据归因渠道) ====================

    /** Attribution channel: appsflyer */
    const val ATTRIBUTION_APPSFLYER = "appsflyer"
    /** Attribution channel value: 1 */
    const val ATTRIBUTION_ONE_ALT = 1

    /** Attribution channel: facebook */
    const val ATTRIBUTION_FACEBOOK = "facebook"
    /** Attribution channel value: 2 */
    const val ATTRIBUTION_TWO = 2

    /** Attribution channel: TIKTOK */
    const val ATTRIBUTION_TIKTOK = "tiktok"
    /** Attribution channel value: 3 */
    const val ATTRIBUTION_THREE = 3

    /** Attribution channel: bdc */
    const val ATTRIBUTION_BDC = "bdc"
    /** Attribution channel value: 4 */
    const val ATTRIBUTION_FOUR = 4

    /** Attribution channel: Firebase */
    const val ATTRIBUTION_FIREBASE = "firebase"
    /** Attribution channel value: 5 */
    const val ATTRIBUTION_FIVE = 5

    /** Attribution channel value: 7 */
    const val ATTRIBUTION_SEVEN = 7

    /** Attribution channel: TalkingData */
    const val ATTRIBUTION_TALKINGDATA = "talkingdata"
    /** Attribution channel value: 100 */
    const val ATTRIBUTION_HUNDRED = 100

    /** Attribution: no value */
    const val ATTRIBUTION_ZERO = 0

    /** Attribution channel: googleplay (alternative) */
    const val CHANNEL_GOOGLEPLAY_ALT = "googleplay"

    /** Attribution channel: taptap (alternative) */
    const val CHANNEL_TAPTAP_ALT = "taptap"

    // ==================== Package Names (包名) ====================

    /** Facebook 包名 */
    const val PACKAGE_FACEBOOK = "com.facebook.katana"

    /** Google Play 包名 */
    const val PACKAGE_GOOGLE_VENDING = "com.android.vending"

    /** CALVERO 包名 */
    const val PACKAGE_CALVERO_ACC = "com.calvero.client.acc2"

    /** Naver Cafe 包名 */
    const val PACKAGE_NAVER_CAFE = "com.nhn.android.navercafe"

    /** TapTap 全球版包名 */
    const val PACKAGE_TAPTAP_GLOBAL = "com.taptap.global"

    // ==================== Prompt Types (提示类型) ====================

    /** 提示类型 "never" (永不显示) */
    const val PROMPT_NEVER = "never"
}
