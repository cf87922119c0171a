package com.calvero.common.utils

import java.util.Date

/**
 * Current date and time helpers.
 */
object DateTimeUtils {

    @JvmStatic
    fun currentDate(): Date = Date()

    @JvmStatic
    fun getCurrentDate(): Date = currentDate()

    @JvmStatic
    fun currentMillis(): Long = System.currentTimeMillis()

    @JvmStatic
    fun getCurrentTimeSeconds(): Long = System.currentTimeMillis() / 1000
}
