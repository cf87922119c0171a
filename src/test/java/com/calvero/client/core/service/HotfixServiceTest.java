package com.calvero.client.core.service;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.calvero.client.api.utils.RUtil;

import app.layout.ResourceProvider;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.Map;

import example.Console;
import example.GameActivity;
import testsupport.StubPlatform;

/** Job 56: the language patch of the static host overrides strings looked up by name. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HotfixServiceTest {

    private static final String PATCHED = "Code redeemed (hotfix patch)";

    @BeforeClass
    public static void platform() {
        StubPlatform.get();
    }

    @After
    public void tearDown() {
        Console.STACK.clear();
    }

    private static int patchDownloads() {
        int n = 0;
        for (Map<String, String> r : StubPlatform.get().requests()) if (r.get("path").endsWith("/4.0.22-1.json")) n++;
        return n;
    }

    @Test
    public void patchIsAppliedAndNotDownloadedAgainWhenCurrent() {
        ResourceProvider.INSTANCE.getStringOverrides().clear();
        GameActivity game = Console.startGame();
        // the game hands its resources through CALVERO: its own strings are patched
        Resources res = game.getResources();
        int id = RUtil.getStringId(game, "string_gift_exchange_success");
        for (int i = 0; i < 50 && !PATCHED.equals(res.getString(id)); i++) Console.settle(100);
        assertEquals(PATCHED, res.getString(id));

        // the cached patch has the md5 the version list names: it is applied again, not fetched
        int downloads = patchDownloads();
        new HotfixService().downloadHotPatchPath(game);
        Console.settle(1500);
        assertEquals(downloads, patchDownloads());
        assertEquals(PATCHED, res.getString(id));
    }
}
