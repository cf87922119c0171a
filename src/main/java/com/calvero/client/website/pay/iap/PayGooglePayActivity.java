/*
 * Shows a loading indicator, asks PayManager to create a Google Play order, and branches on the
 * callback status. On success it stores the returned trade number and starts the purchase on the
 * UI thread. On an expired login it hands off to PayManager, and on any other status it shows an
 * error toast and reports that status before closing. Once buying starts, this activity is
 * BillingImpl's purchase listener. New and already-owned purchases go to
 * PayService.handlePurchase, while errors go through BasePayService.onPurchaseFailed, whose result
 * decides whether a final result is reported before the screen closes.
 */
package com.calvero.client.website.pay.iap;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.List;

import app.pay.PayManager;
import app.response.CreateOrderResponse;

import com.android.billingclient.api.Purchase;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.core.service.OrderCallBack;
import com.calvero.client.inner.FunChannelIml;
import com.calvero.client.website.sdk.activity.BaseActivity;
import com.calvero.client.website.utils.ErrorCodeHelper;
import com.calvero.common.utils.SdkLogger;

import kotlin.Unit;

import app.ui.ToastUtil;

import app.layout.ResourceProvider;

import com.calvero.client.ui.utils.LoadingUtils;

/**
 * 用于创建订单并发起谷歌支付的中间Activity
 */
public class PayGooglePayActivity extends BaseActivity implements PurchaseCallback {

    public static final String TAG = "[PayGooglePayActivity]";
    /**
     * Set in onCreate before the order request so the callback lambdas can use it. It is null
     * before then, which is why onBackPressed checks it.
     */
    public Activity activity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        SdkLogger.infoJoined(TAG, "onCreate:Start create order...");
        // Every branch of orderCallBack dismisses this indicator, so it must be shown before
        // createOrder is called.
        LoadingUtils.showLoading(activity);
        PayManager.INSTANCE.createOrder(activity, BasePayService.GOOGLE_PLAY_FUNCTION_ID, orderCallBack);
    }

    @Override
    public Resources getResources() {
        // Every resource lookup in this activity, including strings for toasts, goes through
        // ValdaLorManager's wrapper.
        return ResourceProvider.INSTANCE.resolveResources(super.getResources());
    }

    /**
     * 创建订单结果回调
     **/
    public OrderCallBack orderCallBack = (final PayInfo info, CreateOrderResponse result) -> {
        SdkLogger.info("create order finished, prepare google pay method");
        int status = result.getCode();
        SdkLogger.infoJoined(TAG, "Get create order result:" + status);
        // The trade number has to be written into PayManager's pay info before startGooglePay
        // runs, because startBuy reads that same pay info.
        if (status == 0) {
            LoadingUtils.dismissLoading(activity);
            SdkLogger.info("Created plat sdk order successfully, start to channel pay.");
            PayManager.INSTANCE.getPayInfo().setPlatTradeNo(result.getTradeNo());
            // The paying flag is set only when isPayAllowed returns true. The purchase is launched
            // either way.
            if (PayManager.INSTANCE.isPayAllowed(activity)) {
                PayManager.INSTANCE.setPaying(true);
                SdkLogger.infoJoined(TAG, "Google fix switch is on." + PayManager.INSTANCE.getPaying());
            }
            SdkLogger.infoJoined(TAG, "callback id:", PayManager.INSTANCE.getPayInfo().getPlatTradeNo());
            PayManager.INSTANCE.logStartPurchase(activity, info);
            // Posted to the UI thread so the billing flow starts there, whichever thread delivers
            // the order callback.
            activity.runOnUiThread(() -> startGooglePay());
        } else if (status == -4) { //登录过期或在其它设备上登录
            LoadingUtils.dismissLoading(activity);
            PayManager.INSTANCE.handleLoginExpired(activity);
            activity.finish();
        } else {
            LoadingUtils.dismissLoading(activity);
            ToastUtil.INSTANCE.showToast(activity, ErrorCodeHelper.INSTANCE.getErrorMessage(activity, status), android.widget.Toast.LENGTH_LONG);
            PayManager.INSTANCE.notifyPayFinalResult(activity, status);
            activity.finish();
        }
    };

    private void startGooglePay() {
        SdkLogger.debugJoined(TAG, "main thread id:", PayManager.INSTANCE.getPayInfo().getPlatTradeNo());
        // Makes this screen the receiver of purchase results from BillingImpl.
        BillingImpl.INSTANCE.setPurchaseListener(this);
        //调用谷歌支付
        PayService.INSTANCE.startBuy(PayManager.INSTANCE.getPayInfo(), activity, code -> {
            onPurchaseError(code, "");
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onPurchaseSuccess(Purchase purchase) {
        SdkLogger.infoJoined(TAG, "onPurchaseSuccess...");
        FunChannelIml.INSTANCE.logGooglePurchase();
        PayService.INSTANCE.handlePurchase(activity, purchase);
    }

    /**
     * Already owned: each purchase is verified on its own, so one list can produce several
     * results.
     */
    @Override
    public void onPurchasesLoaded(List<? extends Purchase> purchases) {
        SdkLogger.warnJoined(TAG, "onPurchaseOwn...");
        for (Purchase purchase : purchases) {
            PayService.INSTANCE.handlePurchase(activity, purchase);
        }
    }

    /**
     * A cancel reports 2100, code 4 reports 2060, code 2 reports nothing and any other code 2000;
     * the screen closes in every case.
     */
    @Override
    public void onPurchaseError(int code, String msg) {
        BasePayService.getInstance().onPurchaseFailed(activity, code, msg, result -> {
            // A result of 0 skips the final report, but the screen still finishes below.
            if (result != 0) {
                PayManager.INSTANCE.notifyPayFinalResult(activity, result);
            }
            activity.finish();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Ignores a second back press while already finishing. Before onCreate has set the field,
        // back does nothing.
        if (activity != null) {
            if (activity.isFinishing()) {
                return;
            }
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
