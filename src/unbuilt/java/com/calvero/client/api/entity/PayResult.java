/*
 * Carries a numeric code with a message, two trade numbers and two channel fields, and builds a
 * JSON object string from them by hand in toJson. Every value passes through addField, which
 * quotes it or writes an empty string.
 */
package com.calvero.client.api.entity;

import android.text.TextUtils;

import org.json.JSONObject;

public class PayResult {
    private int code;
    /** general msg **/
    private String msg;
    /** game order id **/
    private String gameTradeNo;
    private String tradeNo;
    /** channel id **/
    private String channelCode;
    /** channel msg **/
    private String channelMsg;

    public PayResult(int code, String msg, String gameTradeNo, String tradeNo, String channelCode, String channelMsg) {
        super();
        this.code = code;
        this.msg = msg;
        this.gameTradeNo = gameTradeNo;
        this.tradeNo = tradeNo;
        this.channelCode = channelCode;
        this.channelMsg = channelMsg;
    }

    /**
     * Leaves tradeNo, channelCode and channelMsg null, which toJson writes as empty strings.
     */
    public PayResult(int code, String msg, String gameTradeNo) {
        super();
        this.code = code;
        this.msg = msg;
        this.gameTradeNo = gameTradeNo;
    }

    /**
     * Appends one "name":value pair followed by a comma. TextUtils.isEmpty treats null and ""
     * alike, so both come out as "".
     */
    private void addField(StringBuilder brBld, String name, String value) {

        if (!TextUtils.isEmpty(value)) {
            // JSONObject.quote adds the surrounding quotes and escapes characters such as quotes
            // and backslashes, so the output stays valid JSON.
            brBld.append("\"").append(name).append("\":").append(JSONObject.quote(value))
                    .append(",");
        } else {
            brBld.append("\"").append(name).append("\":\"").append("\"")
                    .append(",");
        }

    }
    public String toJson() {
        StringBuilder brBld = new StringBuilder();
        brBld.append("{");
        // The int code goes through String.valueOf and quote, so it is emitted as a string, e.g.
        // "code":"0", never as a bare number.
        addField(brBld, "code", String.valueOf(this.getCode()));
        addField(brBld, "msg", this.getMsg());
        addField(brBld, "gameTradeNo", this.getGameTradeNo());
        addField(brBld, "tradeNo", this.getTradeNo());
        // The key is channelCode even though the getter is getChannelId; both refer to the same
        // field.
        addField(brBld, "channelCode", this.getChannelId());
        addField(brBld, "channelMsg", this.getChannelMsg());
        // Six fields always leave a trailing comma, so this check always holds and removes that
        // comma before the closing brace.
        if (brBld.length() > 1)
            brBld.deleteCharAt(brBld.length() - 1);
        brBld.append("}");
        return brBld.toString();

    }
    /**
     * channel id
     */
    public String getChannelId() {
        return channelCode;
    }

    /**
     * channel id
     */
    public void setChannelId(String channelId) {
        this.channelCode = channelId;
    }

    /*
     * channel msg
     */
    public String getChannelMsg() {
        return channelMsg;
    }

    /*
     * channel msg
     */
    public void setChannelMsg(String channelMsg) {
        this.channelMsg = channelMsg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /*
     * game order id
     */
    public String getGameTradeNo() {
        return gameTradeNo;
    }

    /*
     * game order id
     */
    public void setGameTradeNo(String gameTradeNo) {
        this.gameTradeNo = gameTradeNo;
    }

    /*
     * general msg
     */
    public String getMsg() {
        return msg;
    }

    /*
     * general msg
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
