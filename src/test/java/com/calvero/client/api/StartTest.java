package com.calvero.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import example.Console;
import example.GameActivity;

/** The host starts PlatApplication and the game activity from the manifest, and CALVERO gets them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() throws Exception {
        Console.run("back");
        Console.STACK.clear();
    }

    @Test
    public void applicationAndActivityReachCalvero() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PlatApplication);
        assertSame(app, CALVERO.getInstance().getApplicationContext());
        assertSame(CALVERO.getInstance(), CALVERO.instance());

        GameActivity game = Console.startGame();
        assertSame(game, Console.top());
        assertEquals("com.calvero.client", game.getPackageName());
        // an empty method name is refused by CALVERO itself
        assertNull(CALVERO.getInstance().callMethod("", null, null, null));
        assertTrue(Console.run("callMethod nothing {}"));
    }
}
