/*
 * Groups the interfaces of one payment flow: a view that shows payment info, errors and
 * per-purchase results, a requester that sends signed order data and returns a JSON ApiResult, and
 * a handler that starts and consumes purchases.
 */
package com.calvero.client.website.supplement.mvp;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.calvero.client.ui.mvp.View2;
import com.calvero.client.website.supplement.entity.RefundPayInfo;
import com.calvero.common.network.ApiResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import org.jetbrains.annotations.Nullable;

/**
 * 补充的一些后端接口协议
 */
public interface RefundContract {

    /**
     * 补款view
     */
    interface RefundView extends View2 {
        /**
         * Receives the url and the RefundPayInfo to show; errors arrive separately through
         * showRefundError.
         */
        void showRefundInfo(@NotNull String url, @NotNull RefundPayInfo payInfo);
        void showRefundError(int code, @Nullable String msg);
        /**
         * The success flag carries the outcome and code and msg give its detail; the Purchase is
         * annotated non-null even when success is false.
         */
        void showPurchaseResult(@NotNull Purchase purchase, int code, @Nullable String msg, boolean success);
        void showConsumeResult(@NotNull Purchase purchase, boolean success);
    }

    /**
     * 统一请求处理
     */
    interface PayRequester {
        /**
         * The callback is a Kotlin function type that takes the ApiResult wrapping a JSONObject
         * and returns Unit, so Java callers must return Unit.INSTANCE.
         */
        void request(@NotNull Context context,
                                    @NotNull String url,
                                    @NotNull String appId,
                                    @NotNull String sign,
                                    @NotNull String orderId,
                                    @Nullable String extra,
                                    int payWay,
                                    @NotNull Function1<? super ApiResult<? extends JSONObject>, Unit> callback);
    }

    /**
     * 补款处理
     */
    interface PurchaseHandler {
        void refundPurchase(@NotNull Activity activity,
                            @NotNull RefundPayInfo payInfo,
                            @NotNull String googlePayUrl,
                            @NotNull String appId,
                            @NotNull String sign,
                            int payWay);
        void consumePurchase(@NotNull Activity activity, @NotNull Purchase purchase, boolean shouldPay);
    }
}
