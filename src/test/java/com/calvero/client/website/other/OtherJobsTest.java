package com.calvero.client.website.other;

import static testsupport.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.website.sdk.SdkManager;
import com.calvero.client.website.user.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import example.Console;
import stubs.server.PlatformServer;
import testsupport.StubPlatform;

/** Jobs 44-47: score dialog, store and fan page, announcement and FAQ count, CBT info and the currency name. */
@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {
    private PlatformServer server;
    private Activity game;
    private final List<Object[]> answers = new ArrayList<>();

    @Before
    public void setUp() {
        server = StubPlatform.get();
        game = Console.startGame();
    }

    @After
    public void tearDown() {
        Console.STACK.clear();
    }

    private void login() throws Exception {
        Console.run("login");
        assertTrue("logged in", waitFor(() -> LoginManager.INSTANCE.getUserInfo() != null, 15000));
    }

    private void answer(int code, String info, Object result) {
        answers.add(new Object[]{code, info, result});
    }

    @Test
    public void scoreDialogShowsOnceAndPraiseAnswers200() {
        CALVERO.getInstance().callMethod("showScoreDialog", new Object[]{game}, this::answer, "u1");
        Console.settle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        View praise = dialog.findViewById(game.getResources().getIdentifier("nt_dialog_praise_ll", "id", game.getPackageName()));
        praise.performClick();
        assertEquals(200, answers.get(0)[0]);
        assertEquals("u1", answers.get(0)[1]);

        // once rated, it is not offered again
        ShadowDialog.reset();
        CALVERO.getInstance().callMethod("showScoreDialog", new Object[]{game}, this::answer, "u1");
        Console.settle(200);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void announcementAndFaqMessageCount() throws Exception {
        server.setNoticeInfo("Maintenance at 03:00");
        CALVERO.getInstance().callMethod("getAnnoSetting", game, this::answer, "https://g.example/a");
        assertTrue(waitFor(() -> !answers.isEmpty(), 10000));
        assertEquals(200, answers.get(0)[0]);
        assertTrue(String.valueOf(answers.get(0)[2]).contains("Maintenance at 03:00"));

        login();
        server.setFaqNewMessages(server.uidForToken(LoginManager.INSTANCE.getUserInfo().getToken()), 2);
        CALVERO.getInstance().callMethod("getNewMessageNum", game, this::answer, "en-US");
        assertTrue(waitFor(() -> answers.size() > 1, 10000));
        assertEquals(200, answers.get(1)[0]);
        assertTrue(String.valueOf(answers.get(1)[1]).contains("\"newMessageNumber\":2"));
    }

    @Test
    public void cbtInfoNeedsALogin() throws Exception {
        login();
        CALVERO.getInstance().callMethod("getCbtActivityInfo", game, this::answer, "x");
        assertTrue(waitFor(() -> !answers.isEmpty(), 10000));
        assertEquals(200, answers.get(0)[0]);

        server.invalidateToken(server.uidForToken(LoginManager.INSTANCE.getUserInfo().getToken()));
        CALVERO.getInstance().callMethod("getCbtActivityInfo", game, this::answer, "x");
        assertTrue(waitFor(() -> answers.size() > 1, 10000));
        assertEquals(2110, answers.get(1)[0]);
    }

    @Test
    public void currencyNameFollowsPayInfoThenAppExtInfo() {
        PayInfo payInfo = new PayInfo();
        payInfo.setCurrencyName("EUR");
        assertEquals("EUR", CALVERO.getInstance().callMethod("getCurrencyName", new Object[]{game, payInfo}, null, null));

        server.setAppExtInfo("JPY", "1");
        SdkManager.INSTANCE.refreshSdkData(game.getApplication());
        assertTrue(waitFor(() -> "JPY".equals(CALVERO.getInstance().callMethod("getCurrencyName",
                new Object[]{game, new PayInfo()}, null, null)), 5000));
    }

    /** Jobs 44, 45: the store and the fan page answer once the player comes back after more than 3 s. */
    @Test
    public void storeScoreAndFanPageAnswerWhenThePlayerComesBack() throws Exception {
        for (String method : new String[]{"openStoreScore", "attentionFbFanPage"}) {
            CALVERO.getInstance().callMethod(method, new Object[]{game}, this::answer, method);
            Console.settle(3100);
            assertTrue(answers.isEmpty());
            Console.run("back");
            assertEquals(200, answers.remove(0)[0]);
        }
    }
}
