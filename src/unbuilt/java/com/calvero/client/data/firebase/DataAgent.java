/*
 * Reports game and SDK events to Firebase Analytics as a DataMonitor implementation. Some
 * callbacks, such as login, sign-up, purchase, level-up and generic events, build a Bundle and log
 * a Firebase event. The remaining callbacks pass this agent and their arguments to a static
 * DataMonitorEvents method. The FirebaseAnalytics instance is created in initFirebase, which
 * onCreate calls. Every method that logs dereferences that field, so onCreate must run first;
 * otherwise those methods throw NullPointerException, except where a surrounding catch absorbs it.
 */
package com.calvero.client.data.firebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import platform.PlatUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.calvero.client.api.LifeCycleResourceHelper;
import com.calvero.client.api.callback.BdcServerBeanCallback;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.utils.JSONUtils;
import com.calvero.client.inner.DataMonitor;
import com.calvero.client.inner.DataMonitorEvents;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.ReportJsonUtils;
import com.calvero.common.utils.SdkLogger;

import java.util.List;

import org.json.JSONObject;

public class DataAgent implements DataMonitor {
    private static final String TAG = "[DataAgent][firebase]";
    /**
     * Null until initFirebase runs, then reused for the life of this agent.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    private Context mContext;

    /**
     * Obtains the Firebase instance only on the first call, but logs "launch" on every call, so
     * two onCreate deliveries log two launch events. Returns the shared instance so a caller can
     * log directly.
     */
    public FirebaseAnalytics initFirebase(Activity context) {
        mContext = context;
        if (mFirebaseAnalytics == null) {
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        // A null parameter bundle means the event carries no parameters.
        mFirebaseAnalytics.logEvent("launch", null);
        return mFirebaseAnalytics;
    }

    @Override
    public void onInitSuccess(int status, String ret, String platform) {
        // Callbacks without Firebase-specific handling pass this agent and their unchanged
        // arguments to a DataMonitorEvents static method and return nothing of their own.
        DataMonitorEvents.onPayResult(this, status, ret, platform);
    }

    @Override
    public void onInitFail(int status, String ret, String platform) {
        DataMonitorEvents.onLoginResult(this, status, ret, platform);
    }

    @Override
    public void onLoginSuccess(int status, String loginMethod) {
        DataMonitorEvents.onWarning(this, status, loginMethod);
    }

    @Override
    public void onLoginCancel(int status, String ret) {
        DataMonitorEvents.onNetworkError(this, status, ret);
    }

    @Override
    public void onLoginFail(int status, String ret, String platform) {
        DataMonitorEvents.onErrorReport(this, status, ret, platform);
    }

    @Override
    public void onPause(Activity context) {
        DataMonitorEvents.onActivityPause(this, context);
    }

    @Override
    public void onResume(Activity context) {
        DataMonitorEvents.onActivityResume(this, context);
    }

    @Override
    public void onStop(Activity context) {
        DataMonitorEvents.onActivityStop(this, context);
    }

    @Override
    public void onSaveInstanceState(Activity context, Bundle bundle) {
        DataMonitorEvents.onSaveInstanceState(this, context, bundle);
    }

    @Override
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        DataMonitorEvents.onRequestPermissionsResult(this, context, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        DataMonitorEvents.onActivityResult(this, context, requestCode, resultCode, data);
    }

    @Override
    public void onLoginByMethod(String loginMethod){
        // A null loginMethod is stored as a null METHOD value rather than being rejected.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, loginMethod);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
    }

    @Override
    public void onRegisterComplete(String registerMethod, String params) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, registerMethod);
        // Only the method goes into the SIGN_UP bundle; the params string is not added.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
    }

    @Override
    public void onEnterGame(String roleJson, String params) {
        SdkLogger.debugJoined(TAG, "onEnterGame");
        // The whole role JSON becomes the parameter bundle of the custom "GameStart" event.
        Bundle newUserBundle = JsonUtils.jsonToBundle(roleJson);
        mFirebaseAnalytics.logEvent("GameStart", newUserBundle);
    }

    @Override
    public void onVirtualCurrencyConsume(String roleJson, String content, int ret, String platform, String params) {
        // Maps params to CONTENT_TYPE, content to CONTENT and platform to VIRTUAL_CURRENCY_NAME.
        // It stores ret as the integer VALUE, so ret 50 logs VALUE 50.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, params);
        bundle.putString(FirebaseAnalytics.Param.CONTENT, content);
        bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, platform);
        bundle.putInt(FirebaseAnalytics.Param.VALUE, ret);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, bundle);
    }

    @Override
    public void onMissionFail(String roleJson, String missionId, String missionName, String successOrFail) {
        DataMonitorEvents.onRoleEnter(this, roleJson, missionId, missionName, successOrFail);
    }

    @Override
    public void onMissionSuccess(String roleJson, String missionId, String missionName, String successOrFail) {
        DataMonitorEvents.onRoleExit(this, roleJson, missionId, missionName, successOrFail);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        DataMonitorEvents.onNewIntent(this, activity, intent);
    }

    @Override
    public void onMissionBegin(String roleJson, String missionId, String missionName, String successOrFail) {
        DataMonitorEvents.onRoleCreate(this, roleJson, missionId, missionName, successOrFail);
    }

    @Override
    public void onEvent(String eventJson, String roleJson) {
        try {
            // Malformed JSON throws here and is caught below, so no event is logged.
            JSONObject result = new JSONObject(eventJson);
            String eventId = result.optString("event_name");
            // optString returns an empty string for a missing key, so a missing or blank
            // event_name both stop here.
            if (TextUtils.isEmpty(eventId)) {
                SdkLogger.errorJoined(TAG, "Event Id is Empty!");
                return;
            }
            // The merged bundle includes the event_name entry itself. For example,
            // {"event_name":"shop_open","x":1} plus the role JSON logs "shop_open" with x,
            // event_name and the role fields.
            Bundle bundle = JsonUtils.toBundle(JsonUtils.mapToJsonObject(ReportJsonUtils.mergeJsonMaps(eventJson, roleJson)));
            mFirebaseAnalytics.logEvent(eventId, bundle);
        } catch (Exception e) {
            // Any failure, including an uninitialized Firebase instance, is printed and swallowed,
            // so callers never see an exception.
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent(String roleJson, String eventName, JSONObject eventBody) {
        try {
            // The bundle carries the role JSON under "roleInfo" and the body under "eventBody"
            // instead of flattening them.
            Bundle bundle = JsonUtils.toBundle(ReportJsonUtils.buildJsonObject("roleInfo", roleJson, "eventBody", eventBody));
            // Firebase's recommended name for joining a group
            String eventId = "guildjoin".equalsIgnoreCase(eventName) ? "join_group" : eventName;
            mFirebaseAnalytics.logEvent(eventId, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateRole(String roleJson, String params) {
        SdkLogger.debugJoined(TAG, "onCreateRole");
        // Like onEnterGame, the role JSON becomes the bundle, here for the custom
        // "RoleCreationComplete" event.
        Bundle newUserBundle = JsonUtils.jsonToBundle(roleJson);
        mFirebaseAnalytics.logEvent("RoleCreationComplete", newUserBundle);
    }

    @Override
    public void onChargeRequest(PayInfo payInfo) {
        DataMonitorEvents.onPayOrder(this, payInfo);
    }

    @Override
    public void onPayFinish(PayInfo payInfo) {
        DataMonitorEvents.onPayStart(this, payInfo);
    }

    @Override
    public void onChargeRequest(String orderId, String productId, double currencyCode, String currencyName, double price, String params) {
        DataMonitorEvents.onPurchase(this, orderId, productId, currencyCode, currencyName, price, params);
    }

    @Override
    public void onPayFinish(String payInfo) {
        try {
            Bundle bundle = new Bundle();
            // Malformed payInfo throws here and is caught below, so no PURCHASE event is logged.
            JSONObject result = new JSONObject(payInfo);

            // The same amount fills both PRICE and VALUE, so money 4.99 logs 4.99 twice.
            double price = JsonUtils.getDoubleSafe(result, "money");

            bundle.putDouble(FirebaseAnalytics.Param.PRICE, price);
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, price);

            String currency = JsonUtils.getStringSafe(result, "currencyName");
            // The raw currencyName is passed through PlatUtil.resolveCurrency before it is stored
            // as CURRENCY.
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, PlatUtil.resolveCurrency(currency));
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, JSONUtils.getString(result, "productId"));
            bundle.putString(FirebaseAnalytics.Param.CHARACTER, JSONUtils.getString(result, "roleId"));
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventByNeedChannel(List<String> dataChannels, String eventJson, String gameRoleJson) {
        // A null list is logged as an error, but a list without "firebase" returns silently.
        if (dataChannels == null) {
            SdkLogger.errorJoined(TAG, "The need data channel can NOT be null.");
            return;
        }
        if (!dataChannels.contains("firebase")) {
            return;
        }
        // Delegates to onEvent, so the event_name check and the exception swallowing apply here
        // too.
        onEvent(eventJson, gameRoleJson);
    }

    @Override
    public void onRoleLevelUp(String roleJson, String params) {
        SdkLogger.debugJoined(TAG, "onRoleLevelUp");
        Bundle activateEventBundle = new Bundle();
        // With a null or empty roleJson, LEVEL_UP is still logged, but with an empty bundle.
        if (!TextUtils.isEmpty(roleJson)) {
            String roleId = ReportJsonUtils.parseRoleId(roleJson);
            String level = ReportJsonUtils.parseRoleLevel(roleJson);
            activateEventBundle.putString(FirebaseAnalytics.Param.CHARACTER, roleId);
            // A numeric level such as "12" becomes 12L. A non-numeric or empty level throws
            // NumberFormatException, which is not caught here, so it reaches the caller and no
            // LEVEL_UP event is logged.
            activateEventBundle.putLong(FirebaseAnalytics.Param.LEVEL, Long.parseLong(level));
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, activateEventBundle);
    }

    @Override
    public void onNewUserMission(String roleJson, String missionId) {
        SdkLogger.debugJoined(TAG, "onNewUserMission");
        Bundle newUserBundle = new Bundle();
        // Only the role id is attached; missionId is not added to the TUTORIAL_COMPLETE bundle.
        if (!TextUtils.isEmpty(roleJson)) {
            String roleId = ReportJsonUtils.parseRoleId(roleJson);
            newUserBundle.putString(FirebaseAnalytics.Param.CHARACTER, roleId);
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, newUserBundle);
    }

    @Override
    public String getDeviceId() {
        // Returns whatever DataMonitorEvents.getUserId yields for this agent; nothing
        // Firebase-specific is consulted.
        return DataMonitorEvents.getUserId(this);
    }

    @Override
    public Resources getResources(Resources pResources) {
        // Resource resolution is left entirely to LifeCycleResourceHelper, given this agent and
        // the incoming Resources.
        return LifeCycleResourceHelper.resolveResources(this, pResources);
    }

    @Override
    public String getTEDistinctId() {
        return DataMonitorEvents.getChannelName(this);
    }

    @Override
    public void setBdcServerBeanCallback(BdcServerBeanCallback bdcServerBeanCallback) {
        // The callback is handed to DataMonitorEvents and is not stored on this agent.
        DataMonitorEvents.onServerBeanReceived(this, bdcServerBeanCallback);
    }

    @Override
    public String getHeroAdJson() {
        return DataMonitorEvents.getSdkVersion(this);
    }

    @Override
    public void teEnableThirdPartySharing(String extension) {
        DataMonitorEvents.onChannelEvent(this, extension);
    }

    @Override
    public void onAgree() {
        DataMonitorEvents.onExit(this);
    }

    @Override
    public void onStart(Activity activity) {
        DataMonitorEvents.onActivityStart(this, activity);
    }

    @Override
    public void onRestart(Activity activity) {
        DataMonitorEvents.onRestart(this, activity);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // This is the only shown call to initFirebase, so all Firebase logging depends on an
        // activity onCreate reaching this agent first.
        initFirebase(activity);
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        // Restoring state does not initialize Firebase; it only forwards the activity and the
        // saved bundle.
        DataMonitorEvents.onActivityCreate(this, activity, savedInstanceState);
    }

    @Override
    public void onBackPressed(Activity activity) {
        DataMonitorEvents.onActivityRestart(this, activity);
    }

    @Override
    public void onDestroy(Activity context) {
        DataMonitorEvents.onActivityDestroy(this, context);
    }

    @Override
    public void onApplicationTerminate(Context context) {
        DataMonitorEvents.onApplicationTerminate(this, context);
    }

    @Override
    public void onApplicationCreate(Context context) {
        // The application-level callbacks receive a Context rather than an Activity, and none of
        // them creates the Firebase instance.
        DataMonitorEvents.onApplicationCreate(this, context);
    }

    @Override
    public void onApplicationAttachBaseContext(Context context) {
        DataMonitorEvents.onApplicationAttachBaseContext(this, context);
    }

    @Override
    public void onConfigurationChanged(Activity context, Configuration newConfig) {
        // Configuration changes are forwarded with the activity and the new Configuration, and no
        // event is logged here.
        DataMonitorEvents.onConfigurationChanged(this, context, newConfig);
    }
}
