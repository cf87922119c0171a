/*
 * Writes log lines to Android's Log and to LogFileUtils, gating each level by a runtime switch, a
 * bit mask and, for debug, PlatInfo.isDebug(). Untagged methods log under the bare LOG_PREFIX tag,
 * while tagged ones prefix and cache the tag and repeat it in the file line. The *All methods join
 * several parts with a per-thread StringBuilder. Every written line goes to appendLog and, except
 * in infoWithFlush's append mode, is followed by writeLog. The same object throttles repeat
 * requests to listed endpoints through allowRequest, and LogUtil and SdkLogger forward their calls
 * to it.
 */
package com.calvero.common.utils

import android.os.Build
import android.util.Log
import com.calvero.client.api.utils.PlatInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 日志工具类
 */
object Logger {

    // 日志标识
    const val LOG_PREFIX = "[CALVERO] "

    // 日志级别标志位
    const val FLAG_VERBOSE = 1 shl 5 // 0x20
    const val FLAG_DEBUG = 1 shl 4   // 0x10
    const val FLAG_INFO = 1 shl 3    // 0x08
    const val FLAG_WARN = 1 shl 2    // 0x04
    const val FLAG_ERROR = 1 shl 1   // 0x02
    const val FLAG_ALWAYS = 1 shl 0  // 0x01

    // 组合标志位常量
    const val ALL_FLAGS = FLAG_ALWAYS or FLAG_ERROR or FLAG_WARN or FLAG_INFO or FLAG_DEBUG or FLAG_VERBOSE
    const val FLAG_NONE = 0

    // 重复请求的时间间隔（单位：毫秒）
    const val REPEAT_INTERVAL_MS = 30000L // 30秒

    // 使用集合存储需要限制重复请求的API路径
    private val throttledEndpoints = setOf(
        "uout/other/get/faq/newMessageNumber",
        "uout/other/upload/faq/messagesLogger"
    )

    // 用于存储上次请求时间的映射
    private val lastRequestTimes = ConcurrentHashMap<String, Long>()

    // 响应码和信息的Key值常量
    const val RES_CODE_KEY = "ResCode"
    const val RES_STRING_KEY = "ResString"

    // 日志开关状态
    private var debugEnabled = true

    // 日志级别掩码
    private var logLevelMask = ALL_FLAGS

    // 使用线程安全的方式控制日志开关
    private val loggingEnabled = AtomicBoolean(true)

    // ThreadLocal用于存储日志的临时StringBuilder
    private val builderCache = object : ThreadLocal<StringBuilder>() {
        // Each thread gets its own builder with an initial capacity of 256; callers clear it
        // before use and copy it out with toString, so its contents never outlive one call.
        override fun initialValue() = StringBuilder(256)
    }

    /**
     * Maps each raw tag to its prefixed form, for example "Net" to "[CALVERO] Net"; an entry is
     * added for each distinct tag, and none is removed in this object.
     */
    private val tagCache = ConcurrentHashMap<String, String>()

    /**
     * 设置日志开关
     * @param enabled true开启日志，false关闭日志
     */
    fun setDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
        loggingEnabled.set(enabled)
    }

    /**
     * 设置日志级别
     * 使用位掩码方式，可以灵活组合不同的日志级别
     * 取值范围为FLAG_NONE..ALL_FLAGS，超出范围时忽略
     *
     * @param level 日志级别掩码
     */
    @JvmStatic
    fun setLogLevel(level: Int) {
        // Valid masks run from 0 to 63. For example, FLAG_ERROR or FLAG_ALWAYS (3) keeps only
        // error and print output, while 64 or -1 leave the mask unchanged.
        if (level in FLAG_NONE..ALL_FLAGS) {
            logLevelMask = level
        }
    }

    @JvmStatic
    fun setLogLevelFromString(level: String) {
        try {
            // Parses decimal only: "24" gives DEBUG and INFO, while "0x18" throws and is reported.
            val mask = level.toInt()
            setLogLevel(mask)
        } catch (e: NumberFormatException) {
            // errorWithTag adds LOG_PREFIX again, so this tag reads "[CALVERO] [CALVERO] ".
            errorWithTag(LOG_PREFIX, "Invalid log level format: $level")
        }
    }

    /**
     * 统一的日志开关检查
     * 仅DEBUG级别额外要求PlatInfo.isDebug
     * @param flag 日志级别标志位
     */
    private inline fun shouldLog(flag: Int): Boolean {
        // A level passes when its bit is set in the mask. For example, mask 0x18 lets FLAG_INFO
        // through because 0x18 and 0x08 is 8, but blocks FLAG_WARN because 0x18 and 0x04 is 0.
        return loggingEnabled.get() && (logLevelMask and flag) > 0 && (flag != FLAG_DEBUG || PlatInfo.isDebug())
    }

    fun resolveTag(tag: String): String {
        return tagCache.getOrPut(tag) { LOG_PREFIX + tag }
    }

    fun joinMessages(messages: Array<out String?>): String {
        val builder = builderCache.get() ?: return ""
        // The builder is shared by every call on this thread, so it is emptied before each use.
        builder.setLength(0)
        messages.forEach {
            // Null parts are skipped.
            if (it != null) {
                // Each part is followed by two spaces, so ("a", null, "b") gives "a  b  ", with
                // the trailing separator kept.
                builder.append(it).append("  ")
            }
        }
        return builder.toString()
    }

    @JvmStatic
    fun verboseAll(vararg message: String?) {
        if (!shouldLog(FLAG_VERBOSE)) return
        val msg = joinMessages(message)
        // The joined text goes to Log under the bare prefix tag and to the file without any tag.
        Log.v(LOG_PREFIX, msg)
        LogFileUtils.appendLog(msg)
        LogFileUtils.writeLog()
    }

    @JvmStatic
    fun debugAll(vararg message: String?) {
        if (!shouldLog(FLAG_DEBUG)) return
        val msg = joinMessages(message)
        Log.d(LOG_PREFIX, msg)
        LogFileUtils.appendLog(msg)
        LogFileUtils.writeLog()
    }

    @JvmStatic
    fun infoAll(vararg message: String?) {
        if (!shouldLog(FLAG_INFO)) return
        val msg = joinMessages(message)
        Log.i(LOG_PREFIX, msg)
        LogFileUtils.appendLog(msg)
        LogFileUtils.writeLog()
    }

    @JvmStatic
    fun warnAll(vararg message: String?) {
        if (!shouldLog(FLAG_WARN)) return
        val msg = joinMessages(message)
        Log.w(LOG_PREFIX, msg)
        LogFileUtils.appendLog(msg)
        LogFileUtils.writeLog()
    }

    @JvmStatic
    fun errorAll(vararg message: String?) {
        if (!shouldLog(FLAG_ERROR)) return
        val msg = joinMessages(message)
        Log.e(LOG_PREFIX, msg)
        LogFileUtils.appendLog(msg)
        LogFileUtils.writeLog()
    }

    /** Session lines (start, terminate) written at the ALWAYS level. */
    @JvmStatic
    fun print(message: String?) {
        // print is gated only by the switch and the FLAG_ALWAYS bit; null or empty messages are
        // dropped.
        if (!shouldLog(FLAG_ALWAYS) || message.isNullOrEmpty()) return
        Log.i(LOG_PREFIX, message)
        LogFileUtils.appendLog(message)
        LogFileUtils.writeLog()
    }

    // 无TAG的日志方法，使用LOG_PREFIX作为TAG
    @JvmStatic
    fun verbose(message: String?) {
        if (!shouldLog(FLAG_VERBOSE) || message.isNullOrEmpty()) return
        Log.v(LOG_PREFIX, message)
        LogFileUtils.appendLog(message)
        LogFileUtils.writeLog()
    }

    @JvmStatic
    fun debug(message: String?) {
        if (!shouldLog(FLAG_DEBUG) || message.isNullOrEmpty()) return
        Log.d(LOG_PREFIX, message)
        LogFileUtils.appendLog(message)
        LogFileUtils.writeLog()
    }

    @JvmStatic
    fun info(message: String?) {
        if (!shouldLog(FLAG_INFO) || message.isNullOrEmpty()) return
        Log.i(LOG_PREFIX, message)
        LogFileUtils.appendLog(message)
        LogFileUtils.writeLog()

    }

    @JvmStatic
    fun infoWithFlush(message: String?, append: Boolean) {
        if (!shouldLog(FLAG_INFO) || message.isNullOrEmpty()) return
        Log.i(LOG_PREFIX, message)
        // With append true, the line is only appended and writeLog is left to a later call; with
        // false, it is appended and written at once.
        if (append) {
            LogFileUtils.appendLog(message)
        } else {
            LogFileUtils.appendLog(message)
            LogFileUtils.writeLog()
        }
    }

    @JvmStatic
    fun warn(message: String?) {
        if (!shouldLog(FLAG_WARN) || message.isNullOrEmpty()) return
        Log.w(LOG_PREFIX, message)
        LogFileUtils.appendLog(message)
        LogFileUtils.writeLog()
    }

    @JvmStatic
    fun error(message: String?) {
        if (!shouldLog(FLAG_ERROR) || message.isNullOrEmpty()) return
        Log.e(LOG_PREFIX, message)
        LogFileUtils.appendLog(message)
        LogFileUtils.writeLog()
    }

    @JvmStatic
    fun errorWithThrowable(message: String?, throwable: Throwable?) {
        // An empty message drops the whole call, throwable included.
        if (!shouldLog(FLAG_ERROR) || message.isNullOrEmpty()) return
        Log.e(LOG_PREFIX, message, throwable)
        // The file line keeps only the throwable's message; the stack trace goes to Log.e alone.
        val builder = builderCache.get() ?: StringBuilder()
        builder.setLength(0)
        builder.append(message)
        if (throwable != null) {
            builder.append(" Exception: ").append(throwable.message)
        }
        LogFileUtils.appendLog(builder.toString())
        LogFileUtils.writeLog()
    }

    // 带TAG的日志方法，TAG会加上LOG_PREFIX并缓存
    @JvmStatic
    fun debugWithTag(tag: String, message: String?) {
        if (!shouldLog(FLAG_DEBUG)) return
        // The tag is resolved and cached before the empty-message check, so even a dropped call
        // adds a cache entry.
        val logTag = resolveTag(tag)
        if (message.isNullOrEmpty()) return
        Log.d(logTag, message)
        LogFileUtils.appendLog("$logTag $message")
        LogFileUtils.writeLog()
    }

    @JvmStatic
    fun infoWithTag(tag: String, message: String?) {
        if (!shouldLog(FLAG_INFO)) return
        val logTag = resolveTag(tag)
        if (message.isNullOrEmpty()) return
        Log.i(logTag, message)
        LogFileUtils.appendLog("$logTag $message")
        LogFileUtils.writeLog()
    }

    // 不受日志开关和级别控制
    @JvmStatic
    fun warnWithTag(tag: String, message: String?) {
        val logTag = resolveTag(tag)
        if (message.isNullOrEmpty()) return
        Log.w(logTag, message)
        LogFileUtils.appendLog("$logTag $message")
        LogFileUtils.writeLog()
    }

    // 不受日志开关和级别控制
    @JvmStatic
    fun errorWithTag(tag: String, message: String?) {
        val logTag = resolveTag(tag)
        if (message.isNullOrEmpty()) return
        Log.e(logTag, message)
        LogFileUtils.appendLog("$logTag $message")
        LogFileUtils.writeLog()
    }

    // The callers' other names: a tag and one message go to the *WithTag methods, a tag and
    // several parts are joined as in the *All methods.
    @JvmStatic
    fun debug(tag: String, message: String?) = debugWithTag(tag, message)

    @JvmStatic
    fun info(tag: String, message: String?) = infoWithTag(tag, message)

    @JvmStatic
    fun warn(tag: String, message: String?) = warnWithTag(tag, message)

    @JvmStatic
    fun w(tag: String, message: String?) = warnWithTag(tag, message)

    @JvmStatic
    fun error(tag: String, message: String?) = errorWithTag(tag, message)

    @JvmStatic
    fun e(tag: String, message: String?) = errorWithTag(tag, message)

    /**
     * A single-argument call binds to error(String?) instead, so only calls with zero or several
     * parts, or a spread array, reach this vararg form.
     */
    @JvmStatic
    fun error(vararg message: String?) = errorAll(*message)

    @JvmStatic
    fun errorWithDetail(vararg message: String?) = errorAll(*message)

    /**
     * Calls with one message bind to the non-vararg errorWithTag; here the parts are joined with
     * their two-space separators and logged without any level gate.
     */
    @JvmStatic
    fun errorWithTag(tag: String, vararg message: String?) = errorWithTag(tag, joinMessages(message))

    @JvmStatic
    fun log(message: String?) = info(message)

    @JvmStatic
    fun logMessage(message: String?) = error(message)

    @JvmStatic
    fun errorWithTagAndThrowable(tag: String, message: String?, throwable: Throwable?) {
        val logTag = resolveTag(tag)
        if (message.isNullOrEmpty()) return
        Log.e(logTag, message, throwable)

        val builder = builderCache.get()
        builder?.setLength(0)
        builder?.append(logTag)
        builder?.append(" ")
        builder?.append(message)
        // A null throwable, or one without a message, writes the text "null" after " Exception: ".
        builder?.append(" Exception: ")?.append(throwable?.message)

        LogFileUtils.appendLog(builder?.toString())
        LogFileUtils.writeLog()
    }



    /**
     * 检查请求是否允许发送
     * @param endpoint 请求的API路径
     * @param type 请求类型
     * @return 如果允许发送请求返回true，否则返回false
     */
    @Synchronized
    fun allowRequest(endpoint: String, type: String = "default"): Boolean {
        val currentTime = System.currentTimeMillis()
        // Times are kept per endpoint and type pair, such as "a/b|default", so the same path with
        // another type is tracked separately.
        val key = "$endpoint|$type"

        val lastRequestTime = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            lastRequestTimes.getOrDefault(key, 0L)
        } else {
            lastRequestTimes[key] ?: 0L
        }

        // 检查是否是需要限制重复请求的API
        if (throttledEndpoints.any { endpoint.contains(it) }) {
            // 如果距离上次请求未超过指定时间间隔，则拒绝请求
            if (currentTime - lastRequestTime > REPEAT_INTERVAL_MS) {
                // A call is allowed when more than 30000 ms have passed. With the last accepted
                // call at 100000, a call at 120000 is refused and one at 130001 passes. A first
                // call reads 0 and passes, and refused calls leave the stored time alone.
                lastRequestTimes[key] = currentTime
                return true
            }
            return false
        }

        // 其他API不限制
        lastRequestTimes[key] = currentTime // 总是更新请求时间
        // Unthrottled endpoints always pass, but their time is still recorded.
        return true
    }

    // 响应码和信息的Key值常量
    const val REQ_GET_P_KEY = "ReqGetP"
    const val RES_POST_P_KEY = "ResPostP"
    const val RES_POST_KEY = "ResPost"
    const val RES_GET_KEY = "ResGet"

}
/**
 * These typealiases give Kotlin callers other names for Logger; Java code sees only Logger.
 */
typealias NtsLog = Logger
typealias LogUtils = Logger

/**
 * The name the Java channel modules log under: the tag and the parts are joined as by [Logger]'s
 * *All methods.
 */
object LogUtil {
    @JvmStatic
    fun debug(vararg message: String?) = Logger.debugAll(*message)

    @JvmStatic
    fun info(vararg message: String?) = Logger.infoAll(*message)

    @JvmStatic
    fun error(vararg message: String?) = Logger.errorAll(*message)

    @JvmStatic
    fun log(message: String?) = Logger.info(message)

    @JvmStatic
    fun logException(message: String?, throwable: Throwable?) = Logger.errorWithThrowable(message, throwable)
}

/**
 * The 3.32.21 name of [Logger], as its Java callers call it; "Joined" parts are joined as by the
 * *All methods.
 */
object SdkLogger {
    @JvmStatic
    fun debug(message: String?) = Logger.debug(message)

    /**
     * The tag becomes the first joined part under the bare prefix tag, so ("Net", "ok") logs "Net
     * ok  "; a lone message binds to debug(String?) instead.
     */
    @JvmStatic
    fun debug(tag: String, vararg message: String?) = Logger.debugAll(tag, *message)

    @JvmStatic
    fun debugJoined(vararg message: String?) = Logger.debugAll(*message)

    @JvmStatic
    fun info(message: String?) = Logger.info(message)

    @JvmStatic
    fun info(tag: String, message: String?) = Logger.infoWithTag(tag, message)

    @JvmStatic
    fun infoJoined(vararg message: String?) = Logger.infoAll(*message)

    @JvmStatic
    fun warnJoined(vararg message: String?) = Logger.warnAll(*message)

    @JvmStatic
    fun error(message: String?) = Logger.error(message)

    @JvmStatic
    fun e(tag: String, message: String?) = Logger.errorWithTag(tag, message)

    @JvmStatic
    fun errorJoined(vararg message: String?) = Logger.errorAll(*message)

    @JvmStatic
    fun errorWithThrowable(message: String?, throwable: Throwable?) = Logger.errorWithThrowable(message, throwable)
}
