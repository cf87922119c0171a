package share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.entity.ShareInfo;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import example.Console;
import example.GameActivity;

/** Job 26: callMethod("shareLinkToApps"/"shareImageToApps") opens the share sheet and sends the intent. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    private final List<Integer> codes = Collections.synchronizedList(new ArrayList<>());

    @After
    public void tearDown() {
        Console.closeAll();
    }

    private ShareInfo link() {
        ShareInfo info = new ShareInfo();
        info.setShareLinkUrl("https://game.example/event");
        info.setShareContent("Come and play");
        return info;
    }

    private Object call(String method, ShareInfo info) {
        return CALVERO.getInstance().callMethod(method, info, (code, customInfo, result) -> codes.add(code), null);
    }

    private static ListView listOf(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = listOf(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void shareLinkToAppsOpensTheSheetAndSendsToThePickedApp() throws Exception {
        example.Device.installShareApp("com.whatsapp", "text/plain");
        GameActivity game = Console.startGame();

        call("shareLinkToApps", link());

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog);
        assertTrue(sheet.isShowing());
        ListView rows = listOf(sheet.getWindow().getDecorView());
        // WhatsApp, then the "more" row that opens the system chooser
        assertEquals(2, rows.getAdapter().getCount());
        assertNull(rows.getAdapter().getItem(1));

        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);

        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("Come and play#https://game.example/event", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Share to", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void withoutAPreferredAppTheSystemChooserGetsEveryTarget() throws Exception {
        example.Device.installShareApp("org.example.notes", "text/plain");
        GameActivity game = Console.startGame();

        call("shareLinkToApps", link());

        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.example.notes", target.getPackage());
        assertEquals("Come and play#https://game.example/event", target.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void whatsAppChannelWithoutWhatsAppOnlyTellsTheUser() {
        GameActivity game = Console.startGame();
        ShareInfo info = link();
        info.setShareChannel("WhatsApp");

        call("shareImageToApps", info);
        Console.settle(100);

        assertEquals("WhatsApp is not installed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(codes.isEmpty());
    }

    @Test
    public void anImageThatCannotBeDownloadedFailsTheImageShare() throws Exception {
        testsupport.StubPlatform.get();
        example.Device.installShareApp("com.whatsapp", "text/plain");
        GameActivity game = Console.startGame();
        ShareInfo info = link();
        info.setShareChannel("WhatsApp");
        info.setSharePictureUrl("https://static.publisher.example/no-such-picture.png");

        call("shareImageToApps", info);
        for (int i = 0; i < 100 && codes.isEmpty(); i++) Console.settle(50);

        assertEquals(List.of(1600), codes);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void aFacebookImageShareWithoutAPictureFailsTheShare() {
        Console.startGame();
        ShareInfo info = new ShareInfo();
        info.setShareContent("No pic");
        info.setShareChannel("FB");

        call("shareImageToApps", info);
        for (int i = 0; i < 20 && codes.isEmpty(); i++) Console.settle(50);

        assertEquals(List.of(1600), codes);
    }
}
