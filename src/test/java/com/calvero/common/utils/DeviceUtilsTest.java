package com.calvero.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.calvero.client.api.CALVERO;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import example.Console;
import example.GameActivity;
import testsupport.StubPlatform;

/** Job 59: the device id is kept in the SDK's prefs once made, and sent with requests. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DeviceUtilsTest {

    @BeforeClass
    public static void platform() {
        StubPlatform.get();
    }

    @After
    public void tearDown() {
        Console.STACK.clear();
    }

    @Test
    public void deviceIdIsKeptOnceStoredAndSent() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("ntConfigFile", Context.MODE_PRIVATE);
        prefs.edit().putString("deviceId", "stored-device-id").commit();
        GameActivity game = Console.startGame();

        int before = StubPlatform.get().requests("uout/cbt/getUserCode").size();
        CALVERO.getInstance().callMethod("getCbtActivityInfo", game, null, null);
        List<Map<String, String>> sent = StubPlatform.get().requests("uout/cbt/getUserCode");
        for (int i = 0; i < 50 && sent.size() == before; i++) {
            Console.settle(100);
            sent = StubPlatform.get().requests("uout/cbt/getUserCode");
        }
        assertEquals("stored-device-id", sent.get(sent.size() - 1).get("deviceId"));

        // without a stored id one is made from the device, stored, and then kept
        prefs.edit().clear().commit();
        String made = DeviceUtils.getDeviceId(app);
        assertNotEquals("", made);
        assertEquals(made, prefs.getString("deviceId", null));
        assertEquals(made, DeviceUtils.getDeviceId(app));
    }
}
