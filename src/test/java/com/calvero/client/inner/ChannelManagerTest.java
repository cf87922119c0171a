package com.calvero.client.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.UserCallBack;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.website.user.LoginManager;
import com.calvero.common.utils.HexUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import example.Console;
import example.GameActivity;
import loader.ChannelLoader;
import testsupport.StubPlatform;
import user.UserInfo;

/** The channel hub: application and activity lifecycle, init, release, method calls, module loading. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChannelManagerTest {

    private final List<String> events = new ArrayList<>();

    /** A channel that records what the hub hands it (added after the configured ones). */
    private final SdkChannel channel = new SdkChannel() {
        @Override public String getChannelName() { return "recorder"; }
        @Override public void onCreate(Activity a, Bundle b) { events.add("channel onCreate"); }
        @Override public void onResume(Activity a) { events.add("channel onResume"); }
        @Override public void onRestoreInstanceState(Activity a, Bundle b) { events.add("channel onRestoreInstanceState"); }
        @Override public void onDestroy(Activity a) { events.add("channel onDestroy"); }
        @Override public void releaseResource(Activity a, String p) { events.add("channel releaseResource"); }
        @Override public void onApplicationTerminate(Context c) { events.add("channel onApplicationTerminate"); }
    };

    /** A data monitor that records every call. */
    private final DataMonitor monitor = (DataMonitor) Proxy.newProxyInstance(DataMonitor.class.getClassLoader(),
            new Class<?>[]{DataMonitor.class}, (proxy, m, args) -> {
                switch (m.getName()) {
                    case "hashCode": return System.identityHashCode(proxy);
                    case "equals": return proxy == args[0];
                    case "toString": return "monitor";
                    default:
                        events.add("monitor " + m.getName());
                        return m.getReturnType() == boolean.class ? false : null;
                }
            });

    @BeforeClass
    public static void platform() {
        StubPlatform.get();
    }

    @Before
    public void setUp() {
        ChannelLoader.INSTANCE.getChannels().add(channel);
        ChannelLoader.INSTANCE.getMonitors().add(monitor);
    }

    @After
    public void tearDown() {
        ChannelLoader.INSTANCE.getChannels().removeIf(c -> c == channel);
        ChannelLoader.INSTANCE.getMonitors().removeIf(m -> m == monitor);
        Console.STACK.clear();
    }

    /** Job 1: attach loads the config and the channel, create hands it the callbacks, terminate reaches it. */
    @Test
    public void applicationAttachCreateTerminate() {
        CALVERO sdk = CALVERO.getInstance();
        assertEquals("1001", sdk.getConfigValue("AppId"));
        assertEquals("website", sdk.getChannelName());
        SdkChannel primary = ChannelLoader.INSTANCE.getChannels().get(0);
        assertEquals(ChannelImpl.class, primary.getClass());
        assertEquals("website", PlatInfo.INSTANCE.getChannelName());
        assertNotNull(primary.getUserCallBack());

        sdk.onApplicationTerminate(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("channel onApplicationTerminate"), events);
    }

    /** Job 60: the fun channels, data agents and ad network the config names are loaded by class name. */
    @Test
    public void modulesNamedByTheConfigAreLoaded() {
        assertEquals(Arrays.asList("facebook", "google", "googlegame", "twitter"),
                new ArrayList<>(ChannelLoader.INSTANCE.getFunChannels().keySet()));
        assertEquals(new HashSet<>(Arrays.asList("appsflyer", "facebook", "firebase", "talkingdata")),
                ChannelLoader.INSTANCE.getDataMonitors().keySet());
        assertEquals("com.calvero.client.ads.admob.AdsChannelIml",
                ChannelLoader.INSTANCE.getAdsService().getClass().getName());
    }

    /** Job 2: the game's activity lifecycle reaches every channel and data monitor; a restore is handed on as such. */
    @Test
    public void activityLifecycleFansOut() {
        Console.startGame();
        Console.STACK.get(0).restoreInstanceState(new Bundle()).pause().stop().destroy();
        List<String> monitorEvents = new ArrayList<>();
        for (String e : events) if (e.startsWith("monitor on") && !e.startsWith("monitor onInit")) monitorEvents.add(e);
        assertEquals(Arrays.asList("monitor onCreate", "monitor onStart", "monitor onResume", "monitor onPause",
                "monitor onStop", "monitor onDestroy"), monitorEvents);
        assertTrue(events.containsAll(Arrays.asList("channel onCreate", "channel onResume",
                "channel onRestoreInstanceState", "channel onDestroy")));
    }

    /** Job 3: init reports success to the monitors and the game; a result without a game callback is replayed once. */
    @Test
    public void initSuccessReachesTheGameAndIsReplayedOnce() {
        GameActivity game = Console.startGame();
        assertTrue(events.contains("monitor onInitSuccess"));

        List<String> got = new ArrayList<>();
        UserCallBack recorder = new UserCallBack() {
            @Override public void onInitSuccess(int code, String msg, String channelCode) { got.add("init " + code); }
            @Override public void onInitFail(int code, String msg, String channelCode) { got.add("fail " + code); }
            @Override public void onLoginSuccess(int code, String authInfo) { }
            @Override public void onLoginCancel(int code, String msg) { }
            @Override public void onLoginFail(int code, String msg, String channelCode) { }
            @Override public void onLogoutFinish(int code, String msg) { }
        };
        CALVERO sdk = CALVERO.getInstance();
        sdk.setUserCallBack(null);
        sdk.onCreate(game, null);
        sdk.setUserCallBack(recorder);
        sdk.setUserCallBack(recorder);
        assertEquals(Arrays.asList("init 200"), got);
    }

    /** Job 52: releaseResource logs the user out and reaches every channel. */
    @Test
    public void releaseResourceClearsTheUser() {
        GameActivity game = Console.startGame();
        LoginManager.INSTANCE.setUserInfo(new UserInfo());
        CALVERO.getInstance().releaseResource(game, null);
        assertNull(LoginManager.INSTANCE.getUserInfo());
        assertTrue(events.contains("channel releaseResource"));
    }

    /** Job 53: supported names are dispatched to the channel method; setLoginType stays in the hub. */
    @Test
    public void callMethodDispatchesByName() throws Exception {
        GameActivity game = Console.startGame();
        CALVERO sdk = CALVERO.getInstance();
        assertTrue(sdk.isMethodSupport("getPrivacyInfo"));
        assertFalse(sdk.isMethodSupport("noSuchMethod"));
        assertNull(sdk.callMethod("noSuchMethod", game, null, null));

        List<Object> answer = new ArrayList<>();
        sdk.callMethod("getPrivacyInfo", game, (code, info, result) -> answer.addAll(Arrays.asList(code, info, result)), "ci");
        for (int i = 0; i < 50 && answer.isEmpty(); i++) Console.settle(100);
        assertEquals(Arrays.asList(200, "ci", HexUtils.encode("Privacy policy (stand-in).")), answer);

        sdk.callMethod("setLoginType", "guest", null, null);
        assertEquals("guest", PlatInfo.INSTANCE.getFunChannels());
        sdk.callMethod("setLoginType", null, null, null);
        assertEquals("guest,platAccount,facebook,google,googlegame,twitter", PlatInfo.INSTANCE.getFunChannels());
    }
}
