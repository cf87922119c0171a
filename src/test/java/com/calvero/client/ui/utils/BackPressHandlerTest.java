package com.calvero.client.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.ExitCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import example.Console;
import example.GameActivity;

/** Job 51: exit, and the exit dialog of callMethod("showExistDialog"). */
@RunWith(RobolectricTestRunner.class)
public class BackPressHandlerTest {

    @After
    public void tearDown() {
        Console.closeAll();
    }

    @Test
    public void exitLeavesTheExitScreenToTheGameAndShowExistDialogAsks() {
        GameActivity game = Console.startGame();
        List<String> calls = new ArrayList<>();
        CALVERO sdk = CALVERO.getInstance();
        sdk.setExitCallback(new ExitCallBack() {
            @Override public void doExit() { calls.add("doExit"); }
            @Override public void onNoChannelExiter() { calls.add("onNoChannelExiter"); }
            @Override public void onExitFailed() { calls.add("onExitFailed"); }
        });

        sdk.exit(game, null);
        assertEquals(List.of("onNoChannelExiter"), calls);

        sdk.callMethod("showExistDialog", new Object[]{game}, null, null);
        Console.settle(50);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("Do you want to quit the game?", message.getText().toString());
        // cancel only closes the dialog (confirm would end the process)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Console.settle(50);
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void aFinishingActivityGetsNoExitDialog() {
        GameActivity game = Console.startGame();
        game.finish();
        CALVERO.getInstance().callMethod("showExistDialog", new Object[]{game}, null, null);
        Console.settle(50);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
