/*
 * Bridges the host SDK's data-monitor callbacks to AppsFlyer event logging, with ThinkingData
 * supplying a shared user identity. onApplicationCreate must run first: it stores the Context that
 * every later logEvent call passes, subscribes to deep links, initialises ThinkingData and
 * AppsFlyer, and sets the AppsFlyer customer user ID to the ThinkingData distinct ID. Game events
 * such as role creation, entering the game, level ups, purchases and custom events become
 * parameter maps, built from JSON or arguments, and are sent under AppsFlyer event names. Activity
 * lifecycle, login, mission and init callbacks are not logged here but are forwarded to
 * DataMonitorEvents together with this agent. The ThinkingData instance is shared state, and
 * getTEDistinctId or teEnableThirdPartySharing create it lazily if it is still null.
 */
package com.calvero.client.data.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import platform.PlatUtil;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.calvero.client.api.LifeCycleResourceHelper;
import com.calvero.client.api.callback.BdcServerBeanCallback;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.RoleInfo;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.inner.DataMonitor;
import com.calvero.client.inner.DataMonitorEvents;
import com.calvero.common.utils.DeviceUtils;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.ReportJsonUtils;
import com.calvero.common.utils.SdkLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AppsFlyer SDK 数据中台代理
 */

public class DataAgent implements DataMonitor {

    /**
     * Prefix passed to every SdkLogger call, so this agent's log lines can be filtered together.
     */
    private static final String TAG = "[DataAgent][AppsFlyer]";

    /**
     * Null until initTE succeeds, and stays null if TAAppId or TAServerUrl is missing, so each use
     * checks it first.
     */
    private ThinkingAnalyticsSDK thinkingAnalyticsSDK;
    /**
     * Set only in onApplicationCreate; every AppsFlyer logEvent call and the lazy ThinkingData
     * init read it, so anything called before onApplicationCreate sees null here.
     */
    private Context mContext;

    /**
     * get a Map from RoleInfo
     *
     * @param roleInfo
     * @return Map
     */
    private Map<String, Object> getMapFromRoleInfo(final RoleInfo roleInfo) {
        // A null roleInfo yields an empty map rather than null. Each getter's value is stored as
        // returned, under its camelCase key.
        HashMap<String, Object> map = new HashMap<>();
        if (roleInfo != null) {
            map.put("roleId", roleInfo.getRoleId());
            map.put("roleName", roleInfo.getRoleName());
            map.put("serverId", roleInfo.getServerId());
            map.put("serverName", roleInfo.getServerName());
            map.put("zoneId", roleInfo.getZoneId());
            map.put("zoneName", roleInfo.getZoneName());
            map.put("uid", roleInfo.getUid());
            map.put("roleType", roleInfo.getRoleType());
            map.put("roleCreateTime", roleInfo.getRoleCreateTime());
            map.put("roleLevel", roleInfo.getRoleLevel());
            map.put("roleVipLevel", roleInfo.getRoleVipLevel());
            map.put("partyName", roleInfo.getPartyName());
            map.put("gender", roleInfo.getGender());
            map.put("ext", roleInfo.getExt());
        }
        return map;
    }

    /**
     * 初始化 ThinkingData SDK
     */
    private ThinkingAnalyticsSDK initTE(Context context) {
        String appId = PlatInfo.getValue("TAAppId");// Project AppID即 APP_ID
        String serverUrl = PlatInfo.getValue("TAServerUrl");// Project URL 即 SERVER_URL
        // Both config values are required; if either is empty, null is returned and each caller
        // then skips its ThinkingData work.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(serverUrl)) {
            SdkLogger.errorJoined(TAG, "TA app id is null!");
            return null;
        }
        return ThinkingAnalyticsSDK.sharedInstance(context, appId, serverUrl);
    }

    /**
     * 解析Json为Map
     */
    private static Map<String, Object> parseJsonParams(String json) {
        // Maps order fields to AppsFlyer purchase keys. For example,
        // {"money":6.99,"productId":"gem_60","currencyName":"USD"} gives af_revenue 6.99,
        // af_content_id gem_60, and af_currency from PlatUtil.resolveCurrency("USD").
        Map<String, Object> params = new HashMap<>();
        try {
            JSONObject payInfo = new JSONObject(json);
            params.put("af_revenue", JsonUtils.getDoubleSafe(payInfo, "money"));
            params.put("af_content_type", JsonUtils.getStringSafe(payInfo, "productUnit"));
            params.put("af_content", JsonUtils.getStringSafe(payInfo, "productName"));
            params.put("af_content_id", JsonUtils.getStringSafe(payInfo, "productId"));
            String currencyName = JsonUtils.getStringSafe(payInfo, "currencyName");
            params.put("af_currency", PlatUtil.resolveCurrency(currencyName));
        } catch (JSONException e) {
            SdkLogger.errorJoined(TAG, "parse Json data--->data error", e.toString());
        }
        return params;
    }

    /**
     * Get TA distinct id
     */
    @Override
    public String getTEDistinctId() {
        // Lazily retries initialisation when onApplicationCreate has set mContext but ThinkingData
        // is still missing, for example because its config was absent then.
        if (thinkingAnalyticsSDK == null && mContext != null) {
            thinkingAnalyticsSDK = initTE(mContext);
        }
        if (thinkingAnalyticsSDK != null) {
            return thinkingAnalyticsSDK.getDistinctId();
        }
        // Returns an empty string, not null, when there is no context or the ThinkingData config
        // is absent.
        return "";
    }

    /**
     * 初始化 ThinkingData 与 AppsFlyer
     *
     * @param context
     */
    @Override
    public void onApplicationCreate(Context context) {
        SdkLogger.infoJoined(TAG, "onApplicationCreate");
        this.mContext = context;
        // The deep link subscription is registered before the AppsFlyer init and start calls
        // below.
        setDeepLinkCallback();

        this.thinkingAnalyticsSDK = initTE(context);
        if (thinkingAnalyticsSDK != null) {
            // Third-party sharing is enabled right after creation, and again after a login in
            // teEnableThirdPartySharing.
            thinkingAnalyticsSDK.enableThirdPartySharing(1);
        }

        // The conversion listener only logs; conversion and attribution data are neither stored
        // nor forwarded.
        AppsFlyerLib.getInstance().init(PlatUtil.getAppsFlyerDevKey(), new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionDataMap) {
                SdkLogger.infoJoined(TAG, "onConversionDataSuccess");
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                SdkLogger.errorJoined(TAG, "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                SdkLogger.debugJoined(TAG, "onAppOpenAttribution");
                // Writes each attribution key and value at debug level.
                for (String attrName : attributionData.keySet()) {
                    SdkLogger.debugJoined(TAG, "attribute: " + attrName + " = " + attributionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                SdkLogger.errorJoined(TAG, "error onAttributionFailure : " + errorMessage);
            }
        }, context);
        // start receives mContext, which was set above to the same context that was passed to
        // init.
        AppsFlyerLib.getInstance().start(mContext);
        AppsFlyerLib.getInstance().setDebugLog(PlatInfo.isDebug());
        if (thinkingAnalyticsSDK != null) {
            String distinctId = thinkingAnalyticsSDK.getDistinctId();
            // Links the two services by using the ThinkingData distinct ID as the AppsFlyer
            // customer user ID; this is skipped when ThinkingData is not configured.
            AppsFlyerLib.getInstance().setCustomerUserId(distinctId);
            SdkLogger.debugJoined(TAG, "setCustomerUserId again:", distinctId);
        }
    }

    /**
     * 支付下单接口回调
     *
     * @param payInfo
     */
    @Override
    public void onChargeRequest(final PayInfo payInfo) {
        // Only delegates to DataMonitorEvents with this agent; nothing is logged to AppsFlyer
        // here.
        DataMonitorEvents.onPayOrder(this, payInfo);
    }

    /**
     * 角色创建接口回调
     *
     * @param jsonStr
     */
    @Override
    public void onCreateRole(String jsonStr, String extra) {
        // The whole role JSON is flattened into the RoleCreationComplete parameters.
        Map<String, Object> params = JsonUtils.jsonToMap(jsonStr);
        AppsFlyerLib.getInstance().logEvent(mContext, "RoleCreationComplete", params);
    }

    /**
     * 游戏角色进入游戏时调用
     *
     * @param jsonStr
     */
    @Override
    public void onEnterGame(String jsonStr, String extra) {
        Map<String, Object> params = JsonUtils.jsonToMap(jsonStr);
        // Follows the same pattern as onCreateRole, under the GameStart event name.
        AppsFlyerLib.getInstance().logEvent(mContext, "GameStart", params);

    }

    /**
     * Event 信息上报
     *
     * @param jsonStr   RoleInfo 或 BaseEvent 信息
     * @param eventName 事件标识
     * @param eventBody 上报的事件内容
     */
    @Override
    public void onEvent(String jsonStr, String eventName, final JSONObject eventBody) {
        try {
            // Empty or null event names are rejected before any JSON work is done.
            if (TextUtils.isEmpty(eventName)) {
                SdkLogger.errorJoined(TAG, "Event Id is Empty!");
                return;
            }

            // Wraps the role JSON and the event body under the roleInfo and eventBody keys of one
            // object, then turns that object into the parameter map.
            Map<String, Object> map = JsonUtils.fillMapFromJson(null,
                    ReportJsonUtils.buildJsonObject("roleInfo", jsonStr, "eventBody", eventBody));
            AppsFlyerLib.getInstance().logEvent(mContext, eventName, map);
        } catch (Exception e) {
            // Any exception from building the map or logging is printed and swallowed, so callers
            // never see a failure.
            e.printStackTrace();
        }

    }

    @Override
    public void onEventByNeedChannel(List<String> needChannels, String roleJson, String eventBody) {
        // A null list is logged as an error, while a list without "appsflyer" is ignored without
        // any log.
        if(needChannels == null) {
            SdkLogger.errorJoined(TAG, "The need data channel can NOT be null.");
        } else if(needChannels.contains("appsflyer")) {
            // Calls the two-argument onEvent, which reads the event name from the event_name field
            // of roleJson and merges eventBody into the parameters.
            this.onEvent(roleJson, eventBody);
        }
    }

    /**
     * 游戏角色登录时调用
     *
     * @param loginMethod 发生登录的渠道 例如，’facebook’
     */
    @Override
    public void onLoginByMethod(String loginMethod) {
        HashMap<String, Object> params = new HashMap<>();
        // Sends the af_login event with the method string exactly as given.
        params.put("af_login_method", loginMethod);
        AppsFlyerLib.getInstance().logEvent(mContext, "af_login", params);
    }

    /**
     * 完成新手任务时调用
     *
     * @param jsonStr
     */
    @Override
    public void onNewUserMission(String jsonStr, String extra) {
        Map<String, Object> params = JsonUtils.jsonToMap(jsonStr);
        // The parameters come straight from the role JSON.
        AppsFlyerLib.getInstance().logEvent(mContext, "af_tutorial_completion", params);
    }

    /**
     * 支付完成接口回调
     *
     * @param payInfo
     */
    @Override
    public void onPayFinish(PayInfo payInfo) {
        // Only delegates to DataMonitorEvents with this agent.
        DataMonitorEvents.onPayStart(this, payInfo);
    }

    /**
     * 注册完成接口回调
     *
     * @param registerType 用户使用过注册方式，如logintype
     */
    @Override
    public void onRegisterComplete(String registerType, String extra) {
        HashMap<String, Object> params = new HashMap<>();
        // registerType is sent unchanged under af_registration_method.
        params.put("af_registration_method", registerType);
        AppsFlyerLib.getInstance().logEvent(mContext, "af_complete_registration", params);
    }

    /**
     * 角色升级接口回调
     *
     * @param jsonStr
     */
    @Override
    public void onRoleLevelUp(String jsonStr, String extra) {
        // Only null is rejected here; an empty string still reaches the level parser.
        if(null == jsonStr) {
            SdkLogger.errorJoined(TAG, "Role level can not be NULL!");
            return;
        }

        String parseLevel = ReportJsonUtils.parseRoleLevel(jsonStr);
        // The parsed level is inserted without quotes, so a level of "12" gives {"af_level":12}
        // and is read back as a number.
        String afLevelInfo = "{\"af_level\":" + parseLevel + "}";
        Map<String, Object> params = JsonUtils.jsonToMap(afLevelInfo);
        AppsFlyerLib.getInstance().logEvent(mContext, "af_level_achieved", params);
    }

    /**
     * 虚拟货币消耗
     *
     * @param virtualCurrencyName   虚拟货币名称
     * @param virtualCurrencyAmount 虚拟货币数量
     * @param inGameAmount          道具总值
     */
    @Override
    public void onVirtualCurrencyConsume(String virtualCurrencyName, String virtualCurrencyAmount,
                                         int inGameAmount, String itemName, String itemType) {
        HashMap<String, Object> params = new HashMap<>();
        // The item name and type go into the content keys, the currency amount string into
        // af_content, and the item total into af_price.
        params.put("af_content_id", itemName);// 购买的物品Id
        params.put("af_content_type", itemType);// 购买的物品类型
        params.put("af_content", virtualCurrencyAmount);
        params.put("af_price", inGameAmount);// 道具总值
        AppsFlyerLib.getInstance().logEvent(mContext, "af_spent_credits", params);
    }

    @Override
    public void teEnableThirdPartySharing(String distinctId) {
        // Uses the same lazy initialisation as getTEDistinctId.
        if (thinkingAnalyticsSDK == null && mContext != null) {
            thinkingAnalyticsSDK = initTE(mContext);
        }
        if (thinkingAnalyticsSDK != null) {
            // With no distinct ID nothing happens, and sharing is not enabled again.
            if (TextUtils.isEmpty(distinctId)) {
                return;
            }
            SdkLogger.infoJoined(TAG, "teEnableThirdPartySharing..");
            // Logs ThinkingData in with distinctId first, then enables sharing again.
            thinkingAnalyticsSDK.login(distinctId);
            thinkingAnalyticsSDK.enableThirdPartySharing(1);
        }
    }

    /**
     * 支付下单接口回调
     *
     * @param OrderID
     * @param productName
     * @param price
     * @param currencyCode
     * @param counts
     */
    @Override
    public void onChargeRequest(String OrderID, String productName, double price,
                                String currencyCode, double counts, String itemType) {
        // Delegates to DataMonitorEvents, passing every argument unchanged.
        DataMonitorEvents.onPurchase(this, OrderID, productName, price, currencyCode, counts, itemType);
    }

    /**
     * 内购购买，以 af_purchase 上报
     *
     * @param payInfo
     */
    @Override
    public void onPayFinish(String payInfo) {
        SdkLogger.infoJoined(TAG, "onPayFinish");
        SdkLogger.debugJoined(TAG, "onPayFinish", payInfo);
        // Empty or null input is dropped with an error, so no af_purchase is sent for it.
        if (TextUtils.isEmpty(payInfo)) {
            SdkLogger.errorJoined(TAG, "payInfo is null,do not report data");
            return;
        }
        Map<String, Object> params = parseJsonParams(payInfo);
        AppsFlyerLib.getInstance().logEvent(mContext, "af_purchase", params);
    }

    /**
     * 事件打点，事件名称取自 eventName 中的 event_name 字段
     *
     * @param eventName    含事件名称的 Json
     * @param extrasJson   事件的参数
     */
    @Override
    public void onEvent(String eventName, String extrasJson) {
        try {
            // eventName is JSON text, not a bare name: {"event_name":"shop_open"} gives eventId
            // shop_open. A missing field gives an empty string, which the check below catches, and
            // invalid JSON throws and is caught at the end.
            String eventId = new JSONObject(eventName).optString("event_name");
            if (TextUtils.isEmpty(eventId)) {
                SdkLogger.errorJoined(TAG, "Event Id is Empty!");
                return;
            }

            // The event parameters combine the fields of both JSON strings.
            Map<String, Object> eventBody = ReportJsonUtils.mergeJsonMaps(eventName, extrasJson);
            AppsFlyerLib.getInstance().logEvent(mContext, eventId, eventBody);
        } catch (Exception e) {
            // Exceptions are printed and swallowed, as in the three-argument onEvent.
            e.printStackTrace();
        }
    }

    
    private void setDeepLinkCallback() {
        // Deep links are only logged; nothing navigates or changes state here.
        AppsFlyerLib.getInstance().subscribeForDeepLink(new DeepLinkListener() {
            @Override
            public void onDeepLinking(DeepLinkResult deepLinkResult) {
                // Both the result and its DeepLink may be null, and each of those cases logs an
                // error instead of throwing.
                if(deepLinkResult != null) {
                    DeepLink deepLink = deepLinkResult.getDeepLink();
                    if(deepLink != null) {
                        String deepLinkValue = deepLink.getDeepLinkValue();
                        SdkLogger.infoJoined(TAG, "deepLinkValue:", deepLinkValue);
                    } else {
                        SdkLogger.errorJoined(TAG,"deeplink result is null!");
                    }
                } else {
                    SdkLogger.errorJoined(TAG, "deepLinkResult result is null!");
                }
            }
        });
    }

    @Override
    public String getDeviceId() {
        // Uses the context that onApplicationCreate stored.
        return DeviceUtils.getDeviceId(mContext);
    }


    @Override
    public String getHeroAdJson() {
        // The returned string comes entirely from DataMonitorEvents.
        return DataMonitorEvents.getSdkVersion(this);
    }

    /**
     * 需要接入的第三方 SDK 的 getResources 方法
     *
     * @param resources
     */
    @Override
    public Resources getResources(Resources resources) {
        // Resource resolution is handed to LifeCycleResourceHelper together with this agent.
        return LifeCycleResourceHelper.resolveResources(this, resources);
    }

    /**
     * 需要接入的第三方 SDK 的 onActivityResult 方法
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        DataMonitorEvents.onActivityResult(this, activity, requestCode, resultCode, data);
    }

    /**
     * 需要接入的第三方 SDK 的 onAgree 方法
     */
    @Override
    public void onAgree() {
        // Like the lifecycle methods below, this only forwards to DataMonitorEvents with this
        // agent as the first argument; neither AppsFlyer nor ThinkingData is touched.
        DataMonitorEvents.onExit(this);
    }

    /**
     * 需要接入的第三方 SDK 的 onApplicationAttachBaseContext 方法
     *
     * @param base
     */
    @Override
    public void onApplicationAttachBaseContext(Context base) {
        DataMonitorEvents.onApplicationAttachBaseContext(this, base);
    }

    /**
     * 需要接入的第三方 SDK 的 onApplicationTerminate 方法
     *
     * @param context
     */
    @Override
    public void onApplicationTerminate(Context context) {
        DataMonitorEvents.onApplicationTerminate(this, context);
    }

    /**
     * 需要接入的第三方 SDK 的 onBackPressed 方法
     *
     * @param activity
     */
    @Override
    public void onBackPressed(Activity activity) {
        DataMonitorEvents.onActivityRestart(this, activity);
    }

    /**
     * 需要接入的第三方 SDK 的 onConfigurationChanged 方法
     *
     * @param activity
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        DataMonitorEvents.onConfigurationChanged(this, activity, newConfig);

    }

    /**
     * 需要接入的第三方 SDK 的 onCreate 方法
     *
     * @param activity
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        DataMonitorEvents.onRestoreInstanceState(this, activity, savedInstanceState);

    }

    /**
     * 需要接入的第三方 SDK 的 onDestroy 方法
     *
     * @param activity
     */
    @Override
    public void onDestroy(Activity activity) {
        DataMonitorEvents.onActivityPause(this, activity);
    }

    /**
     * 需要接入的第三方 SDK 的 onInitFail 方法
     *
     * @param errorCode
     * @param msg
     * @param channelName
     */
    @Override
    public void onInitFail(int errorCode, String msg, String channelName) {
        DataMonitorEvents.onPayResult(this, errorCode, msg, channelName);
    }

    /**
     * 需要接入的第三方 SDK 的 onInitSuccess 方法
     *
     * @param errorCode
     * @param msg
     * @param channelName
     */
    @Override
    public void onInitSuccess(int errorCode, String msg, String channelName) {
        DataMonitorEvents.onInitSuccess(this, errorCode, msg, channelName);
    }

    /**
     * 需要接入的第三方 SDK 的 onLoginCancel 方法
     *
     * @param errorCode
     * @param msg
     */
    @Override
    public void onLoginCancel(int errorCode, String msg) {
        DataMonitorEvents.onNetworkError(this, errorCode, msg);
    }

    /**
     * 需要接入的第三方 SDK 的 onLoginFail 方法
     *
     * @param errorCode
     * @param msg
     * @param channelName
     */
    @Override
    public void onLoginFail(int errorCode, String msg, String channelName) {
        DataMonitorEvents.onErrorReport(this, errorCode, msg, channelName);
    }

    /**
     * 需要接入的第三方 SDK 的 onLoginSuccess 方法
     *
     * @param errorCode
     * @param msg
     */
    @Override
    public void onLoginSuccess(int errorCode, String msg) {
        DataMonitorEvents.onWarning(this, errorCode, msg);

    }

    /**
     * 方法回调,在任务开始时执行
     *
     * @param missionType  任务类型
     * @param missionName  任务名称
     * @param missionState 任务状态
     * @param channelName  所属渠道
     */
    @Override
    public void onMissionBegin(String missionType, String missionName, String missionState, String channelName) {
        // The mission arguments are forwarded unchanged, and no AppsFlyer event is logged for
        // missions.
        DataMonitorEvents.onRoleCreate(this, missionType, missionName, missionState, channelName);
    }

    /**
     * 方法回调,在任务失败时执行
     *
     * @param missionType  任务类型
     * @param missionName  任务名称
     * @param missionState 任务状态
     * @param channelName  所属渠道
     */
    @Override
    public void onMissionFail(String missionType, String missionName, String missionState, String channelName) {
        DataMonitorEvents.onRoleEnter(this, missionType, missionName, missionState, channelName);
    }

    /**
     * 方法回调,在任务成功时执行
     *
     * @param missionType  任务类型
     * @param missionName  任务名称
     * @param missionState 任务状态
     * @param channelName  所属渠道
     */
    @Override
    public void onMissionSuccess(String missionType, String missionName, String missionState, String channelName) {
        DataMonitorEvents.onRoleExit(this, missionType, missionName, missionState, channelName);
    }

    /**
     * 需要接入的第三方 SDK 的 onNewIntent 方法
     *
     * @param activity
     * @param intent
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        DataMonitorEvents.onNewIntent(this, activity, intent);
    }

    /**
     * 需要接入的第三方 SDK 的 onPause 方法
     *
     * @param activity
     */
    @Override
    public void onPause(Activity activity) {
        DataMonitorEvents.onWindowFocusChanged(this, activity);
    }

    /**
     * 需要接入的第三方 SDK 的 onRequestPermissionsResult 方法
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        DataMonitorEvents.onRequestPermissionsResult(this, activity, requestCode, permissions, grantResults);
    }

    /**
     * 需要接入的第三方 SDK 的 onRestart 方法
     *
     * @param activity
     */
    @Override
    public void onRestart(Activity activity) {
        DataMonitorEvents.onActivityStart(this, activity);
    }

    /**
     * 需要接入的第三方 SDK 的 onRestoreInstanceState 方法
     *
     * @param activity
     * @param savedInstanceState
     */
    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        DataMonitorEvents.onActivityCreate(this, activity, savedInstanceState);
    }

    /**
     * 需要接入的第三方 SDK 的 onResume 方法
     *
     * @param activity
     */
    @Override
    public void onResume(Activity activity) {
        DataMonitorEvents.onActivityResume(this, activity);
    }

    /**
     * 需要接入的第三方 SDK 的 onSaveInstanceState 方法
     *
     * @param activity
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        DataMonitorEvents.onSaveInstanceState(this, activity, outState);
    }

    /**
     * 需要接入的第三方 SDK 的 onStart 方法
     *
     * @param activity
     */
    @Override
    public void onStart(Activity activity) {
        DataMonitorEvents.onActivityStop(this, activity);
    }

    /**
     * 需要接入的第三方 SDK 的 onStop 方法
     *
     * @param activity
     */
    @Override
    public void onStop(Activity activity) {
        DataMonitorEvents.onActivityDestroy(this, activity);
    }

    /**
     * 需要接入的第三方 SDK 的 setBdcServerBeanCallback 方法
     *
     * @param BdcServerBean
     */
    @Override
    public void setBdcServerBeanCallback(BdcServerBeanCallback BdcServerBean) {
        // The callback is handed to DataMonitorEvents, and this agent keeps no reference to it.
        DataMonitorEvents.onServerBeanReceived(this, BdcServerBean);
    }

}
