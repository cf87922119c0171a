package com.calvero.client.tpns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.entity.LocalPushMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import example.Console;

/** Job 33: a local push is posted as a notification when due, and clearLocalPush removes it. */
@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {

    @After
    public void tearDown() {
        Console.STACK.clear();
    }

    private static LocalPushMessage message(String title, long at) {
        LocalPushMessage m = new LocalPushMessage();
        m.setTitle(title);
        m.setContent("Your energy is full");
        m.setDate(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(at)));
        m.setHour(new SimpleDateFormat("HH", Locale.US).format(new Date(at)));
        m.setMin(new SimpleDateFormat("mm", Locale.US).format(new Date(at)));
        return m;
    }

    private static ShadowNotificationManager notifications(Context c) {
        return shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void postedWhenDueAndCleared() {
        Activity game = Console.startGame();
        CALVERO sdk = CALVERO.getInstance();
        sdk.localPush(game, message("Energy", System.currentTimeMillis() - 60_000));
        Console.settle(50);
        assertEquals(1, notifications(game).size());
        Notification n = notifications(game).getAllNotifications().get(0);
        assertEquals("Energy", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your energy is full", n.extras.getString(Notification.EXTRA_TEXT));

        sdk.clearLocalPush(game);
        assertEquals(0, notifications(game).size());
    }

    @Test
    public void laterPushWaitsAndIncompleteOnesAreDropped() {
        Activity game = Console.startGame();
        CALVERO sdk = CALVERO.getInstance();
        LocalPushMessage noTitle = message("", System.currentTimeMillis());
        sdk.localPush(game, noTitle);
        sdk.localPush(game, message("Later", System.currentTimeMillis() + TimeUnit.HOURS.toMillis(2)));
        Console.settle(50);
        assertEquals(0, notifications(game).size());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.HOURS);
        assertEquals(1, notifications(game).size());

        // cleared before it is due: it never shows
        sdk.clearLocalPush(game);
        sdk.localPush(game, message("Cancelled", System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1)));
        sdk.clearLocalPush(game);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.HOURS);
        assertEquals(0, notifications(game).size());
    }
}
