/*
 * Holds the string key names for configuration values such as app IDs, channel settings and
 * third-party service credentials. Most are const val, so their values are copied into calling
 * code at compile time and a change only takes effect once callers are recompiled. A few are
 * mutable var fields, so those key names can be reassigned while the app runs. Every later read
 * then sees the new name.
 */
package com.calvero.client.api.config

import kotlin.jvm.JvmField

object ParamKey {
    const val CONFIG_KEY_APP_ID = "AppId"
    const val CONFIG_KEY_PRIVACY_URL = "PrivacyUrl"
    const val CONFIG_KEY_LOG_SUB_PATH = "LogSubPath"
    const val CONFIG_KEY_CHANNEL_ID = "ChannelId"


    const val CONFIG_KEY_CHANNEL_NAME = "ChannelName"
    const val CONFIG_KEY_PLAN_ID = "PlanId"
    const val CONFIG_KEY_ADS_CHANNEL = "AdsChannel"

    const val CONFIG_KEY_BUILD_NUMBER = "BuildNumber"
    @JvmField
    var CONFIG_KEY_GME_APP_ID = "gmeAppId"
    @JvmField
    var CONFIG_KEY_GME_APP_KEY = "gmeAppKey"
    // ******* TapTap begin ********
    @JvmField
    var CONFIG_KEY_TAP_CLIENT_ID = "TapClientId"
    @JvmField
    var CONFIG_KEY_TAP_CLIENT_TOKEN = "TapClientToken"
    var CONFIG_KEY_TAP_APP_ID = "TapAppId"
    // ******* TapTap end ********

    // 是否需要获取好友信息，开关
    const val CONFIG_KEY_IS_NEED_FRIEND_INFO = "NeedFriendsInfo"

    //*********** meizu begin ****************
    const val CONFIG_KEY_MEIZU_APP_ID  = "MEIZU_APPID"
    const val CONFIG_KEY_MEIZU_APP_KEY  = "MEIZU_APPKEY"
    //*********** meizu end ****************

    //*********** oppo begin ****************
    const val CONFIG_KEY_OPPO_KEY  = "OPPO_APPKEY"
    const val CONFIG_KEY_OPPO_SECRET  = "OPPO_APPSECRET"
    //*********** oppo end ****************

    const val CONFIG_KEY_GOSU_APP_ID = "GosuClientId"

    //**********huawei begin****************
    //动态权限
    const val CONFIG_KEY_HW_IS_REQUEST_PERMISSION = "HwRequestPermission"
    // 是否必须开通权限
    const val CONFIG_KEY_HW_IS_MUST_PERMISSION = "HwMustPermission"

    //具体渠道
    const val CONFIG_KEY_HW_FUN_CHANNELS = "HwFunChannels"

    //*********** TPNS begin ****************
    const val CONFIG_KEY_TPNS_ID  = "XG_ACCESS_ID"
    const val CONFIG_KEY_TPNS_KEY  = "XG_ACCESS_KEY"
    //*********** TPNS end ****************

    const val CONFIG_KEY_GOOGLE_SERVER_CLIENT_ID = "googleServerClientId"

    //*********** TA begin ************
    const val CONFIG_KEY_TA_APP_ID = "TAAppId"
    const val CONFIG_KEY_TA_SERVER_URL = "TAServerUrl"
    //*********** TA end ************


    //*********** fb_fan_page begin ************
    const val CONFIG_KEY_FB_FAN_PAGE_ID = "FbFanPageId"
    const val CONFIG_KEY_FB_FAN_PAGE_URL = "FbFanPageUrl"
    //*********** fb_fan_page end ************


    //*********** appsflyer begin ************
    const val CONFIG_KEY_DATA_AF_DEVKEY = "AppsFlyerDevKey"

    //*********** appsflyer end ************
    //*********** tiktok begin ************
    @JvmField
    var CONFIG_KEY_TT_APP_ID = "TTAppId"
    //*********** tiktok end ************
    const val CONFIG_KEY_SUPPORT_LANG = "SupportLanguage"
    const val CONFIG_KEY_MI_APP_ID = "MI_APPID"
    const val CONFIG_KEY_MI_APP_KEY = "MI_APPKEY"
    const val CONFIG_KEY_FRIEND_INFO = "FriendInfo"
    const val CONFIG_KEY_DATA_CHANNELS = "DataChannels";

    // bdc 渠道需要的的
    const val CONFIG_KEY_BDC_CHANNEL_ID_KEY = "bdcChannelId"
    const val CONFIG_KEY_BDC_CHANNEL_NAME = "bdcChannelName"
    var CONFIG_KEY_SHOW_SERVICE_CONTENT = "ShowService"

    //*********** twitter begin ************
    const val CONFIG_KEY_TWITTER_CLIENT_KEY = "twitterConsumerKey"
    const val CONFIG_KEY_TWITTER_CLIENT_SECRET = "twitterConsumerSecret"
    //*********** twitter end ************

    const val CONFIG_KEY_SOCIAL_INFO = "SocialInfo"

    const val CONFIG_KEY_DEBUG_MODE = "debugMode"

    // 本地环境参数
    @JvmField
    var CONFIG_KEY_LOCAL_ENVIRONMENT = "environment"

    const val CONFIG_KEY_LOG_PREFIX = "LogPrefix"
}
