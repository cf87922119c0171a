package com.calvero.client.api.utils

import com.calvero.common.utils.Logger

/**
 * Tagged log calls: the first part is the tag, the rest are joined into the message.
 */
object LogUtil {

    @JvmStatic
    fun d(tag: String, vararg message: Any?) = Logger.debugWithTag(tag, join(message))

    @JvmStatic
    fun i(tag: String, vararg message: Any?) = Logger.infoWithTag(tag, join(message))

    @JvmStatic
    fun w(tag: String, vararg message: Any?) = Logger.warnWithTag(tag, join(message))

    @JvmStatic
    fun e(tag: String, vararg message: Any?) = Logger.errorWithTag(tag, join(message))

    private fun join(message: Array<out Any?>): String = message.filterNotNull().joinToString(" ")
}
