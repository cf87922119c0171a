/*
 * Connects the host's ad interface to Facebook Audience Network: the SDK is initialized when an
 * activity is created, and reward-ad load, readiness check, show and release are passed on to
 * RewardAdsService. The class holds no fields. Each of those methods builds its own
 * RewardAdsService, so whatever links a load to a later readiness check or show is not kept by
 * this class. The remaining application and activity callbacks have empty bodies.
 */
package com.calvero.client.ads.facebook

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

import com.facebook.ads.AudienceNetworkAds
import com.calvero.client.api.IAds
import com.calvero.client.api.callback.IAdsLoadCallback
import com.calvero.client.api.callback.IAdsShowRewardCallback

import reward.RewardAdsService as FacebookRewardAds

class AdsChannelIml : IAds {

    override fun onApplicationCreate(context: Context) {

    }

    override fun onApplicationAttachBaseContext(context: Context) {

    }

    override fun onApplicationTerminate(context: Context) {

    }

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        // Initialization runs on every activity creation, not once per application, because
        // onApplicationCreate is empty; before the first onCreate, nothing here has initialized
        // the SDK.
        AudienceNetworkAds.initialize(activity);

    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {

    }

    override fun onSaveInstanceState(activity: Activity, outState: Bundle?) {

    }

    override fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {

    }

    override fun onRestart(activity: Activity) {

    }

    override fun onStart(activity: Activity) {

    }

    override fun onStop(activity: Activity) {

    }

    override fun onResume(activity: Activity) {

    }

    override fun onPause(activity: Activity) {

    }

    override fun onBackPressed(activity: Activity) {

    }

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {

    }

    override fun onDestroy(activity: Activity) {
        // Release is called on a newly built RewardAdsService, not on an instance kept from an
        // earlier load or show.
        FacebookRewardAds().release()
    }

    override fun loadRewardAds(activity: Activity, adId: String, listener: IAdsLoadCallback?) {
        FacebookRewardAds().load(activity, adId, listener)
    }

    override fun isRewardAdsReady(activity: Activity, adId: String): Boolean {
        // Answers synchronously with a Boolean, while load and show report their results through
        // the listeners passed in.
        return FacebookRewardAds().isReady(activity, adId)
    }

    override fun showRewardAds(
        activity: Activity,
        adId: String,
        listener: IAdsShowRewardCallback?
    ) {
        FacebookRewardAds().show(activity, adId, listener)
    }
}
