package com.calvero.common.cache

import android.content.Context

/**
 * Small values kept in a named SharedPreferences file.
 */
typealias SpUtil = ConfigCache

object ConfigCache {

    @JvmStatic
    fun getString(context: Context, key: String, defaultValue: String, fileName: String): String =
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defaultValue) ?: defaultValue

    @JvmStatic
    fun putString(context: Context, key: String, value: String, fileName: String) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getLong(context: Context, key: String, defaultValue: Long, fileName: String): Long =
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getLong(key, defaultValue)

    @JvmStatic
    fun putLong(context: Context, key: String, value: Long, fileName: String) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putLong(key, value).apply()
    }
}
