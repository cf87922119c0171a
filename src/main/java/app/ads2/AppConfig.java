/*
 * Compile-time constants for the app's build, channel, logging and server settings, with no logic
 * of their own. Every field is a public static final primitive or String set from a literal, so
 * the Java compiler copies each value into the classes that read it; changing a value here only
 * takes effect in classes that are recompiled. Many CONFIG_ fields hold no text, and
 * CONFIG_F_UPPER holds "1".
 */
package app.ads2;

/**
 * 应用全局配置常量，包括服务器与日志地址、渠道标识、构建信息
 * 以及第三方广告 SDK 和第三方登录类型列表。
 */
public final class AppConfig {

    public static final String CONFIG_A0 = "896";
    /**
     * Held as text rather than an enum or boolean, so callers compare strings.
     */
    public static final String BUILD_TYPE = "release";
    /**
     * Kept as an int, unlike most other identifiers here, which are Strings.
     */
    public static final int PLATFORM_ID = 2;
    public static final String VERSION_NAME = "1.1.1";
    /**
     * Held as the text "true" rather than a boolean, so a reader must parse it, for example with
     * Boolean.parseBoolean; ENABLE_FLAG holds the same text.
     */
    public static final String ENABLE_FLAG_E0 = "true";

    /**
     * Used together with LOG_REGION and LOG_DIR_PATH for log upload settings.
     */
    public static final String LOG_ENDPOINT = "https://cn-hongkong.log.aliyuncs.com";
    public static final String LOG_REGION = "global";

    public static final String CHANNEL_TAG = "self-overseas-uskn";

    public static final String COPYRIGHT_YEAR = "2021";

    /**
     * Comma-separated names with no spaces, so splitting on "," gives five entries, the first
     * being "appsflyer".
     */
    public static final String THIRD_PARTY_ADS_SDKS = "appsflyer,facebook,firebase,talkingdata,bdc";

    /**
     * Starts with a slash, so joining it onto a base path needs no extra separator.
     */
    public static final String LOG_DIR_PATH = "/LOGS";
    public static final String SDK_VERSION = "1.0";
    public static final String CHANNEL_NAME = "googleplay";

    /**
     * A compile-time false constant, so javac may drop code inside if (DEBUG_ENABLED) blocks in
     * reading classes entirely.
     */
    public static final boolean DEBUG_ENABLED = false;
    /**
     * Numeric code held as an int, unlike the string-valued CONFIG_ fields.
     */
    public static final int CONFIG_S_CODE = 1007;
    public static final String ENABLE_FLAG = "true";

    /**
     * Includes scheme and explicit port, so callers append paths directly.
     */
    public static final String SERVER_URL = "http://203.0.113.10:80";
    public static final String CONFIG_J = "2";

    public static final String GAME_ID = "1001";
    public static final String CONFIG_B = "";
    public static final String CONFIG_B0 = "";
    public static final String CONFIG_C0 = "";
    public static final String CONFIG_D0 = "";
    public static final String CONFIG_F = "";
    public static final String CONFIG_H = "";
    public static final String CONFIG_H0 = "";
    public static final String CONFIG_I = "";
    public static final String CONFIG_I0 = "";
    public static final String CONFIG_J0 = "";
    public static final String CONFIG_K0 = "";
    public static final String CONFIG_L0 = "";
    public static final String CONFIG_M = "";
    public static final String CONFIG_M0 = "";
    public static final String CONFIG_N0 = "";
    public static final String CONFIG_O = "";
    public static final String CONFIG_O0 = "";
    public static final String CONFIG_P = "";
    public static final String CONFIG_Q = "";
    public static final String CONFIG_Q0 = "";
    public static final String CONFIG_R0 = "";
    public static final String CONFIG_S = "";
    public static final String CONFIG_S0 = "";
    public static final String CONFIG_T = "";
    public static final String CONFIG_T0 = "";

    public static final String CONFIG_W = "";
    public static final String CONFIG_X = "";
    public static final String CONFIG_Y = "";
    public static final String CONFIG_Z = "";

    public static final String CONFIG_A_UPPER = "";
    public static final String CONFIG_B_UPPER = "";
    public static final String CONFIG_C_UPPER = "";
    public static final String CONFIG_D_UPPER = "";
    public static final String CONFIG_E_UPPER = "";
    public static final String CONFIG_F_UPPER = "1";
    public static final String CONFIG_G_UPPER = "";
    public static final String CONFIG_H_UPPER = "";
    public static final String CONFIG_J_UPPER = "";
    public static final String CONFIG_K_UPPER = "";
    public static final String CONFIG_L_UPPER = "";
    public static final String CONFIG_N_UPPER = "";
    public static final String CONFIG_O_UPPER = "";
    public static final String CONFIG_P_UPPER = "";
    public static final String CONFIG_Q_UPPER = "";
    public static final String CONFIG_R_UPPER = "";
    public static final String CONFIG_T_UPPER = "";
    public static final String CONFIG_U_UPPER = "";
    public static final String CONFIG_V_UPPER = "";
    public static final String CONFIG_W_UPPER = "";
    public static final String CONFIG_X_UPPER = "";
    public static final String CONFIG_Y_UPPER = "";
    public static final String CONFIG_Z_UPPER = "";

    /**
     * Comma-separated login types with no spaces; splitting on "," gives five entries, ending with
     * "guest".
     */
    public static final String THIRD_PARTY_LOGIN_TYPES = "twitter,googlegame,inherit,platAccount,guest";


}
