/*
 * Holds string ids for login channels, pay channels, analytics SDKs, package names and prefs keys,
 * plus integer login and channel codes. Two helpers turn these codes into a display name or a
 * comma-separated list. Many fields are static but not final, so code can reassign them at
 * runtime, and every reader sees the current value.
 */
package platform;

/**
 * APP常量
 */
public class AppConstants {

    /*通道标识*/
    public static final String GUEST_CHANNEL = "guest";                 // 游客
    public static final String FACEBOOK_CHANNEL = "facebook";           // facebook
    public static final String TWITTER_CHANNEL = "twitter";             // twitter
    public static final String GOOGLE_CHANNEL = "google";               // google
    public static final String PLAT_ACCOUNT_CHANNEL = "platAccount";   // (ACC平台)
    /**
     * Unlike its neighbours, TAPTAP_CHANNEL is not final, and neither is WEBSITE_CHANNEL below.
     * initPayOnLaunch compares against whatever WEBSITE_CHANNEL holds at that moment.
     */
    public static String TAPTAP_CHANNEL = "taptap";                   // Taptap
    public static String WEBSITE_CHANNEL = "website";   // 官网渠道
    public static final String GOOGLE_GAME_CHANNEL = "googlegame";
    public static final String GOOGLE_PLAY_CHANNEL = "googleplay";     //  google应用内支付
    /**
     * Holds the same string as GOOGLE_PLAY_CHANNEL. The three *_PAY_ID fields must stay final
     * because payByChannel uses them as switch case labels, which must be compile-time constants.
     */
    public static final String GOOGLE_PLAY_PAY_ID = "googleplay";      // 谷歌应用内支付
    public static final String PLAT_POINT_PAY_ID = "platpoint";      // 平台点卡支付
    public static final String TAPTAP_PAY_ID = "taptap";      // taptap支付
    public static final String INHERIT_CHANNEL = "inherit";      // 沿用

    public static final String FACEBOOK_SDK = "facebook";
    public static final String APPSFLYER_ANALYTICS = "appsflyer";
    public static final String FIREBASE_ANALYTICS = "firebase";
    public static final String TALKING_DATA_ANALYTICS = "talkingdata";      // Talking data
    public static final String BDC_ANALYTICS = "bdc";      // BDC


    public static String accountPackageName = "com.calvero.client.acc2";
    public static String googlePlayPackageName = "com.android.vending";
    public static String taptapPackageName = "com.taptap.global";
    public static String facebookPackageName = "com.facebook.katana";
    public static int facebookAppVersion = 3002850;
    /**
     * Used as the lookup key when no zone id applies, in shouldShowResult and isPayChannelEnabled.
     */
    public static String allTag = "ALL";
    /**
     * 点击粉丝页的时间点
     */
    public static String clickFbFanPageTimeKey = "ClickFbFanPageTime";
    /**
     * 打评论时间
     */
    public static String clickStoreScoreTimeKey = "ClickStoreScoreTime";
    /**
     * 存放SDK配置参数的键
     */
    public static String sdkConfigParamsKey = "sdkConfigParams";

    public static String zeroValue = "0";
    public static String oneValue = "1";
    public static String fiveValue = "5";
    public static String yesValue = "yes";
    public static String noValue = "no";


    /**
     * resolveCurrencyName reads a serialized ConfigInfo stored under this key together with
     * sdkConfigParamsKey.
     */
    public static String appExtInfoKey = "ntAppExtInfo";
    public static String switchInfoKey = "ntSwitchInfo";
    public static String agreementInfoKey = "ntAgreementInfo";

    public static int loginType2 = 2;
    public static int deviceLoginType = 1;
    public static int facebookLoginType = 7;
    public static int loginType13 = 13;
    public static int loginType8 = 8;
    public static int loginType9 = 9;
    public static int altLoginType5 = 5;
    /**
     * Holds the same value as altLoginType5, so a comparison against either one matches the same
     * type.
     */
    public static int loginType5 = 5;
    public static int loginType3 = 3;
    public static int loginType100 = 100;
    public static int googleLoginType = 4;

    /**
     * Compares against the current field values, so reassigning a field changes the mapping. For
     * example, 1 returns "Device", while any unmatched type, such as 2, returns "NTAccount".
     */
    public static String getLoginTypeName(int type){
        if(type == deviceLoginType){
            return "Device";
        }else if(type == facebookLoginType){
            return "Facebook";
        }else if(type == googleLoginType){
            return "Google";
        }
        return "NTAccount";
    }

    public static String getLoginTypeCodes(){
        // The order is fixed and not numeric. With the starting values the result is
        // "5,4,6,7,8,9,10,18,19,21,24,15".
        return  loginTypeCode5+","+loginTypeCode4+","+loginTypeCode6+","+loginTypeCode7+","+ loginTypeCode8 +","+ loginTypeCode9 +","+ loginTypeCode10 +","+loginTypeCode18+","+loginTypeCode19+
                ","+loginTypeCode21+","+loginTypeCode24+","+loginTypeCode15;
    }
    /**
     * dispatchPay passes the comma-separated channel string to ChoosePayActivity under this extra
     * key.
     */
    public static  final String CHOOSE_PAY_CHANNEL_ACTION = "choosePayChannel";    // 选择支付渠道页面的参数键

    public static int code10 = 10;
    public static int code11 = 11;
    public static int code6 = 6;
    public static int code17 = 17;
    public static int code18 = 18;
    public static int code21 = 21;
    public static int code1 = 1;
    public static int code2 = 2;
    public static int loginTypeCode4 = 4;
    public static int loginTypeCode5 = 5;
    public static int loginTypeCode6 = 6;
    public static int loginTypeCode7 = 7;
    public static int loginTypeCode8 = 8;
    public static int loginTypeCode9 = 9;
    public static int loginTypeCode10 = 10;
    public static int loginTypeCode15 = 15;
    public static int loginTypeCode18 = 18;
    public static int loginTypeCode19 = 19;
    public static int loginTypeCode21 = 21;
    public static int loginTypeCode24 = 24;
    public static int code29 = 29;
    public static int channelCode1 = 1;
    public static int channelCode2 = 2;
    public static int channelCode8 = 8;

    public static String getChannelCodes(){
        // Returns "1,2,8" with the starting values, built from whatever the fields hold when it is
        // called.
        return channelCode1+","+channelCode2+","+channelCode8;
    }

}
