/*
 * Carries the outcome of a payment and renders it as a JSON string by hand. toJson passes each
 * property to addField, which writes every value as a quoted string and writes an empty string for
 * null or empty values, so all six keys are always present.
 */
package com.calvero.client.api.entity

import android.text.TextUtils

/**
 *支付结果信息
 */
class PayResult {

    //支付code
    var code: Int
    var msg: String //支付结果信息
    var gameTradeNo: String //游戏订单号
    var tradeNo: String? = "" //平台订单号
    var channelId: String? = "" //渠道ID
    var channelMsg: String? = "" //渠道信息


    /**
     * The short form leaves tradeNo, channelId and channelMsg at their empty-string defaults.
     */
    constructor(code: Int, msg: String, gameTradeNo : String) {
        this.code = code
        this.msg = msg
        this.gameTradeNo = gameTradeNo
    }

    /**
     * The channelCode argument is stored in channelId.
     */
    constructor(code: Int, msg: String, gameTradeNo: String, tradeNo: String?, channelCode: String?, channelMsg: String?
    ) {
        this.code = code
        this.msg = msg
        this.gameTradeNo = gameTradeNo
        this.tradeNo = tradeNo
        this.channelId = channelCode
        this.channelMsg = channelMsg
    }

    /**
     * Every call ends with a comma, which toJson strips after the last field.
     */
    private fun addField(builder: StringBuilder, name: String, value: String?) {
        if (!TextUtils.isEmpty(value)) {
            builder.append("\"")
                .append(name)
                .append("\":")
                .append("\"")
                .append(value)
                .append("\"")
                .append(",")
        } else {
            builder.append("\"")
                .append(name)
                .append("\":")
                .append("\"")
                .append("\"")
                .append(",")
        }
    }

    fun toJson(): String {
        val builder = java.lang.StringBuilder()
        builder.append("{")
        // The numeric code is written quoted, e.g. code 0 gives "code":"0".
        addField(builder, "code", code.toString())
        addField(builder, "msg", msg)
        addField(builder, "gameTradeNo", gameTradeNo)
        addField(builder, "tradeNo", tradeNo)
        // The output key is channelCode even though the property is channelId.
        addField(builder,  "channelCode", channelId)
        addField(builder,  "channelMsg", channelMsg)
        // After six fields the builder is always longer than one, so the trailing comma is
        // removed, giving {"code":"0","msg":"ok",...,"channelMsg":""}.
        if (builder.length > 1)
            builder
                .deleteCharAt(builder.length - 1)
        builder.append("}")
        return builder.toString()
    }


}
