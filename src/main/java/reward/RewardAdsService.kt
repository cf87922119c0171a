/*
 * Loads and shows Facebook rewarded video ads keyed by ad id. Every instance shares the ads, the
 * listeners and the last show callback, because they live in the companion. loadAd registers a
 * RewardListener for the id and then starts loading a fresh ad. isReady checks the stored ad and
 * starts a load when that ad is not loaded. showRewardAd attaches the caller's callback to the
 * registered listener and either shows the ad or reports failure code 5000. The listener forwards
 * load results to the load callback, and completion and close to the reward callback.
 */
package reward

import android.app.Activity
import android.content.Context
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.calvero.client.api.callback.IAdsLoadCallback
import com.calvero.client.api.callback.IAdsShowRewardCallback
import com.calvero.common.utils.Logger

class RewardAdsService {

    companion object {
        const val TAG = "[RewardAdsService]"
        const val AD_TYPE_REWARD = "reward"
        const val AD_TYPE_REWARD_INTERSTITIAL = "rewardInterstitial"

        // Held here, not per instance, and per adId: the facebook AdsChannelIml makes a new
        // service for every call, so a load must be seen by the next isReady/show of that adId,
        // and release frees every one.
        val rewardedVideoAds = HashMap<String, RewardedVideoAd>()
        /**
         * Holds the callback from the latest showRewardAd; loadAd passes it to each listener it
         * creates.
         */
        var showCallback: IAdsShowRewardCallback? = null

        /**
         * Holds one listener per unit id, and the latest one set wins; release does not clear this
         * map.
         */
        val rewardListeners = HashMap<String, RewardAdsService.RewardListener<RewardedVideoAd>>()
    }


    /**
     * A false result has a side effect: it starts a new load with no load callback, so a later
     * call can return true.
     */
    fun isReady(activity: Activity, adId: String): Boolean {
        val rewardedVideoAd = rewardedVideoAds[adId]
        if (null != rewardedVideoAd) {
            if (rewardedVideoAd.isAdLoaded) {
                return true
            }
        }
        loadAd(activity, adId, null)
        return false
    }


    /**
     * The listener is built before the ad object is replaced, so its currentAd is the ad held at
     * the time of the call.
     */
    // The names the Facebook ads channel calls.
    fun load(context: Context, adId: String, callback: IAdsLoadCallback?) = loadAd(context, adId, callback)

    fun show(activity: Activity, adsId: String, callback: IAdsShowRewardCallback?) = showRewardAd(activity, adsId, callback)

    fun loadAd(context: Context, adId: String, callback: IAdsLoadCallback?) {
        // currentAd receives the ad previously stored for this id, which is null on the first
        // load, not the ad created below.
        val rewardListener = RewardListener(adId, AD_TYPE_REWARD, rewardedVideoAds[adId], showCallback, callback)
        // The listener is registered before loading, so a show call made during the load attaches
        // its callback to this listener.
        setRewardListener(rewardListener)
        // Only a loaded, unshown ad is replaced here; one still loading or showing keeps its
        // listener so its load callback or reward still arrives.
        rewardedVideoAds[adId]?.takeIf { it.isAdLoaded }?.destroy()
        // A new ad replaces the map entry on every call, whatever state the previous ad was in.
        val rewardedVideoAd = RewardedVideoAd(context, adId)
        rewardedVideoAds[adId] = rewardedVideoAd
        val loadAdConfig =
            rewardedVideoAd.buildLoadAdConfig()?.withAdListener(rewardListener)
                ?.build()
        rewardedVideoAd.loadAd(loadAdConfig)
    }


    /**
     * Destroys and forgets every stored ad; the listeners and showCallback remain.
     */
    fun release() {
        for (rewardedVideoAd in rewardedVideoAds.values) {
            rewardedVideoAd.destroy()
        }
        rewardedVideoAds.clear()
    }


    fun setRewardListener(listener: RewardListener<RewardedVideoAd>?) {
        // A null listener is ignored, and a listener for an existing unit id replaces the old one.
        if (listener != null) rewardListeners[listener.unitId] = listener
    }


    fun showRewardAd(
        activity: Activity,
        adsId: String,
        callback: IAdsShowRewardCallback?
    ) {
        // Returns without invoking the callback, so the caller gets no failure notice here.
        if (activity.isDestroyed || activity.isFinishing) {
            Logger.w(TAG, "showRewardAds: activity is null or destroyed or finishing")
            return
        }
        showCallback = callback
        //最新的监听
        var rewardListener = rewardListeners[adsId]
        // With no earlier load for this id, a listener without a load callback is created so the
        // reward callback still has a holder.
        if (rewardListener == null) {
            rewardListener = RewardListener(
                adsId, AD_TYPE_REWARD, rewardedVideoAds[adsId], showCallback, null
            )
            setRewardListener(rewardListener)
        }
        //回调监听
        rewardListener!!.setRewardCallback(callback)
        // When the ad is not ready, isReady starts a load, so a retry after it finishes can
        // succeed.
        if (isReady(activity, adsId)) {
            val rewardedVideoAd = rewardedVideoAds[adsId]
            // A loaded but invalidated ad fails with the same code and message as an ad that is
            // not ready.
            if (rewardedVideoAd != null && rewardedVideoAd!!.isAdInvalidated) {
                Logger.w(TAG, "showRewardAds: reward ads not available")
                callback?.onAdsShowFailed(adsId, 5000, "reward ads not ready")
            } else {
                rewardedVideoAd?.show()
            }
            // Returning here keeps the not-ready failure below from also firing after a show or a
            // failure.
            return
        }
        Logger.w(TAG, "showRewardAds: reward ads not ready")
        callback?.onAdsShowFailed(adsId, 5000, "reward ads not ready")
    }


    inner class RewardListener<T>(
        val unitId: String,
        val adType: String,
        var currentAd: T?,
        var rewardCallback: IAdsShowRewardCallback?,
        val loadCallback: IAdsLoadCallback?
    ) :
        RewardedVideoAdListener {
        /**
         * The var rewardCallback already generates a JVM setter named setRewardCallback, so this
         * function needs a different JVM name to avoid a signature clash.
         */
        @JvmName("updateRewardCallback")
        fun setRewardCallback(rewardCallback: IAdsShowRewardCallback?) {
            this.rewardCallback = rewardCallback
        }

        override fun onAdLoaded(ad: Ad) {
            Logger.info(TAG, "onAdLoaded: $adType")
            if (loadCallback != null) {
                loadCallback.onAdsLoaded(unitId)
            }
        }

        override fun onAdClicked(ad: Ad) {
        }

        override fun onError(ad: Ad, adError: AdError) {
            Logger.e(TAG, "onError: " + adError.errorMessage)
            // The code and message are joined with no separator, so code 1001 with the message "No
            // Fill" gives "1001No Fill".
            loadCallback?.onAdsLoadFailed(
                unitId,
                adError.errorCode.toString() + adError.errorMessage
            )
            currentAd = null
        }

        override fun onLoggingImpression(ad: Ad) {
        }

        /**
         * Always reports type AD_TYPE_REWARD and an amount of 1, whatever adType the listener was
         * given.
         */
        override fun onRewardedVideoCompleted() {
            if (null != rewardCallback) {
                rewardCallback!!.onUserEarnedReward(
                    unitId,
                    AD_TYPE_REWARD,
                    1
                )
            }
        }

        override fun onRewardedVideoClosed() {
            // The ad reference is cleared before the close is reported.
            currentAd = null
            if (null != rewardCallback) {
                rewardCallback!!.onAdsClosed(unitId)
            }
        }
    }
}
