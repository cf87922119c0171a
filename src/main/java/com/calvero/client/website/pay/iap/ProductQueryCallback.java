/*
 * Receives a product query's outcome: a non-null list of Play Billing ProductDetails, or an error
 * code with an optional message.
 */
package com.calvero.client.website.pay.iap;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import org.jetbrains.annotations.Nullable;

/**
 * 商品信息返回。
 */
public interface ProductQueryCallback {

    void onProductsLoaded(@NotNull List<ProductDetails> productDetails);

    void onQueryError(int code, @Nullable String msg);
}
