package com.calvero.client.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitFor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.callback.UserCallBack;
import com.calvero.client.api.entity.AchivementInfo;
import com.calvero.client.api.entity.RequestChallengeInfo;
import com.calvero.client.api.entity.ShareInfo;
import com.calvero.client.inner.SdkChannel;
import com.calvero.client.inner.SdkChannelInfo;
import com.calvero.client.inner.callback.UserCallBackWrapper;
import com.calvero.client.website.user.LoginManager;
import com.calvero.client.website.utils.PreferenceUtils;
import com.calvero.client.website.utils.SdkConfig;
import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;
import com.facebook.login.FacebookSignInStandIn;
import com.facebook.share.FacebookShareStandIn;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.GamesSignInStandIn;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.config4.ChannelConfig;
import example.Console;
import example.LibraryScreens;
import example.LibraryScreens;
import stubs.server.PlatformServer;
import testsupport.StubPlatform;

/**
 * Jobs 4f, 25, 28 and 29: sign-in through the third-party channels of the login screen's method strip
 * (Google through Credential Manager, Play Games, Facebook) and Twitter's own channel; the game gets
 * the platform login, or the code's own cancel/failure code when the sign-in is refused. Share via
 * channel goes to Facebook's share dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyChannelsTest {
    static final String PROVIDER_KEY = "androidx.credentials.CREDENTIAL_PROVIDER_KEY";

    private final List<String> events = new CopyOnWriteArrayList<>();
    private PlatformServer server;
    private Activity game;

    @Before
    public void setUp() {
        server = StubPlatform.get();
        Context app = RuntimeEnvironment.getApplication();
        // a device without the framework credential service: Credential Manager asks the Play services provider
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
        declareCredentialProvider(app);
        declarePlayServicesVersion(app);
        declareFacebookActivity(app);
        // the app id the manifest meta-data gives a real build
        FacebookSdk.setApplicationId(app.getString(com.calvero.client.R.string.facebook_app_id));
        FacebookSdk.setClientToken(app.getString(com.calvero.client.R.string.facebook_client_token));
        game = Console.startGame();
        CALVERO.getInstance().setUserCallBack(new UserCallBack() {
            @Override public void onInitSuccess(int code, String msg, String channelCode) { }
            @Override public void onInitFail(int code, String msg, String channelCode) { }
            @Override public void onLoginSuccess(int code, String authInfo) { events.add("success:" + code); }
            @Override public void onLoginCancel(int code, String msg) { events.add("cancel:" + code); }
            @Override public void onLoginFail(int code, String msg, String channelCode) { events.add("fail:" + code); }
            @Override public void onLogoutFinish(int code, String msg) { events.add("logout:" + code); }
        });
    }

    @After
    public void tearDown() {
        Console.closeAll();
        LoginManager.INSTANCE.setUserInfo(null);
        LoginManager.INSTANCE.setSessionInfo(null);
        TwitterAuthClient.nextAnswer = TwitterAuthClient.Answer.SUCCESS;
        com.facebook.login.LoginManager.getInstance().logOut();
        // the saved accounts (a static Room instance) would open the next test on the last-login screen
        com.calvero.client.website.user.db.DBHelper.Companion.getDatabase(RuntimeEnvironment.getApplication()).clearAllTables();
    }

    /** The service entry the Play services provider library declares in its manifest, when the app's lacks it. */
    public static void declareCredentialProvider(Context app) {
        try {
            PackageManager pm = app.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES | PackageManager.GET_META_DATA);
            if (pi.services != null) {
                for (ServiceInfo s : pi.services) if (s.metaData != null && s.metaData.containsKey(PROVIDER_KEY)) return;
            }
            ServiceInfo si = new ServiceInfo();
            si.packageName = app.getPackageName();
            si.name = "androidx.credentials.playservices.CredentialProviderMetadataHolder";
            si.metaData = new Bundle();
            si.metaData.putString(PROVIDER_KEY, "androidx.credentials.playservices.CredentialProviderPlayServicesImpl");
            shadowOf(pm).addOrUpdateService(si);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The sign-in screen the facebook-common library's manifest declares, when the app's lacks it. */
    public static void declareFacebookActivity(Context app) {
        android.content.Intent i = new android.content.Intent().setClassName(app.getPackageName(), "com.facebook.FacebookActivity");
        if (app.getPackageManager().resolveActivity(i, 0) != null) return;
        android.content.pm.ActivityInfo ai = new android.content.pm.ActivityInfo();
        ai.packageName = app.getPackageName();
        ai.name = "com.facebook.FacebookActivity";
        shadowOf(app.getPackageManager()).addOrUpdateActivity(ai);
    }

    /** The Play services version meta-data the play-services-basement manifest gives a real build. */
    public static void declarePlayServicesVersion(Context app) {
        PackageInfo pi = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (pi.applicationInfo.metaData == null) pi.applicationInfo.metaData = new Bundle();
        if (!pi.applicationInfo.metaData.containsKey("com.google.android.gms.version")) {
            pi.applicationInfo.metaData.putInt("com.google.android.gms.version", 12451000);
        }
    }

    /** Answers the screen the activity started for a result (a sign-in screen of a library) instead of showing it. */
    public static ShadowActivity.IntentForResult answer(Activity a, int resultCode, android.content.Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(a).receiveResult(started.intent, resultCode, data);
        return started;
    }

    /** The login screen with its method strip, as after an explicit logout. */
    public static Activity openLoginScreen() throws Exception {
        PreferenceUtils.INSTANCE.putBoolean(SdkConfig.logoutKey, true);
        PreferenceUtils.INSTANCE.putBoolean(SdkConfig.autoLoginKey, false);
        // ChannelManager takes one login call in two seconds: a refused one is made again
        for (int i = 0; i < 3 && !hasStrip(Console.top()); i++) {
            Console.run("login");
            waitFor(() -> hasStrip(Console.top()), 2500);
        }
        return Console.top();
    }

    public static boolean hasStrip(Activity a) {
        return a.findViewById(a.getResources().getIdentifier("nt_other_login_method_rv", "id", a.getPackageName())) != null;
    }

    /** Taps the strip item whose label is the given string resource. */
    public static void tapMethod(Activity a, String labelName) {
        int rvId = a.getResources().getIdentifier("nt_other_login_method_rv", "id", a.getPackageName());
        int tvId = a.getResources().getIdentifier("nt_other_login_tv", "id", a.getPackageName());
        String label = a.getString(a.getResources().getIdentifier(labelName, "string", a.getPackageName()));
        RecyclerView rv = a.findViewById(rvId);
        if (rv == null) fail("no login method strip on " + a);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View item = rv.getChildAt(i);
            TextView tv = item.findViewById(tvId);
            if (tv != null && label.contentEquals(tv.getText())) {
                item.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no login method " + label + " on " + a);
    }

    /** Signs in through the strip's Facebook item, the sign-in screen answered for user 10001. */
    private void signInWithFacebook() throws Exception {
        Activity login = openLoginScreen();
        tapMethod(login, "nt_login_fb");
        answer(login, Activity.RESULT_OK, FacebookSignInStandIn.answer(shadowOf(login).peekNextStartedActivityForResult().intent, "10001"));
        assertTrue(events.toString(), waitFor(() -> events.contains("success:200"), 10000));
    }

    private static ShareInfo linkShare() {
        ShareInfo info = new ShareInfo();
        info.setShareType("shareLink");
        info.setShareLinkUrl("https://game.example/invite");
        info.setShareContent("#play");
        return info;
    }

    private static ShareCallBack recordInto(List<String> results) {
        return new ShareCallBack() {
            @Override public void onShareSuccess(Object result) { results.add("success:" + result); }
            @Override public void onShareFail(Object error) { results.add("fail:" + error); }
        };
    }

    /** Another player that has logged in to the game with Facebook, as the platform's login records it. */
    private static void facebookPlayer(String id) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://safeapi.publisher.example/function/login/enter").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("functionId=7&thirdUid=" + id + "&thirdToken=bm-" + id + "&deviceId=other-" + id).getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().close();
    }

    private Map<String, String> lastLoginEnter() {
        List<Map<String, String>> r = server.requests("function/login/enter");
        return r.get(r.size() - 1);
    }

    @Test
    public void googleSignInFromTheStripLogsTheGameIn() throws Exception {
        LibraryScreens.addGoogleAccount("player.one@gmail.com");
        Activity login = openLoginScreen();
        tapMethod(login, "nt_login_google");
        assertTrue(events.toString(), waitFor(() -> events.contains("success:200"), 10000));
        Map<String, String> enter = lastLoginEnter();
        assertEquals("3", enter.get("functionId"));
        assertEquals("player.one@gmail.com", enter.get("thirdUid"));
        assertEquals(3, LoginManager.INSTANCE.getUserInfo().getLoginType());
    }

    @Test
    public void googleSignInWithNoAccountOnTheDeviceFails() throws Exception {
        Activity login = openLoginScreen();
        int before = server.requests("function/login/enter").size();
        tapMethod(login, "nt_login_google");
        assertTrue(events.toString(), waitFor(() -> !events.isEmpty(), 10000));
        assertEquals("[fail:1100]", events.toString());
        assertEquals(before, server.requests("function/login/enter").size());
    }

    @Test
    public void playGamesSignInLogsInAndUnlocksAchievements() throws Exception {
        LibraryScreens.addGoogleAccount("gamer@gmail.com");
        Activity login = openLoginScreen();
        tapMethod(login, "nt_login_gp");
        answer(login, Activity.RESULT_OK, GamesSignInStandIn.answer(login, false));
        assertTrue(events.toString(), waitFor(() -> events.contains("success:200"), 10000));
        Map<String, String> enter = lastLoginEnter();
        assertEquals("4", enter.get("functionId"));
        String playerId = GoogleSignIn.getLastSignedInAccount(login).getId();
        assertEquals(playerId, enter.get("thirdUid"));

        // job 29: the signed-in player's achievement is unlocked through the googlegame channel,
        // and the achievements screen is started for a result
        List<String> got = new CopyOnWriteArrayList<>();
        AchivementInfo info = new AchivementInfo();
        info.setAchievementId("ach_first_win");
        CALVERO.getInstance().updateAchievement(info, (code, msg, json) -> got.add("update:" + code));
        assertTrue(AchievementsClient.unlocked(playerId).contains("ach_first_win"));
        CALVERO.getInstance().showAchievement((code, msg, json) -> got.add("show:" + code), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, shadowOf(game).peekNextStartedActivityForResult().intent.getAction());
        assertEquals("[update:200, show:200]", got.toString());
    }

    @Test
    public void playGamesSignInCancelledReachesTheGameAsCancel() throws Exception {
        LibraryScreens.addGoogleAccount("gamer@gmail.com");
        Activity login = openLoginScreen();
        tapMethod(login, "nt_login_gp");
        answer(login, Activity.RESULT_CANCELED, GamesSignInStandIn.answer(login, true));
        assertTrue(events.toString(), waitFor(() -> !events.isEmpty(), 5000));
        assertEquals("[cancel:1200]", events.toString());
    }

    @Test
    public void facebookSignInFromTheStripLogsTheGameIn() throws Exception {
        signInWithFacebook();
        Map<String, String> enter = lastLoginEnter();
        assertEquals("10001", enter.get("thirdUid"));
        assertEquals("bm-10001", enter.get("thirdToken"));
        assertEquals(7, LoginManager.INSTANCE.getUserInfo().getLoginType());

        // job 28: the profile, once, also after the business-token request ends; the game is not logged in again
        int logins = server.requests("function/login/enter").size();
        List<String> results = new CopyOnWriteArrayList<>();
        CALVERO.getInstance().callMethod("getSocialInfo", "facebook", (code, info, result) -> results.add("social:" + code), null);
        assertFalse(waitFor(() -> results.size() == 2, 3000));
        assertEquals("[social:200]", results.toString());
        assertEquals(logins, server.requests("function/login/enter").size());
        assertEquals(1, Collections.frequency(events, "success:200"));
    }

    /** Job 28: the sign-in asks for user_friends, so getFriendInfo lists the friends who play without a new sign-in. */
    @Test
    public void facebookFriendInfoAfterSignInListsTheFriendsWhoPlay() throws Exception {
        facebookPlayer("10002");
        signInWithFacebook();
        List<Object> got = new CopyOnWriteArrayList<>();
        CALVERO.getInstance().callMethod("getFriendInfo", "facebook", (code, info, result) -> got.add(code + ":"
                + ((SdkChannelInfo) ((List<?>) result).get(0)).getThirdUserId()), null);
        assertTrue(waitFor(() -> !got.isEmpty(), 5000));
        assertEquals("[200:10002]", got.toString());
    }

    /** Job 30: requestChallenge opens Facebook's game request dialog; the game gets the recipients' count, or 1701. */
    @Test
    public void requestChallengeAfterSignInReportsTheDialogsAnswer() throws Exception {
        signInWithFacebook();
        List<String> results = new CopyOnWriteArrayList<>();
        RequestChallengeInfo info = new RequestChallengeInfo();
        info.setMessage("Beat my score");
        for (String[] to : new String[][]{{"10002", "10003"}, {}}) {
            CALVERO.getInstance().requestChallenge(info, (code, msg, json) -> results.add(code + ":" + msg));
            // the dialog opens once the Graph API has answered for the token
            assertTrue(waitFor(() -> "FacebookDialogFragment".equals(shadowOf(game).peekNextStartedActivityForResult().intent.getAction()), 5000));
            Intent dialog = shadowOf(game).peekNextStartedActivityForResult().intent;
            assertEquals("apprequests", NativeProtocol.getMethodArgumentsFromIntent(dialog).getString("action"));
            answer(game, to.length > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, FacebookShareStandIn.answerRequest(dialog, to));
        }
        assertTrue(waitFor(() -> results.size() == 2, 5000));
        assertEquals("[200:2, 1701:]", results.toString());
    }

    @Test
    public void facebookSignInCancelledReachesTheGameAsCancel() throws Exception {
        Activity login = openLoginScreen();
        tapMethod(login, "nt_login_fb");
        ShadowActivity.IntentForResult fb = answer(login, Activity.RESULT_CANCELED, null);
        assertEquals("com.facebook.FacebookActivity", fb.intent.getComponent().getClassName());
        assertTrue(events.toString(), waitFor(() -> !events.isEmpty(), 5000));
        assertEquals("[cancel:1200]", events.toString());
    }

    @Test
    public void facebookSocialAndFriendInfoAskForSignInAndFailWhenRefused() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        CALVERO.getInstance().callMethod("getSocialInfo", "facebook", (code, info, result) -> results.add("social:" + code), null);
        shadowOf(Looper.getMainLooper()).idle();
        answer(game, Activity.RESULT_CANCELED, null);
        assertTrue(waitFor(() -> !results.isEmpty(), 5000));
        assertEquals("[social:1801]", results.toString());

        CALVERO.getInstance().callMethod("getFriendInfo", "facebook", (code, info, result) -> results.add("friends:" + code), null);
        shadowOf(Looper.getMainLooper()).idle();
        answer(game, Activity.RESULT_CANCELED, null);
        assertTrue(results.toString(), waitFor(() -> results.contains("friends:1901"), 5000));
    }

    @Test
    public void shareViaChannelAsksFacebookForSignInAndFailsWhenRefused() {
        List<String> results = new CopyOnWriteArrayList<>();
        CALVERO.getInstance().shareViaChannel(game, linkShare(), recordInto(results));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult fb = answer(game, Activity.RESULT_CANCELED, null);
        assertEquals("com.facebook.FacebookActivity", fb.intent.getComponent().getClassName());
        assertTrue(waitFor(() -> !results.isEmpty(), 5000));
        assertEquals("[fail:1600]", results.toString());

        // a later, unrelated sign-in that is refused answers its own call only
        CALVERO.getInstance().callMethod("getSocialInfo", "facebook", (code, info, result) -> results.add("social:" + code), null);
        shadowOf(Looper.getMainLooper()).idle();
        answer(game, Activity.RESULT_CANCELED, null);
        assertTrue(waitFor(() -> results.size() > 1, 5000));
        assertEquals("[fail:1600, social:1801]", results.toString());
    }

    @Test
    public void facebookLinkShareAfterSignInReportsTheDialogsAnswer() throws Exception {
        signInWithFacebook();
        // the welcome screen closes after its delay and the game is live again
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(waitFor(() -> Console.top() == game, 5000));
        List<String> results = new CopyOnWriteArrayList<>();
        ShareInfo info = linkShare();
        ShareCallBack back = recordInto(results);
        // closed without posting, then posted; the dialog opens from the game, not from the login screen that has finished
        CALVERO.getInstance().shareViaChannel(game, info, back);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(game, LibraryScreens.caller(shadowOf(game).peekNextStartedActivityForResult().intent));
        answer(game, Activity.RESULT_CANCELED, FacebookShareStandIn.answer(shadowOf(game).peekNextStartedActivityForResult().intent, null));
        CALVERO.getInstance().shareViaChannel(game, info, back);
        shadowOf(Looper.getMainLooper()).idle();
        answer(game, Activity.RESULT_OK, FacebookShareStandIn.answer(shadowOf(game).peekNextStartedActivityForResult().intent, "10001_1"));
        // any other share type shares an image, which needs the Facebook app
        info.setShareType("shareImage");
        CALVERO.getInstance().shareViaChannel(game, info, back);
        assertTrue(waitFor(() -> results.size() == 3, 5000));
        assertEquals("[fail:1601, success:200, fail:1602]", results.toString());
    }

    @Test
    public void facebookImageShareWithoutSignInSignsInAndThenShares() throws Exception {
        example.Device.installShareApp("com.facebook.katana");
        List<String> results = new CopyOnWriteArrayList<>();
        ShareInfo info = linkShare();
        info.setShareType("shareImage");
        CALVERO.getInstance().shareViaChannel(game, info, recordInto(results));
        shadowOf(Looper.getMainLooper()).idle();
        answer(game, Activity.RESULT_OK, FacebookSignInStandIn.answer(shadowOf(game).peekNextStartedActivityForResult().intent, "10001"));
        assertTrue(waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null, 5000));
        answer(game, Activity.RESULT_OK, FacebookShareStandIn.answer(shadowOf(game).peekNextStartedActivityForResult().intent, "10001_2"));
        assertTrue(waitFor(() -> !results.isEmpty(), 5000));
        assertEquals("[success:200]", results.toString());
    }

    @Test
    public void twitterSignInAnswersItsChannelAndRefusalsKeepTheirCodes() {
        SdkChannel twitter = ChannelConfig.getSdkChannel("twitter");
        List<String> got = new CopyOnWriteArrayList<>();
        twitter.setUserCallBack(new UserCallBackWrapper() {
            @Override public void onLoginChannelInfo(int code, String authInfo) {
                SdkChannelInfo info = SdkChannelInfo.parseJson(authInfo);
                got.add(code + ":" + !info.getThirdUserId().isEmpty() + ":" + !info.getThirdToken().isEmpty() + ":" + !info.getThirdSecret().isEmpty());
            }
            @Override public void onLoginCancel(int code, String msg) { got.add("cancel:" + code); }
            @Override public void onLoginFail(int code, String msg, String channelCode) { got.add("fail:" + code + ":" + channelCode); }
        });
        twitter.login(game, "false");
        shadowOf(Looper.getMainLooper()).idle();
        TwitterAuthClient.nextAnswer = TwitterAuthClient.Answer.CANCEL;
        twitter.login(game, "false");
        shadowOf(Looper.getMainLooper()).idle();
        TwitterAuthClient.nextAnswer = TwitterAuthClient.Answer.ERROR;
        twitter.login(game, "false");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[200:true:true:true, cancel:1200, fail:300:twitter]", got.toString());
    }
}
