package com.calvero.client.nettool2;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "";
    public static final String BUILD_TYPE = "release";

    public static final String Orientation = "";
    public static final String ChannelId = "2";
    public static final String ChannelName = "googleplay";
    public static final String FriendInfo = "";
    public static final String SocialInfo = "";
    public static final String CustomerServiceEmail = "";
    public static final String ShowService = "true";
    public static final String BuildNumber = "";
    public static final String PackageName = "com.publisher.dl2hmt";
    public static final String ChannelVersion = "1.0";
    public static final String AppId = "1009";
    public static final String SupportLanguage = "";

    public static final String TAServerUrl = "http://203.0.113.10:80";
    public static final String NotifyUrl = "";
    public static final String LogSubPath = "/LOGS";
    public static final String LogPrefix = "log";
    public static final String logProjectName = "self-overseas-uskn";
    public static final String logStoreName = "";
    public static final String endpoint = "https://cn-hongkong.log.aliyuncs.com";
    public static final String SafeApi = "";
    public static final String DataChannels = "appsflyer,facebook,firebase,talkingdata";
    public static final String AppsFlyerDevKey = "";
    public static final String facebookClientToken = "";
    public static final String facebookLoginProtocolScheme = "";
    public static final String GosuAppId = "";
    public static final String AdmobAppId = "";
    public static final String NaverFanPageId = "";
    public static final String bdcAccesskeyID = "";
    public static final String bdcAccessKeySecret = "";

    public static final String bdcChannelId = "896";
    public static final String bdcChannelName = "";

    public static final String CafeId = "";
    public static final String CafeClientId = "";
    public static final String CafeClientSecret = "";
    public static final String TTAppId = "";
    public static final String TAAppId = "";
    public static final String TapAppId = "";
    public static final String TapClientId = "";
    public static final String TapClientToken = "";
    public static final String tdAppKey = "";
    public static final String twitterConsumerKey = "";
    public static final String twitterConsumerSecret = "";
    public static final String environment = "global";
    public static final String appKey = "";
    public static final String appSecret = "";
    public static final String chatProductId = "";
    public static final String chatProductKey = "";

    public static final String facebookAppId = "";
    public static final String googleGameAppId = "";
    public static final String googleServerClientId = "";

    public static final String isOnlyGuest = "";
    public static final String HwMustPermission = "";
    public static final String HwRequestPermission = "";
    public static final String HwFunChannels = "facebook,googlegame,platAccount,guest";

    public static final String gmeAppId = "";
    public static final String gmeAppKey = "";
    //meizu
    public static final String MEIZU_APPID = "";
    public static final String MEIZU_APPKEY = "";

    //xiaomi
    public static final String MI_APPID = "";
    public static final String MI_APPKEY = "";

    //vivo
    public static final String VIVO_APPID =  "";
    public static final String VIVO_APPKEY = "";

    //oppo
    public static final String OPPO_APPKEY = "";
    public static final String OPPO_APPSECRET = "";

    //HONOR
    public static final String HONOR_APPID =  "";

    public static final int VersionBuild = 1007;

    public static final String PlanId = "8";

    public static final String XG_DOMAIN = "";
    public static final String XG_ACCESS_ID = "";
    public static final String XG_ACCESS_KEY = "";
    public static final String debugMode = "true";

    public static final String PrivacyUrl = "https://www.publisher.example/privacy?lang=en&orientation=1";

}
