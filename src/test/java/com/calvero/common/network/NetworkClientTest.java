package com.calvero.common.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.entity.CbtActivityInfo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import calvero.platform.SessionState;
import example.Console;
import example.GameActivity;
import testsupport.StubPlatform;

/** Error paths of a platform request, as the game sees them through callMethod. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NetworkClientTest {

    @BeforeClass
    public static void platform() {
        StubPlatform.get();
    }

    @After
    public void tearDown() {
        Console.STACK.clear();
    }

    private static List<Object> cbt(GameActivity game) {
        List<Object> got = new ArrayList<>();
        CALVERO.getInstance().callMethod("getCbtActivityInfo", game, (code, info, result) -> {
            CbtActivityInfo e = (CbtActivityInfo) result;
            got.addAll(Arrays.asList(code, info, e.getCode(), e.getAmount()));
        }, "ci");
        for (int i = 0; i < 50 && got.isEmpty(); i++) Console.settle(100);
        return got;
    }

    /** The server's "token expired" (-4) reaches the game as 2110; no network fails at once with -200. */
    @Test
    public void serverErrorAndNoNetwork() {
        SessionState.INSTANCE.setSessionToken("");
        GameActivity game = Console.startGame();
        assertEquals(Arrays.asList(2110, "ci", "", 0.0), cbt(game));

        int sent = StubPlatform.get().requests("uout/cbt/getUserCode").size();
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(Arrays.asList(-200, "ci", "", 0.0), cbt(game));
        assertEquals(sent, StubPlatform.get().requests("uout/cbt/getUserCode").size());
    }
}
