/*
 * Holds one rewarded video ad at a time behind a process-wide singleton, loading it through the
 * Facebook ads SDK and showing it from an Activity. The fields listener, rewardedVideoAd and
 * showCallback are shared by every call and overwritten by each load or show, so the most recent
 * placementId and callback win. loadRewardAd builds a RewardAdsListener and starts an asynchronous
 * load; showRewardAd shows a loaded ad or, if none is loaded, starts a load and reports failure
 * code 5000. The listener relays SDK events to the stored load and show callbacks.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.calvero.client.api.callback.IAdsLoadCallback;
import com.calvero.client.api.callback.IAdsShowRewardCallback;
import com.calvero.common.utils.SdkLogger;

public class RewardAdsService {
    public static final String TAG = "[RewardAdsService]";
    public static final String REWARD_TYPE = "reward";
    public static final String REWARD_INTERSTITIAL_TYPE = "rewardInterstitial";

    public static RewardAdsService instance;
    public RewardAdsListener<RewardedVideoAd> listener;
    public RewardedVideoAd rewardedVideoAd;
    public IAdsShowRewardCallback showCallback;

    public static RewardAdsService getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (RewardAdsService.class) {
                if (instance == null) {
                    instance = new RewardAdsService();
                }
            }
        }
        return instance;
    }

    public boolean isRewardReady(Activity activity, String placementId) {
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            return true;
        }

        // Side effect: when no ad is loaded, this starts a fresh load with no load callback,
        // replacing the current ad and listener, then reports not ready.
        loadRewardAd(activity, placementId, null);
        return false;
    }

    public void loadRewardAd(Context context, String placementId, IAdsLoadCallback callback) {
        // The listener copies the current showCallback, so a later show callback must be applied
        // with setShowCallback.
        listener = new RewardAdsListener<>(placementId, REWARD_TYPE, rewardedVideoAd, showCallback, callback);

        rewardedVideoAd = new RewardedVideoAd(context, placementId);
        RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd
                .buildLoadAdConfig()
                .withAdListener(listener)
                .build();
        // Loading is asynchronous; the result arrives in the listener's onAdLoaded or onError.
        rewardedVideoAd.loadAd(loadAdConfig);
    }

    public void destroyAd() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            // Clearing the field makes isRewardReady return false, so the next show starts a new
            // load.
            rewardedVideoAd = null;
        }
    }

    public void showRewardAd(Activity activity, String placementId, IAdsShowRewardCallback callback) {
        // Returns without invoking the callback, so the caller gets no failure event in this case.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            SdkLogger.warnJoined(TAG, "showRewardAds: activity is null or destroyed or finishing");
            return;
        }

        // Stored so listeners built by later loads carry this callback too.
        showCallback = callback;
        setListener(listener);

        // Covers a show with no earlier load; the listener then wraps whatever ad is held,
        // possibly null.
        if (listener == null) {
            listener = new RewardAdsListener<>(placementId, REWARD_TYPE, rewardedVideoAd, showCallback, null);
        }

        listener.setShowCallback(callback);

        // If not ready, the load started inside isRewardReady has no callback, so the caller gets
        // code 5000 now and must call show again after the ad loads.
        if (isRewardReady(activity, placementId)) {
            // A loaded ad that the SDK reports as invalidated is not shown and gets the same 5000
            // failure as an unloaded one.
            if (rewardedVideoAd.isAdInvalidated()) {
                SdkLogger.warnJoined(TAG, "showRewardAds: reward ads not available");
                if (callback != null) {
                    callback.onAdsShowFailed(placementId, 5000, "reward ads not ready");
                }
            } else {
                rewardedVideoAd.show();
            }
        } else {
            SdkLogger.warnJoined(TAG, "showRewardAds: reward ads not ready");
            if (callback != null) {
                callback.onAdsShowFailed(placementId, 5000, "reward ads not ready");
            }
        }
    }

    public final void setListener(RewardAdsListener<RewardedVideoAd> listener) {
        this.listener = listener;
    }

    /**
     * Forwards SDK ad events to the stored load and show callbacks, tagged with the placementId
     * given at construction.
     */
    public static class RewardAdsListener<T> implements RewardedVideoAdListener {
        public String placementId;
        public String rewardType;
        public T ad;
        public IAdsShowRewardCallback showCallback;
        public IAdsLoadCallback loadCallback;

        public RewardAdsListener(String placementId, String rewardType, T ad, IAdsShowRewardCallback showCallback, IAdsLoadCallback loadCallback) {
            this.placementId = placementId;
            this.rewardType = rewardType;
            this.ad = ad;
            this.showCallback = showCallback;
            this.loadCallback = loadCallback;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Logs rewardType, which RewardAdsService always sets to "reward".
            SdkLogger.infoJoined(TAG, "onAdLoaded: " + this.rewardType);
            if (loadCallback != null) {
                loadCallback.onAdsLoaded(placementId);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            SdkLogger.errorJoined(TAG, "onError: " + adError.getErrorMessage());
            if (loadCallback != null) {
                // Code and message are joined with no separator: code 1001 with "No fill" gives
                // "1001No fill".
                loadCallback.onAdsLoadFailed(placementId, adError.getErrorCode() + adError.getErrorMessage());
            }
            this.ad = null;
        }

        @Override
        public void onRewardedVideoClosed() {
            // Drops this listener's ad reference before notifying, but leaves
            // RewardAdsService.rewardedVideoAd set.
            this.ad = null;
            if (showCallback != null) {
                showCallback.onAdsClosed(placementId);
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
            if (showCallback != null) {
                // Always grants an amount of 1 with type "reward", whatever rewardType this
                // listener holds.
                showCallback.onUserEarnedReward(placementId, REWARD_TYPE, 1);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

        public void setShowCallback(IAdsShowRewardCallback showCallback) {
            // Replaces the callback that later close and completion events go to.
            this.showCallback = showCallback;
        }
    }
}
