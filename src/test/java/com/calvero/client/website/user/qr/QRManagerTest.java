package com.calvero.client.website.user.qr;

import static testsupport.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.calvero.client.api.CALVERO;
import com.calvero.client.website.user.LoginManager;
import com.king.zxing.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import example.Console;
import testsupport.StubPlatform;

/** Job 39: the scanned code logs the other device in through the platform; a used code is refused. */
@RunWith(RobolectricTestRunner.class)
public class QRManagerTest {
    private Activity game;
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubPlatform.get();
        game = Console.startGame();
        Console.run("login");
        assertTrue("logged in", waitFor(() -> LoginManager.INSTANCE.getUserInfo() != null, 15000));
        while (Console.top() != game) {
            Console.top().finish();
            Console.settle(100);
        }
    }

    @After
    public void tearDown() {
        Console.STACK.clear();
    }

    /** The game asks for a scan; the scanner screen sees the code and its result goes back to the game's activity. */
    private void scan(String code) {
        CaptureActivity.setNextCode(code);
        CALVERO.getInstance().callMethod("launchBarcodeScanner", new Object[]{game}, (c, info, r) -> codes.add(c), null);
        ShadowActivity.IntentForResult asked = shadowOf(game).peekNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(QRManager.SCAN_REQUEST_CODE, asked.requestCode);
        Console.settle(300);
    }

    @Test
    public void scannedCodeLogsInOnceWithCameraPermission() {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan("{\"uniqueCode\":\"U-77\",\"type\":1}");
        assertTrue(waitFor(() -> !codes.isEmpty(), 10000));
        assertEquals(200, (int) codes.get(0));

        scan("{\"uniqueCode\":\"U-77\",\"type\":1}");
        assertTrue(waitFor(() -> codes.size() > 1, 10000));
        assertEquals(300, (int) codes.get(1));
    }

    @Test
    public void withoutCameraPermissionItIsAskedForThenScans() throws Exception {
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        CaptureActivity.setNextCode("{\"uniqueCode\":\"U-78\",\"type\":1}");
        CALVERO.getInstance().callMethod("launchBarcodeScanner", new Object[]{game}, (c, info, r) -> codes.add(c), null);
        ShadowActivity.PermissionsRequest req = shadowOf(game).getLastRequestedPermission();
        assertEquals(QRManager.SCAN_REQUEST_CODE, req.requestCode);
        assertEquals(Manifest.permission.CAMERA, req.requestedPermissions[0]);
        Console.settle(100);
        assertTrue("the system's permission screen, not the scanner", Console.top() == game);
        // the user grants it: the scanner opens and its code logs in
        Console.run("answer");
        assertTrue(waitFor(() -> !codes.isEmpty(), 10000));
        assertEquals(200, (int) codes.get(0));
    }
}
