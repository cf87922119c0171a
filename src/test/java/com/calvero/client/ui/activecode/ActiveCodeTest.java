package com.calvero.client.ui.activecode;

import static testsupport.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.calvero.client.api.CALVERO;
import com.calvero.client.website.sdk.SdkManager;
import com.calvero.client.website.user.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import example.Console;
import stubs.server.PlatformServer;
import testsupport.StubPlatform;

/** Jobs 40 and 41: a gift code is redeemed (a wrong one refused), and a login code is shown. */
@RunWith(RobolectricTestRunner.class)
public class ActiveCodeTest {
    private static final String ROLE = "{\"roleId\":\"r1\",\"serverId\":\"s1\",\"zoneId\":\"1\"}";
    private PlatformServer server;
    private Activity game;
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubPlatform.get();
        game = Console.startGame();
        SdkManager.INSTANCE.refreshSdkData(game.getApplication());
        Console.run("login");
        assertTrue("logged in", waitFor(() -> LoginManager.INSTANCE.getUserInfo() != null, 15000));
        Console.settle(300);
        while (Console.top() != game) {
            Console.top().finish();
            Console.settle(100);
        }
    }

    @After
    public void tearDown() {
        Console.STACK.clear();
    }

    private void submit(String code) throws Exception {
        Console.run("type gift_change_input " + code);
        Console.run("click gift_change_submit");
    }

    @Test
    public void giftCodeIsRedeemedOnceAndAWrongCodeRefused() throws Exception {
        server.addGiftCode("GIFT2026");
        assertTrue(waitFor(() -> CALVERO.getInstance().isCanShowGiftExchange(game, "1"), 5000));
        CALVERO.getInstance().openGiftChange(game, (code, info, result) -> codes.add(code), ROLE);
        Console.settle(300);
        assertTrue(Console.top() instanceof GiftChangeActivity);

        // too short: refused on the screen, nothing sent
        submit("abc");
        assertTrue(codes.isEmpty());
        Console.settle(2100); // the submit button ignores taps within 2 s

        submit("nope2026");
        assertTrue(waitFor(() -> !codes.isEmpty(), 10000));
        assertEquals(2062, (int) codes.get(0));
        Console.settle(2100); // the submit button ignores taps within 2 s

        // typed in lower case, sent upper-cased
        submit("gift2026");
        assertTrue(waitFor(() -> codes.size() > 1, 10000));
        assertEquals(200, (int) codes.get(1));
        assertEquals(String.valueOf(server.uidForToken(LoginManager.INSTANCE.getUserInfo().getToken())),
                server.giftCodeRedeemedBy("GIFT2026"));
        Console.settle(300);
        assertFalse(Console.top() instanceof GiftChangeActivity);
    }

    @Test
    public void giftSwitchOffHidesTheExchange() {
        server.setSwitch(15, "ALL", "no");
        try {
            SdkManager.INSTANCE.refreshSdkData(game.getApplication());
            assertTrue(waitFor(() -> !CALVERO.getInstance().isCanShowGiftExchange(game, "1"), 5000));
        } finally {
            server.setSwitch(15, "ALL", "yes");
        }
    }

    @Test
    public void loginCodeIsShownAndARoleIsRequired() {
        List<Object[]> answers = new ArrayList<>();
        CALVERO.getInstance().isCanShowLoginCode(game, "1", (code, info, result) -> answers.add(new Object[]{code, result}));
        assertTrue(waitFor(() -> !answers.isEmpty(), 10000));
        assertEquals(0, answers.get(0)[0]);
        assertTrue(String.valueOf(answers.get(0)[1]).contains("whitelist"));

        CALVERO.getInstance().openLoginCode(game, (code, info, result) -> codes.add(code), "{\"serverId\":\"s1\"}");
        assertTrue(waitFor(() -> !codes.isEmpty(), 10000));
        assertEquals(10012, (int) codes.get(0));

        CALVERO.getInstance().openLoginCode(game, (code, info, result) -> codes.add(code), ROLE);
        assertTrue(waitFor(() -> Console.top() instanceof LoginCodeActivity, 10000));
        String shown = "";
        for (int i = 1; i <= 6; i++) {
            Activity top = Console.top();
            shown += ((TextView) top.findViewById(top.getResources().getIdentifier("login_code_tv" + i, "id",
                    top.getPackageName()))).getText();
        }
        assertEquals(6, shown.length());
        assertTrue(shown.matches("\\d{6}"));
    }
}
