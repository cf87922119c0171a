/*
 * Gathers tunable protocol values and string key names. Apart from the two score keys, every field
 * is public static but not final, so any code can reassign it at runtime and every later reader
 * sees the change.
 */
package app.sdk2;

/**
 * 可修改的一些配置类.
 */

public class SdkConstants {

    /**
     * 请求错误重试的最大次数.
     */
    public static int RETRY_LIMIT = 4;

    /**
     * 发送给服务器平台名称.
     */
    public static String PLATFORM_NAME = "ntAndroidWeb";

    /**
     * 协议返回的成功码.
     */
    public static int SUCCESS_CODE = 101;

    /**
     * 协议返回的失败码.
     */
    public static int FAILURE_CODE = -101;

    /**
     * 传输参数时,yes表示.
     */
    public static String VALUE_YES = "yes";

    /**
     * 传输参数时,no表示.
     */
    public static String VALUE_NO = "no";

    /**
     * 传输参数时,"1"表示.
     */
    public static String VALUE_ONE = "1";

    /**
     * 传输参数时, "0"表示.
     */
    public static String VALUE_ZERO = "0";

    /**
     * Two keys with the same text would refer to the same entry wherever they are used, so each
     * value here has to stay distinct.
     */
    public static String ADVERTISE_ID_DONE_KEY = "sdkIsGetAdvertiseIdDone";

    public static String AUTO_LOGIN_KEY = "sdkIsAutoLogin";

    public static String LOGOUT_KEY = "sdkLogout";

    public static String DOUBLE_SERVICE_CHECKED_KEY = "ntDoubleServiceIsChecked";

    public static final String LAST_SCORED_TIME_KEY = "sdkLastTimeShowScored";

    public static final String SCORE_KEY = "sdkIsScore";

    public static String ORDER_ID_KEY = "sdkOrderId";

    public static String CHANNEL_INFO_FILE = "channelInfoFile";

    public static String GUEST_LOGIN_TIMES_KEY = "sdkGuestLoginTimes";

    public static String RESET_PASS_UID_KEY = "uidForResetPass";

    public static String BIND_FROM_GAME_KEY = "bindIsFromGame";

    public static String FROM_GAME_TO_POINT_PAY_KEY = "isFromGameToPointPay";

}
