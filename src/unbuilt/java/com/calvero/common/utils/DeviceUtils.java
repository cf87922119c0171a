/*
 * Gathers device identifiers, screen metrics and OS details, and converts between px, dp and sp.
 * The advertising ID is fetched on a ThreadPoolManager task by reflection on AdvertisingIdClient
 * and cached in SharedPrefs under adIdKey in configFileName. getAdId reads that cache; when it is
 * empty, getAdId starts the fetch and returns the empty value. getDeviceId falls back from Android
 * ID to Wi-Fi MAC, then to a Build-derived UUID, then to a random UUID. sessionId stays empty
 * until refreshSessionId assigns a random UUID.
 */
package com.calvero.common.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.reflect.Method;
import java.util.TimeZone;
import java.util.UUID;

import prefs.SharedPrefs;

/**
 * 设备信息类
 */
public class DeviceUtils {
    public static final String TAG = "[Common.DeviceUtils]";

    /**
     * The identifier getters return this when a value is missing or a placeholder, and getDeviceId
     * tests for it to choose its next source.
     */
    public static String UNKNOWN_VALUE = "unknown";
    public static String DEFAULT_MAC = "02:00:00:00:00:00";
    public static String DEFAULT_ANDROID_ID = "0000000000000000";

    public static String sessionId = "";

    public static String getAdId(Context context) {
        // The cache is read before any fetch is started, so an uncached call returns an empty
        // string and only a later call sees the stored ID.
        String adId = SharedPrefs.getString(context, adIdKey, "", configFileName);

        if (TextUtils.isEmpty(adId)) {
            initAdId(context);
        }
        return adId;
    }

    public static void initAdId(Context context) {
        try {
            ThreadPoolManager.getInstance().getThreadPool();
            ThreadPoolManager.getInstance().execute(
                    () -> fetchAdId(context));
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "getAdIdInit,", e.toString());
        }
    }

    public static String configFileName = "ntConfigFile";
    public static String adIdKey = "adid";

    /**
     * Android设备的Android ID
     */
    public static String getAndroidId(Context context) {
        String androidId = Settings.System.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty result and a DEFAULT_ANDROID_ID match both map to UNKNOWN_VALUE.
        return (TextUtils.isEmpty(androidId) || DEFAULT_ANDROID_ID.equals(androidId)) ? UNKNOWN_VALUE : androidId;
    }

    /**
     * 屏幕密度
     */
    public static float getScreenDensity(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    /**
     * Android 设备的 Device ID
     */
    public static String getDeviceId(Context context) {
        // This random UUID is returned only when every other source gives UNKNOWN_VALUE, so in
        // that case the result differs on each call.
        String deviceId = UUID.randomUUID().toString();
        String id = getAndroidId(context);
        if (!UNKNOWN_VALUE.equals(id)) {
            deviceId = id;
        } else {
            String fallbackId = getMacAddress(context);
            if (UNKNOWN_VALUE.equals(fallbackId)) {
                fallbackId = getBuildDeviceId();
                if (UNKNOWN_VALUE.equals(fallbackId)) {
                    return deviceId;
                }
            }
            deviceId = fallbackId;
        }
        return deviceId;
    }

    public static String getBuildDeviceId() {
        try {
            // Appends each Build field's length mod 10 as a digit to a fixed prefix; for example,
            // a BOARD of length 13 contributes "3". Its hash becomes the UUID's high 64 bits and
            // SERIAL's hash the low bits, so identical Build values give identical IDs. Any
            // exception returns UNKNOWN_VALUE.
            String dev = "2774865" +
                    Build.BOARD.length() % 10 +
                    Build.BRAND.length() % 10 +
                    Build.DEVICE.length() % 10 +
                    Build.HARDWARE.length() % 10 +
                    Build.ID.length() % 10 +
                    Build.MODEL.length() % 10 +
                    Build.PRODUCT.length() % 10 +
                    Build.SERIAL.length() % 10;
            return new UUID(dev.hashCode(), Build.SERIAL.hashCode()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return UNKNOWN_VALUE;
    }

    /**
     * Android 设备的Mac地址
     */
    public static String getMacAddress(Context context) {
        if (context == null) {
            return UNKNOWN_VALUE;
        }

        WifiInfo wifiInfo = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        if (wifiInfo == null) {
            return UNKNOWN_VALUE;
        }
        String mac = wifiInfo.getMacAddress();

        if (TextUtils.isEmpty(mac)) {
            return UNKNOWN_VALUE;
        }

        // Placeholder values are treated the same as a missing MAC.
        if (mac.equals(DEFAULT_MAC) || mac.equals(DEFAULT_ANDROID_ID)) {
            return UNKNOWN_VALUE;
        }
        return mac;
    }

    /**
     * Android 设备的时区名称
     */
    public static String getTimeZoneName() {
        // Passing false returns the standard-time name even while daylight saving is in effect.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * 启动Activity全屏显示
     */
    public static void setFullscreen(Activity activity) {
        try {
            // Sticky immersive mode hides the status and navigation bars; a swipe shows them
            // briefly before they hide again.
            int ui = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            activity.getWindow().getDecorView().setSystemUiVisibility(ui);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fetchAdId(Context context) {
        try {
            // The method is found by name, and the first declared getAdvertisingIdInfo is invoked
            // statically with the application context. getId is then called reflectively on the
            // result. The break stops after that first match whether or not an ID was stored.
            // initAdId runs this off the calling thread.
            Method[] methods = AdvertisingIdClient.class.getDeclaredMethods();

            for (Method method : methods){
                if ("getAdvertisingIdInfo".equals(method.getName())){
                    Object obj = method.invoke(null, context.getApplicationContext());
                    if (obj != null){
                        Object id = obj.getClass().getDeclaredMethod("getId").invoke(obj);
                        if (id != null){
                            SdkLogger.infoJoined(TAG, "adid:", String.valueOf(id));
                            SharedPrefs.putString(context, adIdKey, String.valueOf(id), configFileName);
                        }
                    }

                    break;
                }
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "getAdIdInit,", e.toString());
        }
    }

    public static int getScreenHeight(Context act) {
        // The Context is cast to Activity, so any other Context throws ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) act).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        SdkLogger.info(TAG + "screen height=" + screenHeight);
        return screenHeight;
    }

    public static int getScreenWidth(Context act) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) act).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        SdkLogger.info(TAG + "screen width=" + screenWidth);
        return screenWidth;
    }

    public static int spToPx(Context context, float sp) {
        // The cast truncates toward zero, unlike dpToPx, which adds 0.5 to round.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, float sp) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the value is treated as dp. Adding 0.5 rounds
        // positive results: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (TypedValue.applyDimension(1, sp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static String getOsName() {
        return "android";
    }

    public static String getOsVersion() {
        String OSVersion = Build.VERSION.RELEASE;
        return OSVersion;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceInfo()  {
        return getModel() + "," + getOsVersion();
    }

    public static String getSessionId() {
        return sessionId;
    }

    /**
     * 屏幕高度
     */
    public static int getDisplayHeight(Context act){
        // Reads metrics from the resources rather than the window, so it needs no Activity.
        DisplayMetrics dm = act.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 屏幕宽度
     */
    public static int getDisplayWidth(Context act){
        DisplayMetrics dm = act.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * px转dp
     */
    public static int pxToDp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds positive results half up; for example, 31 px at density 2.0 gives 15.5 + 0.5,
        // which becomes 16.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * px转sp
     */
    public static int pxToSp(Context context, int pxValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Truncates; for example, 45 px at scaledDensity 2.0 gives 22.
        return (int) (pxValue / scale);
    }

    public static void refreshSessionId() {
        sessionId = UUID.randomUUID().toString();
    }
    public static void setTextSizeSp(TextView textView, int size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

}
