package com.calvero.common.utils

import java.io.Closeable
import java.io.OutputStream

/**
 * Closes streams, ignoring the errors of closing.
 */
object IoUtils {

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ignored: Exception) {
        }
    }

    @JvmStatic
    fun closeOutputQuietly(output: OutputStream?) {
        try {
            output?.flush()
        } catch (ignored: Exception) {
        }
        closeQuietly(output)
    }
}
