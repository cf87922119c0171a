package com.calvero.client.global.inner

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import com.calvero.client.api.IChat
import com.calvero.client.api.callback.ChatActionCallback
import com.calvero.client.api.callback.ChatAudioRecordCallback
import com.calvero.client.api.callback.RequestPermissionCallback
import com.calvero.client.api.config.ParamKey
import com.calvero.client.api.entity.ChatActionType
import com.calvero.client.api.entity.RecordInfo
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.ui.utils.PermissionUtils
import com.calvero.common.utils.Logger
import com.tencent.gme.GmeEngine
import org.json.JSONObject
import java.io.File

/**
 * The chat and voice service (IChat) that ChannelLoader loads by name for the default scope. It
 * drives the GME voice engine: the engine is set up for the role reported by reportRoleInfo (config
 * gmeAppId/gmeAppKey, the role id as the user), voice rooms raise ACTION_ENTER_ROOM/ACTION_EXIT_ROOM
 * and the speaking state of the microphone on the game's ChatActionCallback, and voice messages are
 * recorded to a file and played back. Int results are the engine's codes, 0 meaning done.
 * Recording and the microphone need RECORD_AUDIO: without it the SDK asks for it and answers the
 * game's RequestPermissionCallback with the function type (startRecordVoice/enableMicrophone).
 */
class GmeChatService : IChat {

    companion object {
        const val TAG = "[GmeChatService]"

        /** Answered to RequestPermissionCallback once the user grants the record permission. */
        const val PERMISSION_GRANTED = 200

        const val RECORD_DIR = "gme_records"

        private val RECORD_PERMISSIONS = arrayOf(Manifest.permission.RECORD_AUDIO)
    }

    private val engine: GmeEngine = GmeEngine.getInstance()
    private var activity: Activity? = null
    private var chatActionCallback: ChatActionCallback? = null
    private var requestPermissionCallback: RequestPermissionCallback? = null
    private var pendingFunctionType: String? = null

    private val engineListener = object : GmeEngine.Listener {
        override fun onEnterRoom(code: Int, roomId: String?) {
            Logger.infoWithTag(TAG, "onEnterRoom code=$code roomId=$roomId")
            if (code == GmeEngine.OK) {
                chatActionCallback?.onChatActionChange(ChatActionType.ACTION_ENTER_ROOM, roomId)
            }
        }

        override fun onExitRoom(roomId: String?) {
            Logger.infoWithTag(TAG, "onExitRoom roomId=$roomId")
            chatActionCallback?.onChatActionChange(ChatActionType.ACTION_EXIT_ROOM, roomId)
        }

        override fun onUserVolume(openId: String?, roomId: String?, status: Int, volume: Int) {
            chatActionCallback?.onRoleVolumeChanged(openId, roomId, status, volume)
        }
    }

    /**
     * Sets the engine up for the reported role; a role without roleId, or a config without the GME
     * app id and key, leaves chat unavailable.
     */
    override fun reportRoleInfo(activity: Context, chatRoleJson: String) {
        val roleId = try {
            JSONObject(chatRoleJson).optString("roleId", "")
        } catch (e: Exception) {
            ""
        }
        val code = engine.init(
            activity,
            PlatInfo.getValue(ParamKey.CONFIG_KEY_GME_APP_ID),
            PlatInfo.getValue(ParamKey.CONFIG_KEY_GME_APP_KEY),
            roleId
        )
        engine.setListener(engineListener)
        Logger.infoWithTag(TAG, "init voice engine for role $roleId: $code")
    }

    override fun unInit() {
        Logger.infoWithTag(TAG, "unInit")
        engine.uninit()
    }

    override fun enterVoiceRoom(roomId: String): Int = engine.enterRoom(roomId)

    override fun exitVoiceRoom(roomId: String): Int = engine.exitRoom(roomId)

    override fun isRoomEntered(): Boolean = engine.isRoomEntered

    override fun startRecordVoice(translate: Boolean, filePath: String?, recordCallback: ChatAudioRecordCallback?): Int {
        return startRecord(activity, filePath, translate, recordCallback)
    }

    override fun startRecordVoice(
        activity: Activity,
        filePath: String?,
        speechLanguage: String?,
        recordCallback: ChatAudioRecordCallback?
    ): Int {
        this.activity = activity
        return startRecord(activity, filePath, !TextUtils.isEmpty(speechLanguage), recordCallback)
    }

    private var recordInfo: RecordInfo? = null
    private var recordCallback: ChatAudioRecordCallback? = null

    /**
     * Without a file path the message goes to the cache folder gme_records. The callback gets the
     * engine's code, and the filled RecordInfo when the file was kept.
     */
    private fun startRecord(activity: Activity?, filePath: String?, translate: Boolean, callback: ChatAudioRecordCallback?): Int {
        if (!checkRecordPermission(activity, IChat.FUNCTION_TYPE_START_RECORD)) {
            return GmeEngine.ERR_NO_PERMISSION
        }
        val path = if (filePath.isNullOrEmpty()) {
            val context = activity ?: return GmeEngine.ERR_INVALID_ARG
            File(File(context.cacheDir, RECORD_DIR), "record_${System.currentTimeMillis()}.wav").absolutePath
        } else filePath
        val info = RecordInfo()
        info.isTranslateEnable = translate
        info.startTime = System.currentTimeMillis()
        recordInfo = info
        recordCallback = callback
        val code = engine.startRecording(path, GmeEngine.RecordListener { code, file, durationMs ->
            onRecordFinish(code, file, durationMs)
        })
        Logger.infoWithTag(TAG, "startRecordVoice $path: $code")
        if (code != GmeEngine.OK) {
            recordInfo = null
            recordCallback = null
        }
        return code
    }

    private fun onRecordFinish(code: Int, file: String?, durationMs: Long) {
        val info = recordInfo ?: RecordInfo()
        val callback = recordCallback
        recordInfo = null
        recordCallback = null
        info.endTime = System.currentTimeMillis()
        info.duration = durationMs
        if (code == GmeEngine.OK) {
            info.targetPath = file
            info.recordedPath = file
            callback?.onRecordFinish(code, "record finished", info)
        } else {
            callback?.onRecordFinish(code, if (code == GmeEngine.RECORD_CANCELLED) "record cancelled" else "record failed", null)
        }
    }

    /**
     * A handle given here is the one filled and answered when the file is done.
     */
    override fun stopRecordVoice(recordInfo: RecordInfo?): Int {
        val current = this.recordInfo
        if (recordInfo != null && current != null && recordInfo !== current) {
            recordInfo.startTime = current.startTime
            recordInfo.isTranslateEnable = current.isTranslateEnable
            this.recordInfo = recordInfo
        }
        return engine.stopRecording()
    }

    override fun cancelRecording(): Int = engine.cancelRecording()

    override fun playRecordFile(filePath: String?): Int {
        return engine.playRecordedFile(filePath, GmeEngine.PlayListener { code, file ->
            Logger.infoWithTag(TAG, "play finished $file: $code")
        })
    }

    override fun stopPlayFile(): Int = engine.stopPlayFile()

    override fun getVoiceMicrophoneVolume(): Int = engine.micVolume

    override fun getVoiceSpeakerVolume(): Int = engine.speakerVolume

    override fun setVoiceMicrophoneVolume(volume: Int): Int = engine.setMicVolume(volume)

    override fun setVoiceSpeakerVolume(volume: Int): Int = engine.setSpeakerVolume(volume)

    override fun enableSpeaker(enable: Boolean): Int = engine.enableSpeaker(enable)

    override fun enableMicrophone(enable: Boolean): Int {
        if (enable && !checkRecordPermission(activity, IChat.FUNCTION_TYPE_ENABLE_MIC)) {
            return GmeEngine.ERR_NO_PERMISSION
        }
        return engine.enableMic(enable)
    }

    override fun addAudioBlackList(userId: String): Int = engine.addAudioBlackList(userId)

    override fun removeAudioBlackList(userId: String): Int = engine.removeAudioBlackList(userId)

    override fun setChatActionCallback(chatActionCallback: ChatActionCallback?) {
        this.chatActionCallback = chatActionCallback
    }

    override fun setRequestPermissionCallback(requestPermissionCallback: RequestPermissionCallback?) {
        this.requestPermissionCallback = requestPermissionCallback
    }

    /**
     * True when RECORD_AUDIO is granted. Otherwise the SDK's permission tips are shown (their
     * confirm button asks the system) and the function waits for onRequestPermissionsResult.
     */
    private fun checkRecordPermission(activity: Activity?, functionType: String): Boolean {
        if (activity == null) {
            Logger.errorWithTag(TAG, "$functionType: no activity to check the record permission")
            return false
        }
        if (PermissionUtils.hasPermissions(activity, RECORD_PERMISSIONS)) {
            return true
        }
        pendingFunctionType = functionType
        PermissionUtils.showTipsDialog(activity, null, RECORD_PERMISSIONS)
        return false
    }

    /**
     * A grant is answered with PERMISSION_GRANTED; a refusal shows the settings guide, whose cancel
     * button answers 4020.
     */
    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        val functionType = pendingFunctionType ?: return
        if (requestCode != PermissionUtils.REQUEST_CODE || !permissions.contains(Manifest.permission.RECORD_AUDIO)) {
            return
        }
        pendingFunctionType = null
        if (PermissionUtils.allGranted(grantResults)) {
            requestPermissionCallback?.onRequestPermissionResult(PERMISSION_GRANTED, functionType)
        } else {
            PermissionUtils.requestPermissions(activity, RECORD_PERMISSIONS, null, null, requestPermissionCallback, functionType)
        }
    }

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        this.activity = activity
    }

    override fun onResume(activity: Activity) {
        this.activity = activity
    }

    override fun onDestroy(activity: Activity) {
        if (this.activity === activity) {
            this.activity = null
        }
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {}

    override fun onSaveInstanceState(activity: Activity, outState: Bundle?) {}

    override fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun onRestart(activity: Activity) {}

    override fun onStart(activity: Activity) {}

    override fun onStop(activity: Activity) {}

    override fun onPause(activity: Activity) {}

    override fun onBackPressed(activity: Activity) {}

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {}
}
