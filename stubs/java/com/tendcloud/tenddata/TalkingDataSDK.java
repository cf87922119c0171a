// Stand-in for TalkingData (TalkingDataSDK), which is not served: records what it is given.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TalkingDataSDK {

    /** One recorded call: its name and what it was given. */
    public static final class Call {
        public final String name;
        public final Map<String, Object> values;

        Call(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }

        @Override
        public String toString() {
            return name + " " + values;
        }
    }

    private static final List<Call> CALLS = new ArrayList<>();
    private static String appKey;
    private static boolean verboseLog = true;

    private TalkingDataSDK() {
    }

    private static synchronized void record(String name, Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        CALLS.add(new Call(name, m));
    }

    public static synchronized void init(Context context, String key, String channelId, String custom) {
        appKey = key;
        record("init", "appKey", key, "channelId", channelId, "custom", custom);
    }

    public static synchronized void setVerboseLogDisable() {
        verboseLog = false;
    }

    public static void onLogin(String profileId, TalkingDataProfile profile) {
        record("onLogin", "profileId", profileId, "name", profile == null ? null : profile.getName(),
                "type", profile == null ? null : profile.getType());
    }

    public static void onRegister(String profileId, TalkingDataProfile profile, String invitationCode) {
        record("onRegister", "profileId", profileId, "name", profile == null ? null : profile.getName(),
                "invitationCode", invitationCode);
    }

    public static void onEvent(Context context, String eventId, double value, Map<String, Object> params) {
        record("onEvent", "eventId", eventId, "value", value,
                "params", params == null ? null : new LinkedHashMap<>(params));
    }

    public static void onPlaceOrder(TalkingDataOrder order, String profileId) {
        record("onPlaceOrder", "order", order, "profileId", profileId);
    }

    public static void onOrderPaySucc(TalkingDataOrder order, String paymentType, String profileId) {
        record("onOrderPaySucc", "order", order, "paymentType", paymentType, "profileId", profileId);
    }

    /** The calls recorded so far, oldest first. */
    public static synchronized List<Call> calls() {
        return new ArrayList<>(CALLS);
    }

    public static synchronized void clearCalls() {
        CALLS.clear();
    }

    public static synchronized String appKey() {
        return appKey;
    }

    public static synchronized boolean isVerboseLog() {
        return verboseLog;
    }
}
