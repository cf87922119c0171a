/*
 * Collects diagnostic text per thread in three ThreadLocal buffers (node, connection and route,
 * trace) and flushes each buffer as one block appended to a single report file on a pool thread.
 * init must run first, because it sets reportFilePath and the timestamp format, and reportFilePath
 * stays empty until then. Each write raises NetToolManager's writing flag, and ReportJsonUtil
 * skips its JSON edits while that flag is set. A buffer is visible only to the thread that filled
 * it, so the appends and the matching flush must run on the same thread.
 */
package com.calvero.client.nettool.util

import android.content.Context
import com.calvero.client.nettool.NetToolManager
import com.calvero.common.cache.FileUtil
import com.calvero.common.utils.CacheDirUtils
import com.calvero.common.utils.NtsLog
import com.calvero.common.utils.ThreadPoolUtil
import callback.WriteCallback
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object ReportFileUtil {

    private const val LOG_TAG = "[ReportFileUtil]"
    private const val FILE_NAME = "net_report.txt"

    /**
     * 文件写时时间格式
     */
    private var dateFormat: SimpleDateFormat? = null

    /**
     * 文件写时标志
     */
    var writing = false

    /**
     * 写入数据目录名
     */
    var reportDirName = "report"

    /**
     * 写入文件路径
     */
    var reportFilePath = ""

    /**
     * 存储节点数据信息
     */
    private val netBuffer: ThreadLocal<StringBuilder> =
        ThreadLocal<StringBuilder>()

    /**
     * 存储网络与路由数据信息
     */
    private val connBuffer: ThreadLocal<StringBuilder> =
        ThreadLocal<StringBuilder>()

    /**
     * 存储线路（路由+节点）数据信息
     */
    private val traceBuffer: ThreadLocal<StringBuilder> =
        ThreadLocal<StringBuilder>()

    /**
     * 初始化，设置上传路径
     */
    fun init(context: Context) {
        ThreadPoolUtil.init()
        SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE).apply {
            timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        }
        // The cache directory can be null, and then the file goes under the app's internal files
        // directory with the same file name.
        val cacheFileDir = CacheDirUtils.getCacheDir(context, reportDirName)
        reportFilePath = if (null != cacheFileDir) {
            cacheFileDir.absolutePath + File.separator + FILE_NAME
        } else {
            context.filesDir.toString() + File.separator + FILE_NAME
        }

        // This single formatter is shared by every thread, and SimpleDateFormat is not
        // thread-safe, so appendTimeToTraceBuffer formats only while holding the object's lock.
        dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE).apply {
            timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        }
    }

    /**
     * 同步获取换行符
     */
    fun getLineSeparator(): String {
        return System.getProperty("line.separator")
    }

    /**
     * 判断是否存在日志文件
     */
    fun hasReportFiles(context: Context): Boolean {
        // Any file in the report directory counts, not only the report file, and a null listing
        // counts as no files.
        val reportFileList = FileUtil.getFileList(context, reportDirName)
        return !(reportFileList == null || reportFileList.isEmpty())
    }

    fun appendConnLog(text: String?) {
        appendConnLogToConnBuffer(text)
    }

    fun appendNetLog(text: String?) {
        appendStringToNetBuffer(text)
    }

    fun appendTraceLog(text: String?) {
        appendStringToTraceBuffer(text)
    }

    fun appendTimestampToTrace() {
        appendTimeToTraceBuffer()
    }

    /**
     * 异步向上传文件内写入数据，可设置回调
     */
    fun writeReportAsync(data: String?, callback: WriteCallback?) {
        // The data and its trailing line separator are two separate appends made by the same pool
        // task, so each block ends on its own line.
        ThreadPoolUtil.execute2 {
            try {
                NetToolManager.setWriting(true)
                FileUtil.writeToFile(reportFilePath,data,true)
                FileUtil.writeToFile(reportFilePath,getLineSeparator(),true)

                // The flag is cleared and the callback fires on both the success and the exception
                // path, so a caller waiting on onWriteFinish is never left hanging and JSON edits
                // can resume.
                NetToolManager.setWriting(false)
                callback?.onWriteFinish()
            } catch (e: Exception) {
                NtsLog.errorAll(LOG_TAG, "writeLogInfo Exception ", e.localizedMessage)
                NetToolManager.setWriting(false)
                callback?.onWriteFinish()
            }
        }
    }

    /**
     * 异步删除文件目录下所有文件。包含文件存在性判断
     */
    fun deleteReportFilesAsync(context: Context) {
        ThreadPoolUtil.execute2 {
            // A null listing ends the task without doing anything, and the result of each delete
            // is ignored.
            val files = FileUtil.getFileList(context, reportDirName) ?: return@execute2
            for (file in files) {
                file.delete()
            }
        }
    }

    /**
     * 向节点内缓存的数据追加数据
     */
    private fun appendStringToNetBuffer(text: String?) {
        // The first append on a thread starts a new builder, and each entry ends with a line
        // separator, with null written as the literal text "null". For example, appending "a" and
        // then null gives "a", newline, "null", newline.
        val netBufferStr = netBuffer.get() ?: StringBuilder()

        if (text == null) {
            netBufferStr.append("null")
        } else {
            netBufferStr.append(text)
        }

        netBuffer.set(netBufferStr.append(getLineSeparator()))
    }

    /**
     * 向网络与路由内缓存的数据追加数据
     */
    private fun appendConnLogToConnBuffer(text: String?) {
        val tmpStrBuilder = connBuffer.get() ?: StringBuilder()

        if (text== null) {
            tmpStrBuilder.append("null")
        }else {
            tmpStrBuilder.append(text)
        }

        connBuffer.set(tmpStrBuilder.append(getLineSeparator()))
    }

    /**
     * 向线路内缓存的数据追加数据
     */
    private fun appendStringToTraceBuffer(text: String?) {
        val traceBufferStr = traceBuffer.get() ?: StringBuilder()

        if (text == null) {
            traceBufferStr.append("null")
        } else {
            traceBufferStr.append(text)
        }

        traceBuffer.set(traceBufferStr.append(getLineSeparator()))
    }

    /**
     * 追加时间戳到线路的缓存内
     */
    private fun appendTimeToTraceBuffer() {
        val traceBufferStr = traceBuffer.get() ?: StringBuilder()

        // If init was never called, the formatter is created here under the lock.
        val time = synchronized(this) {
            if (dateFormat == null) {
                dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE).apply {
                    timeZone = TimeZone.getTimeZone("Asia/Shanghai")
                }
            }
            dateFormat?.format(Date())
        }

        // No line separator follows the timestamp, so the next appendTraceLog text goes on the
        // same line after two spaces.
        traceBuffer.set(traceBufferStr.append(time).append("  "))
    }

    fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    /**
     * 清空节点缓存内容并写入文件
     */
    fun flushNetLog() {
        val netBufferStr = netBuffer.get()
        if (netBufferStr != null) {
            // The extra separator leaves a blank line between flushed blocks. The string is built
            // before the async write, so removing the buffer afterwards does not change what gets
            // written.
            writeReportAsync(netBufferStr.append(getLineSeparator()).toString(), null)
            // Removing the buffer makes the next append on this thread start a new block.
            netBuffer.remove()
        }
    }

    /**
     * 清空网络与路由缓存内容并写入文件
     */
    fun flushConnLog() {
        val tmpStrBuilder = connBuffer.get()
        if (tmpStrBuilder != null) {
            writeReportAsync(tmpStrBuilder.append(getLineSeparator()).toString(), null)
            connBuffer.remove()
        }
    }

    /**
     * 清空线路缓存内容并写入文件
     */
    fun flushTraceLog() {
        val traceBufferStr = traceBuffer.get()
        if (traceBufferStr != null) {
            writeReportAsync(traceBufferStr.append(getLineSeparator()).toString(), null)
            traceBuffer.remove()
        }
    }
}
