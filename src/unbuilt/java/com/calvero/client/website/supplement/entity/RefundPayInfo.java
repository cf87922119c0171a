/*
 * Serializable record of one payment or refund line, holding order and refund identifiers,
 * product, method, reason, remark, quantity, fee, status, channel, amount and currency. Each field
 * has a plain getter and setter with no validation. SupplementInfo keeps lists of these for its
 * pay and refund entries.
 */
package com.calvero.client.website.supplement.entity;

import java.io.Serializable;

public class RefundPayInfo implements Serializable{

    /**
     * A fixed id keeps earlier serialized instances readable after edits to the class, as long as
     * the field types stay compatible.
     */
    private static final long serialVersionUID = 1653064407370415952L;
    public String orderId;   //订单号
    public String productName; //商品名称
    public String payMethod; //支付方式
    public String refundReason; //退款原因
    public String refundId;   //退款单号
    public String remark; //备注
    /**
     * Unset numeric fields read as 0 or 0.0, so a getter cannot tell a missing value from a real
     * zero.
     */
    public int quantity;
    public double fee; //手续费
    public String status; //状态
    public String channelName; //渠道名称
    /**
     * Held as a bare double; the currency field names its unit.
     */
    public double amount; //交易额
    public String currency; //货币种类

    public String getProductName() {
        return productName;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public String getRefundId() {
        return refundId;
    }

    public String getRemark() {
        return remark;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getFee() {
        return fee;
    }

    public String getStatus() {
        return status;
    }

    public String getChannelName() {
        return channelName;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }



    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Setters store any value unchanged, including negatives and null.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

}
