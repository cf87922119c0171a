package com.calvero.client.website.user;

import static testsupport.Waits.waitFor;

import android.app.Activity;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.UserCallBack;
import com.calvero.client.website.user.db.DBHelper;
import com.calvero.common.utils.HashUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import account.Account;
import account.AccountDao;
import example.Console;
import stubs.server.PlatformServer;
import testsupport.StubPlatform;

/** Shared set-up of the account job tests: the game started, its login events, a clean account store. */
final class AccountTestSupport {
    final List<String> events = new CopyOnWriteArrayList<>();
    final PlatformServer server = StubPlatform.get();
    Activity game;

    /** Starts the example game with no saved account and records what the game's UserCallBack hears. */
    AccountTestSupport start() {
        server.clearRequests();
        game = Console.startGame();
        clearAccounts();
        // the SDK's preferences (login flags, guest login count) live as long as the process
        android.content.Context app = com.calvero.common.utils.ActivityUtils.getContext();
        app.getSharedPreferences("com.calvero.client.acc2", android.content.Context.MODE_PRIVATE).edit().clear().commit();
        CALVERO.getInstance().setUserCallBack(new UserCallBack() {
            @Override public void onInitSuccess(int code, String msg, String channelCode) { }
            @Override public void onInitFail(int code, String msg, String channelCode) { }
            @Override public void onLoginSuccess(int code, String authInfo) { events.add("success:" + code); }
            @Override public void onLoginCancel(int code, String msg) { events.add("cancel:" + code); }
            @Override public void onLoginFail(int code, String msg, String channelCode) { events.add("fail:" + code); }
            @Override public void onLogoutFinish(int code, String msg) { events.add("logout:" + code); }
        });
        return this;
    }

    void stop() {
        Console.closeAll();
        LoginManager.INSTANCE.setUserInfo(null);
        LoginManager.INSTANCE.setSessionInfo(null);
    }

    AccountDao accounts() {
        return DBHelper.Companion.getDatabase(game).getAccountDao();
    }

    /** The account store is a process-wide Room singleton: empty it, hidden rows too. */
    void clearAccounts() {
        for (int type : new int[] {1, 2, 3, 4, 7, 100}) {
            List<Account> rows = accounts().getAccountsByLoginType(type);
            if (rows != null) for (Account a : rows) accounts().deleteAccount(a);
        }
    }

    boolean waitForTop(Class<? extends Activity> cls) {
        return waitFor(() -> cls.isInstance(Console.top()), 10000);
    }

    /** An e-mail account made on the platform directly (the password as the screens send it, md5). */
    long registerOnServer(String email, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://safeapi.publisher.example/uout/auth/email/register").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        String body = "email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + HashUtils.INSTANCE.md5(password) + "&deviceId=test";
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().close();
        return server.uidForEmail(email);
    }

    /** An e-mail account made on the platform and logged in on the account login screen; its uid. */
    long loginByEmail(String email) throws Exception {
        long uid = registerOnServer(email, "secret1");
        run("logoutAnyway");
        login();
        if (!waitForTop(com.calvero.client.website.user.view.AccountLoginActivity.class)) throw new AssertionError("no login screen");
        run("type nt_login_account_username " + email);
        run("type nt_account_password_edit secret1");
        run("click nt_login_account_login_button");
        if (!waitFor(() -> events.contains("success:200"), 15000)) throw new AssertionError("not logged in");
        events.clear();
        return uid;
    }

    private static long lastLogin;

    /** CALVERO.login as the game calls it; ChannelManager ignores a login within 2 s of the last one. */
    static void login() {
        long wait = lastLogin + 2100 - System.currentTimeMillis();
        if (wait > 0) Console.settle(wait);
        lastLogin = System.currentTimeMillis();
        run("login");
    }

    static void run(String line) {
        try {
            Console.run(line);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
