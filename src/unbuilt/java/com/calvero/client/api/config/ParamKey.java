/*
 * Gathers string constants that name configuration entries: app and channel identity, debug and
 * environment settings, logging, social data, push credentials and several per-service ids and
 * keys. The key texts mix styles such as AppId, debugMode and MI_APPID, so each must be used
 * exactly as written.
 */
package com.calvero.client.api.config;

public class ParamKey {

    public static final String CONFIG_KEY_APP_ID = "AppId";
    public static final String CONFIG_KEY_DEBUG_MODE = "debugMode";
    /**
     * Unlike its neighbours this field is not final, so any code can reassign which key text is
     * used for the environment.
     */
    public static String CONFIG_KEY_LOCAL_ENVIRONMENT = "environment";
    public static final String CONFIG_KEY_ADS_CHANNEL = "AdsChannel";
    public static final String CONFIG_KEY_PLAN_ID = "PlanId";
    /**
     * ChannelId here and bdcChannelId further down are distinct key texts.
     */
    public static final String CONFIG_KEY_CHANNEL_ID = "ChannelId";
    public static final String CONFIG_KEY_CHANNEL_NAME = "ChannelName";
    /**
     * FriendInfo and SocialInfo name two separate entries, and NeedFriendsInfo below is yet
     * another key.
     */
    public static final String CONFIG_KEY_FRIEND_INFO = "FriendInfo";
    public static final String CONFIG_KEY_SOCIAL_INFO = "SocialInfo";
    public static final String CONFIG_KEY_BUILD_NUMBER = "BuildNumber";
    public static final String CONFIG_KEY_PRIVACY_URL = "PrivacyUrl";
    public static final String CONFIG_KEY_LOG_PREFIX = "LogPrefix";
    public static final String CONFIG_KEY_LOG_SUB_PATH = "LogSubPath";
    public static final String CONFIG_KEY_SUPPORT_LANG = "SupportLanguage";

    /**
     * Spelled NeedFriendsInfo, with a plural, unlike the FriendInfo key above.
     */
    public static final String CONFIG_KEY_IS_NEED_FRIEND_INFO = "NeedFriendsInfo";

    //for Facebook fan page
    public static final String CONFIG_KEY_FB_FAN_PAGE_ID = "FbFanPageId";
    public static final String CONFIG_KEY_FB_FAN_PAGE_URL = "FbFanPageUrl";

    //for data channels
    public static final String CONFIG_KEY_DATA_CHANNELS = "DataChannels";
    public static final String CONFIG_KEY_DATA_AF_DEVKEY = "AppsFlyerDevKey";

    //for PUSH
    public static final String CONFIG_KEY_MI_APP_ID = "MI_APPID";
    /**
     * Push credential keys use upper-case underscore text, unlike the mixed-case keys elsewhere in
     * this class.
     */
    public static final String CONFIG_KEY_MI_APP_KEY = "MI_APPKEY";
    public static final String CONFIG_KEY_MEIZU_APP_ID = "MEIZU_APPID";
    public static final String CONFIG_KEY_MEIZU_APP_KEY = "MEIZU_APPKEY";
    /**
     * HwRequestPermission and HwMustPermission are two separate keys.
     */
    public static final String CONFIG_KEY_HW_IS_REQUEST_PERMISSION = "HwRequestPermission";
    public static final String CONFIG_KEY_HW_IS_MUST_PERMISSION = "HwMustPermission";
    public static final String CONFIG_KEY_HW_FUN_CHANNELS = "HwFunChannels";
    public static final String CONFIG_KEY_OPPO_KEY = "OPPO_APPKEY";
    public static final String CONFIG_KEY_OPPO_SECRET = "OPPO_APPSECRET";
    /**
     * The constant names say TPNS while the key text begins with XG; a lookup uses the text.
     */
    public static final String CONFIG_KEY_TPNS_ID = "XG_ACCESS_ID";
    public static final String CONFIG_KEY_TPNS_KEY = "XG_ACCESS_KEY";

    //for TA
    public static final String CONFIG_KEY_TA_APP_ID = "TAAppId";
    public static final String CONFIG_KEY_TA_SERVER_URL = "TAServerUrl";

    //login Key
    public static final String CONFIG_KEY_TWITTER_CLIENT_KEY = "twitterConsumerKey";
    public static final String CONFIG_KEY_TWITTER_CLIENT_SECRET = "twitterConsumerSecret";
    /**
     * The login keys begin with a lower-case letter, unlike most keys here.
     */
    public static final String CONFIG_KEY_GOOGLE_SERVER_CLIENT_ID = "googleServerClientId";

    //for BDC
    public static final String CONFIG_KEY_BDC_CHANNEL_NAME = "bdcChannelName";
    public static final String CONFIG_KEY_BDC_CHANNEL_ID_KEY = "bdcChannelId";

    //for GME
    public static String CONFIG_KEY_GME_APP_ID = "gmeAppId";
    /**
     * The two GME keys, ShowService and the three Tap keys below are not final, so their key texts
     * can be reassigned while the program runs.
     */
    public static String CONFIG_KEY_GME_APP_KEY = "gmeAppKey";

    public static String CONFIG_KEY_SHOW_SERVICE_CONTENT= "ShowService";

    //for gosu
    public static final String CONFIG_KEY_GOSU_APP_ID = "GosuClientId";

    /**
     * Three separate Tap keys: app id, client token and client id.
     */
    public static String CONFIG_KEY_TAP_APP_ID = "TapAppId";
    public static String CONFIG_KEY_TAP_CLIENT_TOKEN= "TapClientToken";
    public static String CONFIG_KEY_TAP_CLIENT_ID= "TapClientId";
}
