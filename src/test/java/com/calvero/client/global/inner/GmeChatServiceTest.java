package com.calvero.client.global.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.ChatActionCallback;
import com.calvero.client.api.callback.ChatAudioRecordCallback;
import com.calvero.client.api.entity.ChatActionType;
import com.calvero.client.api.entity.RecordInfo;
import com.tencent.gme.GmeEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import example.Console;
import example.GameActivity;

/** Jobs 35 (chat and voice) and 37 (permissions), through CALVERO. */
@RunWith(RobolectricTestRunner.class)
public class GmeChatServiceTest {

    private static final String[] RECORD = {Manifest.permission.RECORD_AUDIO};
    private final CALVERO sdk = CALVERO.getInstance();
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final List<Object[]> records = Collections.synchronizedList(new ArrayList<>());

    private final ChatActionCallback actions = new ChatActionCallback() {
        @Override public void onChatActionChange(ChatActionType type, String msg) { events.add(type + " " + msg); }
        @Override public void onRoleVolumeChanged(String roleId, String roomId, int status, int volume) {
            events.add("volume " + roleId + " " + roomId + " " + status + " " + volume);
        }
    };

    private final ChatAudioRecordCallback recorded = (code, msg, info) -> records.add(new Object[]{code, info});

    @After
    public void tearDown() {
        sdk.setChatActionCallback(null);
        sdk.setRequestPermissionCallback(null);
        GmeEngine.getInstance().uninit();
        Console.closeAll();
    }

    private GameActivity startWithRole(boolean recordGranted) {
        if (recordGranted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD);
        GameActivity game = Console.startGame();
        sdk.setChatActionCallback(actions);
        sdk.reportRoleInfo(game, "{\"roleId\":\"role-1\",\"serverId\":\"s1\"}");
        return game;
    }

    private void awaitRecord() {
        for (int i = 0; i < 100 && records.isEmpty(); i++) Console.settle(30);
        assertEquals(1, records.size());
    }

    @Test
    public void roomMicrophoneVolumesBlackListRecordAndPlay() throws Exception {
        GameActivity game = startWithRole(true);
        assertEquals(0, sdk.enterVoiceRoom("room-1"));
        assertTrue(sdk.isRoomEntered());
        assertEquals(0, sdk.enableSpeaker(true));
        assertEquals(0, sdk.setVoiceMicrophoneVolume(150));
        assertEquals(150, sdk.getVoiceMicrophoneVolume());
        assertEquals(0, sdk.setVoiceSpeakerVolume(80));
        assertEquals(80, sdk.getVoiceSpeakerVolume());
        assertEquals(0, sdk.enableMicrophone(true));
        assertEquals(0, sdk.addAudioBlackList("role-2"));
        assertEquals(0, sdk.removeAudioBlackList("role-2"));

        File file = new File(game.getCacheDir(), "voice/message.wav");
        assertEquals(0, sdk.startRecordVoice(game, file.getPath(), null, recorded));
        Thread.sleep(300);
        assertEquals(0, sdk.stopRecordVoice(null));
        awaitRecord();
        assertEquals(0, records.get(0)[0]);
        RecordInfo info = (RecordInfo) records.get(0)[1];
        assertEquals(file.getPath(), info.getTargetPath());
        assertTrue(info.getDuration() > 0);
        assertTrue(file.length() > 44);
        assertEquals(0, sdk.playRecordFile(info.getTargetPath()));

        assertEquals(0, sdk.exitVoiceRoom("room-1"));
        assertFalse(sdk.isRoomEntered());
        Console.settle(100);
        assertEquals(List.of("ACTION_ENTER_ROOM room-1", "volume role-1 room-1 1 150",
                "volume role-1 room-1 0 0", "ACTION_EXIT_ROOM room-1"), events);
    }

    @Test
    public void voiceNeedsTheReportedRoleAndOneRoomAtATime() {
        GameActivity game = Console.startGame();
        assertEquals(GmeEngine.ERR_NOT_INIT, sdk.enterVoiceRoom("room-1"));
        sdk.reportRoleInfo(game, "{\"roleId\":\"role-1\"}");
        assertEquals(0, sdk.enterVoiceRoom("room-1"));
        assertEquals(GmeEngine.ERR_BUSY, sdk.enterVoiceRoom("room-2"));
        assertEquals(GmeEngine.ERR_NOT_IN_ROOM, sdk.exitVoiceRoom("room-2"));
        assertEquals(GmeEngine.ERR_INVALID_ARG, sdk.setVoiceSpeakerVolume(201));
    }

    @Test
    public void aCancelledRecordingIsDeletedAndAnsweredWithoutARecord() throws Exception {
        GameActivity game = startWithRole(true);
        // no path: the message goes to the cache folder
        assertEquals(0, sdk.startRecordVoice(game, null, null, recorded));
        Thread.sleep(100);
        File[] files = new File(game.getCacheDir(), GmeChatService.RECORD_DIR).listFiles();
        assertEquals(1, files.length);
        assertEquals(0, sdk.cancelRecording());
        awaitRecord();
        assertEquals(GmeEngine.RECORD_CANCELLED, records.get(0)[0]);
        assertNull(records.get(0)[1]);
        assertFalse(files[0].exists());
    }

    @Test
    public void recordingAsksForTheMicrophonePermissionAndAnswersTheGame() throws Exception {
        List<String> answers = new ArrayList<>();
        GameActivity game = startWithRole(false);
        sdk.setRequestPermissionCallback((code, functionType) -> answers.add(code + " " + functionType));

        // the tips, then the system's request, refused: the settings guide is shown, and its cancel answers 4020
        assertEquals(GmeEngine.ERR_NO_PERMISSION, sdk.startRecordVoice(game, null, null, recorded));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Console.run("dialog ok");
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        Console.run("answer cancel");
        Console.run("dialog cancel");
        assertEquals(List.of("4020 startRecordVoice"), answers);

        // granted: the system's answer reaches the game activity, which hands it to CALVERO
        assertEquals(0, sdk.enterVoiceRoom("room-1"));
        assertEquals(GmeEngine.ERR_NO_PERMISSION, sdk.enableMicrophone(true));
        Console.run("dialog ok");
        Console.run("answer");
        assertEquals(List.of("4020 startRecordVoice", "200 enableMicrophone"), answers);
    }
}
