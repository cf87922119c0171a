package com.calvero.client.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.website.web.view.BaseWebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import h5.BasePlugin;
import com.calvero.client.website.user.LoginManager;
import com.calvero.client.website.web.PlatHwPlugin;

import example.Console;

/** Jobs 42/43: the SDK's web screens open the page asked for, and the page's bridge reaches the SDK. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @After
    public void tearDown() {
        Console.STACK.clear();
    }

    private static ShadowWebView web(Activity a) {
        return shadowOf(((PlatWebActivity) a).webView);
    }

    @Test
    public void openPlatWebActivityLoadsTheUrlWithTheBridge() throws Exception {
        Activity game = Console.startGame();
        String url = "https://center.publisher.example/faq?isPortrait=1";
        CALVERO.getInstance().openPlatWebActivity(game, url, "{\"title\":\"Help\",\"roleId\":\"r1\"}");
        Console.settle(300);
        Activity top = Console.top();
        assertTrue(top instanceof PlatWebActivity);
        assertEquals(url, web(top).getLastLoadedUrl());
        assertEquals("Help", ((TextView) top.findViewById(RUtil.getViewId(top, "nt_web_title_tv"))).getText().toString());
        // a trusted host gets the custom params as headers; isPortrait=1 turns the screen upright
        assertEquals("r1", web(top).getLastAdditionalHttpHeaders().get("roleId"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, top.getRequestedOrientation());

        BasePlugin bridge = (BasePlugin) web(top).getJavascriptInterface("ntAndroidWeb");
        assertEquals("{\"title\":\"Help\",\"roleId\":\"r1\"}", bridge.getCpCustomParams());
        assertEquals("1001", new JSONObject(bridge.getPlatAppInfo()).getString("appId"));
        bridge.webClose();
        assertTrue(top.isFinishing());
    }

    @Test
    public void otherHostsGetNoHeaders() {
        Activity game = Console.startGame();
        CALVERO.getInstance().openPlatWebActivity(game, "https://example.org/page?orientation=1", "{\"roleId\":\"r1\"}");
        Console.settle(300);
        Activity top = Console.top();
        assertTrue(web(top).getLastAdditionalHttpHeaders().isEmpty());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, top.getRequestedOrientation());
    }

    @Test
    public void otherHostsGetNoBridge() {
        Activity game = Console.startGame();
        CALVERO.getInstance().openPlatWebActivity(game, "https://example.org/page", "{}");
        Console.settle(300);
        assertTrue(Console.top() instanceof PlatWebActivity);
        assertNull(web(Console.top()).getJavascriptInterface("ntAndroidWeb"));
    }

    @Test
    public void faqWebOpensTheFaqForm() {
        Activity game = Console.startGame();
        CALVERO.getInstance().callMethod("openFAQWeb", new Object[]{game}, null, "{\"roleId\":\"r1\"}");
        Console.settle(300);
        Activity top = Console.top();
        assertTrue(top instanceof BaseWebActivity);
        // not logged in: the e-mail question form
        assertTrue(web(top).getLastLoadedUrl().endsWith("/faq/emailSubmit?isPortrait=1"));
        top.finish();
        Console.settle(100);

        CALVERO.getInstance().callMethod("openFAQWebSubmit", new Object[]{game}, null, "{}");
        Console.settle(300);
        assertTrue(Console.top() instanceof PlatWebActivity);
        assertTrue(web(Console.top()).getLastLoadedUrl().endsWith("/faq/submit?isPortrait=1"));
    }

    @Test
    public void userCenterNeedsALoginAndGetsThePlatformBridge() throws Exception {
        testsupport.StubPlatform.get();
        Activity game = Console.startGame();
        LoginManager.INSTANCE.setUserInfo(null);
        CALVERO.getInstance().openUserCenter(game, "{\"roleId\":\"r1\"}");
        Console.settle(200);
        assertTrue(Console.top() == game);

        Console.run("login");
        long end = System.currentTimeMillis() + 15000;
        while (LoginManager.INSTANCE.getUserInfo() == null && System.currentTimeMillis() < end) Console.settle(100);
        while (Console.top() != game) {
            Console.top().finish();
            Console.settle(100);
        }
        CALVERO.getInstance().openUserCenter(game, "{\"roleId\":\"r1\"}");
        Console.settle(300);
        Activity top = Console.top();
        assertTrue(top instanceof BaseWebActivity);
        assertEquals("https://center.publisher.example?isPortrait=1", web(top).getLastLoadedUrl());
        assertTrue(web(top).getJavascriptInterface("ntAndroidWeb") instanceof PlatHwPlugin);
        assertEquals("yes", new JSONObject(((PlatWebActivity) top).getCustomParams()).getString("isCenter"));
    }
}
