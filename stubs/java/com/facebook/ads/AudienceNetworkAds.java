// Stand-in for Meta Audience Network (AudienceNetworkAds), which is not served.
package com.facebook.ads;

import android.content.Context;

/** Starts the ad network; records how often it was asked. */
public final class AudienceNetworkAds {

    private static int initializeCalls;

    private AudienceNetworkAds() {
    }

    public static synchronized void initialize(Context context) {
        initializeCalls++;
    }

    public static synchronized boolean isInitialized(Context context) {
        return initializeCalls > 0;
    }

    /** How many times initialize was called in this process. */
    public static synchronized int initializeCalls() {
        return initializeCalls;
    }
}
