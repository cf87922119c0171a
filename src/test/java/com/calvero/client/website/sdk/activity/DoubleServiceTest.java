package com.calvero.client.website.sdk.activity;

import static testsupport.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.calvero.client.api.CALVERO;
import com.calvero.client.website.sdk.SdkManager;
import com.calvero.common.utils.HexUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import example.Console;
import stubs.server.PlatformServer;
import testsupport.StubPlatform;

/** Job 38: the double-service (terms) screen for a zone, and the agreement texts of callMethod. */
@RunWith(RobolectricTestRunner.class)
public class DoubleServiceTest {
    private final List<Object[]> answers = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        Console.closeAll();
    }

    @Test
    public void aZoneWithTheServiceSwitchShowsTheTermsUntilTheyAreAccepted() throws Exception {
        PlatformServer server = StubPlatform.get();
        server.setSwitch(9, "z38", "yes");
        Activity game = Console.startGame();
        // the switches are fetched once a process: fetch them again now that z38 has the flag
        SdkManager.INSTANCE.refreshSdkData(game);
        Console.settle(1500);
        CALVERO.getInstance().showDoubleService(game, "z38");
        assertTrue(waitFor(() -> Console.top() instanceof DoubleServiceActivity, 10000));
        Console.run("click nt_double_service_confirm_button");
        assertTrue(waitFor(() -> Console.top() == game, 5000));
        Console.settle(2100);
        CALVERO.getInstance().showDoubleService(game, "z38");
        Console.settle(1000);
        assertEquals(game, Console.top());
    }

    @Test
    public void privacyAndTermsTextsAnswerHexEncoded() {
        Activity game = Console.startGame();
        for (String method : new String[] {"getPrivacyInfo", "getUseRegulationsInfo"}) {
            int before = answers.size();
            CALVERO.getInstance().callMethod(method, (Context) game, (code, info, result) -> answers.add(new Object[] {code, result}), null);
            assertTrue(waitFor(() -> answers.size() > before, 10000));
        }
        assertEquals(200, answers.get(0)[0]);
        assertEquals(HexUtils.INSTANCE.encode("Privacy policy (stand-in)."), answers.get(0)[1]);
        assertEquals(HexUtils.INSTANCE.encode("Terms of use (stand-in)."), answers.get(1)[1]);
    }
}
