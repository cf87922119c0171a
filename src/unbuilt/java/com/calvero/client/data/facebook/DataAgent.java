/*
 * Sends game and payment analytics to Facebook App Events. Purchases, role creation, game start,
 * login method, registration, tutorial completion, level-up, credit spending and custom events are
 * each turned into a Bundle and logged through an AppEventsLogger built from the Context saved in
 * onApplicationCreate, so that callback must run before any of them. Most other callbacks pass
 * this agent and their arguments to a static DataMonitorEvents method, and that method need not
 * share the callback's name. onEventByNeedChannel sends an event on to the string-based onEvent
 * only when the channel list names "facebook".
 */
package com.calvero.client.data.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import platform.PlatUtil;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.calvero.client.api.LifeCycleResourceHelper;
import com.calvero.client.api.callback.BdcServerBeanCallback;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.utils.JSONUtils;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.inner.DataMonitor;
import com.calvero.client.inner.DataMonitorEvents;
import com.calvero.common.utils.ReportJsonUtils;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.SdkLogger;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataAgent implements DataMonitor {
    /**
     * Prefix for every SdkLogger line this agent writes, so its output can be filtered from the
     * other data channels.
     */
    private static final String TAG = "[DataAgent][facebook]";
    /**
     * Null until onApplicationCreate stores it; getLogger reads it on every logging call.
     */
    private Context mContext;

    public boolean isFacebookAutoLogPurchase() {
        // Returns whatever this FacebookSdk call gives back, with no state of its own.
        return FacebookSdk.s();
    }

    /**
     * Forwards to DataMonitorEvents.onPurchase with all six arguments unchanged; no Facebook event
     * is logged here.
     */
    @Override
    public void onChargeRequest(String orderId, String productId, double price, String currency, double purchaseAmount, String extra) {
        DataMonitorEvents.onPurchase(this, orderId, productId, price, currency, purchaseAmount, extra);
    }

    @Override
    public void onPayFinish(PayInfo payInfo) {
        // Hands the PayInfo to DataMonitorEvents.onPayStart; the purchase event itself is logged
        // only by the String overload below.
        DataMonitorEvents.onPayStart(this, payInfo);
    }

    @Override
    public void onChargeRequest(PayInfo payInfo) {
        DataMonitorEvents.onPayOrder(this, payInfo);
    }

    @Override
    public void onPayFinish(String payInfo) {
        // Only JSONException is caught: text that is not valid JSON is logged as an error and no
        // purchase event is sent.
        try {
            SdkLogger.infoJoined(TAG, "Log Purchase To Facebook!");
            JSONObject orderJson = new JSONObject(payInfo);
            // BigDecimal.valueOf goes through Double.toString, so a money of 4.99 becomes "4.99"
            // rather than the long binary expansion that new BigDecimal(double) would give.
            BigDecimal price = BigDecimal.valueOf(JsonUtils.getDoubleSafe(orderJson, "money"));
            String originalCurrencyCode = JsonUtils.getStringSafe(orderJson, "currencyName");
            // The raw currencyName is mapped through PlatUtil before it is reported, so the logged
            // code can differ from the order's own field.
            String currency = PlatUtil.resolveCurrency(originalCurrencyCode);
            Bundle parameters = new Bundle();
            // For an order like {"money":4.99,"currencyName":"USD","productId":"p1"}, this gives
            // fb_content_id "p1", fb_content the whole order text, fb_currency the resolved code
            // and _valueToSum "4.99".
            parameters.putString("fb_content_id", JSONUtils.getString(orderJson, "productId"));
            parameters.putString("fb_content", payInfo);
            parameters.putString("fb_currency", currency);
            parameters.putString("_valueToSum", price.toString());
            getLogger().logEvent("purchase", parameters);
        } catch (JSONException e) {
            SdkLogger.errorJoined(TAG, "onPaySuccess", e.getLocalizedMessage());
        }
    }

    @Override
    public String getDeviceId() {
        return DataMonitorEvents.getChannelName(this);
    }

    @Override
    public String getHeroAdJson() {
        return DataMonitorEvents.getSdkVersion(this);
    }

    @Override
    public Resources getResources(Resources resources) {
        // Resource lookup goes through LifeCycleResourceHelper rather than DataMonitorEvents.
        return LifeCycleResourceHelper.resolveResources(this, resources);
    }

    @Override
    public String getTEDistinctId() {
        return DataMonitorEvents.getUserId(this);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        DataMonitorEvents.onActivityResult(this, activity, requestCode, resultCode, data);
    }

    @Override
    public void onAgree() {
        DataMonitorEvents.onExit(this);
    }

    @Override
    public void onApplicationAttachBaseContext(Context base) {
        DataMonitorEvents.onApplicationAttachBaseContext(this, base);
    }

    @Override
    public void onApplicationCreate(Context context) {
        // Must be kept before any logging call; getLogger builds every logger from this Context.
        mContext = context;
        // The two FacebookSdk calls below run only in debug builds; in release builds this method
        // just stores the Context.
        if (PlatInfo.isDebug()) {
            FacebookSdk.u0(true);
            FacebookSdk.j(LoggingBehavior.APP_EVENTS);
        }
    }

    @Override
    public void onApplicationTerminate(Context context) {
        DataMonitorEvents.onApplicationTerminate(this, context);
    }

    @Override
    public void onBackPressed(Activity activity) {
        DataMonitorEvents.onActivityRestart(this, activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        DataMonitorEvents.onConfigurationChanged(this, activity, newConfig);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        DataMonitorEvents.onRestoreInstanceState(this, activity, savedInstanceState);
    }

    @Override
    public void onCreateRole(String roleInfo, String extra) {
        SdkLogger.debugJoined(TAG, "onCreateRole");
        // The role JSON becomes the event parameters as a whole; extra is not added.
        getLogger().logEvent("RoleCreationComplete",
                JsonUtils.jsonToBundle(roleInfo));
    }

    @Override
    public void onDestroy(Activity activity) {
        DataMonitorEvents.onActivityPause(this, activity);
    }

    @Override
    public void onEnterGame(String roleInfo, String extra) {
        SdkLogger.debugJoined(TAG, "onEnterGame");
        getLogger().logEvent("GameStart", JsonUtils.jsonToBundle(roleInfo));
    }

    @Override
    public void onEvent(String roleInfo, String eventId, JSONObject properties) {
        try {
            // The properties object is stored under the key "eventBody" next to the role text
            // under "roleInfo", and the combined object becomes the Bundle.
            String eventBody = "eventBody";
            JSONObject json = ReportJsonUtils.buildJsonObject("roleInfo", roleInfo, eventBody, properties);
            getLogger().logEvent(eventId, JsonUtils.toBundle(json));
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "onEvent err :", eventId);
            e.printStackTrace();
        }
    }

    @Override
    public void onEventByNeedChannel(List<String> needChannels, String accountInfo, String eventBody) {
        // A null list is reported and dropped; an empty list is not an error but simply sends
        // nothing.
        if (needChannels == null) {
            SdkLogger.errorJoined(TAG, "The need data channel can NOT be null.");
            return;
        }
        // List.contains uses equals, so only the exact lowercase "facebook" matches.
        if (needChannels.contains("facebook")) {
            // accountInfo becomes the first argument of the two-string onEvent, which parses it as
            // the JSON that holds event_name.
            onEvent(accountInfo, eventBody);
        }
    }

    @Override
    public void onInitFail(int code, String message, String extra) {
        DataMonitorEvents.onLoginResult(this, code, message, extra);
    }

    @Override
    public void onInitSuccess(int code, String message, String extra) {
        DataMonitorEvents.onPayResult(this, code, message, extra);
    }

    @Override
    public void onLoginByMethod(String method) {
        Bundle parameters = new Bundle();
        // The method string is stored as is; a null method is put into the Bundle as a null value.
        parameters.putString("fb_login_method", method);
        getLogger().logEvent("LoginMethod", parameters);
    }

    @Override
    public void onLoginCancel(int code, String message) {
        DataMonitorEvents.onNetworkError(this, code, message);
    }

    @Override
    public void onLoginFail(int code, String message, String extra) {
        DataMonitorEvents.onErrorReport(this, code, message, extra);
    }

    @Override
    public void onLoginSuccess(int code, String message) {
        DataMonitorEvents.onWarning(this, code, message);
    }

    @Override
    public void onMissionBegin(String missionId, String translatedMission, String translatedDescription, String extra) {
        DataMonitorEvents.onRoleCreate(this, missionId, translatedMission, translatedDescription, extra);
    }

    @Override
    public void onMissionFail(String missionId, String translatedMission, String filePath, String extra) {
        DataMonitorEvents.onRoleEnter(this, missionId, translatedMission, filePath, extra);
    }

    @Override
    public void onMissionSuccess(String missionId, String translatedMission, String filePath, String extra) {
        DataMonitorEvents.onRoleExit(this, missionId, translatedMission, filePath, extra);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        DataMonitorEvents.onNewIntent(this, activity, intent);
    }

    @Override
    public void onNewUserMission(String missionInfo, String extra) {
        SdkLogger.debugJoined(TAG, "onNewUserMission");
        // The mission JSON is passed through whole as the tutorial-completion parameters.
        Bundle parameters = JsonUtils.jsonToBundle(missionInfo);
        getLogger().logEvent("fb_mobile_tutorial_completion", parameters);
    }

    @Override
    public void onPause(Activity activity) {
        DataMonitorEvents.onWindowFocusChanged(this, activity);
    }

    @Override
    public void onRegisterComplete(String method, String extra) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_registration_method", method);
        getLogger().logEvent("fb_mobile_complete_registration", parameters);
    }

    @Override
    public void onRequestPermissionsResult(Activity currentActivity, int requestCode, String[] permissions, int[] grantResults) {
        DataMonitorEvents.onRequestPermissionsResult(this, currentActivity, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(Activity activity) {
        DataMonitorEvents.onActivityStart(this, activity);
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        DataMonitorEvents.onActivityCreate(this, activity, savedInstanceState);
    }

    @Override
    public void onResume(Activity activity) {
        DataMonitorEvents.onActivityResume(this, activity);
    }

    @Override
    public void onRoleLevelUp(String roleInfo, String extra) {
        SdkLogger.debugJoined(TAG, "onRoleLevelUp");
        Bundle parameters = new Bundle();
        // With a null or empty roleInfo the level event is still logged, just without fb_level.
        if (!TextUtils.isEmpty(roleInfo)) {
            final String roleLevel = ReportJsonUtils.parseRoleLevel(roleInfo);
            parameters.putString("fb_level", roleLevel);
        }
        getLogger().logEvent("fb_mobile_level_achieved", parameters);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle savedInstanceState) {
        DataMonitorEvents.onSaveInstanceState(this, activity, savedInstanceState);
    }

    @Override
    public void onStart(Activity activity) {
        DataMonitorEvents.onActivityStop(this, activity);
    }

    @Override
    public void onStop(Activity activity) {
        DataMonitorEvents.onActivityDestroy(this, activity);
    }

    @Override
    public void onVirtualCurrencyConsume(String consumeInfo, String itemCategory, int value, String itemId, String itemName) {
        // A payload that yields no Bundle falls back to an empty one, so the item fields below are
        // always set.
        Bundle parameters = JsonUtils.jsonToBundle(consumeInfo);
        if (parameters == null) {
            parameters = new Bundle();
        }
        // These puts run after the JSON is copied in, so they overwrite any fb_content,
        // fb_content_id or fb_content_type keys that consumeInfo held.
        parameters.putString("fb_content", itemCategory);
        parameters.putString("fb_content_id", itemId);
        parameters.putString("fb_content_type", itemName);
        // The int value is widened to the double amount of logEvent, so 50 credits are logged as
        // 50.0.
        getLogger().logEvent("fb_mobile_spent_credits", value, parameters);
    }

    @Override
    public void setBdcServerBeanCallback(BdcServerBeanCallback callback) {
        DataMonitorEvents.onServerBeanReceived(this, callback);
    }

    @Override
    public void teEnableThirdPartySharing(String distinctId) {
        DataMonitorEvents.onChannelEvent(this, distinctId);
    }

    /**
     * Builds a new logger on each call instead of keeping one; every logging method above calls
     * this once per event.
     */
    private AppEventsLogger getLogger() {
        return AppEventsLogger.newLogger(mContext);
    }

    @Override
    public void onEvent(String eventId, String properties) {
        try {
            // Here eventId is itself a JSON object, not a bare name; text that cannot be parsed
            // ends in the catch below.
            JSONObject jsonObject = new JSONObject(eventId);
            // optString returns "" when event_name is missing, which the empty check then rejects.
            String eventName = jsonObject.optString("event_name");
            if (TextUtils.isEmpty(eventName)) {
                SdkLogger.errorJoined(TAG, "Event Id is Empty!");
                return;
            }
            //需要把 入参 中的json串合并到其中
            Bundle parameters = JsonUtils.toBundle(JsonUtils.mapToJsonObject(ReportJsonUtils.mergeJsonMaps(eventId, properties)));
            // The event is logged under the name read from event_name, not under the raw eventId
            // text.
            getLogger().logEvent(eventName, parameters);
        } catch (Exception e) {
            // Any failure while parsing, merging or converting is logged with the raw eventId
            // text, and nothing is sent.
            SdkLogger.errorJoined(TAG, "onEvent err :", eventId);
            e.printStackTrace();
        }
    }
}
