/*
 * Holds build settings as public static final constants that other code reads directly, with no
 * methods or mutable state. Every field has a literal initializer, so it is a compile-time
 * constant: javac copies the value into each class that references it, and a changed value only
 * reaches callers that are recompiled. Most values are strings even when they read as flags or
 * numbers, so callers must parse them, and only BUILD_NUMBER and DEBUG_MODE are typed int and
 * boolean. app.config.AppConfig carries the same names and values, except that this class has
 * SDK_PACKAGE where that one has an empty CONFIG_SLOT_b, so editing one class leaves the other
 * unchanged.
 */
package app.common.config;

/**
 * Build configuration constants.
 */
public final class AppCommonConfig {

    public static final String APP_PACKAGE_NAME = "com.example.client";

    /**
     * Kept as text, so a numeric comparison needs Integer.parseInt first; comparing "8" with "10"
     * as strings would order them wrongly.
     */
    public static final String PROTOCOL_VERSION = "8";

    public static final String PRIVACY_POLICY_URL = "https://www.studio.example/privacy?lang=en&orientation=1";

    /**
     * A string, not a boolean: Boolean.parseBoolean gives true for this value, ignoring case, and
     * false for any other text, including null.
     */
    public static final String FLAG_ENABLED = "true";

    public static final String CONFIG_SLOT_J = "";

    public static final String CONFIG_SLOT_L = "";

    public static final String CONFIG_SLOT_M = "";

    public static final String CONFIG_SLOT_N = "";

    public static final String API_SERVER_URL = "http://203.0.113.10:80";

    public static final String CONFIG_SLOT_P = "";

    public static final String CONFIG_SLOT_Q = "";

    public static final String CONFIG_SLOT_R = "";

    public static final String CONFIG_SLOT_S = "";

    public static final String CONFIG_SLOT_T = "";

    public static final String CONFIG_SLOT_U = "";

    /**
     * The only int setting here, so it can be compared numerically without parsing.
     */
    public static final int BUILD_NUMBER = 1007;

    public static final String CONFIG_SLOT_W = "";

    public static final String CONFIG_SLOT_X = "";

    public static final String CONFIG_SLOT_Y = "";

    public static final String CONFIG_SLOT_Z = "";

    /**
     * Being a constant false, any if (DEBUG_MODE) block in a caller is dead code at compile time,
     * and turning it on means recompiling those callers.
     */
    public static final boolean DEBUG_MODE = false;

    public static final String CONFIG_SLOT_a0 = "";

    public static final String SDK_PACKAGE = "com.sdk.common";

    public static final String CONFIG_SLOT_b0 = "";

    public static final String BUILD_FLAVOR = "release";

    public static final String CONFIG_SLOT_c0 = "";

    public static final String CONFIG_SLOT_d = "";

    public static final String CONFIG_SLOT_d0 = "896";

    public static final String APP_ID = "1009";

    public static final String CONFIG_SLOT_e0 = "";

    public static final String CONFIG_SLOT_f = "";

    public static final String CONFIG_SLOT_f0 = "";

    public static final String CONFIG_SLOT_g0 = "";

    public static final String CONFIG_SLOT_h0 = "true";

    public static final String CONFIG_SLOT_h = "";

    public static final String LOG_SERVER_URL = "https://cn-hongkong.log.aliyuncs.com";

    public static final String CONFIG_SLOT_j = "";

    public static final String CONFIG_SLOT_i = "";

    public static final String REGION = "global";

    public static final String CONFIG_SLOT_k = "2";

    public static final String REGION_CHANNEL = "self-overseas-uskn";

    public static final String CONFIG_SLOT_k0 = "";

    public static final String CHANNEL = "googleplay";

    public static final String CONFIG_SLOT_l0 = "";

    public static final String VERSION_NAME = "1.0";

    public static final String CONFIG_SLOT_m0 = "";

    public static final String CONFIG_SLOT_n = "";

    /**
     * Comma-separated with no spaces, so split(",") yields four provider names and needs no
     * trimming.
     */
    public static final String LOGIN_PROVIDERS = "facebook,googlegame,platAccount,guest";

    public static final String CONFIG_SLOT_n0 = "";

    /**
     * Uses the same comma-separated form as LOGIN_PROVIDERS, so split(",") yields four names.
     */
    public static final String ANALYTICS_PROVIDERS = "appsflyer,facebook,firebase,talkingdata";

    public static final String CONFIG_SLOT_o0 = "";

    public static final String CONFIG_SLOT_p = "";

    public static final String CONFIG_SLOT_p0 = "";

    public static final String CONFIG_SLOT_q = "";

    public static final String CONFIG_SLOT_q0 = "";

    public static final String CONFIG_SLOT_r = "";

    public static final String CONFIG_SLOT_r0 = "";

    public static final String CONFIG_SLOT_t = "";

    public static final String CONFIG_SLOT_t0 = "";

    public static final String CONFIG_SLOT_u = "";

    public static final String CONFIG_SLOT_u0 = "";

    public static final String LOG_CATEGORY = "log";

    public static final String CONFIG_SLOT_v0 = "";

    public static final String LOG_DIRECTORY = "/LOGS";

    public static final String CONFIG_SLOT_w0 = "";

    public static final String CONFIG_SLOT_x = "";

    public static final String CONFIG_SLOT_y = "";

    public static final String CONFIG_SLOT_z = "";

    public static final String CONFIG_SLOT_A = "";

    public static final String CONFIG_SLOT_B = "";

    public static final String CONFIG_SLOT_C = "";

    public static final String CONFIG_SLOT_D = "";

    public static final String CONFIG_SLOT_E = "";

    public static final String CONFIG_SLOT_F = "";

    public static final String CONFIG_SLOT_g = "";
}
