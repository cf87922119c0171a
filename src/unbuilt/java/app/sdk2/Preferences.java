/*
 * Static shortcuts over SharedPrefs that take the application context from ApkUtils on every call,
 * so callers pass no Context. The advertise methods use the file named by ADVERTISE_ID_FILE, and
 * every other getter, setter and remover targets PREF_FILE_NAME. A key written through one group
 * therefore cannot be read through the other.
 */
package app.sdk2;

import android.content.Context;

import prefs.SharedPrefs;
import com.calvero.common.utils.ApkUtils;

import java.util.Map;

/**
 * 工具类：sp存储/取值方法（存储在com.calvero.client.acc2文件里面）.
 */

public class Preferences {

    public static final String TAG = "[HwPreference]";

    /**
     * Not final, so reassigning it redirects every later call of the general methods to another
     * file.
     */
    public static String PREF_FILE_NAME = "com.calvero.client.acc2";

    public static String ADVERTISE_ID_FILE = "sdkAdvertiseIdFile";

    /**
     * Returns all entries of the advertise file at once; this class has no single-key getter for
     * that file.
     */
    public static Map<String, ?> getAdvertiseIdMap() {
        Context ctx = ApkUtils.getApplication().getApplicationContext();
        return SharedPrefs.getAll(ctx, ADVERTISE_ID_FILE);
    }

    /**
     * Passes defValue through to SharedPrefs along with the general file name.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        Context ctx = ApkUtils.getApplication().getApplicationContext();
        return SharedPrefs.getBoolean(ctx, key, defValue, PREF_FILE_NAME);
    }

    public static int getInt(String key, int defValue) {
        Context ctx = ApkUtils.getApplication().getApplicationContext();
        return SharedPrefs.getInt(ctx, key, defValue, PREF_FILE_NAME);
    }

    public static long getLong(String key, long defValue) {
        Context ctx = ApkUtils.getApplication().getApplicationContext();
        return SharedPrefs.getLong(ctx, key, defValue, PREF_FILE_NAME);
    }

    public static String getString(String key, String defValue) {
        Context ctx = ApkUtils.getApplication().getApplicationContext();
        return SharedPrefs.getString(ctx, key, defValue, PREF_FILE_NAME);
    }

    public static void setAdvertiseString(String key, String value) {
        Context ctx = ApkUtils.getApplication().getApplicationContext();
        SharedPrefs.putString(ctx, key, value, ADVERTISE_ID_FILE);
    }

    public static void putBoolean(String key, boolean value) {
        Context ctx = ApkUtils.getApplication().getApplicationContext();
        SharedPrefs.putBoolean(ctx, key, value, PREF_FILE_NAME);
    }

    public static void putInt(String key, int value) {
        Context ctx = ApkUtils.getApplication().getApplicationContext();
        SharedPrefs.putInt(ctx, key, value, PREF_FILE_NAME);
    }

    public static void putLong(String key, long value) {
        Context ctx = ApkUtils.getApplication().getApplicationContext();
        SharedPrefs.putLong(ctx, key, value, PREF_FILE_NAME);
    }

    public static void putString(String key, String value) {
        Context ctx = ApkUtils.getApplication().getApplicationContext();
        SharedPrefs.putString(ctx, key, value, PREF_FILE_NAME);
    }

    /**
     * Removes from the advertise file only; remove below is the counterpart for the general file.
     */
    public static void removeAdvertise(String key) {
        Context ctx = ApkUtils.getApplication().getApplicationContext();
        SharedPrefs.remove(ctx, key, ADVERTISE_ID_FILE);
    }

    public static void remove(String key) {
        Context ctx = ApkUtils.getApplication().getApplicationContext();
        SharedPrefs.remove(ctx, key, PREF_FILE_NAME);
    }

}
