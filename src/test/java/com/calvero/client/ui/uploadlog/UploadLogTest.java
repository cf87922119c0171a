package com.calvero.client.ui.uploadlog;

import static testsupport.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calvero.client.api.CALVERO;
import com.calvero.client.website.sdk.SdkManager;
import com.calvero.client.website.user.LoginManager;
import com.calvero.common.utils.LogFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import example.Console;
import stubs.server.PlatformServer;
import testsupport.StubPlatform;

/** Jobs 50 and 58: the game's and the SDK's logs are uploaded on demand and when the server asks. */
@RunWith(RobolectricTestRunner.class)
public class UploadLogTest {
    private PlatformServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = StubPlatform.get();
        game = Console.startGame();
        File dir = new File(game.getExternalFilesDir(null), "LOGS");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileWriter w = new FileWriter(new File(dir, "game_20261216.log"))) {
            w.write("game started\n");
        }
    }

    @After
    public void tearDown() {
        Console.STACK.clear();
    }

    private List<Map<String, String>> uploadsTo(String path) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> u : server.uploads()) {
            if (path.equals(u.get("path"))) out.add(u);
        }
        return out;
    }

    @Test
    public void uploadLogSendsTheGameLogsThenWaitsFiveMinutes() {
        List<Object[]> answers = new ArrayList<>();
        CALVERO sdk = CALVERO.getInstance();
        sdk.setUploadParam("game", 5, 2);
        int before = uploadsTo("uout/other/upload/log").size();
        sdk.uploadLog(game, "{\"roleId\":\"r1\"}", (code, info, result) -> answers.add(new Object[]{code, result}));
        assertTrue(waitFor(() -> !answers.isEmpty(), 10000));
        assertEquals(200, answers.get(0)[0]);
        List<Map<String, String>> ups = uploadsTo("uout/other/upload/log");
        assertTrue(ups.size() > before);
        assertTrue(ups.stream().anyMatch(u -> u.get("fileName").startsWith("game_20261216")
                && "logFiles".equals(u.get("field"))));

        // throttled: a second upload within five minutes is refused with 3005
        sdk.uploadLog(game, "{}", (code, info, result) -> answers.add(new Object[]{code, result}));
        Console.settle(200);
        assertEquals(3005, answers.get(1)[0]);
    }

    @Test
    public void serverNotifiedUploadAtStart() {
        String deviceId = LoginManager.INSTANCE.getGuestDeviceId(game.getApplication());
        int eventId = server.requestLogUpload(deviceId, 1, 1);
        SdkManager.INSTANCE.refreshSdkData(game.getApplication());
        assertTrue(waitFor(() -> uploadsTo("uout/other/upload/log").stream()
                .anyMatch(u -> String.valueOf(eventId).equals(u.get("eventId"))), 10000));
        assertTrue(server.requests("uout/other/set/user/log/upload/event/expected/number").stream()
                .anyMatch(r -> String.valueOf(eventId).equals(r.get("id"))));
        // once it is answered, the SDK writes its log again and the FAQ page's upload goes out
        assertTrue(waitFor(() -> !LogFileUtils.uploading, 5000));
        UploadLogUtil.INSTANCE.uploadLatestLogs(game, "q-1", "m-1");
        assertTrue(waitFor(() -> !server.requests("uout/other/upload/faq/messagesLogger").isEmpty(), 10000));
    }
}
