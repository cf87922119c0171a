package app.config4

import android.content.Context
import android.text.TextUtils
import com.calvero.common.utils.Logger
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Properties

/**
 * The SDK's settings: `calvero_config.properties` from the assets, merged with the keys the game
 * sets at run time as JSON.
 */
object PropertiesLoader {

    private const val LOG_TAG = "[PropertiesLoader]"

    const val CONFIG_FILE_NAME = "calvero_config.properties"

    /** Shared table; the asset load and the JSON both merge into it. */
    private val config = Properties()

    /** The value of [key], or "" when the key is empty or has no value. */
    @JvmStatic
    @Synchronized
    fun getProperty(key: String?): String {
        if (TextUtils.isEmpty(key)) {
            Logger.errorWithTag(LOG_TAG, "key is empty")
            return ""
        }
        val value = config.getProperty(key)
        return if (TextUtils.isEmpty(value)) "" else value
    }

    /** The value of [key], or [defaultValue] ("" when null) when it has none; "" for an empty key. */
    @JvmStatic
    @Synchronized
    fun getPropertyOrDefault(key: String?, defaultValue: String?): String {
        if (TextUtils.isEmpty(key)) {
            Logger.errorWithTag(LOG_TAG, "key is empty")
            return ""
        }
        val value = config.getProperty(key)
        return if (TextUtils.isEmpty(value)) defaultValue ?: "" else value
    }

    /** Loads the asset file into the table (a missing file is logged and leaves every key empty). */
    @JvmStatic
    @Synchronized
    fun loadConfigFromAssets(context: Context) {
        try {
            context.assets.open(CONFIG_FILE_NAME).use { input ->
                config.load(BufferedReader(InputStreamReader(input, Charsets.UTF_8)))
            }
        } catch (e: IOException) {
            Logger.errorWithThrowable("failed to load config properties from $CONFIG_FILE_NAME", e)
        }
    }

    /** Merges the keys of a JSON object into the table; existing keys are overwritten. */
    @JvmStatic
    @Synchronized
    fun setConfigFromJson(jsonInfo: String?) {
        if (TextUtils.isEmpty(jsonInfo)) {
            return
        }
        try {
            val json = JSONObject(jsonInfo!!)
            val keys = json.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                config[key] = json.getString(key)
            }
        } catch (e: JSONException) {
            Logger.errorWithThrowable("setConfigFromJson", e)
        }
    }
}
