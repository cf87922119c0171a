/*
 * Resolves per-product settings from maps keyed by product id, falling back to an "ALL" entry. It
 * also picks a currency name, reloads the cached switch settings, and turns an order-creation JSON
 * reply into a CreateOrderResponse. The lookup maps are the ones SwitchInfoParser builds, and
 * getSwitchInfo reads back what SwitchInfoParser.parseSwitchInfo stores under the same preference
 * names.
 */
package config.parse

import android.content.Context
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.utils.LogUtil
import com.calvero.client.core.entity.ConfigInfo
import com.calvero.client.core.entity.SwitchInfo
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.LogFileUtils
import com.calvero.common.utils.SharedPrefsUtils
import app.response.CreateOrderResponse
import calvero.platform.PlatUtil
import org.json.JSONObject

object ConfigHelper {

    /**
     * Takes the first non-empty source in this order: the payment's currency name, the live config
     * description, the cached config's description, then the platform default.
     * SwitchInfoParser.parseConfigInfo fills description from "nationalCurrency".
     */
    fun resolveCurrencyName(
        context: Context,
        payInfo: PayInfo?,
        configInfo: ConfigInfo?
    ): String {
        val payCurrency = payInfo?.currencyName?.takeIf { it.isNotEmpty() }
        if (payCurrency != null) {
            return payCurrency
        }

        val configCurrency = configInfo?.description?.takeIf { it.isNotEmpty() }
        if (configCurrency != null) {
            return configCurrency
        }

        // The cached copy is used only when the stored object is a ConfigInfo; anything else falls
        // through to PlatUtil.
        val cachedCurrency = (SharedPrefsUtils.loadObject(
            context,
            "ntAppExtInfo",
            "sdkConfigParams"
        ) as? ConfigInfo)?.description?.takeIf { it.isNotEmpty() }
        return cachedCurrency ?: PlatUtil.getCurrency()
    }

    fun getBooleanValue(
        values: Map<String, Boolean>?,
        productId: String?,
        defaultValue: Boolean
    ): Boolean {
        if (values.isNullOrEmpty()) return defaultValue
        // Precedence is product id, then "ALL", then the default. For example, {"ALL": true} with
        // product "p1" gives true, and an empty or null map gives the default.
        if (productId != null && productId.isNotEmpty() && values.containsKey(productId)) {
            return values[productId] ?: defaultValue
        }
        return values["ALL"] ?: defaultValue
    }

    /**
     * Returns a fresh SwitchInfo when nothing has been stored yet under these names.
     */
    fun getSwitchInfo(context: Context): SwitchInfo {
        return SharedPrefsUtils.loadObject(
            context.applicationContext,
            "ntSwitchInfo",
            "sdkConfigParams"
        ) as SwitchInfo? ?: SwitchInfo()
    }

    fun getListValue(
        values: Map<String, List<String>>?,
        productId: String?,
        defaultValue: List<String>?
    ): List<String> {
        if (values.isNullOrEmpty()) return emptyList()
        return productId?.let { values[it] } ?: values["ALL"] ?: defaultValue ?: emptyList()
    }

    fun getLongValue(
        values: Map<String, Long>?,
        productId: String?,
        defaultValue: Long
    ): Long {
        if (values.isNullOrEmpty()) return defaultValue
        if (productId != null && productId.isNotEmpty() && values.containsKey(productId)) {
            // A key that is present but holds null yields 0, not the default.
            return values[productId] ?: 0L
        }
        if (values.containsKey("ALL")) {
            return values["ALL"] ?: 0L
        }
        return defaultValue
    }

    fun getStringValue(
        values: Map<String, String>?,
        productId: String?,
        defaultValue: String?
    ): String? {
        if (values.isNullOrEmpty()) return defaultValue
        if (productId != null && productId.isNotEmpty() && values.containsKey(productId)) {
            return values[productId]
        }
        if (values.containsKey("ALL")) {
            return values["ALL"]
        }
        return defaultValue
    }

    fun parseServerResult(data: JSONObject): CreateOrderResponse {
        val response = CreateOrderResponse()
        try {
            // The code is set to 0 before the reads, so any exception during them replaces it with
            // 2010. flushSuccess runs only after all three fields have been read.
            response.code = 0
            response.tradeNo = JsonUtils.getString(data, "tradeNo")
            response.channelTradeNo = JsonUtils.getString(data, "channelTradeNo")
            response.extInfo = JsonUtils.getString(data, "extInfo")
            LogFileUtils.flushSuccess()
        } catch (e: Exception) {
            LogUtil.e("parse sdk server ret failed, data = $data", e)
            response.code = 2010
        }
        return response
    }
}
