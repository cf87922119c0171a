/*
 * Buffers log text per thread and appends it to one timestamped text file through a single
 * background thread. Callers build a line with appendLog or getLineInfo. Then writeLog,
 * flushSuccess or flushFailure hand that buffer to submitWrite, which queues a file append on
 * writeExecutor. init must run first: until it does, writeExecutor is null and logFilePath is
 * empty, so lines are dropped. Cleanup of old files in the log directory runs on the same single
 * thread, so it never overlaps an append.
 */
package com.calvero.common.utils

import android.content.Context
import android.util.Log
import com.calvero.client.api.utils.LogUtil
import com.calvero.common.cache.FileUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object LogFileUtils {

    private const val TAG = "[LogFileUtils]"

    private const val CONFIG_PREFIX = "lcfg|"
    private const val CLIENT_LOG_PREFIX = "lc|"
    private const val APP_PREFIX = "la|"
    private const val LOG_PREFIX = "L|"
    private const val APP_LOG_PREFIX = "LA|"
    private const val CPO_PREFIX = "CPO|"
    private const val PAYLOAD_PREFIX = "P|"
    private const val BATCH_PREFIX = "b|"
    private const val RETRY_PREFIX = "r|"
    private const val PROGRESS_PREFIX = "p|"
    private const val FAIL_MARK = "fail|"
    private const val SUCCESS_MARK = "succ|"
    private const val ERROR_MARK = "e|"
    private const val LOG_DEBUG_PREFIX = "LD|"

    private const val CORE_POOL_SIZE = 1
    private const val MAX_POOL_SIZE = 1
    private const val KEEP_ALIVE_TIME = 0L
    private const val QUEUE_CAPACITY = 100

    private const val LOG_DIR_NAME = "calvero_logs"
    /**
     * This is 1,209,600,000 ms; at init, a file whose last change is at least this old is deleted.
     */
    private const val LOG_EXPIRY_MILLIS =
        14L * 24 * 60 * 60 * 1000  // 14 days

    /**
     * The pool has one worker and at most 100 waiting tasks; when the queue is full, the oldest
     * waiting task is dropped to make room.
     */
    private var writeExecutor: ThreadPoolExecutor? = null
    /**
     * Each thread has its own pending line, so building it needs no lock; writeLog removes it once
     * it is handed off.
     */
    private val threadBuilder = ThreadLocal<StringBuilder>()
    private var logFilePath: String = ""
    /**
     * The formatter is shared across threads, so appendLog formats under a lock on this holder,
     * because SimpleDateFormat is not safe for concurrent use.
     */
    private val dateFormatLazy = lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE).apply {
            timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        }
    }

    @JvmField
    var uploading = false

    @JvmStatic
    fun init(context: Context) {
        initExecutor()
        setupLogFilePath(context)
        scheduleDeleteExpired(context)
    }

    /**
     * 根据调用栈获取当前行号信息
     */
    @JvmStatic
    fun getLineInfo(tag: String): String {
        // Index 1 is the frame of the method that called getLineInfo, so the result carries the
        // caller's line, e.g. tag:42#.
        return try {
            "$tag:${Throwable().stackTrace[1].lineNumber}#"
        } catch (e: Exception) {
            Logger.errorWithTag(TAG, "getLineInfo error: ${e.message}")
            "$tag#"
        }
    }

    @JvmStatic
    fun appendLog(msg: String?) {
        msg ?: return
        try {
            // Successive calls join with no separator between entries: each adds a timestamp, two
            // spaces and the message, and the line ends only when writeLog adds the line
            // separator.
            val builder = threadBuilder.get() ?: StringBuilder().also { threadBuilder.set(it) }
            builder.append(synchronized(dateFormatLazy) { getDateFormat().format(Date()) })
                .append("  ")
                .append(msg)
        } catch (e: Exception) {
            LogUtil.e(TAG, "appendLog error: ${e.message}")
        }
    }

    @JvmStatic
    fun flushSuccess() {
        appendLog(SUCCESS_MARK)
        writeLog()
    }

    @JvmStatic
    fun flushFailure(includeError: Boolean) {
        // With includeError, the error mark goes before the fail mark, each with its own
        // timestamp.
        if (includeError) {
            appendLog(ERROR_MARK)
        }
        appendLog(FAIL_MARK)
        writeLog()
    }

    @JvmStatic
    fun writeLog() {
        try {
            threadBuilder.get()?.let { builder ->
                if (builder.isNotEmpty()) {
                    // The separator is appended in place, then the whole buffer goes to the queue
                    // as one string.
                    val line = builder.append(System.getProperty("line.separator")).toString()
                    submitWrite(line)
                    // Removing the buffer gives the next appendLog on this thread a fresh one; an
                    // empty buffer stays and nothing is written.
                    threadBuilder.remove()
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "writeLog error: ${e.message}")
        }
    }

    @JvmStatic
    fun getSdkLogFiles(context: Context): List<File>? {
        return try {
            FileUtil.getFilesInDir(context, LOG_DIR_NAME)
        } catch (e: Exception) {
            LogUtil.e(TAG, "getSdkLogFiles error: ${e.message}")
            null
        }
    }

    @JvmStatic
    fun submitWrite(msg: String?) {
        if (msg.isNullOrEmpty()) return
        if (uploading) {
            Log.w(TAG, "Log is uploading")
            return
        }
        // Before init this is null and the line is silently lost; otherwise appends run later on
        // the single writer thread in submission order.
        writeExecutor?.execute { writeLogInfo(msg) }
    }

    private fun initExecutor() {
        if (writeExecutor == null) {
            writeExecutor = ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE_TIME,
                TimeUnit.MILLISECONDS,
                LinkedBlockingQueue(QUEUE_CAPACITY),
                ThreadPoolExecutor.DiscardOldestPolicy()
            )
        }
    }

    private fun setupLogFilePath(context: Context) {
        try {
            // The name has minute resolution, so two inits within the same minute share one file,
            // while a later init starts a new one.
            val timestamp = SimpleDateFormat("yyyyMMddHHmm").format(Date().time)
            val fileName = "log_sdk_${timestamp}_4.0.22.txt"
            val cacheDir = CacheDirUtils.getCacheDir(context, LOG_DIR_NAME)
            // CacheDirUtils may return null, in which case the log goes to the app's files
            // directory instead.
            logFilePath = if (cacheDir != null) {
                "${cacheDir.absolutePath}${File.separator}$fileName"
            } else {
                context.filesDir.toString() + File.separator + fileName
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "setupLogFilePath failed: ${e.message}")
            // Any failure while naming falls back to one fixed file name, shared by every run that
            // fails here.
            logFilePath = context.filesDir.toString() + File.separator + "sdk_log_default.txt"
        }
    }

    private fun scheduleDeleteExpired(context: Context) {
        writeExecutor?.execute { deleteExpiredLogs(context) }
    }

    private fun deleteExpiredLogs(context: Context) {
        try {
            val files = getSdkLogFiles(context) ?: return
            val now = Date().time
            files.forEach { file ->
                if (now - file.lastModified() >= LOG_EXPIRY_MILLIS) {
                    Logger.errorWithTag(TAG, "deleteLog: 删除过期日志文件 ${file.name}")
                    file.delete()
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "deleteExpiredLogs error: ${e.message}")
        }
    }

    private fun writeLogInfo(msg: String) {
        try {
            // The path is empty until init sets it, so such messages are dropped.
            if (logFilePath.isNotEmpty()) {
                FileUtil.writeToFile(logFilePath, msg, true)
            }
        } catch (e: Exception) {
            Log.e(TAG, "writeLogInfo Exception: ${e.message}")
        }
    }

    private fun getDateFormat(): SimpleDateFormat = dateFormatLazy.value
}
