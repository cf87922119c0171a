package com.calvero.client.ads.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.IAdsLoadCallback;
import com.calvero.client.api.callback.IAdsShowRewardCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import example.Console;
import example.GameActivity;

/** Job 31 on AdMob (the default AdsChannel): consent first, then a rewarded ad is loaded, shown and rewarded. */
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
        UserMessagingPlatform.userConsents = true;
        Console.STACK.clear();
    }

    @Test
    public void loadShowAndReward() {
        example.Device.installPlayStore();
        Activity game = Console.startGame();
        Console.settle(100);
        CALVERO sdk = CALVERO.getInstance();
        String adId = "ca-app-pub-3940256099942544/5224354917";

        sdk.loadRewardAds(game, adId, load);
        Console.settle(100);
        assertEquals("[loaded " + adId + "]", events.toString());
        assertTrue(sdk.isRewardAdsReady(game, adId));

        events.clear();
        sdk.showRewardAds(game, adId, show);
        Console.settle(100);
        assertEquals("[reward " + adId + " " + RewardedAd.REWARD_TYPE + " " + RewardedAd.REWARD_AMOUNT + ", closed " + adId + "]",
                events.toString());
        // a shown ad is used up: the next check says no and starts a fresh load
        int loads = RewardedAd.loads().size();
        assertFalse(sdk.isRewardAdsReady(game, adId));
        assertEquals(loads + 1, RewardedAd.loads().size());
    }

    @Test
    public void adsFailWithoutPlayStoreAndWhileLoadingOrNotReady() {
        Activity game = Console.startGame();
        CALVERO sdk = CALVERO.getInstance();
        sdk.loadRewardAds(game, "no-store", load);
        assertEquals("[loadFailed no-store 9999]", events.toString());

        example.Device.installPlayStore();
        events.clear();
        sdk.loadRewardAds(game, "busy", load);
        sdk.loadRewardAds(game, "busy", load);
        sdk.showRewardAds(game, "never-loaded", show);
        assertEquals("[loadFailed busy 5010, showFailed never-loaded 5000]", events.toString());
        Console.settle(100);
        assertTrue(events.contains("loaded busy"));
        assertTrue(sdk.isRewardAdsReady(game, "never-loaded"));
    }

    @Test
    public void mobileAdsStartsOnlyAfterConsentIsGathered() {
        CALVERO sdk = CALVERO.getInstance();
        Activity first = Console.startGame();
        Console.settle(100);
        // EEA user, consent cleared: the next screen must ask before ads start
        sdk.setEEATestDevice(first, true, "TEST-DEVICE-HASH");
        sdk.resetEEA();
        UserMessagingPlatform.userConsents = false;
        int inits = MobileAds.initializeCalls();
        int forms = UserMessagingPlatform.formsShown();
        Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(forms + 1, UserMessagingPlatform.formsShown());
        assertEquals("refused consent keeps ads off", inits, MobileAds.initializeCalls());

        UserMessagingPlatform.userConsents = true;
        Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(forms + 2, UserMessagingPlatform.formsShown());
        assertEquals(inits + 1, MobileAds.initializeCalls());
        assertEquals("TEST-DEVICE-HASH", UserMessagingPlatform.lastDebugSettings().getTestDeviceHashedIds().get(0));
    }

    @Test
    public void consentGivenOnceIsNotAskedAgainWhenTheGameIsRecreated() {
        CALVERO sdk = CALVERO.getInstance();
        Activity first = Console.startGame();
        Console.settle(100);
        sdk.setEEATestDevice(first, true, "TEST-DEVICE-HASH");
        sdk.resetEEA();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        int forms = UserMessagingPlatform.formsShown();
        game.pause().stop().destroy();
        Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(forms, UserMessagingPlatform.formsShown());
    }
}
