package com.calvero.client.website.user;

import static com.calvero.client.website.user.AccountTestSupport.run;
import static testsupport.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.ui.web.PlatWebActivity;
import com.calvero.client.website.user.view.AccountLoginActivity;
import com.calvero.client.website.user.view.ForgetPasswordActivity;
import com.calvero.client.website.user.view.LastLoginActivity;
import com.calvero.client.website.user.view.RegisterActivity;
import com.calvero.client.website.user.view.ResetPasswordActivity;
import com.calvero.common.utils.HashUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import account.Account;
import example.Console;

/** Jobs 5, 6, 9, 10, 11, 12 and 15: what the game and the account screens do with a logged-in account. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private AccountTestSupport t;
    private final List<Integer> codes = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        t = new AccountTestSupport().start();
    }

    @After
    public void tearDown() {
        t.stop();
    }

    @Test
    public void logoutEndsTheSessionAndTheNextLoginOffersTheSavedAccount() throws Exception {
        t.loginByEmail("bye@example.com");
        run("logout");
        assertTrue(waitFor(() -> t.events.contains("logout:200"), 5000));
        assertNull(LoginManager.INSTANCE.getUserInfo());
        AccountTestSupport.login();
        assertTrue(t.waitForTop(LastLoginActivity.class));
    }

    @Test
    public void switchAccountOpensTheSavedAccounts() throws Exception {
        t.loginByEmail("switch@example.com");
        run("switchAccount");
        assertTrue(t.waitForTop(LastLoginActivity.class));
        assertNull(LoginManager.INSTANCE.getUserInfo());
    }

    @Test
    public void registerOnTheRegisterScreenLogsTheNewAccountIn() {
        run("logoutAnyway");
        AccountTestSupport.login();
        assertTrue(t.waitForTop(AccountLoginActivity.class));
        run("click nt_account_register");
        assertTrue(t.waitForTop(RegisterActivity.class));
        // the terms box shows, and its link opens the privacy page that the config names
        assertEquals(View.VISIBLE, Console.top().findViewById(RUtil.getViewId(Console.top(), "nt_service_ll")).getVisibility());
        run("click nt_register_service_tv");
        assertTrue(t.waitForTop(PlatWebActivity.class));
        assertEquals("https://center.publisher.example/privacy?lang=en&orientation=1",
                shadowOf(((PlatWebActivity) Console.top()).webView).getLastLoadedUrl());
        run("back");
        assertTrue(t.waitForTop(RegisterActivity.class));
        run("type nt_register_username_edit new@example.info");
        run("type nt_account_password_edit secret1");
        run("click nt_reg_btn_register");
        Console.settle(100);
        assertEquals("Please agree to the terms of service first.", ShadowToast.getTextOfLatestToast());
        run("click nt_register_service_checkbox");
        Console.settle(2100);
        run("click nt_reg_btn_register");
        assertTrue(waitFor(() -> t.events.contains("success:200"), 15000));
        Long uid = t.server.uidForEmail("new@example.info");
        assertEquals(String.valueOf(uid), LoginManager.INSTANCE.getUserInfo().getUid());
        Account saved = t.accounts().getAccountByUid(String.valueOf(uid));
        assertEquals(2, saved.getLoginType());
        assertEquals("new@example.info", saved.getUserName());
    }

    @Test
    public void forgottenPasswordIsResetWithTheEmailedCode() throws Exception {
        long uid = t.registerOnServer("forgot@example.com", "secret1");
        run("logoutAnyway");
        AccountTestSupport.login();
        assertTrue(t.waitForTop(AccountLoginActivity.class));
        run("click nt_account_forget_password_btn");
        assertTrue(t.waitForTop(ForgetPasswordActivity.class));
        run("type nt_forget_password_email_edit forgot@example.com");
        run("click nt_get_verification_code_btn");
        assertTrue(waitFor(() -> t.server.lastEmailCode("forgot@example.com") != null, 10000));
        run("type nt_verification_code_edit " + t.server.lastEmailCode("forgot@example.com"));
        run("click nt_forget_pass_next_btn");
        assertTrue(t.waitForTop(ResetPasswordActivity.class));
        run("type nt_account_password_edit newpass1");
        run("type nt_confirm_password_edit newpass2");
        run("click nt_reset_password_btn");
        Console.settle(100);
        assertEquals("The two passwords are not the same.", ShadowToast.getTextOfLatestToast());
        run("type nt_confirm_password_edit newpass1");
        Console.settle(2100);
        run("click nt_reset_password_btn");
        assertTrue(waitFor(() -> "Your password was changed.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(String.valueOf(uid), t.server.requests("uout/auth/resetPw").get(0).get("uid"));
        assertEquals(HashUtils.INSTANCE.md5("newpass1"), t.server.requests("uout/auth/resetPw").get(0).get("newPw"));
    }

    @Test
    public void deleteAccountNeedsBothConfirmationsThenRemovesItEverywhere() throws Exception {
        long uid = t.loginByEmail("gone@example.com");
        for (String typed : new String[]{"delete", "DELETE"}) { // a mismatch closes the dialog: the user asks again
            CALVERO.getInstance().deleteAccount(t.game, "{}", (code, info, result) -> codes.add(code));
            Console.settle(200);
            run("dialog ok");
            run("type nt_delete_dialog_input " + typed);
            run("dialog ok");
            if (typed.equals("delete")) {
                assertEquals("The text does not match.", ShadowToast.getTextOfLatestToast());
                assertTrue(codes.isEmpty());
            }
        }
        assertTrue(waitFor(() -> !codes.isEmpty(), 10000));
        assertEquals(200, (int) codes.get(0));
        assertNull(t.server.account(uid));
        assertTrue(waitFor(() -> t.accounts().getAccountByUid(String.valueOf(uid)) == null, 5000));
        assertNull(LoginManager.INSTANCE.getUserInfo());
    }

    @Test
    public void tokenCheckAnswers200ThenAFailureOnceTheTokenIsGone() throws Exception {
        CALVERO.getInstance().checkTokenValid(t.game, (code, info, result) -> codes.add(code));
        assertTrue(waitFor(() -> codes.size() == 1, 5000));
        assertEquals(9999, (int) codes.get(0));

        long uid = t.loginByEmail("token@example.com");
        CALVERO.getInstance().checkTokenValid(t.game, (code, info, result) -> codes.add(code));
        assertTrue(waitFor(() -> codes.size() == 2, 10000));
        assertEquals(200, (int) codes.get(1));
        t.server.invalidateToken(uid);
        CALVERO.getInstance().checkTokenValid(t.game, (code, info, result) -> codes.add(code));
        assertTrue(waitFor(() -> codes.size() == 3, 10000));
        assertEquals(9999, (int) codes.get(2));
        // callMethod("checkTokenValid") asks through the login manager, which passes the server's code on
        CALVERO.getInstance().callMethod("checkTokenValid", new Object[]{t.game}, (code, info, result) -> codes.add(code), null);
        assertTrue(waitFor(() -> codes.size() == 4, 10000));
        assertEquals(-4, (int) codes.get(3));
    }

    @Test
    public void vipStateComesFromTheServer() throws Exception {
        long uid = t.loginByEmail("vip@example.com");
        CALVERO.getInstance().isVipUser(t.game, (code, info, result) -> codes.add(code));
        assertTrue(waitFor(() -> !codes.isEmpty(), 10000));
        assertEquals(300, (int) codes.get(0));
        t.server.setVipState(uid, 2);
        CALVERO.getInstance().isVipUser(t.game, (code, info, result) -> codes.add(code));
        assertTrue(waitFor(() -> codes.size() == 2, 10000));
        assertEquals(200, (int) codes.get(1));
    }
}
