package com.calvero.client.website.utils

import android.content.Context
import android.content.SharedPreferences
import com.calvero.common.utils.ActivityUtils

/**
 * The SDK's own preferences (login flags, guest login count, order id, double-service flags...)
 * in the file com.calvero.client.acc2, and advertise-id query marks in sdkAdvertiseIdFile. Reads
 * answer the default until the application context is known.
 */
object PreferenceUtils {
    const val TAG = "[HwPreference]"
    private const val PREF_FILE_NAME = "com.calvero.client.acc2"
    private const val ADVERTISE_ID_FILE = "sdkAdvertiseIdFile"

    private fun prefs(fileName: String = PREF_FILE_NAME): SharedPreferences? {
        val context: Context = ActivityUtils.getContext() ?: return null
        return context.applicationContext.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs()?.getBoolean(key, defValue) ?: defValue

    @JvmStatic
    fun getInt(key: String, defValue: Int): Int = prefs()?.getInt(key, defValue) ?: defValue

    @JvmStatic
    fun getLong(key: String, defValue: Long): Long = prefs()?.getLong(key, defValue) ?: defValue

    @JvmStatic
    fun getString(key: String, defValue: String): String = prefs()?.getString(key, defValue) ?: defValue

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        prefs()?.edit()?.putBoolean(key, value)?.apply()
    }

    @JvmStatic
    fun putInt(key: String, value: Int) {
        prefs()?.edit()?.putInt(key, value)?.apply()
    }

    @JvmStatic
    fun putLong(key: String, value: Long) {
        prefs()?.edit()?.putLong(key, value)?.apply()
    }

    @JvmStatic
    fun putString(key: String, value: String?) {
        prefs()?.edit()?.putString(key, value)?.apply()
    }

    @JvmStatic
    fun putAdvertiseIdString(key: String, value: String?) {
        prefs(ADVERTISE_ID_FILE)?.edit()?.putString(key, value)?.apply()
    }

    @JvmStatic
    fun removeAdvertiseId(key: String) {
        prefs(ADVERTISE_ID_FILE)?.edit()?.remove(key)?.apply()
    }
}
