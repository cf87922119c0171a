/*
 * Sends log messages to Android Log under one shared tag, and also into LogFileUtils' per-thread
 * buffer, gated by the bit mask enabledFlags. Most level methods append and then flush at once, so
 * each message becomes its own file line. infoWithMode with append set to true only buffers,
 * leaving its text for the next flush on the same thread. The Joined variants join their parts
 * with two spaces before logging.
 */
package com.calvero.common.utils;

import android.text.TextUtils;
import android.util.Log;

import com.calvero.client.api.utils.PlatInfo;

/**
 * 日志工具类
 */
public class SdkLogger {

    public static String TAG = "[CALVERO] ";
    public static final byte FLAG_VERBOSE = 32;
    public static final byte FLAG_DEBUG = 16;
    public static final byte FLAG_INFO = 8;
    public static final byte FLAG_WARN = 4;
    public static final byte FLAG_ERROR = 2;
    public static final byte FLAG_WTF = 1;
    /**
     * All six bits set gives 63, so every level is enabled by default.
     */
    public static int enabledFlags = FLAG_VERBOSE | FLAG_DEBUG | FLAG_INFO | FLAG_WARN | FLAG_ERROR | FLAG_WTF;

    public static boolean fileLogging = true;

    public static void debug(String content) {
        // Debug output also requires PlatInfo.isDebug().
        if ((enabledFlags & FLAG_DEBUG) > 0 && PlatInfo.isDebug()) {
            Log.d(TAG, content);
            LogFileUtils.appendLog(content);
            LogFileUtils.flush();
        }
    }

    public static void debugJoined(String... parts) {
        debug(TextUtils.join("  ", parts));
    }

    public static void error(String content) {
        if ((enabledFlags & FLAG_ERROR) > 0) {
            Log.e(TAG, content);
            LogFileUtils.appendLog(content);
            LogFileUtils.flush();
        }
    }

    public static void errorWithThrowable(String content, Throwable throwable) {
        if ((enabledFlags & FLAG_ERROR) > 0) {
            // The throwable reaches Android Log only; the file entry holds just the message.
            Log.e(TAG, content, throwable);
            LogFileUtils.appendLog(content);
            LogFileUtils.flush();
        }
    }

    public static void errorJoined(String... parts) {
        error(TextUtils.join("  ", parts));
    }

    public static void info(String content) {
        if ((enabledFlags & FLAG_INFO) > 0) {
            Log.i(TAG, content);
            LogFileUtils.appendLog(content);
            LogFileUtils.flush();
        }
    }

    public static void infoWithMode(String content, boolean append) {
        if ((enabledFlags & FLAG_INFO) > 0) {
            Log.i(TAG, content);
            // When true, the text waits in the thread's buffer and is written only by a later
            // flush from the same thread.
            if (append) {
                LogFileUtils.appendLog(content);
            } else {
                LogFileUtils.appendLog(content);
                LogFileUtils.flush();
            }
        }
    }

    public static void infoJoined(String... parts) {
        info(TextUtils.join("  ", parts));
    }

    /**
     * 设置日志开关等级
     */
    public static void setLevel(int level) {
        // The check compares numbers, not bits. A value above the mask with all six flags set is
        // ignored.
        if (level < 0 || level > (FLAG_VERBOSE | FLAG_DEBUG | FLAG_INFO | FLAG_WARN | FLAG_ERROR | FLAG_WTF)) {
            return;
        }

        // Any value from 0 to 63 is accepted as a bit mask; 0 turns every level off.
        SdkLogger.enabledFlags = level;
    }

    /**
     * 从字符串设置日志开关等级
     */
    public static void setLevelFromString(String level) {
        // Non-numeric text throws NumberFormatException. For example, "6" enables only WARN (4)
        // and ERROR (2).
        setLevel(Integer.parseInt(level));
    }

    /**
     * VERBOSE 打印
     */
    public static void verbose(String content) {
        if ((enabledFlags & FLAG_VERBOSE) > 0) {
            Log.v(TAG, content);
            LogFileUtils.appendLog(content);
            LogFileUtils.flush();
        }
    }

    /**
     * WARN 打印
     */
    public static void warn(String content) {
        if ((enabledFlags & FLAG_WARN) > 0) {
            Log.w(TAG, content);
            LogFileUtils.appendLog(content);
            LogFileUtils.flush();
        }
    }

    public static void warnJoined(String... parts) {
        warn(TextUtils.join("  ", parts));
    }

    /**
     * 设置本地日志开关
     */
    public static void setFileLogging(boolean fileLogging) {
        SdkLogger.fileLogging = fileLogging;
    }

    public static void verboseTagged(String... parts) {
        // TAG is also prepended to the message text, so it appears both as the Log tag and at the
        // start of the line.
        verbose(TAG + TextUtils.join("  ", parts));
    }
}
