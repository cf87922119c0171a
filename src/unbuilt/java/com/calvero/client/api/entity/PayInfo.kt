/*
 * Holds one payment order's user, product, amount, role, server, game-order and platform-order
 * data as mutable properties. An empty instance has empty strings for productId, roleId and
 * roleName, zero for the numbers and null for everything else. The companion's parseJson builds a
 * fresh instance from a JSONObject, reading each property under a key spelled exactly like the
 * property name. toString prints every field back on one line. Instances share no state.
 */
package com.calvero.client.api.entity

import com.calvero.client.api.utils.JSONUtils
import org.json.JSONObject

/**
 * 支付信息
 */
class PayInfo {

    //用户信息
    var uid: String? = null          //用户唯一标识

    //商品信息
    var productId: String = ""      //商品Id
    var productName: String? = null //商品名称
    var productType: String? = null //商品类型
    var productDesc: String? = null //商品描述
    var productUnit: String? = null //商品单位
    var productUnitPrice: Double = 0.0 //商品单份价格
    /**
     * Defaults to 0; parseJson reads it through JSONUtils.getInt rather than optInt, so what a
     * missing key gives depends on that helper.
     */
    var productQuantity: Int = 0   //购买商品份数
    var totalAmount: Double = 0.0  //订单总金额
    /**
     * Kept apart from totalAmount; nothing in this class checks that the paid amount stays within
     * the total.
     */
    var payAmount: Double = 0.0    //实付金额
    var currencyName: String? = null //内购结算货币名称

    //角色信息
    var roleId: String = ""         //角色ID
    /**
     * Non-null like roleId, so an unset role name is the empty string, while roleKey below starts
     * as null.
     */
    var roleName: String = ""       //角色名称
    var roleKey: String? = null     //角色键值
    var roleLevel: String? = null   //角色等级
    var roleVipLevel: String? = null //Vip等级
    var serverId: String? = null    //服务器ID
    var serverName: String? = null  //服务器名称
    var zoneId: String? = null      //游戏区服ID
    var partyName: String? = null   //帮派名称
    var virtualCurrencyBalance: String? = null //游戏币余额


    var customInfo: String? = null  //传入的业务方自定义参数
    var gameTradeNo: String? = null //游戏订单号
    var gameCallbackUrl: String? = null //游戏服务器回调地址
    var additionalParams: String? = null //附加值


    /**
     * Nothing in this class generates these three order values; parseJson copies them from the
     * JSON like every other field.
     */
    var platTradeNo: String? = null //SDK平台订单号
    var channelTradeNo: String? = null //SDK渠道订单号
    var channelProductId: String? = null //SDK平台计费点

    /**
     * Every field is printed, with roleKey placed before roleName rather than in declaration
     * order. String fields are wrapped in single quotes, numbers are not, and a null prints as
     * null.
     */
    override fun toString(): String {
        // Built by plain concatenation, so a null string shows as 'null' inside the quotes and
        // doubles keep their decimal point: uid = null and payAmount = 6.0 print as uid='null' and
        // payAmount=6.0.
        return "PayInfo{" +
                "uid='" + uid + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productType='" + productType + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", productUnit='" + productUnit + '\'' +
                ", productUnitPrice=" + productUnitPrice +
                ", productQuantity=" + productQuantity +
                ", totalAmount=" + totalAmount +
                ", payAmount=" + payAmount +
                ", currencyName='" + currencyName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleKey='" + roleKey + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleVipLevel='" + roleVipLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", partyName='" + partyName + '\'' +
                ", virtualCurrencyBalance='" + virtualCurrencyBalance + '\'' +
                ", customInfo='" + customInfo + '\'' +
                ", gameTradeNo='" + gameTradeNo + '\'' +
                ", gameCallbackUrl='" + gameCallbackUrl + '\'' +
                ", additionalParams='" + additionalParams + '\'' +
                ", platTradeNo='" + platTradeNo + '\'' +
                ", channelTradeNo='" + channelTradeNo + '\'' +
                ", channelProductId='" + channelProductId + '\'' +
                '}'
    }

    companion object {
        /**
         * Each call returns a new PayInfo, so callers never share an instance. Every property is
         * read under a key spelled like its name, so a key spelled differently in the JSON leaves
         * that property at whatever the reader returns for a missing key.
         */
        fun parseJson(jsonObject:JSONObject): PayInfo {
            val payInfo = PayInfo()
            payInfo.uid = JSONUtils.getString(jsonObject,"uid")
            // productId is a non-null String, so this assignment relies on JSONUtils.getString
            // having a non-null return type.
            payInfo.productId = JSONUtils.getString(jsonObject,"productId")
            payInfo.productName = JSONUtils.getString(jsonObject,"productName")
            payInfo.productType = JSONUtils.getString(jsonObject,"productType")
            payInfo.productDesc = JSONUtils.getString(jsonObject,"productDesc")
            payInfo.productUnit = JSONUtils.getString(jsonObject,"productUnit")
            // The three amounts are read as doubles, so fractions are kept. The same applies to
            // totalAmount and payAmount below.
            payInfo.productUnitPrice = jsonObject.optDouble("productUnitPrice", 0.0)
            // The quantity stays an Int, so totalAmount is not derived from unit price times
            // quantity here; it is read separately.
            payInfo.productQuantity = JSONUtils.getInt(jsonObject,"productQuantity")
            // A missing totalAmount or payAmount key yields the 0.0 fallback from optDouble
            // instead of throwing.
            payInfo.totalAmount = jsonObject.optDouble("totalAmount", 0.0)
            payInfo.payAmount = jsonObject.optDouble("payAmount", 0.0)
            payInfo.currencyName = JSONUtils.getString(jsonObject,"currencyName")
            payInfo.roleId = JSONUtils.getString(jsonObject,"roleId")
            // roleKey is read before roleName, matching the order in which toString prints them.
            payInfo.roleKey = JSONUtils.getString(jsonObject,"roleKey")
            payInfo.roleName = JSONUtils.getString(jsonObject,"roleName")
            payInfo.roleLevel = JSONUtils.getString(jsonObject,"roleLevel")
            payInfo.roleVipLevel = JSONUtils.getString(jsonObject,"roleVipLevel")
            payInfo.serverId = JSONUtils.getString(jsonObject,"serverId")
            payInfo.serverName = JSONUtils.getString(jsonObject,"serverName")
            payInfo.zoneId = JSONUtils.getString(jsonObject,"zoneId")
            payInfo.partyName = JSONUtils.getString(jsonObject,"partyName")
            payInfo.virtualCurrencyBalance = JSONUtils.getString(jsonObject,"virtualCurrencyBalance")
            payInfo.customInfo = JSONUtils.getString(jsonObject,"customInfo")
            payInfo.gameTradeNo = JSONUtils.getString(jsonObject,"gameTradeNo")
            payInfo.gameCallbackUrl = JSONUtils.getString(jsonObject,"gameCallbackUrl")
            payInfo.additionalParams = JSONUtils.getString(jsonObject,"additionalParams")
            payInfo.platTradeNo = JSONUtils.getString(jsonObject,"platTradeNo")
            payInfo.channelTradeNo = JSONUtils.getString(jsonObject,"channelTradeNo")
            payInfo.channelProductId = JSONUtils.getString(jsonObject,"channelProductId")
            return payInfo
        }
    }
}
