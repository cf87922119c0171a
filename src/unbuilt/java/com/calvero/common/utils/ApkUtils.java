/*
 * Static Android helpers for the running app: they read package data through PackageManager
 * (signature hashes, label, version), locate the Application object, start activities, open a
 * Facebook page, test orientation and grab an image of an activity window. The only shared state
 * is the static application field, which getApplication fills lazily from findApplication on the
 * first call and reuses afterwards. The activity starters all flag their intents with
 * FLAG_ACTIVITY_NEW_TASK and return after an error log when the context or target class is null.
 */
package com.calvero.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.calvero.client.api.utils.PlatInfo;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.List;

import platform.AppConstants;

public class ApkUtils {
    public static final String TAG = "ApkUtils";
    /**
     * MD5哈希类型
     */
    public static final String MD5 = "MD5";
    /**
     * SHA1哈希类型
     */
    public static final String SHA1 = "SHA1";
    /**
     * SHA-256哈希类型
     */
    public static final String SHA256 = "SHA256";




    /**
     * Cached application instance; it is public and writable, and getApplication runs the
     * reflective lookup only while it is null.
     */
    public static Application application;

    /**
     * Hashes the text form of each signature with DigestUtils.hashString using hashType. Because
     * sig is overwritten on every pass, a package with several signatures yields only the hash of
     * the last one. An unknown package yields the empty string.
     */
    public static String getPackageSignatureHash(Context context, String packageName, String hashType) {
        String sig = "";

        PackageManager pm = context.getPackageManager();
        try {
            // GET_SIGNATURES is required here; without it the signatures array of the returned
            // PackageInfo is not filled.
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                sig = DigestUtils.hashString(signature.toCharsString(), hashType);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sig;
    }

    /**
     * 根据包名获得手机上应用程序的名称
     *
     * @param context 上下文对象
     * @return 应用程序的名称
     */
    public static String getAppLabel(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Looks up the calling context's own package, so the label is always this app's and
            // never another package's.
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            return appInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }






    public static Application getApplication(){
        // Not synchronized, so concurrent first calls may each run findApplication. A null result
        // leaves the field empty, and the next call retries the lookup.
        if(application==null){
            application=findApplication();
        }
        return application;
    }

    public static Application findApplication(){
        try {
            // ActivityThread is a hidden framework class reached by reflection. The static
            // currentActivityThread gives the instance, hence invoke with null, and
            // currentApplication is then called on that instance. Any reflective failure is
            // printed and null is returned.
            Class<?> activityThreadClass=Class.forName("android.app.ActivityThread");
            Method activityThreadMethod=activityThreadClass.getDeclaredMethod("currentActivityThread");
            Object activityThreadObject=activityThreadMethod.invoke(null);
            Method appMethod=activityThreadClass.getDeclaredMethod("currentApplication");
            Object app=appMethod.invoke(activityThreadObject);
            return (Application)app;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }






    /**
     * Uses the application context's PackageManager with flags 0, so only basic fields such as the
     * version data are filled. NameNotFoundException is left to the caller; getVersionCode turns
     * it into 0 and getVersionName into the empty string.
     */
    public static PackageInfo getPackageInfo2(Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        //获取指定包名的应用信息
        return packageManager.getPackageInfo(getAppPackageName(context), 0);
    }

    /**
     * 获取应用的版本号
     */
    public static long getVersionCode(Context context) {
        try {
            PackageInfo info = getPackageInfo2(context);
            // Reads the int versionCode field and widens it to long.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取应用的版本名称
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = getPackageInfo2(context);
            // This can still be null when the manifest declares no version name.
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void openFbFanPage(Context context, String url) {
        if (context == null) {
            SdkLogger.errorJoined(TAG, "goToFbFanPage context can NOT be null!");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            SdkLogger.errorJoined(TAG, "goToFbFanPage The URL is Empty!");
            return;
        }
        // 检测是否安装了Facebook客户端
        try {
            context.getPackageManager().getPackageInfo(AppConstants.facebookPackageName, 0);
            // The in-app link uses the page id stored under the PlatInfo key FbFanPageId, not the
            // url argument.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + PlatInfo.getValue("FbFanPageId")));
            context.startActivity(intent);
        } catch (Exception e) {
            // 如果未安装Facebook客户端，使用网页链接打开
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        }
    }

    public static void startActivity(Context context, Class<?> clazz) {
        // Passes a null key and value, so no extra is attached.
        startActivityWithExtra(context, clazz, null, null);
    }

    public static void startActivityWithExtra(Context context, Class<?> clazz, String key, String value) {
        if (context == null || clazz == null) {
            SdkLogger.errorJoined(TAG, "The Activity is NULL!");
            return;
        }
        Intent intent = new Intent(context, clazz);
        // NEW_TASK lets callers pass a non-Activity context such as the Application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra is added only when both key and value are non-empty. For example, key "id"
        // with value "" starts the activity without any extra.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
        context.startActivity(intent);
    }

    public static void startActivityWithBoolean(Context context, Class<?> clazz, String key, boolean value) {
        if (context == null || clazz == null) {
            SdkLogger.errorJoined(TAG, "The Activity is NULL!");
            return;
        }
        Intent intent = new Intent(context, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The boolean is added whenever the key is non-empty, so false is sent explicitly rather
        // than left out.
        if (!TextUtils.isEmpty(key)) {
            intent.putExtra(key, value);
        }
        context.startActivity(intent);
    }

    public static void startActivityWithSerializable(Context context, Class<?> clazz, String key, Serializable value) {
        if (context == null || clazz == null) {
            SdkLogger.errorJoined(TAG, "The Activity is NULL!");
            return;
        }
        Intent intent = new Intent(context, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the value is checked here, while the other starters check the key.
        if (value != null) {
            intent.putExtra(key, value);
        }
        context.startActivity(intent);
    }

    public static boolean isLauncherPackage(Context context, String packageName) {
        try {
            // No category is set, so every activity declaring ACTION_MAIN matches, not only
            // launcher entries.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
            for (ResolveInfo resolveInfo : resolveInfos) {
                if (packageName.equals(resolveInfo.activityInfo.packageName)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            // Any failure, including a null packageName, is reported as true.
            e.printStackTrace();
            return true;
        }
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isLandscape(Context context) {
        // Both orientation checks return false when the orientation is undefined.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static Bitmap captureScreen(Activity mShareActivity) {
        // A null or finishing activity yields null instead of a bitmap.
        if (mShareActivity == null || mShareActivity.isFinishing()) {
            return null;
        }
        View dView = mShareActivity.getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        // The image is cut to the decor view's measured size. Afterwards the drawing cache is
        // disabled and destroyed to release it.
        Bitmap bmp = Bitmap.createBitmap(dView.getDrawingCache(), 0, 0,
                dView.getMeasuredWidth(), dView.getMeasuredHeight());
        dView.setDrawingCacheEnabled(false);
        dView.destroyDrawingCache();
        return bmp;
    }
}
