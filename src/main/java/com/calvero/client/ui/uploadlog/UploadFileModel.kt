/*
 * Sends log files to the server through three flows that build their requests the same way: an
 * event flow that asks the server for a pending log event for a device, reports how many files
 * each group holds and then uploads them; an upload tied to a question and its messages, extended
 * with the web page's own params; and a direct upload started from UploadLogManager. Parameters
 * are filled first and signed last, because a key added after signing is outside the signature.
 * Two shared flags, UploadLogUtil.uploading and LogFileUtils.uploading, are raised when a flow
 * starts and lowered in its network callback or on an early exit.
 */
package com.calvero.client.ui.uploadlog

import android.content.Context
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.ui.web.PlatWebActivity
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.utils.DeviceUtils
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.LogFileUtils
import com.calvero.common.utils.Logger
import com.calvero.common.utils.SignUtil
import com.calvero.common.utils.UrlUtils
import config.parse.RequestParams
import config.parse.SwitchInfoParser
import calvero.platform.SessionState
import org.json.JSONObject
import java.io.File

public class UploadFileModel {
    companion object{
        const val LOG_TAG = "[UploadFileModel]";
        const val AREA_ID_KEY = "areaId"
        const val ZONE_ID_KEY = "zoneId"
    }

    /**
     * Runs the event flow: it raises UploadLogUtil.uploading, fetches the event, then either
     * clears the flag at each dead end or hands the files to uploadLogFileEvent, whose callback
     * clears it. For example, level 3 with two groups of 4 and 2 files sends expected numbers 4
     * and 2 under event id "3", then one upload of all 6 files.
     */
    fun getUserLogUploadToBeNotifiedEvent(
        context:Context,
        deviceId: String?
    ) {
        // Returns before the flag is raised, so an empty id leaves no state to undo.
        if (deviceId.isNullOrEmpty()) {
            Logger.errorWithTag(LOG_TAG, "deviceId is empty!")
            return
        }
        Logger.warn("log up notify event")
        UploadLogUtil.uploading = true
        val params = mutableMapOf<String, Any>()
        RequestParams.putIfNotEmpty(params, "appId", PlatInfo.appId)
        RequestParams.putIfNotEmpty(params, "deviceId", deviceId)
        RequestParams.addSign(params)
        NetworkClient.request(
            context,
            "uout/other/get/user/log/upload/to/be/notified/event",
            params,
            { result ->
                when (result) {
                    is ApiResult.Success -> {
                        val data = result.data
                        val event = SwitchInfoParser.parseNotifiedLogEvent(data)
                        val eventFileMap = UploadLogUtil.getEventFileMap(
                            context,
                            event
                        )
                        if (eventFileMap != null) {
                            val level = event.level
                            // A level of zero or below ends the flow with no report or upload;
                            // otherwise the level itself becomes the event id sent to the server.
                            if (level > 0) {
                                val eventId = level.toString()
                                val totalCount = eventFileMap.size
                                Logger.infoWithTag(LOG_TAG, "log event succ:$totalCount")
                                // With no files the server still gets an expected number of 0, and
                                // the flag is cleared here because no upload callback will run.
                                if (totalCount == 0) {
                                    setUserLogUploadEventExpectedNumber(
                                        context,
                                        eventId,
                                        totalCount
                                    )
                                    UploadLogUtil.uploading = false
                                } else {
                                    // Each group sends its own expected-number request under the
                                    // same event id; these requests pass an empty callback, so
                                    // nothing here depends on their outcome.
                                    for (entry in eventFileMap.entries) {
                                        val fileList = entry.value
                                        Logger.infoWithTag(LOG_TAG, "file size:" + fileList.size)
                                        setUserLogUploadEventExpectedNumber(
                                            context,
                                            eventId,
                                            fileList.size
                                        )
                                    }
                                    uploadLogFileEvent(context, eventId, eventFileMap)
                                }
                            } else {
                                UploadLogUtil.uploading = false
                            }
                        } else {
                            UploadLogUtil.uploading = false
                        }
                    }

                    is ApiResult.Failure -> UploadLogUtil.uploading = false
                }
            }
        )
    }

    /**
     * An empty file map returns before any request is built. The user id and token come from
     * SessionState, and device and platform params go in before the page's params, so a page key
     * with the same name overwrites them.
     */
    fun requestUploadLogFiles(context:Context,questionId:String,questionMessagesId:String,uploadFiles: Map<String, List<File>>) {
        if (uploadFiles.isEmpty()) {
            Logger.warnWithTag(LOG_TAG, "There is no log to upload.")
            return
        }
        val param: MutableMap<String, Any> = LinkedHashMap()
        param["questionId"] = questionId
        param["questionMessagesId"] = questionMessagesId
        param["uid"] = SessionState.deviceId
        param["accessToken"] = SessionState.sessionToken
        RequestParams.addDeviceParams(param)
        RequestParams.addPlatformParams(param)
        // Only a PlatWebActivity supplies customParams, which JsonUtils.json2Map turns into a map;
        // any other context uploads without extra keys.
        if(context is PlatWebActivity){
            val extra = context.customParams
            val jsonParams = JsonUtils.json2Map(extra)
            if (!jsonParams.isNullOrEmpty()){
                param.putAll(jsonParams)
                // only zoneId given: send it as areaId instead
                if (!param.containsKey(AREA_ID_KEY) && param.containsKey(ZONE_ID_KEY)) {
                    (param as MutableMap<String, Any?>)[AREA_ID_KEY] = jsonParams[ZONE_ID_KEY]
                    param.remove(ZONE_ID_KEY)
                }
            }
        }
        // The signature covers the full map, including the page params and the areaId rename, and
        // is URL-encoded before it is stored, so it must stay the last key set.
        val sign = SignUtil.generateSign(param)
        param["sign"] = UrlUtils.urlEncode(sign)

        // Both outcomes only clear LogFileUtils.uploading and log; the caller gets no result back.
        val callback: (ApiResult<JSONObject>) -> Unit = { result ->
            when (result) {
                is ApiResult.Success -> {
                    LogFileUtils.uploading = false
                    Logger.infoWithTag(LOG_TAG, "upload result onSuccess.")
                }

                is ApiResult.Failure -> {
                    LogFileUtils.uploading = false
                    Logger.errorWithTag(LOG_TAG, "Upload error,code is ${result.code}")
                }
            }
        }
        NetworkClient.uploadFiles(
            context,
            "uout/other/upload/faq/messagesLogger",
            param,
            uploadFiles,
            "logFiles",
            callback
        )
    }

    /**
     * Adds the common params, which also raise LogFileUtils.uploading, then uploads under the
     * "logFiles" field. The caller's callback gets 200 with true on success and 3003 with false on
     * failure; a failure also clears UploadLogManager's upload flag, which lets the next manager
     * call skip its five-minute wait.
     */
    public fun uploadLog(context: Context,logInfoMap:MutableMap<String,Any>,uploadFiles:Map<String,List<File>>,back: GenericCallBack?){
        addCommonParams(logInfoMap,context)
         val callback: (ApiResult<JSONObject>) -> Unit = { result ->
            when (result) {
                is ApiResult.Success -> {
                    LogFileUtils.uploading = false
                    Logger.infoWithTag(LOG_TAG, "upload successfully.")
                    back?.onGenericCallBack(200, "", true)
                    if (UploadLogUtil.uploading){
                        UploadLogUtil.uploading = false
                    }
                }

                is ApiResult.Failure -> {
                    LogFileUtils.uploading = false
                    UploadLogManager.setUploadEnabled(false)
                    Logger.errorWithTag(LOG_TAG, "Upload error,code is ${result.code}")
                    back?.onGenericCallBack(3003, "", false)
                    if (UploadLogUtil.uploading){
                        UploadLogUtil.uploading = false
                    }
                }
            }
        }
        NetworkClient.uploadFiles(context,"uout/other/upload/log",logInfoMap,uploadFiles,"logFiles",callback)
    }

    /**
     * Adds platform and device params, then an identification that is the session user id or, when
     * that is empty, the device id from DeviceUtils. Signing is the last step, so callers must put
     * their own keys in first; as a side effect the method raises LogFileUtils.uploading, which
     * each caller's upload callback must clear.
     */
    public fun addCommonParams(params:MutableMap<String,Any>,context:Context){
        RequestParams.addPlatformParams(params)
        RequestParams.addDeviceParams(params)
        if (SessionState.userId.isEmpty()) {
            params["identification"] = DeviceUtils.getDeviceId(context)
        } else {
            params["identification"] = SessionState.userId
        }
        RequestParams.addEncodedSign(params)
        LogFileUtils.uploading = true
    }

    /**
     * Tells the server how many files to expect for an event; both values are sent as strings and
     * the response is ignored.
     */
    private fun setUserLogUploadEventExpectedNumber(
        context: Context,
        eventId: String,
        expectedUploadNumber: Int
    ) {
        if (eventId.isEmpty()) {
            Logger.errorWithTag(LOG_TAG, "eventId is empty!")
            return
        }
        val params = mutableMapOf<String, Any>()
        RequestParams.putIfNotEmpty(params, "id", eventId)
        RequestParams.putIfNotEmpty(
            params,
            "expectedUploadNumber",
            expectedUploadNumber.toString()
        )
        RequestParams.addEncodedSign(params)
        NetworkClient.sendRequest(
            context,
            "uout/other/set/user/log/upload/event/expected/number",
            params,
            { }
        )
    }

    /**
     * The event id goes into the map before addCommonParams so the signature covers it; the upload
     * uses the same endpoint and file field as uploadLog.
     */
    private fun uploadLogFileEvent(
        context:Context,
        eventId: String,
        logFileList: Map<String, List<File>>
    ) {
        val params = HashMap<String, Any>()
        RequestParams.putIfNotEmpty(params, "eventId", eventId)
        addCommonParams(params,context)
        // Either result clears the flags that getUserLogUploadToBeNotifiedEvent and addCommonParams set.
        NetworkClient.uploadFiles(
            context,
            "uout/other/upload/log",
            params,
            logFileList,
            "logFiles",
            {
                LogFileUtils.uploading = false
                UploadLogUtil.uploading = false
            }
        )
    }
}
