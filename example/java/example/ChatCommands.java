package example;

import android.app.Activity;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.ChatActionCallback;
import com.calvero.client.api.callback.ChatAudioRecordCallback;
import com.calvero.client.api.callback.RequestPermissionCallback;
import com.calvero.client.api.entity.ChatActionType;
import com.calvero.client.api.entity.RecordInfo;

/**
 * The console's "chat" command: every chat and voice call of CALVERO, one sub-command each; the
 * callbacks are printed. The last finished recording is kept for "play" and "stopRecord".
 */
public final class ChatCommands {

    static final String HELP = "chat callbacks | chat enter|exit <roomId> | chat entered | chat record [path] | chat stopRecord"
            + " | chat cancelRecord | chat play [path] | chat stopPlay | chat mic|speaker <true|false>"
            + " | chat micVolume|speakerVolume [n] | chat block|unblock <userId>";

    static RecordInfo lastRecord;

    static final ChatActionCallback ACTION = new ChatActionCallback() {
        @Override public void onChatActionChange(ChatActionType type, String msg) { Console.print("onChatActionChange", type, msg); }
        @Override public void onRoleVolumeChanged(String roleId, String roomId, int status, int volume) {
            Console.print("onRoleVolumeChanged", roleId, roomId, status, volume);
        }
    };

    static final RequestPermissionCallback PERMISSION = (code, functionType) -> Console.print("onRequestPermissionResult", code, functionType);

    static final ChatAudioRecordCallback RECORD = (code, msg, info) -> {
        if (info != null) lastRecord = info;
        Console.print("onRecordFinish", code, msg, RecordInfo.parseJson(info));
    };

    private ChatCommands() {
    }

    static void run(CALVERO sdk, Activity act, String call, String arg) {
        String out;
        switch (call == null ? "" : call) {
            case "callbacks": sdk.setChatActionCallback(ACTION); sdk.setRequestPermissionCallback(PERMISSION); return;
            case "enter": out = "" + sdk.enterVoiceRoom(arg); break;
            case "exit": out = "" + sdk.exitVoiceRoom(arg); break;
            case "entered": out = "" + sdk.isRoomEntered(); break;
            case "record": out = "" + sdk.startRecordVoice(act, arg, null, RECORD); break;
            case "stopRecord": out = "" + sdk.stopRecordVoice(null); break;
            case "cancelRecord": out = "" + sdk.cancelRecording(); break;
            case "play": out = "" + sdk.playRecordFile(arg != null ? arg : lastRecord == null ? null : lastRecord.getTargetPath()); break;
            case "stopPlay": out = "" + sdk.stopPlayFile(); break;
            case "mic": out = "" + sdk.enableMicrophone(Boolean.parseBoolean(arg)); break;
            case "speaker": out = "" + sdk.enableSpeaker(Boolean.parseBoolean(arg)); break;
            case "micVolume": out = "" + (arg == null ? sdk.getVoiceMicrophoneVolume() : sdk.setVoiceMicrophoneVolume(Integer.parseInt(arg))); break;
            case "speakerVolume": out = "" + (arg == null ? sdk.getVoiceSpeakerVolume() : sdk.setVoiceSpeakerVolume(Integer.parseInt(arg))); break;
            case "block": out = "" + sdk.addAudioBlackList(arg); break;
            case "unblock": out = "" + sdk.removeAudioBlackList(arg); break;
            default: System.out.println(HELP); return;
        }
        Console.print("chat " + call, out);
    }
}
