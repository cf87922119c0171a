/*
 * Holds one payment order as a flat set of string, int and double fields covering product, price,
 * amounts, currency, role, server, free-form game data and three trade numbers. parseJson builds a
 * fresh instance from a JSONObject, reading every field under a key spelled the same as the field.
 * toString prints all fields in declaration order. The getters and setters are plain field
 * accesses with no checks, so an instance holds exactly what was parsed or last set.
 */
package com.calvero.client.api.entity;

import com.calvero.client.api.utils.JSONUtils;

import org.json.JSONObject;

/**
 * PayInfo
 */
public class PayInfo {
    /**
     * Every String field, starting with this one, is filled in parseJson through
     * JSONUtils.getString with a key literal equal to the field name. Renaming a field leaves its
     * JSON key unchanged, so the field and the literal must be edited together if the key is meant
     * to follow.
     */
    private String uid;

    private String productId;

    private String productName;

    private String productType;

    private String productDesc;

    private String productUnit;

    /**
     * This is one of three doubles, each read with optDouble and a fallback of 0. A missing or
     * non-numeric value therefore ends up as 0.0, the same as a real 0.
     */
    private double productUnitPrice;

    /**
     * This is the only int field. Unlike the doubles, it is read through JSONUtils.getInt rather
     * than optDouble.
     */
    private int productQuantity;

    /**
     * No code here derives this from unit price and quantity. parseJson stores whatever the JSON
     * holds, so productUnitPrice 6.0, productQuantity 2 and totalAmount 10.0 are all kept as
     * given.
     */
    private double totalAmount;

    /**
     * This is filled independently of totalAmount, and nothing compares the two.
     */
    private double payAmount;

    private String currencyName;

    private String roleId;

    private String roleKey;

    private String roleName;

    /**
     * Levels are held as strings, so values such as "12" or "" pass through unchanged and are
     * never checked as numbers.
     */
    private String roleLevel;

    private String roleVipLevel;

    private String serverId;

    private String serverName;

    private String zoneId;

    private String partyName;

    /**
     * The balance is held as text rather than a number. It is copied from the JSON string value
     * and printed in quotes by toString.
     */
    private String virtualCurrencyBalance;

    private String customInfo;

    private String gameTradeNo;

    private String gameCallbackUrl;

    private String additionalParams;

    /**
     * platTradeNo, channelTradeNo and channelProductId are read by parseJson like every other
     * field, so an incoming object may already carry them. The setters let them be filled
     * afterwards.
     */
    private String platTradeNo;

    private String channelTradeNo;

    private String channelProductId;

    /**
     * Getters return the stored value with no defaulting, so a string field never parsed or set
     * comes back as null.
     */
    public String getAdditionalParams() {
        return additionalParams;
    }

    public String getChannelProductId() {
        return channelProductId;
    }

    public String getChannelTradeNo() {
        return channelTradeNo;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public String getGameCallbackUrl() {
        return gameCallbackUrl;
    }

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public String getPartyName() {
        return partyName;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public String getPlatTradeNo() {
        return platTradeNo;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductQuantity() {
        return productQuantity;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public double getProductUnitPrice() {
        return productUnitPrice;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleKey() {
        return roleKey;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public String getUid() {
        return uid;
    }

    public String getVirtualCurrencyBalance() {
        return virtualCurrencyBalance;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setAdditionalParams(String additionalParams) {
        this.additionalParams = additionalParams;
    }

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    public void setChannelTradeNo(String channelTradeNo) {
        this.channelTradeNo = channelTradeNo;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public void setGameCallbackUrl(String gameCallbackUrl) {
        this.gameCallbackUrl = gameCallbackUrl;
    }

    public void setGameTradeNo(String gameTradeNo) {
        this.gameTradeNo = gameTradeNo;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public void setPlatTradeNo(String platTradeNo) {
        this.platTradeNo = platTradeNo;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Setters assign without validation: setProductQuantity(-1) or setPayAmount(-5.0) is stored
     * exactly as passed.
     */
    public void setProductQuantity(int productQuantity) {
        this.productQuantity = productQuantity;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public void setProductUnitPrice(double productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleKey(String roleKey) {
        this.roleKey = roleKey;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVirtualCurrencyBalance(String virtualCurrencyBalance) {
        this.virtualCurrencyBalance = virtualCurrencyBalance;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Builds a new instance on every call and writes the fields directly rather than through the
     * setters. The argument must be non-null: optDouble below dereferences it, so null fails there
     * at the latest. Each key is read independently, so the order of these assignments does not
     * matter.
     */
    public static PayInfo parseJson(JSONObject jsonObject) {
        PayInfo payInfo = new PayInfo();
        payInfo.uid = JSONUtils.getString(jsonObject, "uid");
        payInfo.productId = JSONUtils.getString(jsonObject, "productId");
        payInfo.productName = JSONUtils.getString(jsonObject, "productName");
        payInfo.productType = JSONUtils.getString(jsonObject, "productType");
        payInfo.productDesc = JSONUtils.getString(jsonObject, "productDesc");
        payInfo.productUnit = JSONUtils.getString(jsonObject, "productUnit");
        // optDouble returns the fallback when the key is absent or its value can't be read as a
        // double. A numeric string such as "6.5" still yields 6.5.
        payInfo.productUnitPrice = jsonObject.optDouble("productUnitPrice", 0);
        payInfo.productQuantity = JSONUtils.getInt(jsonObject, "productQuantity");
        payInfo.totalAmount = jsonObject.optDouble("totalAmount", 0);
        payInfo.payAmount = jsonObject.optDouble("payAmount", 0);
        payInfo.currencyName = JSONUtils.getString(jsonObject, "currencyName");
        payInfo.roleId = JSONUtils.getString(jsonObject, "roleId");
        payInfo.roleKey = JSONUtils.getString(jsonObject, "roleKey");
        payInfo.roleName = JSONUtils.getString(jsonObject, "roleName");
        payInfo.roleLevel = JSONUtils.getString(jsonObject, "roleLevel");
        payInfo.roleVipLevel = JSONUtils.getString(jsonObject, "roleVipLevel");
        payInfo.serverId = JSONUtils.getString(jsonObject, "serverId");
        payInfo.serverName = JSONUtils.getString(jsonObject, "serverName");
        payInfo.zoneId = JSONUtils.getString(jsonObject, "zoneId");
        payInfo.partyName = JSONUtils.getString(jsonObject, "partyName");
        payInfo.virtualCurrencyBalance = JSONUtils.getString(jsonObject, "virtualCurrencyBalance");
        payInfo.customInfo = JSONUtils.getString(jsonObject, "customInfo");
        payInfo.gameTradeNo = JSONUtils.getString(jsonObject, "gameTradeNo");
        payInfo.gameCallbackUrl = JSONUtils.getString(jsonObject, "gameCallbackUrl");
        payInfo.additionalParams = JSONUtils.getString(jsonObject, "additionalParams");
        payInfo.platTradeNo = JSONUtils.getString(jsonObject, "platTradeNo");
        payInfo.channelTradeNo = JSONUtils.getString(jsonObject, "channelTradeNo");
        payInfo.channelProductId = JSONUtils.getString(jsonObject, "channelProductId");
        return payInfo;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order. String fields are wrapped in single quotes and
        // numbers are not, so a null uid shows as uid='null' and a unit price of 6 shows as
        // productUnitPrice=6.0.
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
                '}';
    }
}
