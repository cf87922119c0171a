// Stand-in for Google Mobile Ads (RewardedAd), which is not served: loads an ad for any non-empty
// ad unit id, shows it once and grants its reward.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RewardedAd {

    /** The reward every stand-in ad grants. */
    public static final String REWARD_TYPE = "coins";
    public static final int REWARD_AMOUNT = 10;

    private static final List<String> LOADS = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> SHOWS = Collections.synchronizedList(new ArrayList<>());

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Answers on the main thread: an ad for a non-empty unit id, else a load error. */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        LOADS.add(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit ID."));
            } else {
                callback.onAdLoaded(new RewardedAd(adUnitId));
            }
        });
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Shows the ad once: shown, reward, dismissed; a second show fails. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        final FullScreenContentCallback cb = fullScreenContentCallback;
        final boolean again = shown;
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (again || activity == null || activity.isFinishing()) {
                if (cb != null) cb.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown or the activity is gone."));
                return;
            }
            SHOWS.add(adUnitId);
            if (cb != null) cb.onAdShowedFullScreenContent();
            if (listener != null) {
                listener.onUserEarnedReward(new RewardItem() {
                    @Override public int getAmount() { return REWARD_AMOUNT; }
                    @Override public String getType() { return REWARD_TYPE; }
                });
            }
            if (cb != null) cb.onAdDismissedFullScreenContent();
        });
    }

    /** Ad unit ids asked to load, oldest first. */
    public static List<String> loads() {
        synchronized (LOADS) { return new ArrayList<>(LOADS); }
    }

    /** Ad unit ids whose ad was shown, oldest first. */
    public static List<String> shows() {
        synchronized (SHOWS) { return new ArrayList<>(SHOWS); }
    }
}
