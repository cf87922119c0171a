/*
 * Voice chat contract covering room entry, recording, playback, volume, microphone and speaker
 * switches, per-user audio blocking and role reporting. It extends IActivityLifeCycle, so a chat
 * implementation also receives activity events. Most operations return an Int, and the meaning of
 * its values is left to the implementation. The companion constants equal the names of
 * startRecordVoice and enableMicrophone.
 */
package com.calvero.client.api

import android.app.Activity
import android.content.Context

import com.calvero.client.api.callback.ChatActionCallback
import com.calvero.client.api.callback.ChatAudioRecordCallback
import com.calvero.client.api.callback.RequestPermissionCallback
import com.calvero.client.api.entity.RecordInfo

interface IChat : IActivityLifeCycle {
    fun enterVoiceRoom(roomId: String):Int
    fun exitVoiceRoom(roomId: String):Int
    fun isRoomEntered(): Boolean
    /**
     * Two recording overloads: one takes a translate flag, the other an Activity and a speech
     * language; both report through ChatAudioRecordCallback.
     */
    fun startRecordVoice(translate: Boolean,filePath: String?,recordCallback: ChatAudioRecordCallback?): Int
    fun startRecordVoice(activity: Activity,filePath: String?, speechLanguage: String?,recordCallback: ChatAudioRecordCallback?): Int
    /**
     * Ends the recording started above; a RecordInfo may be passed, and null is accepted.
     */
    fun stopRecordVoice(recordInfo: RecordInfo?): Int
    fun cancelRecording(): Int
    fun playRecordFile(filePath: String?): Int
    fun stopPlayFile(): Int
    fun getVoiceMicrophoneVolume():Int
    fun getVoiceSpeakerVolume():Int
    fun setVoiceMicrophoneVolume(volume:Int):Int
    fun setVoiceSpeakerVolume(volume:Int):Int

    /**
     * 功能开启关闭，如 麦克风，扬声器
     */
    fun enableSpeaker(enable:Boolean):Int
    fun enableMicrophone(enable:Boolean):Int

    /**
     * 屏蔽或解除屏蔽某个用户声音
     */
    fun addAudioBlackList(userId:String):Int
    fun removeAudioBlackList(userId:String):Int

    fun setChatActionCallback(chatActionCallback: ChatActionCallback?)

    fun reportRoleInfo(activity: Context, chatRoleJson: String)

    /**
     * 注销
     */
    fun unInit() {}
    fun setRequestPermissionCallback(requestPermissionCallback: RequestPermissionCallback?) {

    }

    companion object {
        const val FUNCTION_TYPE_START_RECORD = "startRecordVoice"
        const val FUNCTION_TYPE_ENABLE_MIC = "enableMicrophone"

    }
}
