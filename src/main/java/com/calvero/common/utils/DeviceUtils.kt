/*
 * Gathers device facts for the SDK: px/dp/sp conversions, screen and window sizes, OS, model and
 * time-zone strings, and device identifiers. The advertising id and the device id share one
 * ConfigCache file. getAdId returns the cached advertising id and, on a miss, schedules
 * loadAdIdFromPlatform on ThreadPoolUtil, which stores the id for later calls. getDeviceId tries
 * getAndroidId, getWifiMacAddress, getSerialBasedId and a random UUID in turn, treating
 * unknownValue as "not available", and stores the first usable id. The uuid field is separate
 * mutable state that regenerateUuid replaces.
 */
package com.calvero.common.utils

import android.app.Activity
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Display
import android.view.View
import android.widget.TextView
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.calvero.common.cache.ConfigCache
import java.util.TimeZone
import java.util.UUID

object DeviceUtils {
    private const val TAG = "[Common.DeviceUtils]"
    /**
     * getWifiMacAddress treats a MAC equal to this placeholder as unavailable.
     */
    private const val FAKE_MAC_ADDRESS = "02:00:00:00:00:00"
    /**
     * Both getAndroidId and getWifiMacAddress reject a value equal to this constant.
     */
    private const val FAKE_ANDROID_ID = "0000000000000000"
    /**
     * The file name and both keys below are shared by the advertising-id and device-id code paths.
     * Renaming any of them makes previously stored values unreachable.
     */
    private const val CONFIG_FILE_NAME = "ntConfigFile"
    private const val AD_ID_KEY = "adid"
    private const val DEVICE_ID_KEY = "deviceId"
    /**
     * Empty until regenerateUuid runs, and each call to it replaces the value.
     */
    var uuid: String = ""
    /** The session line's name for uuid. */
    val deviceUuid: String get() = uuid
    /**
     * Sentinel that the getters return when a value cannot be read. getDeviceId compares against
     * it, so reassigning it changes which fallback is taken.
     */
    var unknownValue: String = "unknown"
    private val OS_NAME: String = "android"
    
    fun spToPx(context: Context, sp: Float): Int {
        val r = context.resources
        // applyDimension scales by the font-adjusted density, and toInt truncates the result
        // rather than rounding it.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, r.displayMetrics).toInt()
    }
    
    fun getWindowWidth(context: Context): Int {
        // The cast requires an Activity; any other Context throws ClassCastException.
        val wm = (context as Activity).windowManager
        val display: Display? = wm.defaultDisplay
        val metrics = DisplayMetrics()
        // When there is no default display, metrics keep their zero fields, so the result is 0.
        display?.getMetrics(metrics)
        Logger.info("${TAG}screen width=${metrics.widthPixels}")
        return metrics.widthPixels
    }
    
    fun regenerateUuid() {
        uuid = UUID.randomUUID().toString()
    }
    
    @JvmStatic
    fun getOsName(): String = OS_NAME
    
    fun pxToDp(context: Context, px: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest integer: 101px at density 2.0 gives
        // 50.5 + 0.5 = 51.
        return (px / scale + 0.5f).toInt()
    }
    
    @JvmStatic
    fun dipToPx(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Rounds to the nearest integer: 10dp at density 2.625 gives 26.25 + 0.5 = 26.75, which
        // becomes 26.
        return (dp * scale + 0.5f).toInt()
    }
    
    fun setTextSizeSp(textView: TextView, sp: Int) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp.toFloat())
    }
    
    // Returns the cached advertising id; when none is cached yet, an asynchronous lookup is started.
    @JvmStatic
    fun getAdId(context: Context): String {
        // The value is returned unchanged. Each call that finds an empty entry schedules another
        // fetch, including repeated calls made before the first fetch finishes.
        return ConfigCache.getString(context, AD_ID_KEY, "", CONFIG_FILE_NAME).also { adId ->
            if (adId.isEmpty()) {
                initAdId(context)
            }
        }
    }
    
    @JvmStatic
    fun initAdId(context: Context) {
        try {
            ThreadPoolUtil.getExecutor()
            // The platform lookup blocks, so it runs on the pool instead of the caller's thread.
            ThreadPoolUtil.execute {
                loadAdIdFromPlatform(context)
            }
        } catch (e: Exception) {
            // Only failures to submit the task reach this handler; failures inside the task are
            // handled in loadAdIdFromPlatform.
            Logger.errorAll(TAG, "getAdIdInit,", e.toString())
        }
    }
    
    @JvmStatic
    private fun loadAdIdFromPlatform(context: Context) {
        try {
            // The first declared method with this name is chosen regardless of its parameters and
            // invoked statically with the application context. If no such method exists, nothing
            // is stored.
            val method = AdvertisingIdClient::class.java.declaredMethods.firstOrNull { it.name == "getAdvertisingIdInfo" }
            method?.let {
                val adInfo = it.invoke(null, context.applicationContext)
                if (adInfo != null) {
                    // getId is looked up on the runtime class of the returned info object.
                    val getIdMethod = adInfo.javaClass.getDeclaredMethod("getId")
                    val adIdValue = getIdMethod.invoke(adInfo)
                    val adId = adIdValue?.toString()
                    if (adId != null) {
                        Logger.infoAll(TAG, "adid:", adId)
                        // Only a non-null id is persisted; getAdId returns it on later calls.
                        ConfigCache.putString(context, AD_ID_KEY, adId, CONFIG_FILE_NAME)
                    }
                }
            }
        } catch (e: Exception) {
            // On any reflection or platform failure the cache stays empty, so the next getAdId
            // call schedules another attempt.
            Logger.errorAll(TAG, "getAdIdInit,", e.toString())
        }
    }
    
    // Falls back from the Android id to the Wi-Fi MAC, then to a build-based id, then to a random UUID.
    @JvmStatic
    fun getDeviceId(context: Context): String {
        // A non-empty cached id short-circuits the whole chain, which keeps the id stable once one
        // has been stored.
        return ConfigCache.getString(context, DEVICE_ID_KEY, "", CONFIG_FILE_NAME).takeIf { it.isNotEmpty() } ?: run {
            // Generated on every miss, although it is used only as the last fallback.
            val uuid = UUID.randomUUID().toString()
            val androidId = getAndroidId(context)
            val deviceId = if (unknownValue != androidId) {
                androidId
            } else {
                val macAddress = getWifiMacAddress(context)
                if (unknownValue != macAddress) {
                    macAddress
                } else {
                    val serialLike = getSerialBasedId()
                    if (unknownValue != serialLike) {
                        serialLike
                    } else {
                        uuid
                    }
                }
            }
            // The winning source is persisted, so later calls return it even if an earlier source
            // becomes readable afterwards.
            ConfigCache.putString(context, DEVICE_ID_KEY, deviceId, CONFIG_FILE_NAME)
            deviceId
        }
    }
    
    @JvmStatic
    fun getModelAndVersion(): String {
        // Model and release are joined by a comma, for example "X,13".
        return "${Build.MODEL},${Build.VERSION.RELEASE}"
    }
    
    fun getAndroidId(context: Context): String {
        var androidId = Settings.System.getString(
            context.applicationContext.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        // Null, empty or all-zero values become unknownValue, which makes getDeviceId fall through
        // to the MAC address.
        if (TextUtils.isEmpty(androidId) || FAKE_ANDROID_ID == androidId) {
            androidId = unknownValue
        }
        return androidId
    }
    
    fun getWifiMacAddress(context: Context?): String {
        // A null context yields the sentinel instead of failing.
        if (context == null) return unknownValue
        
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        if (wifiInfo != null) {
            val mac = wifiInfo.macAddress
            // Rejects empty values, the placeholder MAC and the all-zero constant.
            if (!TextUtils.isEmpty(mac) && FAKE_MAC_ADDRESS != mac && FAKE_ANDROID_ID != mac) {
                return mac
            }
        }
        return unknownValue
    }
    
    // Builds a stable id from the lengths of build properties and the serial number.
    fun getSerialBasedId(): String {
        try {
            val serial = Build.SERIAL
            // Because the expression starts with a String, each + concatenates text rather than
            // adding numbers. Each length contributes only its last digit, so a BOARD length of 12
            // appends "2".
            val code = "2774865" +
                    Build.BOARD.length % 10 +
                    Build.BRAND.length % 10 +
                    Build.DEVICE.length % 10 +
                    Build.HARDWARE.length % 10 +
                    Build.ID.length % 10 +
                    Build.MODEL.length % 10 +
                    Build.PRODUCT.length % 10 +
                    serial.length % 10
            // Both 32-bit hashes are widened to Long, with sign extension, to form the UUID's high
            // and low halves. The same build properties therefore give the same id.
            return UUID(code.hashCode().toLong(), serial.hashCode().toLong()).toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only when an exception was thrown above.
        return unknownValue
    }
    
    @JvmStatic
    fun getTimeZoneName(): String {
        // Gives the short, non-daylight name of the default zone; the text depends on the locale.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
    }

    @JvmStatic
    fun hideSystemUi(activity: Activity) {
      try {
        val decorView = activity.window.decorView
        // The flags are assigned, not OR-ed in, so any visibility flags set earlier are replaced.
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY 
            or View.SYSTEM_UI_FLAG_FULLSCREEN 
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    fun getDisplayHeight(context: Context): Int {
      // Reads from resources, so it works with any Context, unlike getWindowHeight.
      return context.resources.displayMetrics.heightPixels
    }

    fun getWindowHeight(context: Context): Int {
      // Same Activity precondition as getWindowWidth.
      val windowService = context as Activity
      val windowManager = windowService.windowManager
      val defaultDisplay = windowManager.defaultDisplay
      val metrics = DisplayMetrics()
      defaultDisplay.getMetrics(metrics)
      val height = metrics.heightPixels
      Logger.info("${TAG}screen height=$height")
      return height
    }

    fun getDisplayWidth(context: Context): Int {
      return context.resources.displayMetrics.widthPixels
    }

    fun getScreenDensity(context: Activity): Float {
      val metrics = DisplayMetrics()
      // The density is read from the activity's default display rather than from resources.
      context.windowManager.defaultDisplay.getMetrics(metrics)
      return metrics.density
    }

    fun pxToSp(context: Context, px: Int): Int {
      // Divides by scaledDensity and truncates without the +0.5 rounding that pxToDp uses: 40px at
      // 2.625 gives 15.2, which becomes 15.
      return (px / context.resources.displayMetrics.scaledDensity).toInt()
    }
}
