/*
 * Records start and end wall-clock times for named SDK calls in a static map of JSONObjects keyed
 * by event id. Every entry carries one random session id that is fixed when the class loads.
 * onStart and onEnd each fetch or create the entry for an id and overwrite its start or end field,
 * so only the latest pair per id is kept. The PlatAPI overloads log the constant and then delegate
 * to the string versions.
 */
package com.calvero.client.inner;

import android.text.TextUtils;

import com.calvero.common.utils.LogUtil;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK API 使用api及耗时监测
 *
 */
public class WatchDog {

    /**
     * Holds only static members; no instances are made.
     */
    private WatchDog() {
    }


    public enum PlatAPI {
        Splash("ntapi/splash"),
        LOAD("ntapi/load"),
        ApplicationAttachBaseContext("ntapi/appattach"),
        ApplicationCreate("ntapi/appcreate"),
        ApplicationTerminate("ntapi/appterminate"),
        OnCreate("ntapi/oncreate"),
        OnStart("ntapi/onstart"),
        OnResume("ntapi/onresume"),
        LOGIN("ntapi/login"),
        PAY("ntapi/pay");


        /**
         * Key into EVENT_MAP; the string overloads also accept ids that match no constant.
         */
        private String eventId = null;

        PlatAPI(String eventId) {
            this.eventId = eventId;
        }
    }

    /**
     * Generated once per class load and stored in every entry.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString();
    private static final Map<String, JSONObject> EVENT_MAP = new ConcurrentHashMap<>();

    static {
        try {
            PlatAPI[] values = PlatAPI.values();
            for (PlatAPI value : values) {
                // Preloads one entry per constant, holding only sessionId, so these ids exist
                // before any onStart.
                EVENT_MAP.put(value.eventId, new JSONObject().put("sessionId", SESSION_ID));
            }
        } catch (JSONException e) {
            LogUtil.logException("error in init sdk watch dog", e);
        }
    }

    /**
     * Returns 0 for null, empty or non-numeric text; for example "12ab" is logged and yields 0.
     */
    private static long convertTs(String ts) {
        if (TextUtils.isEmpty(ts)) {
            return 0;
        }
        try {
            return Long.parseLong(ts);
        } catch (Exception e) {
            LogUtil.logException("sdk api watch parse ts", e);
        }
        return 0;
    }


    public static void onEnd(String eventId) {
        try {
            JSONObject jsonObject = EVENT_MAP.get(eventId);
            if (jsonObject == null) {
                // Unknown ids get an entry on first use, and entries are never removed, so the
                // size logged below counts the preloaded ids plus every other id seen.
                jsonObject = new JSONObject().put("sessionId", SESSION_ID);
                EVENT_MAP.put(eventId, jsonObject);
            }

            long end = System.currentTimeMillis();

            jsonObject.put("end", end);
        } catch (Exception e) {
            LogUtil.logException("error in sdk api watch over", e);
        }
        LogUtil.log("sdk api watch cache map size:" + EVENT_MAP.size());
    }

    public static void onStart(String eventId) {
        try {
            JSONObject jsonObject = EVENT_MAP.get(eventId);
            if (jsonObject == null) {
                jsonObject = new JSONObject().put("sessionId", SESSION_ID);
                EVENT_MAP.put(eventId, jsonObject);
            }

            // Overwrites any earlier start and leaves end untouched.
            jsonObject.put("start", System.currentTimeMillis());
        } catch (Exception e) {
            LogUtil.logException("error in sdk api watch start", e);
        }
    }


    public static void onStart(PlatAPI event) {
        LogUtil.log("sdk api watch start:" + event.toString());
        onStart(event.eventId);
    }

    public static void onEnd(PlatAPI event) {
        LogUtil.log("sdk api watch end:" + event.toString());
        onEnd(event.eventId);
    }

}
