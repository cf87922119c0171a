/*
 * Holds relative request paths as shared string constants for service calls; OrderService builds
 * its trade-creation request from TRADE_CREATE_PATH.
 */
package app.service;

public interface ApiPaths {
    public static final String APP_EXT_PATH = "uout/appExt/getAppExtInfo";
    public static final String CBT_USER_CODE_PATH = "uout/cbt/getUserCode";
    /**
     * Unlike its neighbours, this is a key name, not a request path.
     */
    public static final String IP_KEY = "ip";
    public static final String LOGIN_PATH = "function/login/enter";
    public static final String NEW_MESSAGE_PATH = "uout/other/get/faq/newMessageNumber";
    public static final String ROLE_REPORT_PATH = "uout/info/report/role";
    public static final String SWITCH_INFO_PATH = "uout/info/get/switchInfo/v2";
    public static final String THIRD_PAY_LOGIN_PATH = "uout/third/pay/user/login/code";
    public static final String TOKEN_CHECK_PATH = "uout/common/token/check";
    public static final String TRADE_CREATE_PATH = "function/trade/create";
}
