/*
 * Keeps one rewarded ad in a lazily created singleton: loadAd fills it, showAd displays it, and
 * the full-screen callback empties it again. loadAd refuses to start when ApkUtils does not report
 * the Google Play package as a launcher package, and it also refuses while another load is
 * pending, so at most one load runs at a time. showAd checks the activity, then asks isAdReady. If
 * no ad is cached, isAdReady quietly starts a load and the show fails at once. Reward and close
 * events go to the caller's IAdsShowRewardCallback, and a null callback is skipped everywhere.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import platform.AppConstants;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.calvero.client.api.callback.IAdsLoadCallback;
import com.calvero.client.api.callback.IAdsShowRewardCallback;
import com.calvero.common.utils.ApkUtils;
import com.calvero.common.utils.SdkLogger;

/**
 * The rewardedAd field is non-null only between a successful load and the first show, show failure
 * or dismissal of that ad.
 */
public class RewardAdsService {
    public static final String TAG = "[RewardAdsService]";
    public static final String AD_TYPE_REWARD = "reward";
    public static final String AD_TYPE_REWARD_INTERSTITIAL = "rewardInterstitial";

    public static RewardAdsService INSTANCE = null;
    /**
     * Raised while a RewardedAd.load request is outstanding; both load callbacks reset it so that
     * a later load can start.
     */
    public boolean loading = false;

    public RewardedAd rewardedAd;

    /**
     * RewardFullScreenCallback reaches the cached ad through this instance, so every caller must
     * share it.
     */
    public static RewardAdsService getInstance() {
        if (INSTANCE == null) {
            synchronized (RewardAdsService.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RewardAdsService();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Has a side effect: with no cached ad it starts a load with no callback, so this call returns
     * false and a later call may return true.
     */
    public boolean isAdReady(Activity activity, String adKey) {
        if (rewardedAd != null) {
            return true;
        }
        loadAd(activity, adKey, null);
        return false;
    }

    public void loadAd(Context context, String adKey, final IAdsLoadCallback loadCallback) {

        // Without the Google Play package check passing, the callback gets failure code 9999 as a
        // string and no request is made.
        if (!ApkUtils.isLauncherPackage(context, AppConstants.googlePlayPackageName)) {
            SdkLogger.warnJoined(TAG, "loadRewardAds: gp pkg not exit.");
            if (loadCallback != null) {
                loadCallback.onAdsLoadFailed(adKey, String.valueOf(9999));
            }
            return;
        }

        // An overlapping call is rejected with code 5010 rather than queued, so its callback never
        // learns the pending load's result.
        if (loading) {
            SdkLogger.warnJoined(TAG, "loadRewardAds: ads is loading");
            if (loadCallback != null) {
                loadCallback.onAdsLoadFailed(adKey, String.valueOf(5010));
            }
            return;
        }

        // The flag is raised before the asynchronous request, so any call made before a load
        // callback runs hits the check above.
        loading = true;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(context, adKey, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                loading = false;
                SdkLogger.debugJoined(TAG, "onAdLoaded: ");
                // Replaces any cached ad; it stays until one of the full-screen callbacks clears
                // it.
                rewardedAd = ad;
                if (loadCallback != null) {
                    loadCallback.onAdsLoaded(adKey);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                loading = false;
                SdkLogger.errorJoined(TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
                if (loadCallback != null) {
                    loadCallback.onAdsLoadFailed(adKey, loadAdError.getMessage());
                }
            }
        });
    }

    public void showAd(Activity activity, String adKey, final IAdsShowRewardCallback showRewardCallback) {
        // Activity is null, destroyed or finishing
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            SdkLogger.warnJoined(TAG, "showRewardAds: activity is null or destroyed or finishing");
            if (showRewardCallback != null) {
                showRewardCallback.onAdsShowFailed(adKey, 5000, "reward ads not ready");
            }
            return;
        }
        // If nothing is cached, isAdReady has already started a load, but this call still fails
        // immediately with code 5000.
        if (isAdReady(activity, adKey)) {
            // The callback must be attached before show so that shown, failure and dismissal
            // events reach it; the type is fixed to AD_TYPE_REWARD.
            RewardFullScreenCallback<RewardedAd> fullScreenContentCallback = new RewardFullScreenCallback<>(adKey, AD_TYPE_REWARD, rewardedAd, showRewardCallback);
            rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
            rewardedAd.show(activity, rewardItem -> {
                notifyRewardEarned(showRewardCallback, adKey, rewardItem);
            });
        } else {
            SdkLogger.warnJoined(TAG, "showRewardAds: reward ads not ready");
            if (showRewardCallback != null) {
                showRewardCallback.onAdsShowFailed(adKey, 5000, "reward ads not ready");
            }
        }
    }

    /**
     * Takes amount and type from the RewardItem and passes them on in key, type, amount order.
     */
    public static void notifyRewardEarned(IAdsShowRewardCallback rewardCallback, String adKey, RewardItem rewardItem) {
        int rewardAmount = rewardItem.getAmount();
        String rewardType = rewardItem.getType();
        SdkLogger.debugJoined(TAG, "User earned the reward.", "rewardAmount = " + rewardAmount + " rewardType = " + rewardType);
        if (rewardCallback != null) {
            rewardCallback.onUserEarnedReward(adKey, rewardType, rewardAmount);
        }
    }

    /**
     * All three handlers clear the singleton's cached ad, so each loaded ad is shown at most once
     * and the next isAdReady call starts a fresh load.
     */
    public static class RewardFullScreenCallback<T> extends FullScreenContentCallback {
        public String adKey;
        public String adType;
        public T ad;
        public IAdsShowRewardCallback callback;

        public RewardFullScreenCallback(String adKey, String adType, T ad, IAdsShowRewardCallback callback) {
            this.adKey = adKey;
            this.adType = adType;
            this.ad = ad;
            this.callback = callback;
        }

        @Override
        public void onAdShowedFullScreenContent() {
            SdkLogger.infoJoined(TAG, "onAdShowedFullScreenContent");
            // Clearing on show, not only on dismissal, means a second showAd during display finds
            // no ad and fails with 5000.
            RewardAdsService.getInstance().rewardedAd = null;
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            SdkLogger.errorJoined(TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());
            RewardAdsService.getInstance().rewardedAd = null;
            if (callback != null) {
                callback.onAdsShowFailed(adKey, adError.getCode(), adError.getMessage());
            }
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            RewardAdsService.getInstance().rewardedAd = null;
            if (callback != null) {
                callback.onAdsClosed(adKey);
            }
        }
    }
}
