package com.calvero.client.website.utils

import android.content.Context
import com.calvero.client.website.sdk.entity.AgreementInfo
import com.calvero.client.website.supplement.entity.RefundPayInfo
import com.calvero.client.website.supplement.entity.SupplementInfo
import com.calvero.client.website.user.LoginManager
import com.calvero.common.utils.NtsLog
import com.calvero.common.utils.SharedPrefsUtils
import entity.PlatPointInfo
import org.json.JSONObject
import user.TokenInfo
import user.UserInfo

/**
 * Parses the payloads ("result") of the platform's successful answers.
 */
object UserInfoParser {
    const val TAG = "[HwParserJson]"
    private const val SDK_CONFIG_PARAMS_KEY = "sdkConfigParams"
    private const val AGREEMENT_INFO_KEY = "ntAgreementInfo"

    /** Supplement order types: the Google Play and TapTap order lists. */
    private const val GOOGLE_PLAY_ORDER_TYPE = 8
    private const val TAP_TAP_ORDER_TYPE = 21

    /**
     * The session of a login answer: its "accessToken" object, or the payload itself when the
     * fields come flat. It is published as LoginManager.sessionInfo, which later requests and the
     * saved account (refresh code) read.
     */
    @JvmStatic
    fun parseTokenInfo(data: JSONObject?): TokenInfo {
        val tokenInfo = TokenInfo()
        val json = data?.optJSONObject("accessToken") ?: data ?: return tokenInfo
        tokenInfo.isNewUser = json.optBoolean("newUser")
        tokenInfo.isUpdate = json.optBoolean("whetherUpgrade")
        tokenInfo.refreshCode = json.optString("refreshCode")
        tokenInfo.token = json.optString("id")
        tokenInfo.createTime = json.optLong("createTime")
        tokenInfo.expireTime = json.optLong("expireTime")
        tokenInfo.deviceId = json.optString("deviceId")
        tokenInfo.uid = json.optString("uid")
        tokenInfo.loginType = json.optInt("authType")
        tokenInfo.isLoginBan = json.optBoolean("loginBan")
        LoginManager.sessionInfo = tokenInfo
        return tokenInfo
    }

    /** The "userInfo" object of uout/info/get, or null when it is absent. */
    @JvmStatic
    fun parseUserInfo(data: JSONObject?): UserInfo? {
        val json = data?.optJSONObject("userInfo") ?: return null
        val userInfo = UserInfo()
        userInfo.isUpdate = json.optBoolean("whetherUpgrade")
        userInfo.uid = json.optString("uid")
        userInfo.cpUid = json.optString("cpUid")
        userInfo.showName = json.optString("showName")
        userInfo.registerChannelId = json.optString("registerChannelId")
        userInfo.isLoginBan = json.optBoolean("loginBan")
        return userInfo
    }

    /**
     * The four agreement texts (commodity trading, fund settlement, terms of use, privacy), kept
     * in the preferences for the agreement screen. Null when "agreement" is absent.
     */
    /** The switch answer, read by the one switch parser. */
    fun parseSwitchInfo(context: Context, data: JSONObject) = config.parse.SwitchInfoParser.parseSwitchInfo(context, data)

    @JvmStatic
    fun parseAgreementInfo(context: Context, data: JSONObject?): AgreementInfo? {
        val json = data?.optJSONObject("agreement") ?: return null
        val agreement = AgreementInfo()
        agreement.name = json.optString("commodityTrading")
        agreement.url = json.optString("fundSettlement")
        agreement.version = json.optString("useRegulations")
        agreement.content = json.optString("privateRegulations")
        SharedPrefsUtils.saveObject(context, agreement, AGREEMENT_INFO_KEY, SDK_CONFIG_PARAMS_KEY)
        return agreement
    }

    /** Goods price and point balance of pout/info/getPointPre. */
    @JvmStatic
    fun parsePlatPointInfo(data: JSONObject?): PlatPointInfo {
        return PlatPointInfo(data?.optString("price") ?: "", data?.optString("point") ?: "")
    }

    /**
     * A supplement check: the login to retry (type, uid, refresh code, token) and the orders to
     * redeliver, Google Play orders in refundableList/names and TapTap orders in historyList/ids;
     * any other order type marks the supplement as done.
     */
    @JvmStatic
    fun parseSupplementInfo(data: JSONObject?): SupplementInfo {
        val supplement = SupplementInfo()
        if (data == null) return supplement
        try {
            supplement.count = data.optInt("type")
            supplement.currency = data.optString("uid")
            supplement.description = data.optString("refreshCode")
            supplement.sku = data.optString("accessToken")
            val array = data.optJSONArray("refundOrder") ?: return supplement
            val refundableList = ArrayList<RefundPayInfo>()
            val names = ArrayList<String>()
            val historyList = ArrayList<RefundPayInfo>()
            val ids = ArrayList<String>()
            for (i in 0 until array.length()) {
                val order = array.getJSONObject(i)
                val type = order.optInt("orderType")
                val info = RefundPayInfo()
                info.functionId = type
                info.goodsId = order.optString("goodsId")
                // The pay screens look the store product up by supplementOrderId.
                info.supplementOrderId = info.goodsId
                info.amount = order.optString("totalMoney").toDoubleOrNull() ?: 0.0
                info.orderId = order.optString("orderId")
                info.refundOrderId = order.optString("thirdOrderId")
                info.userId = order.optString("uid")
                when (type) {
                    GOOGLE_PLAY_ORDER_TYPE -> {
                        refundableList.add(info)
                        names.add(info.goodsId ?: "")
                    }
                    TAP_TAP_ORDER_TYPE -> {
                        historyList.add(info)
                        ids.add(info.goodsId ?: "")
                    }
                    else -> supplement.finished = true
                }
            }
            supplement.refundableList = refundableList
            supplement.names = names
            supplement.historyList = historyList
            supplement.ids = ids
        } catch (e: Exception) {
            NtsLog.errorAll(TAG, "parse supplement fail:", e.toString())
        }
        return supplement
    }
}
