// Stand-in for TalkingData (TalkingDataOrder), which is not served.
package com.tendcloud.tenddata;

public class TalkingDataOrder {

    private final String orderId;
    private final int amount;
    private final String currencyType;

    private TalkingDataOrder(String orderId, int amount, String currencyType) {
        this.orderId = orderId;
        this.amount = amount;
        this.currencyType = currencyType;
    }

    /** amount in the currency's smallest unit (cents). */
    public static TalkingDataOrder createOrder(String orderId, int amount, String currencyType) {
        return new TalkingDataOrder(orderId, amount, currencyType);
    }

    public String getOrderId() { return orderId; }

    public int getAmount() { return amount; }

    public String getCurrencyType() { return currencyType; }

    @Override
    public String toString() {
        return orderId + " " + amount + " " + currencyType;
    }
}
