// Stand-in for Xiaomi's GetApps referrer library (GetAppsReferrerStateListener), which is not
// served: AppsFlyer implements this listener; without GetAppsReferrerClient it skips that referrer.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
