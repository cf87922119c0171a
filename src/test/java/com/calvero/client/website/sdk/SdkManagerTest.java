package com.calvero.client.website.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calvero.client.api.CALVERO;
import com.calvero.client.core.entity.ConfigInfo;
import com.calvero.client.core.entity.SwitchInfo;
import com.calvero.client.website.sdk.entity.AgreementInfo;
import com.calvero.common.utils.SharedPrefsUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import example.Console;
import example.GameActivity;
import testsupport.StubPlatform;
import testsupport.Waits;

/** Job 55: at application create the SDK fetches the switches, the app extension and the agreement. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SdkManagerTest {

    /** Switch values (of an area of this test's own) and the app extension, set before the application starts. */
    @BeforeClass
    public static void platform() {
        StubPlatform.get().setSwitch(15, "z55", "yes");
        StubPlatform.get().setSwitch(18, "z55", "no");
        StubPlatform.get().setAppExtInfo("EUR", "9");
    }

    @AfterClass
    public static void restore() {
        StubPlatform.get().setSwitch(15, "z55", null);
        StubPlatform.get().setSwitch(18, "z55", null);
        StubPlatform.get().setAppExtInfo("USD", "1");
    }

    @After
    public void tearDown() {
        Console.STACK.clear();
    }

    @Test
    public void switchAppExtensionAndAgreementAreFetchedAtStart() {
        // the answers to the requests sent at application create are applied on the main looper
        SdkManager.INSTANCE.setConfigInfo(null);
        Console.startGame();
        for (int i = 0; i < 50 && SdkManager.INSTANCE.getConfigInfo() == null; i++) Console.settle(100);
        Console.settle(500);

        ConfigInfo appExt = SdkManager.INSTANCE.getConfigInfo();
        assertNotNull(appExt);
        assertEquals("EUR", appExt.description);
        assertEquals("9", appExt.version);

        List<Map<String, String>> asked = StubPlatform.get().requests("uout/info/get/switchInfo/v2");
        assertEquals("5,4,6,7,8,9,10,18,19,21,24,15,26", asked.get(asked.size() - 1).get("switchId"));
        Application app = RuntimeEnvironment.getApplication();
        SwitchInfo switches = (SwitchInfo) SharedPrefsUtils.loadObject(app, "ntSwitchInfo", "sdkConfigParams");
        assertEquals(Boolean.TRUE, switches.switchMap.get("z55"));
        assertEquals(Boolean.FALSE, switches.payCheckMap.get("z55"));
        assertTrue(SdkManager.INSTANCE.loadSwitchInfo(app).payCheckMap.containsKey("z55"));

        AgreementInfo agreement = (AgreementInfo) SharedPrefsUtils.loadObject(app, "ntAgreementInfo", "sdkConfigParams");
        assertEquals("Privacy policy (stand-in).", agreement.getContent());
    }

    @Test
    public void twoLoginCodeChecksMadeBeforeTheSwitchAnswerBothHearBack() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class);
        List<Integer> answers = new ArrayList<>();
        CALVERO.getInstance().isCanShowLoginCode(game.get(), "z55", (code, info, result) -> answers.add(code));
        CALVERO.getInstance().isCanShowLoginCode(game.get(), "z55", (code, info, result) -> answers.add(code));
        Console.STACK.add(game.setup());
        assertTrue(Waits.waitFor(() -> answers.size() == 2, 5000));
    }
}
