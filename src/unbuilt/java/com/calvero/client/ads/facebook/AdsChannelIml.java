/*
 * Facebook Audience Network implementation of IAds for reward-video ads. Of the lifecycle
 * callbacks it receives, only onCreate and onDestroy do work: onCreate initializes the Audience
 * Network SDK with the activity, and onDestroy has RewardAdsService release its ad. Checking,
 * loading and showing reward ads are passed straight to RewardAdsService.getInstance() with the
 * caller's activity, ad id and callback. The EEA and resources methods repeat the helper calls
 * AbstractChannel makes, passing this instance.
 */
package com.calvero.client.ads.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import app.ads2.RewardAdsService;
import com.facebook.ads.AudienceNetworkAds;
import com.calvero.client.api.AdsHelper;
import com.calvero.client.api.IAds;
import com.calvero.client.api.LifeCycleResourceHelper;
import com.calvero.client.api.callback.IAdsLoadCallback;
import com.calvero.client.api.callback.IAdsShowRewardCallback;

public class AdsChannelIml implements IAds {

    @Override
    public void onApplicationCreate(Context context) {

    }

    @Override
    public void onApplicationAttachBaseContext(Context context) {

    }

    @Override
    public void onApplicationTerminate(Context context) {

    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        // Initializes the Audience Network SDK with the activity as context; every onCreate
        // repeats this call, since nothing here records that it already ran.
        AudienceNetworkAds.initialize(activity);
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
        // destroyAd takes no ad id, so this teardown is not tied to any one adsId used in the
        // reward calls.
        RewardAdsService.getInstance().destroyAd();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public Resources getResources(Resources res) {
        return LifeCycleResourceHelper.resolveResources(this, res);
    }

    @Override
    public void resetEEA() {
        // resetEEA maps onto AdsHelper.initAds and setEEATestDevice onto AdsHelper.showAd; both
        // pass this, so the helper receives the ads channel itself, as AbstractChannel does for
        // channels.
        AdsHelper.initAds(this);
    }

    @Override
    public void setEEATestDevice(Activity activity, boolean adTest, String eeaDebugGeography) {
        AdsHelper.showAd(this, activity, adTest, eeaDebugGeography);
    }

    @Override
    public boolean isRewardAdsReady(Activity activity, String adsId) {
        return RewardAdsService.getInstance().isRewardReady(activity, adsId);
    }

    @Override
    public void loadRewardAds(Activity activity, String adsId, IAdsLoadCallback loadCallback) {
        RewardAdsService.getInstance().loadRewardAd(activity, adsId, loadCallback);
    }

    @Override
    public void showRewardAds(Activity activity, String adsId, IAdsShowRewardCallback showRewardCallback) {
        RewardAdsService.getInstance().showRewardAd(activity, adsId, showRewardCallback);
    }
}
