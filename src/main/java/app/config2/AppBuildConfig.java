/*
 * Holds fixed build settings as public compile-time constants: package and version identifiers,
 * build type and numbers, channel, region, server and logging endpoints, comma-separated provider
 * and login lists, and a debug switch. Every field is a static final primitive or String set from
 * a literal, so the compiler copies each value into any class that reads it. A change here
 * therefore takes effect only after those classes are recompiled too.
 */
package app.config2;

public final class AppBuildConfig {
    public static final String PACKAGE_NAME = "com.example.game";
    /**
     * Integer version kept apart from the display string VERSION_NAME, so the two can change
     * independently.
     */
    public static final int VERSION_CODE = 1007;
    public static final String VERSION_NAME = "1.0";
    public static final String SDK_MANAGER_PACKAGE = "com.sdk_manager";
    public static final String BUILD_TYPE = "release";
    /**
     * Build and platform numbers are Strings, not ints, so they must be parsed before any numeric
     * comparison.
     */
    public static final String BUILD_NUMBER = "896";
    public static final String PLATFORM_ID = "1009";
    public static final String CHANNEL_NAME = "googleplay";
    public static final String FLAVOR_ID = "2";
    public static final String REGION_TAG = "self-overseas-uskn";
    public static final String SERVER_URL = "http://203.0.113.10:80";
    public static final String LOG_TYPE = "log";
    public static final String LOG_PATH = "/LOGS"; 

    public static final String PARAM_A = "";
    public static final String PARAM_B = "";
    public static final String PARAM_C = "";
    public static final String PARAM_D = "";
    public static final String PARAM_E = "";
    public static final String PARAM_F = "";
    public static final String PRIVACY_URL = "https://www.studio.example/privacy?lang=en&orientation=1";
    public static final String PARAM_H = "8";
    public static final String PARAM_J = "";
    /**
     * This and FLAG_H0 hold the text "true", not a boolean, so reading them needs a string
     * comparison or Boolean.parseBoolean.
     */
    public static final String PARAM_K = "true";
    public static final String PARAM_L = "";
    public static final String PARAM_M = "";
    public static final String PARAM_N = "";
    public static final String PARAM_P = "";
    public static final String PARAM_Q = "";
    public static final String PARAM_R = "";
    public static final String PARAM_S = "";
    public static final String PARAM_T = "";
    public static final String PARAM_U = "";
    public static final String PARAM_W = "";
    public static final String PARAM_X = "";
    public static final String PARAM_Y = "";
    public static final String PARAM_Z = "";

    public static final String PARAM_A0 = "";
    public static final String PARAM_B0 = "";
    public static final String PARAM_C0 = "";

    public static final String PARAM_LOWER_D = "";

    public static final String PARAM_E0 = "";
    public static final String PARAM_LOWER_F = "";
    public static final String PARAM_F0 = "";
    public static final String PARAM_LOWER_G = "";
    public static final String PARAM_G0 = "";
    public static final String PARAM_LOWER_H = "";
    public static final String FLAG_H0 = "true";
    public static final String PARAM_LOWER_I = "";
    public static final String LOG_ENDPOINT = "https://cn-hongkong.log.aliyuncs.com";
    public static final String PARAM_LOWER_J = "";
    public static final String LOG_REGION = "global";
    public static final String PARAM_K0 = "";
    public static final String PARAM_L0 = "";
    public static final String PARAM_M0 = "";

    public static final String PARAM_LOWER_N = "";

    public static final String PARAM_N0 = "";
    /**
     * Several names in one String, separated by commas with no spaces, rather than an array.
     */
    public static final String ANALYTICS_PROVIDERS =
            "appsflyer,facebook,firebase,talkingdata";
    public static final String PARAM_LOWER_P = "";

    public static final String PARAM_O0 = "";
    public static final String PARAM_LOWER_Q = "";
    public static final String PARAM_P0 = "";
    public static final String PARAM_LOWER_R = "";
    public static final String PARAM_Q0 = "";
    public static final String PARAM_T0 = "";
    public static final String PARAM_LOWER_T = "";
    public static final String PARAM_U0 = "";
    public static final String PARAM_R0 = "";
    public static final String PARAM_LOWER_U = "";
    public static final String PARAM_V0 = "";
    public static final String PARAM_W0 = "";
    public static final String PARAM_LOWER_X = "";
    public static final String PARAM_LOWER_Y = "";
    public static final String PARAM_LOWER_Z = "";

    /**
     * Same comma-separated form as ANALYTICS_PROVIDERS, with four entries.
     */
    public static final String LOGIN_TYPES =
            "facebook,googlegame,platAccount,guest";

    /**
     * The only boolean among these settings; being a constant false, code guarded by it can be
     * dropped at compile time.
     */
    public static final boolean DEBUG_MODE = false;
}
