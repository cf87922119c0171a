package com.calvero.client.nettool;

import static testsupport.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.entity.NetMonitorInfo;
import com.calvero.client.website.sdk.SdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import example.Console;
import stubs.server.PlatformServer;
import testsupport.StubPlatform;

/** Job 54: network diagnosis (ping and trace-route of real hosts, the report uploaded) and its gates. */
@RunWith(RobolectricTestRunner.class)
public class NetToolManagerTest {
    private PlatformServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = StubPlatform.get();
        server.clearRequests();
        game = Console.startGame();
        resetClickGuard();
        // an upload a previous test left in flight must not hold the report lock
        com.calvero.client.nettool.util.ReportFileUtil.INSTANCE.setWriting(false);
        prefs().edit().clear().commit();
    }

    /** The 10 s click guard and the 2 min manual cooldown live in the object: start clean. */
    private static void resetClickGuard() throws Exception {
        Field f = NetToolManager.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        ((AtomicLong) f.get(NetToolManager.INSTANCE)).set(0);
    }

    @After
    public void tearDown() {
        server.setSwitch(18, "ALL", "no");
        Console.STACK.clear();
    }

    private SharedPreferences prefs() {
        return game.getSharedPreferences("ntNetMonitor", Context.MODE_PRIVATE);
    }

    /** Sets the net-monitor switch on the stand-in and lets the SDK fetch it, as at start. */
    private void netMonitorSwitch(String value) {
        server.setSwitch(18, "ALL", value);
        int before = server.requests("uout/info/get/switchInfo/v2").size();
        SdkManager.INSTANCE.refreshSdkData(game.getApplication());
        waitFor(() -> server.requests("uout/info/get/switchInfo/v2").size() > before, 5000);
        Console.settle(300);
    }

    private List<Map<String, String>> reportUploads() {
        return server.requests("api/log/upload");
    }

    private static NetMonitorInfo info(boolean auto) {
        NetMonitorInfo info = new NetMonitorInfo();
        info.setAuto(auto);
        info.setRoleId("r1");
        info.setServerId("s1");
        info.setDomains(Collections.singletonMap("127.0.0.1", "loopback"));
        return info;
    }

    @Test
    public void manualCheckUploadsReportAndHasACooldown() {
        netMonitorSwitch("yes");
        CALVERO.getInstance().startNetTool(game, info(false));
        assertTrue("report uploaded", waitFor(() -> !reportUploads().isEmpty()
                && !NetToolManager.INSTANCE.isManualChecking(), 30000));
        assertEquals("files", server.uploads().get(server.uploads().size() - 1).get("field"));

        // a second manual check within two minutes is refused with a toast
        int uploads = reportUploads().size();
        CALVERO.getInstance().startNetTool(game, info(false));
        Console.settle(500);
        assertEquals(game.getString(game.getResources().getIdentifier("net_monitor_manual_too_close", "string",
                game.getPackageName())), ShadowToast.getTextOfLatestToast());
        assertEquals(uploads, reportUploads().size());
    }

    @Test
    public void sdkManualCheckReportsTheQuestion() {
        netMonitorSwitch("yes");
        CALVERO.getInstance().setNetMonitorInfo(info(false));
        CALVERO.getInstance().getNetToolManager().checkNetSdkManual(game, "q7", "m9");
        assertTrue(waitFor(() -> !server.requests("uout/other/upload/faq/clientMessagesLogger").isEmpty(), 30000));
        Map<String, String> r = server.requests("uout/other/upload/faq/clientMessagesLogger").get(0);
        assertEquals("q7", r.get("questionId"));
        assertEquals("m9", r.get("questionMessagesId"));
        assertFalse(reportUploads().isEmpty());
    }

    @Test
    public void autoChecksFollowTheSwitchAndTheRateLimit() throws Exception {
        // switch off: nothing runs
        netMonitorSwitch("no");
        CALVERO.getInstance().getNetToolManager().checkNetSdkAuto(game);
        Console.settle(1500);
        assertTrue(reportUploads().isEmpty());
        assertEquals(0, prefs().getLong("ntNetMonitorTimes", 0));

        // on, but more than 3 checks already in this 5-minute window: refused
        netMonitorSwitch("yes");
        prefs().edit().putLong("ntNetMonitorTimes", 4).putLong("ntNetMonitorLastTime", System.currentTimeMillis()).commit();
        CALVERO.getInstance().startNetTool(game, info(true));
        Console.settle(1500);
        assertTrue(reportUploads().isEmpty());
        assertEquals(4, prefs().getLong("ntNetMonitorTimes", 0));

        // the window has passed: the count starts again and the check runs
        resetClickGuard();
        prefs().edit().putLong("ntNetMonitorLastTime", System.currentTimeMillis() - 6 * 60_000).commit();
        CALVERO.getInstance().startNetTool(game, info(true));
        assertTrue(waitFor(() -> !reportUploads().isEmpty(), 30000));
        assertEquals(1, prefs().getLong("ntNetMonitorTimes", 0));
    }

    /** The reportFromType of each report a finished check logged (the config's debugMode=true). */
    private static List<String> finishedReportTypes() {
        List<String> types = new ArrayList<>();
        Pattern type = Pattern.compile("result = .*\"reportFromType\":\"(\\w+)\"");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("[CALVERO] ")) {
            Matcher m = type.matcher(item.msg);
            if (m.find()) types.add(m.group(1));
        }
        return types;
    }

    @Test
    public void anSdkAutoAndACpAutoCheckRunningTogetherEachFinishTheirOwnReport() throws Exception {
        netMonitorSwitch("yes");
        ShadowLog.clear();
        CALVERO.getInstance().getNetToolManager().checkNetSdkAuto(game);
        resetClickGuard();
        CALVERO.getInstance().startNetTool(game, info(true));
        assertTrue(waitFor(() -> finishedReportTypes().size() == 2, 60000));
        assertEquals(new HashSet<>(Arrays.asList("sdkAuto", "cpAuto")), new HashSet<>(finishedReportTypes()));
    }

    @Test
    public void uploadNextTimeSendsPendingReportsOnlyWhenSwitchedOn() throws Exception {
        netMonitorSwitch("no");
        Console.settle(500);
        File dir = new File(game.getCacheDir(), "report");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File report = new File(dir, "net_report.txt");
        try (FileWriter w = new FileWriter(report)) {
            w.write("{\"reportFromType\":\"sdkAuto\"}\n");
        }
        server.clearRequests();
        CALVERO.getInstance().getNetToolManager().uploadNextTime(game);
        Console.settle(1000);
        assertTrue(reportUploads().isEmpty());
        assertTrue(report.exists());

        netMonitorSwitch("yes");
        CALVERO.getInstance().getNetToolManager().uploadNextTime(game);
        assertTrue(waitFor(() -> !reportUploads().isEmpty() && !report.exists(), 10000));
    }
}
