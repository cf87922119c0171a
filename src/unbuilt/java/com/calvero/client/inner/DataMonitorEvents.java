/*
 * Provides static event hooks for a DataMonitor, one per app, activity, role, login, init, payment
 * and channel event, each taking the monitor as its first argument followed by that event's data.
 * Every method body here is empty, so calling any hook has no effect, and the three String getters
 * each return an empty string. No state is read or kept, so callers may invoke these hooks in any
 * order and any number of times.
 */
package com.calvero.client.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.calvero.client.api.callback.BdcServerBeanCallback;
import com.calvero.client.api.entity.PayInfo;

import org.json.JSONObject;

/**
 * Declared final, so it cannot be subclassed; every member is static and receives the monitor
 * explicitly as self instead of working on an instance.
 */
public final class DataMonitorEvents {

    public static void onActivityStart(DataMonitor self, Activity activity) {
    }

    /**
     * Receives the Bundle the activity is saving; the Bundle is left untouched, so nothing is
     * added to the saved state.
     */
    public static void onSaveInstanceState(DataMonitor self, Activity activity,
                                           Bundle instance) {
    }

    public static void onRestoreInstanceState(DataMonitor self,
                                              Activity activity, Bundle savedInstanceState) {
    }

    public static void onApplicationAttachBaseContext(DataMonitor self,
                                                      Context base) {
    }
    public static void onApplicationCreate(DataMonitor self, Context context) {
    }
    public static void onApplicationTerminate(DataMonitor self, Context context) {
    }
    public static void onRoleInfo(DataMonitor self, String roleId, String roleName) {
    }

    /**
     * Role enter, exit and create share the same four string arguments, with level passed as a
     * String rather than a number.
     */
    public static void onRoleEnter(DataMonitor self, String roleId, String roleName,
                                   String level, String serverName) {
    }

    public static void onRoleLevelUp(DataMonitor self, String level) {
    }

    public static void onRoleExit(DataMonitor self, String roleId, String roleName,
                                  String level, String serverName) {
    }

    /**
     * Custom events carry a name, an id and a JSONObject payload; the payload is neither read nor
     * changed here.
     */
    public static void onCustomEvent(DataMonitor self, String eventName,
                                     String eventId, JSONObject jsonObject) {
    }

    public static void onRoleCreate(DataMonitor self, String roleId,
                                    String roleName, String level, String serverName) {
    }

    /**
     * Receives the Android activity result of request code, result code and result Intent, where
     * the Intent can be null; none of them is read.
     */
    public static void onActivityResult(DataMonitor self, Activity activity, int requestCode, int resultCode,
                                        Intent data) {
    }

    /**
     * Both goodsPrice and cash arrive as doubles, next to a currency code and order id; no
     * rounding or conversion happens here.
     */
    public static void onPurchase(DataMonitor self, String goodsId, String goodsName, double goodsPrice,
                                  String currencyType, double cash, String orderId) {
    }

    /**
     * Returns an empty string rather than null, so callers can concatenate or compare the result
     * without a null check.
     */
    public static String getUserId(DataMonitor self) {
        return "";
    }

    public static String getChannelName(DataMonitor self) {
        return "";
    }

    public static String getSdkVersion(DataMonitor self) {
        return "";
    }

    public static void onPayOrder(DataMonitor self, PayInfo payInfo) {
    }

    /**
     * Login and init failures carry a channelCode in addition to the code and message, while login
     * success and cancel do not.
     */
    public static void onLoginFail(DataMonitor self, int errCode, String msg,
                                   String channelCode) {
    }

    public static void onLoginSuccess(DataMonitor self, int errCode, String msg) {
    }

    public static void onLoginCancel(DataMonitor self, int errCode, String msg) {
    }

    public static void onAgree(DataMonitor self) {
    }

    /**
     * permissions and grantResults are the parallel arrays from the Android permission callback;
     * neither is read.
     */
    public static void onRequestPermissionsResult(DataMonitor self, Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void onActivityResume(DataMonitor self, Activity activity) {
    }

    public static void onPayStart(DataMonitor self, PayInfo payInfo) {
    }

    public static void onInitFail(DataMonitor self, int errCode, String msg,
                                  String channelCode) {
    }

    public static void onInitSuccess(DataMonitor self, int errCode, String msg,
                                     String channelCode) {
    }

    public static void onActivityPause(DataMonitor self, Activity activity) {
    }

    /**
     * The BdcServerBeanCallback passed in is not invoked here.
     */
    public static void onServerBeanReceived(DataMonitor self, BdcServerBeanCallback callback) {
    }

    public static void onConfigurationChanged(DataMonitor self, Activity activity,
                                              Configuration newConfig) {
    }

    public static void onActivityRestart(DataMonitor self, Activity activity) {

    }

    public static void onNewIntent(DataMonitor self, Activity activity, Intent intent) {

    }

    public static void onActivityDestroy(DataMonitor self, Activity activity) {

    }

    public static void onActivityStop(DataMonitor self, Activity activity) {

    }

    public static void onActivityCreate(DataMonitor self, Activity activity, Bundle savedInstanceState) {

    }

    public static void onWindowFocusChanged(DataMonitor self, Activity activity) {

    }

    /**
     * Channel events arrive as a raw JSON string, unlike the parsed JSONObject that onCustomEvent
     * takes; the string is not parsed.
     */
    public static void onChannelEvent(DataMonitor self, String jsonStr) {}
}
