package app.config4

import android.content.Context

/**
 * Preferences of the module loader: the channel/data/fun-channel package names (prefs file
 * "AppName", keys "channel", "data", "fun_channel") and the flag that marks the optimised-dex
 * folder for cleaning (prefs file "AppOptName", key "opt").
 */
object StorageUtil {

    private const val PREF_NAME = "AppName"
    private const val PREF_OPT_NAME = "AppOptName"
    private const val PREF_OPT_KEY = "opt"

    /** The stored value, "" when missing. */
    @JvmStatic
    fun getStringPref(context: Context, key: String): String {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "") ?: ""
    }

    /** True when a dex was loaded since the folder was last cleaned; false when unset. */
    @JvmStatic
    fun getOptFlag(context: Context): Boolean {
        return context.getSharedPreferences(PREF_OPT_NAME, Context.MODE_PRIVATE).getBoolean(PREF_OPT_KEY, false)
    }

    @JvmStatic
    fun putOptFlag(context: Context, enabled: Boolean) {
        context.getSharedPreferences(PREF_OPT_NAME, Context.MODE_PRIVATE).edit().putBoolean(PREF_OPT_KEY, enabled).commit()
    }
}
