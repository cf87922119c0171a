/*
 * Connects the app's ads interface to a shared reward-ad service and to the UMP consent flow, and
 * starts the Google Mobile Ads SDK once consent allows ad requests. Readiness, loading and showing
 * of reward ads are passed straight to RewardAdsService.instance. On activity creation it fetches
 * the shared AdsConsentManager, starts consent gathering and also checks consent stored earlier,
 * so either path may start the SDK. The manager field is cleared on destroy.
 */
package com.calvero.client.ads.admob

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import app.ads.RewardAdsService
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.FormError
import com.calvero.client.api.IAds
import com.calvero.client.api.callback.IAdsLoadCallback
import com.calvero.client.api.callback.IAdsShowRewardCallback
import com.calvero.common.utils.NtsLog
import java.util.concurrent.atomic.AtomicBoolean

class AdsChannelIml :
    IAds {

    /*** Using a single consent manager instance for sharing updated consent information across the entire application. */
    private var googleMobileAdsConsentManager: AdsConsentManager? = null
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)

    companion object {
        private const val TAG = "[AdsAdmobService]"
    }


    override fun isRewardAdsReady(activity: Activity, adId: String): Boolean {
        return RewardAdsService.instance.isRewardAdsReady(activity, adId)
    }

    override fun loadRewardAds(
        activity: Activity,
        adId: String,
        listener: IAdsLoadCallback?
    ) {
        RewardAdsService.instance.loadRewardAds(activity, adId, listener)
    }


    override fun showRewardAds(
        activity: Activity,
        adId: String,
        listener: IAdsShowRewardCallback?
    ) {
        RewardAdsService.instance.showRewardAds(activity, adId, listener)
    }

    /**
     * Reads the shared manager directly rather than the field, so this works even before onCreate.
     * The values only take effect at the next gatherConsent call.
     */
    override fun setEEATestDevice(activity: Activity, isEEA: Boolean, testDeviceIds: String) {
        val googleMobileAdsConsentManager: AdsConsentManager? =
            AdsConsentManager.getInstance(activity)
        googleMobileAdsConsentManager?.setTestDevice(isEEA, testDeviceIds)
    }

    override fun onApplicationCreate(context: Context) {

    }

    override fun onApplicationAttachBaseContext(context: Context) {

    }

    override fun onApplicationTerminate(context: Context) {

    }

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        // getInstance returns one process-wide manager built from the first context it receives,
        // so every activity gets the same object.
        googleMobileAdsConsentManager = AdsConsentManager.getInstance(activity)
        googleMobileAdsConsentManager?.gatherConsent(activity, object : AdsConsentManager.ConsentGatheringCompleteListener {
            override fun onComplete(formError: FormError?) {
                // A form error is only logged. The canRequestAds check below still runs, because
                // consent stored earlier may still allow ads.
                if (formError != null) {
                    NtsLog.errorAll(
                        TAG,
                        "consentInformation error: " + formError.errorCode,
                        formError.message
                    )
                }

                // Consent has been gathered.
                if (googleMobileAdsConsentManager?.canRequestAds == true) {
                    // The field is read when the callback fires. If onDestroy has cleared it by
                    // then, the check fails and the SDK is not started here.
                    initializeMobileAdsSdk(activity)
                }
            }
        })


        // Attempts to initialize ads using consent obtained in a previous session.
        if (googleMobileAdsConsentManager?.canRequestAds == true) {
            initializeMobileAdsSdk(activity)
        }
    }

    override fun onStart(activity: Activity) {

    }

    override fun onResume(activity: Activity) {

    }

    override fun onPause(activity: Activity) {

    }

    override fun onStop(activity: Activity) {

    }

    override fun onRestart(activity: Activity) {

    }

    /**
     * The consent manager reference is released when the activity is destroyed. Stored consent
     * is kept, so the next onCreate can use it.
     */
    override fun onDestroy(activity: Activity) {
        // Only this object's reference is dropped. The companion still holds the manager, so the
        // next onCreate gets the same instance.
        if (googleMobileAdsConsentManager != null) {
            googleMobileAdsConsentManager = null
        }
    }

    /**
     * Resets the stored consent information.
     */
    override fun resetEEA() {
        // Does nothing while the field is null, which is before onCreate or after onDestroy.
        googleMobileAdsConsentManager?.reset()
    }


    override fun onSaveInstanceState(activity: Activity, outState: Bundle?) {

    }

    override fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {

    }


    override fun onBackPressed(activity: Activity) {

    }


    override fun onNewIntent(activity: Activity, intent: Intent?) {

    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun onRequestPermissionsResult(
        activity: Activity, requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {

    }

    private fun initializeMobileAdsSdk(context: Context) {

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(context) {
            // The completion listener only logs. No readiness state is recorded.
            NtsLog.debugWithTag(TAG, "MobileAds.initialize() completed")
        }
    }

}
