package com.calvero.client.website.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waits.waitFor;

import android.app.Activity;
import android.content.Context;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.UserCallBack;
import com.calvero.client.fun.ThirdPartyChannelsTest;
import com.calvero.client.website.user.view.ChooseBindActivity;
import com.calvero.client.website.user.view.UpgradeAccountActivity;
import com.facebook.FacebookSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import example.Console;
import stubs.server.PlatformServer;
import testsupport.StubPlatform;

/** Jobs 7 and 8: a guest account is bound to a Google account or upgraded to an e-mail account, and the bind error codes. */
@RunWith(RobolectricTestRunner.class)
public class BindUpgradeTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private PlatformServer server;

    @Before
    public void setUp() {
        server = StubPlatform.get();
        Context app = RuntimeEnvironment.getApplication();
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
        ThirdPartyChannelsTest.declareCredentialProvider(app);
        ThirdPartyChannelsTest.declareFacebookActivity(app);
        FacebookSdk.setApplicationId(app.getString(com.calvero.client.R.string.facebook_app_id));
        FacebookSdk.setClientToken(app.getString(com.calvero.client.R.string.facebook_client_token));
        Console.startGame();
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
    public void tearDown() throws Exception {
        // the device's account goes, with its links, so a later guest login starts afresh
        user.UserInfo info = LoginManager.INSTANCE.getUserInfo();
        if (info != null && info.getToken() != null) deleteOnStandIn(info.getToken(), info.getUid());
        Console.closeAll();
        LoginManager.INSTANCE.setUserInfo(null);
        LoginManager.INSTANCE.setSessionInfo(null);
    }

    private static void deleteOnStandIn(String token, String uid) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://safeapi.publisher.example/uout/account/platform/delete").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(("accessToken=" + URLEncoder.encode(token, "UTF-8") + "&uid=" + URLEncoder.encode(uid, "UTF-8")).getBytes("UTF-8"));
        }
        c.getResponseCode();
        c.disconnect();
    }

    /** A guest login from the login screen's strip; the guest's uid. */
    private String guestLogin() throws Exception {
        // a fresh count: past the switch's guest-login limit a guest is sent to the bind tips instead
        com.calvero.client.website.utils.PreferenceUtils.INSTANCE.putInt(com.calvero.client.website.utils.SdkConfig.guestLoginTimesKey, 0);
        Activity login = ThirdPartyChannelsTest.openLoginScreen();
        ThirdPartyChannelsTest.tapMethod(login, "nt_login_guest");
        assertTrue(events.toString(), waitFor(() -> events.contains("success:200"), 10000));
        events.clear();
        backToTheGame();
        assertEquals(1, LoginManager.INSTANCE.getUserInfo().getLoginType());
        return LoginManager.INSTANCE.getUserInfo().getUid();
    }

    /** The login and welcome screens close after a login. */
    private static void backToTheGame() {
        waitFor(() -> Console.top() instanceof example.GameActivity, 10000);
    }

    /** The bind screen, through the game's showBindTipsView and the tips screen's bind button. */
    private Activity openBindScreen() throws Exception {
        Console.run("callMethod showBindTipsView");
        Console.run("click nt_login_bind_tip_relate_button");
        Activity top = Console.top();
        assertTrue(String.valueOf(top), top instanceof ChooseBindActivity);
        return top;
    }

    @Test
    public void guestBindsToGoogleAndLogsInWithIt() throws Exception {
        String guestUid = guestLogin();
        example.LibraryScreens.addGoogleAccount("binder@gmail.com");
        ThirdPartyChannelsTest.tapMethod(openBindScreen(), "nt_login_google");
        assertTrue(events.toString(), waitFor(() -> events.contains("success:200"), 10000));
        List<Map<String, String>> binds = server.requests("function/login/relate/bind/3");
        assertEquals("binder@gmail.com", binds.get(binds.size() - 1).get("userId"));
        // the same platform account, now a Google one
        assertEquals(guestUid, LoginManager.INSTANCE.getUserInfo().getUid());
        assertEquals(3, LoginManager.INSTANCE.getUserInfo().getLoginType());
        assertEquals("3", server.account(Long.parseLong(guestUid)).get("relateType"));
    }

    @Test
    public void bindToAGoogleIdOfAnotherAccountIsRefusedWithItsCode() throws Exception {
        // taken@gmail.com already has its own platform account
        example.LibraryScreens.addGoogleAccount("taken@gmail.com");
        Activity login = ThirdPartyChannelsTest.openLoginScreen();
        ThirdPartyChannelsTest.tapMethod(login, "nt_login_google");
        assertTrue(waitFor(() -> events.contains("success:200"), 10000));
        String takenUid = LoginManager.INSTANCE.getUserInfo().getUid();
        String takenToken = LoginManager.INSTANCE.getUserInfo().getToken();
        events.clear();
        backToTheGame();

        guestLogin();
        Activity bind = openBindScreen();
        int binds = server.requests("function/login/relate/bind/3").size();
        ThirdPartyChannelsTest.tapMethod(bind, "nt_login_google");
        assertTrue(waitFor(() -> server.requests("function/login/relate/bind/3").size() > binds, 10000));
        Console.settle(500);
        assertEquals("taken@gmail.com", server.requests("function/login/relate/bind/3").get(binds).get("userId"));
        // 1029 (bound to another account) stays on the bind screen: no platform login, the guest keeps its login type
        assertEquals(binds + 1, server.requests("function/login/relate/bind/3").size());
        assertTrue(events.toString(), events.isEmpty());
        assertFalse(bind.isFinishing());
        assertEquals(1, LoginManager.INSTANCE.getUserInfo().getLoginType());
        assertFalse(com.calvero.client.website.utils.PreferenceUtils.INSTANCE.getBoolean(com.calvero.client.website.utils.SdkConfig.autoLoginKey, true));
        deleteOnStandIn(takenToken, takenUid);
    }

    @Test
    public void oldGuestUpgradesToAnEmailAccount() throws Exception {
        // an old account the platform offers an upgrade to, logged in again
        server.setUpgradable(Long.parseLong(guestLogin()), true);
        String guestUid = guestLogin();
        CALVERO.getInstance().callMethod("upgradeAccount", Console.top(), null, null);
        Console.settle(300);
        Activity up = Console.top();
        assertTrue(String.valueOf(up), up instanceof UpgradeAccountActivity);
        Console.run("type nt_register_username_edit upgraded@example.com");
        Console.run("type nt_account_password_edit secret123");
        Console.run("click nt_register_service_checkbox");
        Console.run("click nt_reg_btn_register");
        assertTrue(events.toString(), waitFor(() -> events.contains("success:200"), 10000));
        assertEquals(1, server.requests("uout/account/upgrade/email").size() > 0 ? 1 : 0);
        assertEquals(Long.valueOf(guestUid), server.uidForEmail("upgraded@example.com"));
        assertEquals(2, LoginManager.INSTANCE.getUserInfo().getLoginType());
    }
}
