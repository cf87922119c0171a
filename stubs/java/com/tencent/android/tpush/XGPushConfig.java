// Stand-in for Tencent TPNS (XGPushConfig), which is not served: keeps the settings it is given and
// hands out the device token that XGPushManager.registerPush stored.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public final class XGPushConfig {

    static final String PREFS = "tpns_stand_in";
    static final String KEY_TOKEN = "token";

    private static final Map<String, Object> SETTINGS = new LinkedHashMap<>();

    private XGPushConfig() {
    }

    private static synchronized void put(String key, Object value) {
        SETTINGS.put(key, value);
    }

    /** The settings given so far, by setter name (e.g. "MiPushAppId"). */
    public static synchronized Map<String, Object> settings() {
        return new LinkedHashMap<>(SETTINGS);
    }

    public static void setMiPushAppId(Context context, String appId) { put("MiPushAppId", appId); }

    public static void setMiPushAppKey(Context context, String appKey) { put("MiPushAppKey", appKey); }

    public static void setOppoPushAppId(Context context, String appId) { put("OppoPushAppId", appId); }

    public static void setOppoPushAppKey(Context context, String appKey) { put("OppoPushAppKey", appKey); }

    public static void setMzPushAppId(Context context, String appId) { put("MzPushAppId", appId); }

    public static void setMzPushAppKey(Context context, String appKey) { put("MzPushAppKey", appKey); }

    public static void enableDebug(Context context, boolean debug) { put("debug", debug); }

    public static void enableOtherPush(Context context, boolean enable) { put("otherPush", enable); }

    /** Clears the launcher badge count the stand-in keeps. */
    public static void resetBadgeNum(Context context) { put("badgeNum", 0); }

    /** The device token from the last registration, or null before one. */
    public static String getToken(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
    }
}
