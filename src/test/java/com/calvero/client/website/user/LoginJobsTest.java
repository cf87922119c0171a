package com.calvero.client.website.user;

import static com.calvero.client.website.user.AccountTestSupport.run;
import static testsupport.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.calvero.client.api.utils.RUtil;
import com.calvero.client.website.user.view.AccountLoginActivity;
import com.calvero.client.website.user.view.BindTipsActivity;
import com.calvero.client.website.user.view.WelcomeActivity;
import com.calvero.client.website.user.view.InheritLoginActivity;
import com.calvero.client.website.user.view.LastLoginActivity;
import com.calvero.common.utils.ActivityUtils;
import com.calvero.common.utils.HashUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import account.Account;
import example.Console;
import user.UserInfo;

/** Job 4: the platform login router and its screens, through CALVERO.login as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private AccountTestSupport t;

    @Before
    public void setUp() {
        t = new AccountTestSupport().start();
    }

    @After
    public void tearDown() {
        t.stop();
    }

    private UserInfo loggedIn() {
        assertTrue(waitFor(() -> t.events.contains("success:200"), 15000));
        return LoginManager.INSTANCE.getUserInfo();
    }

    @Test
    public void firstLoginIsAGuestDeviceLoginSavedInRoomAndReportedToTheGame() {
        AccountTestSupport.login();
        UserInfo info = loggedIn();
        assertEquals(1, info.getLoginType());
        assertEquals(1, t.server.requests("uout/info/relateType").size());
        Map<String, String> device = t.server.requests("uout/auth/device").get(0);
        assertEquals(String.valueOf(t.server.uidForDevice(device.get("deviceId"))), info.getUid());
        Map<String, String> onServer = t.server.account(Long.parseLong(info.getUid()));
        Account saved = t.accounts().getAccountByUid(info.getUid());
        assertEquals(onServer.get("token"), saved.getTokenId());
        assertEquals(onServer.get("refreshCode"), saved.getRefreshCode());
        // the welcome screen greets the user by name
        assertTrue(Console.top() instanceof WelcomeActivity);
        TextView greeting = Console.top().findViewById(RUtil.getViewId(t.game, "nt_welcome_user_info_tv"));
        assertEquals("Welcome, " + info.getShowName(), greeting.getText().toString());
    }

    @Test
    public void guestLoginsBeyondTheSwitchLimitAskToBindFirst() {
        // the switch allows 3 guest logins ("ALL" of switch 5); the count grows with each one
        com.calvero.client.website.utils.PreferenceUtils.putInt("sdkGuestLoginTimes", 4);
        com.calvero.client.website.sdk.SdkManager.INSTANCE.refreshSdkData(t.game);
        Console.settle(1500);
        AccountTestSupport.login();
        assertTrue(t.waitForTop(BindTipsActivity.class));
        assertTrue(t.events.isEmpty());
        assertEquals(null, LoginManager.INSTANCE.getUserInfo());
    }

    @Test
    public void aSavedTokenLoggedInElsewhereSendsTheUserToTheLoginScreen() throws Exception {
        long uid = t.loginByEmail("elsewhere@example.com");
        t.server.invalidateToken(uid);
        LoginManager.INSTANCE.setUserInfo(null);
        AccountTestSupport.login();
        assertTrue(t.waitForTop(AccountLoginActivity.class));
        assertEquals("Your login has expired or you logged in on another device. Please log in again.",
                ShadowToast.getTextOfLatestToast());
        assertTrue(t.events.isEmpty());
    }

    @Test
    public void loggingOutAGuestWarnsFirstThenEndsTheSession() {
        AccountTestSupport.login();
        loggedIn();
        run("logout");
        Console.settle(200);
        androidx.appcompat.app.AlertDialog warning = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You are playing as a guest. Your progress may be lost if you log out without binding an account.",
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(waitFor(() -> t.events.contains("logout:200"), 5000));
        assertEquals(null, LoginManager.INSTANCE.getUserInfo());
    }

    @Test
    public void emailLoginOnTheAccountScreenThenTheSavedTokenIsCheckedAtTheNextStart() throws Exception {
        long uid = t.registerOnServer("reader@example.com", "secret1");
        run("logoutAnyway");
        AccountTestSupport.login();
        assertTrue(t.waitForTop(AccountLoginActivity.class));
        run("type nt_login_account_username reader@example.com");
        run("type nt_account_password_edit secret1");
        run("click nt_login_account_login_button");
        UserInfo info = loggedIn();
        assertEquals(String.valueOf(uid), info.getUid());
        assertEquals(2, t.accounts().getAccountByUid(info.getUid()).getLoginType());

        // next start: the saved account's token is verified, no password is asked for
        LoginManager.INSTANCE.setUserInfo(null);
        t.events.clear();
        t.server.clearRequests();
        AccountTestSupport.login();
        assertEquals(info.getUid(), loggedIn().getUid());
        assertEquals(info.getToken(), t.server.requests("uout/info/get").get(0).get("accessToken"));
        assertTrue(t.server.requests("uout/auth/email/login").isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnTheScreen() throws Exception {
        t.registerOnServer("wrong@example.com", "secret1");
        run("logoutAnyway");
        AccountTestSupport.login();
        assertTrue(t.waitForTop(AccountLoginActivity.class));
        run("type nt_login_account_username wrong@example.com");
        run("type nt_account_password_edit secret2");
        run("click nt_login_account_login_button");
        assertTrue(waitFor(() -> "Wrong password.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(Console.top() instanceof AccountLoginActivity);

        Console.settle(2100); // the button ignores a second click within 2 s
        run("type nt_account_password_edit 123");
        run("click nt_login_account_login_button");
        assertEquals("The password must have at least 6 characters.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quickLoginFromTheLastLoginScreenUsesTheSavedRefreshCode() throws Exception {
        long uid = t.registerOnServer("quick@example.com", "secret1");
        run("logoutAnyway");
        AccountTestSupport.login();
        assertTrue(t.waitForTop(AccountLoginActivity.class));
        run("type nt_login_account_username quick@example.com");
        run("type nt_account_password_edit secret1");
        run("click nt_login_account_login_button");
        loggedIn();
        run("switchAccount");
        assertTrue(t.waitForTop(LastLoginActivity.class));
        t.events.clear();
        t.server.clearRequests();
        run("click nt_login_main_login_now_btn");
        assertEquals(String.valueOf(uid), loggedIn().getUid());
        Map<String, String> quick = t.server.requests("uout/auth/quick/login").get(0);
        assertEquals(t.server.account(uid).get("refreshCode"), quick.get("refreshCode"));
        assertEquals("2", quick.get("authType"));
    }

    @Test
    public void loginNowWithNoSavedAccountOpensTheAccountLoginScreen() {
        ActivityUtils.INSTANCE.startActivity(t.game, LastLoginActivity.class);
        assertTrue(t.waitForTop(LastLoginActivity.class));
        run("click nt_login_main_login_now_btn");
        assertTrue(t.waitForTop(AccountLoginActivity.class));
    }

    @Test
    public void inheritLoginWithUidAndInheritPassword() {
        AccountTestSupport.login();
        UserInfo guest = loggedIn();
        t.server.setInheritPassword(Long.parseLong(guest.getUid()), HashUtils.INSTANCE.md5("inherit7"));
        LoginManager.INSTANCE.setUserInfo(null);
        t.events.clear();
        ActivityUtils.INSTANCE.startActivity(t.game, InheritLoginActivity.class);
        assertTrue(t.waitForTop(InheritLoginActivity.class));
        run("type nt_login_account_username " + guest.getUid());
        run("type nt_inherit_password_edit inherit7");
        run("click nt_login_inherit_login_btn");
        assertEquals(guest.getUid(), loggedIn().getUid());
        assertEquals(1, t.server.requests("uout/auth/inherit/login").size());
    }
}
