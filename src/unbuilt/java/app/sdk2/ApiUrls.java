/*
 * Holds the request paths the SDK sends to its user and payment services, plus absolute web page
 * URLs built on a base URL chosen by environment. BASE_URL and every URL derived from it are fixed
 * once during class initialization by calling getBaseUrl. The environment reported by CALVERO
 * therefore has to be set before this class is first touched, and changing it afterwards does not
 * alter these constants.
 */
package app.sdk2;

import com.calvero.client.api.CALVERO;

/**
 * API地址列表.
 */

public class ApiUrls {

    public static final String NEW_MESSAGE_NUMBER_PATH = "uout/other/get/faq/newMessageNumber";

    public static final String AGREEMENT_PATH = "uout/info/get/agreement";

    public static final String PURCHASE_PAY_PATH = "pout/order/purchasePay";

    public static final String POINT_PRE_PATH = "pout/info/getPointPre";


    /**
     * The literal paths above write these prefixes out as text instead of concatenating them, so
     * changing a prefix here does not update them.
     */
    public static final String PAY_PREFIX = "pout/";

    public static final String USER_PREFIX = "uout/";

    /**
     * 设备注册接口 .
     */
    public static final String DEVICE_AUTH_PATH = USER_PREFIX + "auth/device";

    /**
     * 邮箱登陆
     */
    public static final String EMAIL_LOGIN_PATH = USER_PREFIX + "auth/email/login";

    /**
     * 邮箱注册
     */
    public static final String EMAIL_REGISTER_PATH = USER_PREFIX + "auth/email/register";

    /**
     * 邮箱发送验证码
     */
    public static final String EMAIL_SEND_CODE_PATH = USER_PREFIX + "auth/email/sendCode";

    /**
     * 邮箱核实验证码
     */
    public static final String EMAIL_CHECK_CODE_PATH = USER_PREFIX + "auth/email/checkCode";

    /**
     * 设置新密码
     */
    public static final String RESET_PASSWORD_PATH = USER_PREFIX + "auth/resetPw";
    /**
     * 获取邮箱安全中心页面信息
     */
    public static final String INFO_GET_PATH = USER_PREFIX + "info/get";

    /**
     * 获取关联类型
     */
    public static final String RELATE_TYPE_PATH = USER_PREFIX + "info/relateType";

    /**
     * 快速关联接口
     */
    public static final String RELATE_EMAIL_PATH = USER_PREFIX + "account/relate/email";

    /**
     * 升级账号接口
     */
    public static final String UPGRADE_EMAIL_PATH = USER_PREFIX + "account/upgrade/email";

    /**
     * 快速登录
     */
    public static final String QUICK_LOGIN_PATH = USER_PREFIX + "auth/quick/login";

    /**
     * 核实令牌
     */
    public static final String TOKEN_CHECK_PATH = USER_PREFIX + "common/token/check";
    /**
     * 继承登录
     */
    public static final String INHERIT_LOGIN_PATH = USER_PREFIX + "auth/inherit/login";

    /**
     * 扫二维码登录
     */
    public static final String SCAN_CODE_LOGIN_PATH = USER_PREFIX + "auth/scan/code/login";

    /**
     * 账号注销
     */
    public static final String PLATFORM_DELETE_PATH = USER_PREFIX + "account/platform/delete";

    /****funtion*****/
    public static String FUNCTION_PREFIX = "function/";

    /**
     * 绑定平台账号
     */
    public static final String RELATE_BIND_PATH = FUNCTION_PREFIX + "login/relate/bind/";

    /**
     * 获取通告信息
     */
    public static final String NOTICE_INFO_PATH = USER_PREFIX + "other/get/noticeInfo";

    /**
     * Evaluated once; WEB_BASE_URL and the recharge and FAQ URLs below concatenate it, so they all
     * share the host picked at class load.
     */
    public static final String BASE_URL = getBaseUrl();//与当前环境相关;

    public static final String RECHARGE_PAGE_URL = BASE_URL + "/recharge/index"; //充值界面

    public static final String WEB_BASE_URL = BASE_URL;

    public static final String FAQ_URL = WEB_BASE_URL + "/faq";

    public static final String FAQ_EMAIL_SUBMIT_URL = WEB_BASE_URL + "/faq/emailSubmit";

    public static final String FAQ_SUBMIT_URL = WEB_BASE_URL + "/faq/submit";


    /**
     * Unlike BASE_URL, each call reads the environment again. Env 2 selects the dev host and env 1
     * the qa host; any other value, including 0, keeps the default production host.
     */
    public static String getBaseUrl() {
        String url = "https://center.vendor.example"; //默认正式服;
        int env = CALVERO.getInstance().getEnv();
        if (env == 2) {
            url = "https://center-dev.vendor.example";
        } else if (env == 1) {
            url = "https://center-qa.vendor.example";
        }
        return url;
    }
}
