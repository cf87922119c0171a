// Stand-in for the Play Install Referrer library (InstallReferrerStateListener), which is not
// served: AppsFlyer implements this listener; without InstallReferrerClient it skips the referrer.
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
