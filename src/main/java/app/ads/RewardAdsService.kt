/*
 * Loads and shows Google Mobile Ads rewarded ads. It keeps at most one loaded ad per ad unit id in
 * loadedAds, and a per-id in-flight flag in loadingStates. loadRewardAds fills the cache
 * asynchronously. showRewardAds checks the cache through isRewardAdsReady, which starts a load
 * when the cache is empty, then attaches a RewardFullScreenCallback and shows the ad. That
 * callback clears the cached entry once the ad is shown, dismissed or fails to show, so each
 * loaded ad is used once and the next readiness check starts a new load. Results reach callers
 * only through the optional callback interfaces.
 */
package app.ads

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.calvero.client.api.callback.IAdsLoadCallback
import com.calvero.client.api.callback.IAdsShowRewardCallback
import com.calvero.common.utils.ActivityUtils
import com.calvero.common.utils.NtsLog

internal object RewardAdsService {

    private const val TAG = "[RewardAdsService]"
    private const val AD_TYPE = "reward"

    /** Callers reach the service as RewardAdsService.instance. */
    val instance: RewardAdsService get() = this

    /**
     * True while a load request for that ad unit id is outstanding; both load callbacks set it
     * back to false.
     */
    @Volatile
    private var loadingStates = mutableMapOf<String, Boolean>()

    /**
     * Loaded ad per ad unit id; a missing key and a null value both mean no ad is ready.
     */
    @Volatile
    private var loadedAds = mutableMapOf<String, RewardedAd?>()

    /** 可用性检查 */
    fun isRewardAdsReady(activity: Activity, adId: String): Boolean {
        NtsLog.debugWithTag(TAG, "isRewardAdsReady: adId=$adId, mapSize=${loadedAds.size}, hasAd=${loadedAds[adId] != null}")
        val ad = loadedAds[adId]
        // A miss starts a background load with no callback, so this call still returns false; a
        // later call finds the ad once onAdLoaded has stored it.
        if (ad == null) {
            //如果没有就尝试加载
            loadRewardAds(activity, adId, null)
        }
        return ad != null
    }

    /** 加载广告 */
    fun loadRewardAds(context: Context, adId: String, callback: IAdsLoadCallback?) {
        // Without the Play Store package no request is made, and the load fails with code "9999".
        if (!ActivityUtils.isAppInstalled(context, "com.android.vending")) {
            NtsLog.warnWithTag(TAG, "loadRewardAds: gp pkg not exit.")
            callback?.onAdsLoadFailed(adId, "9999")
            return
        }
        NtsLog.debugAll(TAG, "loading: ", "$adId   ${loadingStates[adId]}")
        // A second load for the same id while one is pending is rejected with "5010" instead of
        // starting a duplicate request.
        if (loadingStates[adId] == true) {
            NtsLog.warnWithTag(TAG, "loadRewardAds: ads is loading")
            callback?.onAdsLoadFailed(adId, "5010")
            return
        }

        // Set before RewardedAd.load so that calls arriving before either load callback fires hit
        // the guard above.
        loadingStates[adId] = true
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(context, adId, adRequest, object : RewardedAdLoadCallback() {
            override fun onAdLoaded(rewardedAd: RewardedAd) {
                loadingStates[adId] = false
                NtsLog.debugWithTag(TAG, "onAdLoaded: ")
                loadedAds[adId] = rewardedAd
                callback?.onAdsLoaded(adId)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                loadingStates[adId] = false
                NtsLog.errorWithTag(TAG, "onAdFailedToLoad: ${adError.message}")
                callback?.onAdsLoadFailed(adId, adError.message)
            }
        })
    }

    /** 展示激励广告 */
    fun showRewardAds(activity: Activity, adId: String, callback: IAdsShowRewardCallback?) {
        if (activity.isDestroyed || activity.isFinishing) {
            NtsLog.warnWithTag(TAG, "showRewardAds: activity is null or destroyed or finishing")
            callback?.onAdsShowFailed(adId, 5000, "reward ads not ready")
            return
        }

        // Example: the first call for an unloaded id starts a load and reports 5000; a call after
        // onAdLoaded finds the ad and shows it.
        if (isRewardAdsReady(activity, adId)) {
            // The content callback is attached before show so that show, dismiss and failure
            // events all reach it.
            loadedAds[adId]?.fullScreenContentCallback = RewardFullScreenCallback(adId, AD_TYPE, loadedAds[adId], callback)
            loadedAds[adId]?.show(activity) { rewardItem ->
                handleReward(callback, adId, rewardItem)
            }
        } else {
            NtsLog.warnWithTag(TAG, "showRewardAds: reward ads not ready")
            callback?.onAdsShowFailed(adId, 5000, "reward ads not ready")
        }
    }

    private fun handleReward(callback: IAdsShowRewardCallback?, adId: String, rewardItem: RewardItem) {
        val rewardAmount = rewardItem.amount
        val rewardType = rewardItem.type
        NtsLog.debugAll(TAG, "User earned the reward.", "rewardAmount = $rewardAmount rewardType = $rewardType")
        callback?.onUserEarnedReward(adId, rewardType, rewardAmount)
    }

    private class RewardFullScreenCallback<T>(
        val unitId: String,
        val adType: String,
        val ad: T,
        val callback: IAdsShowRewardCallback?
    ) : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            loadedAds[unitId] = null
            callback?.onAdsClosed(unitId)
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            NtsLog.errorWithTag(TAG, "onAdFailedToShowFullScreenContent: ${adError.message}")
            loadedAds[unitId] = null
            callback?.onAdsShowFailed(unitId, adError.code, adError.message)
        }

        override fun onAdShowedFullScreenContent() {
            NtsLog.infoWithTag(TAG, "onAdShowedFullScreenContent")
            loadedAds[unitId] = null
        }
    }
}
