/*
 * Chooses which app and SDK log files to hand to the upload model, then starts the upload.
 * setUploadParam stores the app log prefix and the max and min counts that getUploadFiles reads,
 * so it should run first; until then both counts are 0 and getUploadFiles takes no files. Each
 * selection lists files, filters them by prefix, sorts them by modified time and trims the result
 * by count, by time window or by event code; the trimming loops expect the sorted lists to be
 * newest first. Uploads send a map with key "0" for app logs and "1" for SDK logs, and
 * LogFileUtils.uploading stops a second upload from starting while one is marked running.
 */
package com.calvero.client.ui.uploadlog

import android.content.Context
import android.text.TextUtils
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.utils.LogUtil
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.core.entity.NotifiedLogEvent
import com.calvero.common.cache.FileUtil
import com.calvero.common.utils.LogFileUtils
import com.calvero.common.utils.NtsLog
import java.io.File
import java.util.Date

object UploadLogUtil {
    private const val LOG_TAG = "[UploadLogUtil]"
    private var MAX_LOG_COUNT = 0
    private var MIN_LOG_COUNT = 0
    const val LOG_TYPE_APP = 1
    const val LOG_TYPE_SDK = 2
    /**
     * 86,400,000 ms, used as the recent-SDK window and as the default span in uploadLogsSince.
     */
    private const val ONE_DAY_MILLIS = 24 * 3600 * 1000L
    private var logPrefix: String = ""
    /**
     * Backing field for uploading; the guards in this object check LogFileUtils.uploading, not
     * this flag.
     */
    var uploadFlag: Boolean = false
    /** The flag under the name the upload model uses. */
    var uploading: Boolean
        get() = uploadFlag
        set(value) { uploadFlag = value }

    /**
     * Picks app log files by count; with the defaults max 5 and min 2, 7 prefixed files yield the
     * first 5, 3 yield all 3, and 1 yields that file plus up to 1 file from the common prefix.
     */
    fun getUploadFiles(context: Context): List<File> {
        val uploadFiles = mutableListOf<File>()
        val listFile = FileUtil.listLogFiles(context) ?: return uploadFiles
        val logsByPrefix = FileUtil.filterFilesByPrefix(logPrefix, listFile)
        if (logsByPrefix.isEmpty()) return uploadFiles
        val sortedLogs = FileUtil.sortByModifiedTime(logsByPrefix)
        val n = sortedLogs?.size
        LogUtil.i(LOG_TAG, "getUploadFiles  logsByPrefix = $n")
        if (n != null && sortedLogs != null) {
            when {
                // A count equal to MAX_LOG_COUNT also lands here and takes every file.
                n >= MAX_LOG_COUNT -> {
                    LogUtil.i(LOG_TAG, "upload file by n > MAX_LOG_COUNT")
                    appendFiles(uploadFiles, sortedLogs, MAX_LOG_COUNT)
                }

                // Fewer prefixed files than MIN_LOG_COUNT: keep them all, then top up from other
                // log files.
                n <= 0 || n < MIN_LOG_COUNT -> {
                    if (n > 0) {
                        LogUtil.i(LOG_TAG, "upload file n<min by size $n")
                        appendFiles(uploadFiles, sortedLogs, n)
                    }
                    // For example, n = 1 and MIN_LOG_COUNT = 2 give diff = 1, so one common file
                    // is added.
                    val diff = MIN_LOG_COUNT - n
                    if (diff <= 0) return uploadFiles
                    LogUtil.i(LOG_TAG, "upload file min-n>0 by size $diff")
                    // The platform's LogPrefix value is used when non-empty; otherwise "log"
                    // selects the common files.
                    val commLogPrefix = PlatInfo.getValue("LogPrefix")
                    val commonFiles = FileUtil.filterFilesByPrefix(
                        if (TextUtils.isEmpty(commLogPrefix)) "log" else commLogPrefix, listFile
                    )
                    // Keeps only common-prefix files that do not start with logPrefix. An empty
                    // logPrefix keeps none.
                    val files = commonFiles - filterByPrefix(logPrefix, commonFiles).toSet()
                    if (files.isEmpty()) return uploadFiles
                    val logs = FileUtil.sortByModifiedTime(files)
                    if (logs.isNullOrEmpty()) return uploadFiles
                    val size = logs.size
                    // Caps the top-up at both the shortfall and the number of common files found.
                    appendFiles(uploadFiles, logs, minOf(diff, size))
                }

                else -> {
                    // Between the two limits every prefixed file is sent.
                    LogUtil.i(LOG_TAG, "upload file min < n < max by size $n")
                    appendFiles(uploadFiles, sortedLogs, n)
                }
            }
        }
        return uploadFiles
    }

    private fun getSdkFilesByEvent(
        context: Context,
        logEvent: NotifiedLogEvent
    ): List<File> {
        val sdkLogFiles = LogFileUtils.getSdkLogFiles(context)
        return if (sdkLogFiles != null) {
            getLogFileByNotifiedEvent(logEvent, sdkLogFiles)
        } else {
            mutableListOf()
        }
    }

    /**
     * Returns a new empty list for empty input, the same list object when the prefix is empty, and
     * otherwise a new list of files whose names start with the prefix.
     */
    private fun filterByPrefix(prefix: String, originalLog: List<File>): List<File> {
        val logList = mutableListOf<File>()
        if (originalLog.isEmpty()) return logList
        if (TextUtils.isEmpty(prefix)) return originalLog
        val newList = mutableListOf<File>()
        originalLog.forEach {
            if (it.name.startsWith(prefix)) {
                newList.add(it)
            }
        }
        return newList
    }

    /**
     * Selects from a sorted copy either by count, when the event code is positive, or by time
     * window; when neither applies the result is empty.
     */
    private fun getLogFileByNotifiedEvent(
        logEvent: NotifiedLogEvent, listLogFiles: List<File>
    ): List<File> {
        if (listLogFiles.isEmpty()) {
            NtsLog.warnWithTag(LOG_TAG, "getLogFileByNotifiedEvent no logs.")
            return mutableListOf()
        }
        val pathFiles = FileUtil.sortByModifiedTime(listLogFiles)
        if (pathFiles.isNullOrEmpty()) return mutableListOf()
        val fileList = mutableListOf<File>()
        val code = logEvent.code
        NtsLog.infoWithTag("event no $code", "file size:${pathFiles.size}")
        when {
            // A positive code wins over any timestamp, e.g. code 3 with 10 files takes the first
            // 3, and code 20 with 10 files takes all 10.
            code > 0 -> {
                val length = pathFiles.size
                appendFiles(fileList, pathFiles, minOf(code, length))
            }

            // The event's timestamp and duration are passed as the start and end bounds of
            // filterByModifiedTime.
            logEvent.duration > 0 && logEvent.timestamp > 0 -> {
                // 如果是以time方式
                fileList.addAll(
                    filterByModifiedTime(logEvent.timestamp, logEvent.duration, pathFiles)
                )
            }
        }
        return fileList
    }

    /**
     * 按指定时间段过滤
     */
    private fun filterByModifiedTime(
        startTime: Long,
        endTime: Long,
        originalLog: List<File>?
    ): MutableList<File> {
        // A null list gives an empty result.
        val logList = mutableListOf<File>()
        if (originalLog == null) return logList
        val size = originalLog.size
        NtsLog.infoWithTag(LOG_TAG, "originalLog size:$size")
        // return@loop leaves the run block, so the first file older than startTime ends the whole
        // scan; this only finds every match when the list is newest first.
        run loop@{
            (0 until size).forEach { i ->
                val file = originalLog[i]
                val lastModified = file.lastModified()
                NtsLog.infoWithTag(
                    LOG_TAG, "modified time i:i  $lastModified"
                )
                // Both bounds are inclusive.
                if (startTime <= lastModified && lastModified <= endTime) {
                    logList.add(file)
                }
                // 时间倒序，间隔未满足需求要求后终止循环
                if (lastModified < startTime) {
                    NtsLog.warnWithTag(LOG_TAG, "break")
                    return@loop
                }
            }
        }
        return logList
    }

    /**
     * Maps attempt 1 to prefixed app files under key "0" and attempt 2 to SDK files under key "1";
     * any other attempt, or an empty selection, returns null.
     */
    fun getEventFileMap(context: Context, logEvent: NotifiedLogEvent): Map<String, List<File>>? {
        when (logEvent.attempt) {
            LOG_TYPE_APP -> {
                val logs = getFilesByLogPath(context, logEvent)
                if (logs.isNotEmpty()) {
                    NtsLog.infoWithTag(LOG_TAG, "cp event file size ${logs.size}")
                    val map = HashMap<String, List<File>>()
                    map["0"] = logs
                    return map
                }
            }

            LOG_TYPE_SDK -> {
                val eventFiles = getSdkFilesByEvent(context, logEvent)
                if (eventFiles.isNotEmpty()) {
                    NtsLog.infoWithTag(LOG_TAG, "cp event file size ${eventFiles.size}")
                    val map = HashMap<String, List<File>>()
                    map["1"] = eventFiles
                    return map
                }
            }
        }
        return null
    }

    /**
     * take(n) copies at most n files from the front of source, so n beyond the size takes them
     * all; take throws IllegalArgumentException for a negative n.
     */
    private fun appendFiles(target: MutableList<File>, source: List<File>, n: Int) {
        source.take(n).forEach {
            LogUtil.d(LOG_TAG, "upload cp file name = ", it.name)
            target.add(it)
        }
    }

    /**
     * 获取当前目录下所有包含前缀的文件名
     */
    private fun getPrefixLogFiles(context: Context): List<File> {
        val listFile = FileUtil.listLogFiles(context) ?: return mutableListOf()
        val logsByPrefix = FileUtil.filterFilesByPrefix(logPrefix, listFile)
        // A null or empty sort result becomes a new empty list.
        return FileUtil.sortByModifiedTime(logsByPrefix).takeIf { !it.isNullOrEmpty() }
            ?: mutableListOf()
    }

    /**
     * 获取指定APP事件日志文件
     */
    private fun getFilesByLogPath(context: Context, logEvent: NotifiedLogEvent): List<File> {
        val fileList = FileUtil.listLogFiles(context)
        if (fileList.isNullOrEmpty()) {
            NtsLog.warnWithTag(LOG_TAG, "getFilesByLogPath no logs.")
            return mutableListOf()
        }
        val logsByPrefix = FileUtil.filterFilesByPrefix(logPrefix, fileList)
        // Uses the same prefix filter as getUploadFiles before applying the event's code or time
        // window.
        return getLogFileByNotifiedEvent(logEvent, logsByPrefix)
    }

    /**
     * 获取最近一天的SDK日志文件列表
     */
    fun getRecentSdkFiles(context: Context): List<File> {
        val sdkLogFiles = mutableListOf<File>()
        val files = LogFileUtils.getSdkLogFiles(context)
        val logList = FileUtil.sortByModifiedTime(files)
        val time = Date().time
        if (logList.isNullOrEmpty()) return sdkLogFiles
        for (i in logList.indices) {
            val timeDifference = time - logList[i].lastModified()
            // Files stamped later than now give a negative difference and are kept.
            if (timeDifference > ONE_DAY_MILLIS) break // 超过一天时间就不再添加
            sdkLogFiles.add(logList[i])
            LogUtil.d(LOG_TAG, "upload sdk file name = ", logList[i].name) // sdk的文件名
        }
        return sdkLogFiles
    }

    /**
     * 设置上传参数
     */
    fun setUploadParam(logPrefix: String, maxLogCount: Int = 5, minLogCount: Int = 2) {
        NtsLog.infoWithTag(
            LOG_TAG,
            "setUploadParam prefix:$logPrefix maxCount:$maxLogCount minCount:$minLogCount"
        )
        this.logPrefix = logPrefix
        MAX_LOG_COUNT = maxLogCount
        MIN_LOG_COUNT = minLogCount
    }

    /**
     * 构建上传文件Map，key:1:SDK日志; 0:APP日志
     */
    fun buildFileMap(uploadFiles: List<File>, sdkFiles: List<File>): Map<String, List<File>> {
        // LinkedHashMap keeps "0" before "1", and both keys are present even when a list is empty.
        val fileMap = LinkedHashMap<String, List<File>>()
        fileMap["0"] = uploadFiles
        fileMap["1"] = sdkFiles
        return fileMap
    }

    /**
     * 用获取到的日志文件去请求上传
     */
    private fun uploadFileLists(
        context: Context,
        param: String,
        transactionId: String,
        uploadFiles: List<File>,
        sdkFiles: List<File>
    ) {
        // With both lists empty, handleNoLogs clears the flag and nothing is requested.
        if (handleNoLogs(null, uploadFiles, sdkFiles)) return
        NtsLog.infoWithTag(LOG_TAG, "start to upload log by CS")
        val fileMap = buildFileMap(uploadFiles, sdkFiles)
        val uploadLogModel = UploadFileModel()
        // Set before the request so that a concurrent call to either public upload method returns
        // early.
        LogFileUtils.uploading = true
        uploadLogModel.requestUploadLogFiles(context, param, transactionId, fileMap)
    }

    /**
     * 获取最新日志
     */
    fun uploadLatestLogs(context: Context, questionId: String, questionMessagesId: String) {
        // Skips the call entirely while an upload is marked as running.
        if (LogFileUtils.uploading) {
            LogUtil.i(LOG_TAG, "log is uploading.")
            return
        }
        uploadFileLists(
            context, questionId, questionMessagesId, getUploadFiles(context), getRecentSdkFiles(context)
        )
    }

    /**
     * 根据指定的时间戳段收集并上传日志
     *
     * @param context 上下文
     * @param questionId 问题ID
     * @param questionMessagesId 问题消息ID
     * @param startTime 查询开始时间戳段
     * @param endTime 查询结束时间戳段
     */
    fun uploadLogsSince(
        context: Context,
        questionId: String,
        questionMessagesId: String,
        startTime: String?,
        endTime: String?
    ) {
        if (LogFileUtils.uploading) {
            LogUtil.i(LOG_TAG, "log is uploading.")
            return
        }
        // A missing end means now; a non-numeric string makes toLong throw NumberFormatException.
        val endMillis = if (endTime.isNullOrEmpty()) System.currentTimeMillis() else endTime.toLong()
        // With no start, the window is the day before the end, e.g. end T gives [T - 86,400,000,
        // T].
        val startMillis = if (startTime.isNullOrEmpty()) endMillis - ONE_DAY_MILLIS else startTime.toLong()
        // An inverted window returns before the uploading flag is touched.
        if (startMillis > endMillis) {
            NtsLog.infoWithTag(LOG_TAG, "time is wrong.")
            return
        }

        // getPrefixLogFiles already sorts, so the app list can go straight to the time filter.
        val appLogs = filterByModifiedTime(startMillis, endMillis, getPrefixLogFiles(context))
        val sdkFiles = LogFileUtils.getSdkLogFiles(context)
        // SDK files are sorted here because filterByModifiedTime needs newest-first input to stop
        // early.
        val sortedSdkFiles = FileUtil.sortByModifiedTime(sdkFiles)
        val sdkLogs = filterByModifiedTime(startMillis, endMillis, sortedSdkFiles)

        uploadFileLists(context, questionId, questionMessagesId, appLogs, sdkLogs)
    }

    fun handleNoLogs(
        back: GenericCallBack?, appFiles: List<File>?, sdkFiles: List<File>?
    ): Boolean {
        // Only when both lists are null or empty does this reset the flag and report code 3004 to
        // the optional callback; otherwise it returns false and changes nothing.
        if (appFiles.isNullOrEmpty() && sdkFiles.isNullOrEmpty()) {
            LogFileUtils.uploading = false
            NtsLog.warnWithTag(LOG_TAG, "There is no log to upload.")
            back?.onGenericCallBack(3004, "", null)
            return true
        }
        return false
    }
}
