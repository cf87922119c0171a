// Stand-in for ThinkingData (ThinkingAnalyticsSDK), which is not served: one instance per app id,
// a distinct id kept on the device, and a record of what it is given.
package cn.thinkingdata.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ThinkingAnalyticsSDK {

    private static final Map<String, ThinkingAnalyticsSDK> INSTANCES = new HashMap<>();

    private final String appId;
    private final String serverUrl;
    private final String distinctId;
    private String accountId;
    private final List<String> calls = new ArrayList<>();

    private ThinkingAnalyticsSDK(Context context, String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
        android.content.SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("thinkingdata_stand_in_" + appId, Context.MODE_PRIVATE);
        String id = prefs.getString("distinct_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("distinct_id", id).apply();
        }
        this.distinctId = id;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        ThinkingAnalyticsSDK sdk = INSTANCES.get(appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(context, appId, serverUrl);
            INSTANCES.put(appId, sdk);
        }
        return sdk;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public synchronized void login(String accountId) {
        this.accountId = accountId;
        calls.add("login " + accountId);
    }

    public synchronized void enableThirdPartySharing(int types) {
        calls.add("enableThirdPartySharing " + types);
    }

    public synchronized String getAccountId() {
        return accountId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /** What this instance was given, oldest first. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }
}
