/*
 * Throttles and starts direct log uploads: a call within five minutes of the last accepted one is
 * refused with code 3005, unless the last upload failed and cleared uploadEnabled. An accepted
 * call parses the caller's JSON into request params, collects log files through UploadLogUtil and
 * passes both to UploadFileModel.uploadLog. A foreground listener can also start the event flow
 * each time the app returns to the foreground.
 */
package com.calvero.client.ui.uploadlog

import android.app.Application
import android.content.Context
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.common.utils.ForegroundMonitor
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.Logger
import java.io.File

class UploadLogManager {
    companion object {
        const val UPLOAD_LOG_TAG = "[UploadLogManager]"
        /**
         * 5 × 60 × 1000 = 300000 ms.
         */
        const val UPLOAD_INTERVAL_MS = 5 * 60 * 1000L
        /**
         * Held in the companion, so the window is shared by every UploadLogManager instance;
         * starting at 0 lets the first call pass.
         */
        private var lastUploadTime = 0L
        private var uploadEnabled = true

        fun isUploadEnabled(): Boolean{
            return uploadEnabled
        }

        fun setUploadEnabled(enabled: Boolean){
            uploadEnabled = enabled
        }
    }

    /**
     * 注册前后台监听，切回前台时触发上传
     */

    @Deprecated("由于需求修改，后续不再使用")
    fun registerUploadOnForeground(application: Application,deviceId: String?){
        // The listener is added only when init returns a monitor, because of the safe call.
        val foregroundCheck = ForegroundMonitor.init(application)
        foregroundCheck?.addListener(ForegroundUploadCallback(application,deviceId))
    }


    class ForegroundUploadCallback(private val application: Application, private val deviceId: String?) :
        ForegroundMonitor.ForegroundListener{
        override fun onForeground() {
            UploadFileModel().getUserLogUploadToBeNotifiedEvent(application.applicationContext,deviceId)
         }

        override fun onBackground() {
            Logger.warn("onBecomeBackground..")
        }
    }

    fun configureUploadPrefix(prefix: String, maxMb: Int, expireDays: Int) {
        UploadLogUtil.setUploadParam(prefix, maxMb, expireDays)
    }

    fun uploadLog(
        context: Context,
        logInfoJson: String?,
        back: GenericCallBack?
    ) {
        val logInfoMap = HashMap<String, Any>()
        val now = System.currentTimeMillis()
        // For example, an accepted call at time T followed by one at T + 120000 ms is refused
        // while uploadEnabled is true; if the first upload failed, the flag is false and the
        // second call proceeds.
        if (uploadEnabled && (now - lastUploadTime < UPLOAD_INTERVAL_MS)) {
            Logger.warnWithTag(UPLOAD_LOG_TAG, "uploadLog: can NOT upload in 5 min.")
            back?.onGenericCallBack(3005, "", null)
        } else {
            // The time is recorded before the no-logs check and the upload, so a call that finds
            // no logs still starts a new window.
            lastUploadTime = System.currentTimeMillis()
            uploadEnabled = true
            val parsedJsonMap = JsonUtils.json2Map(logInfoJson)
            if (!parsedJsonMap.isNullOrEmpty()) {
                logInfoMap.putAll(parsedJsonMap)
            }
            val filesFrom7Days = UploadLogUtil.getUploadFiles(context)
            val nullfiles =  UploadLogUtil.getRecentSdkFiles(context)
            var uploadLogHttpFiles: Map<String, List<File>>? = null
            // When handleNoLogs returns true the method ends without uploading; otherwise both
            // file lists are merged into one map for the request.
            if (UploadLogUtil.handleNoLogs(back, filesFrom7Days, nullfiles)) {
                return
            } else {
                uploadLogHttpFiles = UploadLogUtil.buildFileMap(
                    filesFrom7Days,
                    nullfiles
                )
            }
            val upModel = UploadFileModel()
            upModel.uploadLog(context,logInfoMap,uploadLogHttpFiles,back)

        }
    }
}
