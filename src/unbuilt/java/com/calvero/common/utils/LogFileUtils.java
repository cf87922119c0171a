/*
 * Buffers log entries per thread and appends them to a single log file from a one-thread
 * background executor. appendLog adds a timestamped entry to the calling thread's StringBuilder.
 * flush adds a line separator, passes the text to writeAsync and clears the buffer, so every entry
 * a thread appends between flushes lands on one file line. init creates the executor, chooses the
 * file path, and queues deletion of files older than maxLogAgeMillis. Before init runs, executor
 * is null and flushed text is discarded. While uploading is true, flushed text is also dropped.
 */
package com.calvero.common.utils;

import android.content.Context;
import android.util.Log;

import com.calvero.client.api.utils.LogUtil;
import com.calvero.client.api.utils.PlatInfo;

import files.DirectoryCleaner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 日志文件操作工具类
 */
public class LogFileUtils {

    public static final String TAG = "[LogFileUtils]";

    /**
     * PREFIX_E, PREFIX_FAIL and PREFIX_SUCC are written as entries by flushFailure and
     * markSuccess.
     */
    public static final String PREFIX_LD = "LD|";
    public static final String PREFIX_LCFG = "lcfg|";
    public static final String PREFIX_LC = "lc|";
    public static final String PREFIX_LA = "la|";
    public static final String PREFIX_L = "L|";
    public static final String PREFIX_LA_UPPER = "LA|";
    public static final String PREFIX_CPO = "CPO|";
    public static final String PREFIX_P = "P|";
    public static final String PREFIX_B = "b|";
    public static final String PREFIX_R = "r|";
    public static final String PREFIX_P_ALT = "p|";
    public static final String PREFIX_FAIL = "fail|";
    public static final String PREFIX_SUCC = "succ|";
    public static final String PREFIX_E = "e|";

    /**
     * appendLog reads and formats with this shared formatter only while holding the class lock,
     * because SimpleDateFormat keeps mutable state.
     */
    public static SimpleDateFormat dateFormat;
    /**
     * Holds each thread's pending text between appendLog and flush; no value means nothing is
     * pending for that thread.
     */
    public static ThreadLocal<StringBuilder> threadBuilder = new ThreadLocal<>();

    public static ThreadPoolExecutor executor = null;
    public static final int CORE_POOL_SIZE = 1;
    public static final int MAX_POOL_SIZE = 1;
    public static final long KEEP_ALIVE_MS = 0L;
    public static final int QUEUE_CAPACITY = 100;

    public static String logFilePath = "";
    /**
     * 1209600000 ms is 14 days (14 × 86,400,000).
     */
    public static long maxLogAgeMillis = 1209600000L;
    public static String logDirName = "calvero_logs";
    /**
     * While true, writeAsync discards text instead of queuing it.
     */
    public static boolean uploading = false;

    /**
     * 添加单条日志(带时间前缀,需要外部调用flush方法写入)
     *
     * @param log 日志内容
     */
    public static void appendLog(String log) {
        // Reusing the pending buffer makes entries concatenate with no separator between them. For
        // example, appending a and then b gives "T1  aT2  b" before flush.
        StringBuilder sb = threadBuilder.get();
        if (sb == null) {
            sb = new StringBuilder();
        }

        String time;
        // The lock serialises the lazy creation and the format call, which matters when appendLog
        // runs before init on several threads.
        synchronized (LogFileUtils.class) {
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE);
                dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            }
            time = dateFormat.format(new Date());
        }

        sb.append(time).append("  ");
        if (log == null) {
            sb.append("null");
        } else {
            sb.append(log);
        }

        threadBuilder.set(sb);
    }

    // 在消息后附加调用者的代码行号
    public static String withCallerLine(String message) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        return message + ":" + caller.getLineNumber() + "#";
    }

    /**
     * 初始化日志系统
     */
    public static void init(Context context) {
        // A single worker keeps writes in submission order. Once 100 tasks are queued,
        // DiscardOldestPolicy drops the oldest queued task to admit the new one.
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_MS, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY), new ThreadPoolExecutor.DiscardOldestPolicy());

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        // The name embeds the start time to the minute in the device's default time zone, so each
        // init in a different minute starts a new file.
        String filename = "log_sdk_" + format.format(new Date().getTime()) + "_3.32.21.txt";

        String sdIntPath;
        // If no app log directory is available, the file goes directly into internal storage.
        File dir = StorageUtils.getAppDir(context, logDirName);
        if (dir != null) {
            sdIntPath = dir.getAbsolutePath() + File.separator + filename;
        } else {
            sdIntPath = context.getFilesDir() + File.separator + filename;
        }
        logFilePath = sdIntPath;

        // Replaces any formatter that appendLog created earlier with one fixed to the same pattern
        // and zone.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE);
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        // Cleanup is queued on the same single worker, so it runs before any write submitted after
        // init.
        scheduleCleanup(context);
    }

    public static void scheduleCleanup(final Context context) {
        executor.execute(new Runnable() {
            public void run() {
                LogFileUtils.deleteExpiredLogs(context);
            }
        });
    }

    /**
     * 删除所有有效期以外的日志文件
     */
    public static void deleteExpiredLogs(Context context) {
        List<File> files = listLogFiles(context);
        // A null listing means there is nothing to clean, so the method returns early.
        if (files == null) {
            return;
        }

        for (File file : files) {
            long time = file.lastModified();
            Date date = new Date();
            // A file is deleted once its last-modified time is at least maxLogAgeMillis in the
            // past, measured when the loop reaches that file.
            if (date.getTime() - time >= maxLogAgeMillis) {
                SdkLogger.errorJoined(TAG, "deleteLog...");
                file.delete();
            }
        }
    }

    public static List<File> listLogFiles(Context context) {
        return DirectoryCleaner.listFiles(context, logDirName);
    }

    /**
     * 记录失败日志
     *
     * @param withStacktrace 是否追加错误标记
     */
    public static void flushFailure(boolean withStacktrace) {
        // Both markers join the same pending line after any entries this thread already appended,
        // so one failure produces one file line.
        if (withStacktrace) {
            appendLog(PREFIX_E);
        }
        appendLog(PREFIX_FAIL);
        flush();
    }

    /**
     * 写入文件(执行后会自动换行)
     */
    public static void flush() {
        StringBuilder sb = threadBuilder.get();
        if (sb != null) {
            // Ends the line so that separate flushes never run together in the file.
            sb.append(System.getProperty("line.separator"));
            writeAsync(sb.toString());
            // Clearing the buffer makes the next appendLog on this thread start a new line.
            threadBuilder.remove();
        }
    }

    public static void writeAsync(final String content) {
        if (uploading) {
            Log.w(TAG, "Log is uploading");
            return;
        }

        if (executor != null) {
            executor.execute(new Runnable() {
                public void run() {
                    try {
                        // The path is read when the task runs, so a later init redirects writes
                        // that are still queued.
                        DirectoryCleaner.writeFile(LogFileUtils.getLogFilePath(), content, true);
                    } catch (Exception e) {
                        // Write failures are swallowed and reported only in debug builds.
                        if (PlatInfo.isDebug()) {
                            LogUtil.e(TAG, "writeLogInfo Exception ", e.getLocalizedMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * 记录成功日志
     */
    public static void markSuccess() {
        appendLog(PREFIX_SUCC);
        flush();
    }

    public static String getLogFilePath() {
        return logFilePath;
    }
}
