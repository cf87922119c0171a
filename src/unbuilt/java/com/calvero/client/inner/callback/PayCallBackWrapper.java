/*
 * Relays each of the five payment outcomes (cancel, fail, unknown, in progress, success) to the
 * game's PayCallBack given at construction, logging the outcome before forwarding it. Each forward
 * is wrapped so that any exception from the game callback, including a NullPointerException when
 * the wrapper was built with a null callback, is logged through SdkLogger instead of reaching the
 * caller.
 */
package com.calvero.client.inner.callback;

import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.PayResult;
import com.calvero.client.inner.DataMonitor;
import com.calvero.common.utils.SdkLogger;

import java.util.List;

/**
 * 支付回调包装类
 */
public class PayCallBackWrapper implements PayCallBack {
    private static final String UNKOWN_EXCEPTION_MSG = "catch unexpected exception";
    private PayCallBack gameCallback;
    private List<DataMonitor> dataMonitors;

    /**
     * Both references are stored as given, with no null check.
     */
    public PayCallBackWrapper(PayCallBack payCallBack, List<DataMonitor> dataMonitors) {
        this.gameCallback = payCallBack;
        this.dataMonitors = dataMonitors;
    }

    @Override
    public void onPayCancel(PayInfo payInfo, PayResult payResult) {
        // Catching Exception keeps a failure inside the game's cancel handler from propagating
        // back to whoever reported the cancel.
        try {
            SdkLogger.info("pay canceled, begin to call game callback");

            gameCallback.onPayCancel(payInfo, payResult);
        } catch (Exception e) {
            SdkLogger.errorWithThrowable(UNKOWN_EXCEPTION_MSG, e);
        }

    }

    @Override
    public void onPayFail(PayInfo payInfo, PayResult payResult) {
        try {
            SdkLogger.info("pay failed, begin to call game callback");

            gameCallback.onPayFail(payInfo, payResult);
        } catch (Exception e) {
            SdkLogger.errorWithThrowable(UNKOWN_EXCEPTION_MSG, e);
        }
    }

    @Override
    public void onPayOthers(PayInfo payInfo, PayResult payResult) {
        try {
            SdkLogger.info("pay result is unkown, begin to call game callback");
            // Same log-then-forward pattern; the PayInfo and PayResult objects are passed through
            // unchanged.
            gameCallback.onPayOthers(payInfo, payResult);
        } catch (Exception e) {
            SdkLogger.errorWithThrowable(UNKOWN_EXCEPTION_MSG, e);
        }

    }

    @Override
    public void onPayProgress(PayInfo payInfo, PayResult payResult) {
        try {
            SdkLogger.info("pay is progressing, begin to call game callback");
            gameCallback.onPayProgress(payInfo, payResult);
        } catch (Exception e) {
            SdkLogger.errorWithThrowable(UNKOWN_EXCEPTION_MSG, e);
        }

    }

    @Override
    public void onPaySuccess(PayInfo payInfo, PayResult payResult) {
        try {
            SdkLogger.info("pay success, begin to call game callback");
            // Success is forwarded like the other outcomes; no order or payment state is recorded
            // by this wrapper.
            gameCallback.onPaySuccess(payInfo, payResult);
        } catch (Exception e) {
            SdkLogger.errorWithThrowable(UNKOWN_EXCEPTION_MSG, e);
        }
    }
}
