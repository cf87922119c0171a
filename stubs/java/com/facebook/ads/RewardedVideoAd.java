// Stand-in for Meta Audience Network (RewardedVideoAd), which is not served: loads an ad for any
// non-empty placement id, shows it once (impression, reward, close) and can be destroyed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RewardedVideoAd implements Ad {

    private static final List<String> LOADS = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> SHOWS = Collections.synchronizedList(new ArrayList<>());

    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public interface RewardedVideoLoadAdConfig {
    }

    public interface RewardedVideoAdLoadConfigBuilder {
        RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener);

        RewardedVideoLoadAdConfig build();
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder() {
            private RewardedVideoAdListener l;

            @Override
            public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
                l = listener;
                return this;
            }

            @Override
            public RewardedVideoLoadAdConfig build() {
                final RewardedVideoAdListener chosen = l;
                return new Config(chosen);
            }
        };
    }

    private static final class Config implements RewardedVideoLoadAdConfig {
        final RewardedVideoAdListener listener;

        Config(RewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }

    /** Answers on the main thread: loaded for a non-empty placement id, else a no-fill error. */
    public void loadAd(RewardedVideoLoadAdConfig config) {
        listener = config instanceof Config ? ((Config) config).listener : null;
        LOADS.add(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            if (placementId == null || placementId.trim().isEmpty()) {
                if (listener != null) listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                return;
            }
            loaded = true;
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded && !destroyed;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    /** Shows a loaded ad once: impression, reward, close on the main thread. */
    public boolean show() {
        if (!isAdLoaded()) return false;
        loaded = false;
        SHOWS.add(placementId);
        final RewardedVideoAdListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l == null) return;
            l.onLoggingImpression(this);
            l.onRewardedVideoCompleted();
            l.onRewardedVideoClosed();
        });
        return true;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    /** Placement ids asked to load, oldest first. */
    public static List<String> loads() {
        synchronized (LOADS) { return new ArrayList<>(LOADS); }
    }

    /** Placement ids whose ad was shown, oldest first. */
    public static List<String> shows() {
        synchronized (SHOWS) { return new ArrayList<>(SHOWS); }
    }
}
