package com.calvero.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.calvero.client.api.CALVERO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.Console;

/** Job 34: userIsAllowPush follows the app's notification permission; goToAppSystemSetting opens its settings. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitializerTest {

    @After
    public void tearDown() {
        Console.STACK.clear();
    }

    @Test
    public void pushPermissionAndSettingsPage() {
        Activity game = Console.startGame();
        Console.settle(100);
        CALVERO sdk = CALVERO.getInstance();
        assertTrue(sdk.userIsAllowPush(game));
        shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertFalse(sdk.userIsAllowPush(game));

        sdk.goToAppSystemSetting(game);
        Intent shown = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shown.getAction());
        assertEquals(game.getPackageName(), shown.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
