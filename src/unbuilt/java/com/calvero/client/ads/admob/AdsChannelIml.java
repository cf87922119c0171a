/*
 * Bridges the host's IAds lifecycle and reward-ad calls to Google Mobile Ads. Of the lifecycle
 * hooks, only onCreate does work: it takes the shared consent manager, starts a UMP consent
 * request, and initializes the Mobile Ads SDK whenever canRequestAds reports true, both at once
 * and when the request finishes. setEEATestDevice stores debug settings that requestConsent reads
 * when it builds its parameters, so it must run before onCreate to affect that request. Reward ad
 * calls pass straight to the RewardAdsService singleton.
 */
package com.calvero.client.ads.admob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.google.android.gms.ads.MobileAds;
import com.calvero.client.api.IAds;
import com.calvero.client.api.LifeCycleResourceHelper;
import com.calvero.client.api.callback.IAdsLoadCallback;
import com.calvero.client.api.callback.IAdsShowRewardCallback;
import com.calvero.common.utils.SdkLogger;

import app.ads.RewardAdsService;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdsChannelIml implements IAds {
    private static final String TAG = "[AdsAdmobService]";

    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    /**
     * Set in onCreate and null until then, which is why resetEEA checks it first.
     */
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;

    @Override
    public void onApplicationAttachBaseContext(Context base) {

    }

    @Override
    public void onApplicationCreate(Context app) {

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // getInstance keeps the first manager it builds, so later activities reuse consent
        // information taken from the first caller's context.
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(activity);
        // The callback gets null on success, or the error from the info update or from loading and
        // showing the form.
        googleMobileAdsConsentManager.requestConsent(activity, consentError -> {
            if (consentError != null) {
                // Consent not obtained in current session.
                SdkLogger.errorJoined(TAG, "consentInformation error: " + consentError.getErrorCode(), consentError.getMessage());
            }

            // Checked even after an error, because consent saved in an earlier session can still
            // allow ads.
            if (googleMobileAdsConsentManager.canRequestAds()) {
                initializeMobileAdsSdk(activity);
            }
        });
        // Attempts to load ads using consent obtained in the previous session.
        if (googleMobileAdsConsentManager.canRequestAds()) {
            // Runs before the request finishes, so the SDK can start without waiting for the form;
            // the callback above may call initializeMobileAdsSdk again.
            initializeMobileAdsSdk(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Stored consent is kept for the next onCreate.
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public Resources getResources(Resources resources) {
        return LifeCycleResourceHelper.resolveResources(this, resources);
    }

    @Override
    public void onApplicationTerminate(Context app) {

    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    /** Initializes the Google Mobile Ads SDK. */
    private void initializeMobileAdsSdk(Context context) {
        // The completion listener only logs; the status it receives is not inspected.
        MobileAds.initialize(context, initializationStatus -> SdkLogger.debugJoined(TAG, "MobileAds.initialize() completed"));
    }

    @Override
    public void setEEATestDevice(Activity activity, boolean emulatedDebugGeography, String testDeviceHashedId) {
        // Goes through getInstance rather than the field, so it works before onCreate has stored
        // the manager.
        GoogleMobileAdsConsentManager.getInstance(activity).setEEATestDevice(emulatedDebugGeography, testDeviceHashedId);
    }

    @Override
    public void resetEEA() {
        if (googleMobileAdsConsentManager == null) return;// onCreate has not run yet
        // Clears the consent state UMP has stored, so the next request starts again.
        googleMobileAdsConsentManager.reset();
    }

    @Override
    public boolean isRewardAdsReady(Activity activity, String adsId) {
        return RewardAdsService.getInstance().isAdReady(activity, adsId);
    }

    @Override
    public void loadRewardAds(Activity activity, String adsId, IAdsLoadCallback adsLoadCallback) {
        RewardAdsService.getInstance().loadAd(activity, adsId, adsLoadCallback);
    }

    @Override
    public void showRewardAds(Activity activity, String adsId, IAdsShowRewardCallback adsShowRewardCallback) {
        RewardAdsService.getInstance().showAd(activity, adsId, adsShowRewardCallback);
    }
}
