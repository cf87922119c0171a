/*
 * Ad contract that also takes both application and activity lifecycle callbacks. Reward ads are
 * queried, loaded and shown per ad id, with results delivered through callbacks.
 */
package com.calvero.client.api;

import android.app.Activity;

import com.calvero.client.api.callback.IAdsLoadCallback;
import com.calvero.client.api.callback.IAdsShowRewardCallback;

public interface IAds extends IApplicationLifeCycle, IActivityLifeCycle {

    void resetEEA();

    void setEEATestDevice(Activity activity, boolean adTest, String eeaDebugGeography);

    boolean isRewardAdsReady(Activity activity, String adsId);

    void loadRewardAds(Activity activity, String adsId, IAdsLoadCallback loadCallback);

    void showRewardAds(Activity activity, String adsId, IAdsShowRewardCallback showRewardCallback);

    /**
     * Distinct int codes 1 to 5 naming ad formats.
     */
    interface AdType {
        int REWARD_VIDEO = 1;
        int INTERSTITIAL = 2;
        int BANNER = 3;
        int NATIVE = 4;
        int SPLASH = 5;
    }

}
