package com.calvero.client.ads.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.IAdsLoadCallback;
import com.calvero.client.api.callback.IAdsShowRewardCallback;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import example.Console;
import loader.ChannelLoader;

/** Job 31 on Meta Audience Network: the config's AdsChannel=facebook picks it; load, show, reward. */
@RunWith(RobolectricTestRunner.class)
public class AdsChannelImlTest {

    private final List<String> events = new ArrayList<>();

    private final IAdsLoadCallback load = new IAdsLoadCallback() {
        @Override public void onAdsLoaded(String adId) { events.add("loaded " + adId); }
        @Override public void onAdsLoadFailed(String adId, String error) { events.add("loadFailed " + adId + " " + error); }
    };

    private final IAdsShowRewardCallback show = new IAdsShowRewardCallback() {
        @Override public void onUserEarnedReward(String adId, String type, int amount) { events.add("reward " + adId + " " + type + " " + amount); }
        @Override public void onAdsClosed(String adId) { events.add("closed " + adId); }
        @Override public void onAdsShowFailed(String adId, int code, String msg) { events.add("showFailed " + adId + " " + code); }
    };

    @After
    public void tearDown() {
        CALVERO.getInstance().setConfigProperties("{\"AdsChannel\":\"admob\"}");
        ChannelLoader.INSTANCE.loadServices();
        Console.STACK.clear();
    }

    private static Activity startOnFacebook() {
        CALVERO.getInstance().setConfigProperties("{\"AdsChannel\":\"facebook\"}");
        ChannelLoader.INSTANCE.loadServices();
        return Console.startGame();
    }

    @Test
    public void loadShowAndRewardOnFacebook() {
        CALVERO sdk = CALVERO.getInstance();
        sdk.setConfigProperties("{\"AdsChannel\":\"facebook\"}");
        ChannelLoader.INSTANCE.loadServices();
        assertTrue(ChannelLoader.INSTANCE.getAdsService() instanceof AdsChannelIml);
        int inits = AudienceNetworkAds.initializeCalls();
        Activity game = Console.startGame();
        assertEquals(inits + 1, AudienceNetworkAds.initializeCalls());

        String placement = "VID_HD_9_16_39S_APP_INSTALL#1234";
        sdk.loadRewardAds(game, placement, load);
        Console.settle(100);
        assertEquals("[loaded " + placement + "]", events.toString());
        // each call builds a new service, yet the ad loaded above is the one found and shown
        assertTrue(sdk.isRewardAdsReady(game, placement));
        events.clear();
        sdk.showRewardAds(game, placement, show);
        Console.settle(100);
        assertEquals("[reward " + placement + " reward 1, closed " + placement + "]", events.toString());
        assertEquals(placement, RewardedVideoAd.shows().get(RewardedVideoAd.shows().size() - 1));
    }

    @Test
    public void showBeforeLoadFailsAndLoadsForNextTime() {
        CALVERO sdk = CALVERO.getInstance();
        Activity game = startOnFacebook();
        sdk.showRewardAds(game, "placement-2", show);
        assertEquals("[showFailed placement-2 5000]", events.toString());
        Console.settle(100);
        assertTrue(sdk.isRewardAdsReady(game, "placement-2"));
        // closing the game screen releases the ad
        Console.STACK.get(0).pause().stop().destroy();
        assertFalse(sdk.isRewardAdsReady(game, "placement-2"));
    }

    @Test
    public void eachPlacementKeepsItsOwnLoadedAd() {
        CALVERO sdk = CALVERO.getInstance();
        Activity game = startOnFacebook();
        sdk.loadRewardAds(game, "PLACEMENT_B#222", load);
        Console.settle(100);
        assertFalse(sdk.isRewardAdsReady(game, "PLACEMENT_OTHER#333"));
        events.clear();
        sdk.showRewardAds(game, "PLACEMENT_OTHER#333", show);
        Console.settle(100);
        assertEquals("[showFailed PLACEMENT_OTHER#333 5000]", events.toString());
        assertTrue(sdk.isRewardAdsReady(game, "PLACEMENT_B#222"));
    }
}
