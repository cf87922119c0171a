/*
 * Reports purchase outcomes from Play Billing: a list of loaded purchases, an error with a code
 * and a non-null message, or one successful Purchase that may be null.
 */
package com.calvero.client.website.pay.iap;

import com.android.billingclient.api.Purchase;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import org.jetbrains.annotations.Nullable;

/**
 * 统一的购买回调。
 */
public interface PurchaseCallback {
    void onPurchasesLoaded(@NotNull List<? extends Purchase> purchases);

    void onPurchaseError(int code, @NotNull String msg);

    /**
     * @param purchase google的购买结果
     */
    void onPurchaseSuccess(@Nullable Purchase purchase);
}
