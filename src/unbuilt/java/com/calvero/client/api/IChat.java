/*
 * Voice chat contract covering microphone and speaker control, voice recording and playback, room
 * entry and audio blacklists. It also carries the activity lifecycle callbacks through
 * IActivityLifeCycle. Most operations return an int, and asynchronous results come back through
 * the record, action and permission callbacks.
 */
package com.calvero.client.api;

import android.app.Activity;
import android.content.Context;

import com.calvero.client.api.callback.ChatActionCallback;
import com.calvero.client.api.callback.ChatAudioRecordCallback;
import com.calvero.client.api.callback.RequestPermissionCallback;
import com.calvero.client.api.entity.RecordInfo;

public interface IChat extends IActivityLifeCycle {

    /**
     * These strings equal the method names enableMicrophone and startRecordVoice exactly.
     */
    String FUNCTION_TYPE_ENABLE_MIC = "enableMicrophone";
    String FUNCTION_TYPE_START_RECORD = "startRecordVoice";

    int enableMicrophone(boolean isEnable);

    int addAudioBlackList(String targetRoomId);

    int removeAudioBlackList(String targetRoomId);

    int startRecordVoice(boolean isEnableSpeech, String openId, ChatAudioRecordCallback recordCallback);
    /**
     * There are two startRecordVoice overloads: one keyed by a speech flag and an openId, the
     * other by activity, channel name and room id. Both report through ChatAudioRecordCallback.
     */
    int startRecordVoice(Activity activity, String channelName, String roomId, ChatAudioRecordCallback recordCallback);

    int stopRecordVoice(RecordInfo recordInfo);

    int playRecordFile(String filePath);

    int stopPlayFile();

    int cancelRecording();

    void reportRoleInfo(Context context, String reportUrl);

    int enableSpeaker(boolean isEnable);

    void setRequestPermissionCallback(RequestPermissionCallback requestPermissionCallback);

    void setChatActionCallback(ChatActionCallback callback);

    int setVoiceMicrophoneVolume(int volume);

    int getVoiceMicrophoneVolume();

    int setVoiceSpeakerVolume(int volume);

    int getVoiceSpeakerVolume();

    int enterVoiceRoom(String extra);

    int exitVoiceRoom(String... params);

    boolean isRoomEntered();

    void unInit();

}
