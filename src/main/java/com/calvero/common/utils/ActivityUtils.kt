package com.calvero.common.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcelable
import android.text.TextUtils
import java.io.Serializable

/**
 * Activity and package helpers: starting SDK screens, opening pages, app name, installed apps,
 * screen capture, and the application context.
 */
object ActivityUtils {

    private const val TAG = "[ActivityUtils]"

    /** The application context of the running process (found through ActivityThread). */
    @JvmStatic
    fun getContext(): Context? = findApplication()

    private fun findApplication(): Application? {
        return try {
            val activityThread = Class.forName("android.app.ActivityThread")
            val current = activityThread.getDeclaredMethod("currentActivityThread").invoke(null)
            activityThread.getDeclaredMethod("currentApplication").invoke(current) as? Application
        } catch (e: Exception) {
            Logger.errorWithTag(TAG, "findApplication error: $e")
            null
        }
    }

    @JvmStatic
    fun startActivity(context: Context?, clazz: Class<*>?) {
        startActivityWithExtra(context, clazz, null, null)
    }

    @JvmStatic
    fun startActivity(context: Context?, clazz: Class<*>?, key: String?, value: Any?) {
        startActivityWithExtra(context, clazz, key, value)
    }

    @JvmStatic
    fun startActivityWithStringExtra(context: Context?, clazz: Class<*>?, key: String?, value: String?) {
        startActivityWithExtra(context, clazz, key, value)
    }

    @JvmStatic
    fun startActivityWithBooleanExtra(context: Context?, clazz: Class<*>?, key: String?, value: Boolean) {
        startActivityWithExtra(context, clazz, key, value)
    }

    /** Starts [clazz], putting [value] under [key] when both are given. */
    @JvmStatic
    fun startActivityWithExtra(context: Context?, clazz: Class<*>?, key: String?, value: Any?) {
        if (context == null || clazz == null) {
            Logger.errorWithTag(TAG, "The Activity is NULL!")
            return
        }
        val intent = Intent(context, clazz)
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        if (!TextUtils.isEmpty(key) && value != null) {
            when (value) {
                is String -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Double -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> intent.putExtra(key, value.toString())
            }
        }
        context.startActivity(intent)
    }

    /** Finishes [activity] and starts [clazz] with the extra. */
    @JvmStatic
    fun finishAndLaunchActivity(activity: Activity?, clazz: Class<*>?, key: String?, value: Any?) {
        if (activity == null) return
        startActivityWithExtra(activity, clazz, key, value)
        activity.finish()
    }

    /** Opens a web address in the browser (or the app that handles it). */
    @JvmStatic
    fun openUrl(context: Context?, url: String?) {
        if (context == null || TextUtils.isEmpty(url)) {
            Logger.errorWithTag(TAG, "openUrl context or url is empty!")
            return
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            if (context !is Activity) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.errorWithTag(TAG, "openUrl error: $e")
        }
    }

    /** Opens a page given by its address. */
    @JvmStatic
    fun openPage(context: Context?, page: String?) {
        openUrl(context, page)
    }

    @JvmStatic
    fun getAppName(context: Context?): String {
        if (context == null) return ""
        return try {
            val pm = context.packageManager
            pm.getApplicationInfo(context.packageName, 0).loadLabel(pm).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    @JvmStatic
    fun isPackageInstalled(context: Context?, packageName: String?): Boolean {
        if (context == null || TextUtils.isEmpty(packageName)) return false
        return try {
            context.packageManager.getPackageInfo(packageName!!, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    @JvmStatic
    fun isAppInstalled(context: Context?, packageName: String?): Boolean = isPackageInstalled(context, packageName)

    /** A bitmap of the activity's window, or null when the activity is gone. */
    @JvmStatic
    fun captureScreen(activity: Activity?): Bitmap? {
        if (activity == null || activity.isFinishing) return null
        val view = activity.window.decorView
        val width = view.width
        val height = view.height
        if (width <= 0 || height <= 0) return null
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(android.graphics.Canvas(bitmap))
        return bitmap
    }
}
