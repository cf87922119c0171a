/*
 * Receives payment outcomes through five methods: success, cancel, fail, progress and others. Each
 * method is handed the originating PayInfo together with a PayResult, so an implementation can
 * match a result to the request that produced it.
 */
package com.calvero.client.api.callback;

import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.PayResult;

/**
 * Payment callback
 */
public interface PayCallBack {
    void onPaySuccess(PayInfo payInfo, PayResult payResult);

    void onPayCancel(PayInfo payInfo, PayResult payResult);

    void onPayFail(PayInfo payInfo, PayResult payResult);

    void onPayProgress(PayInfo payInfo, PayResult payResult);

    void onPayOthers(PayInfo payInfo, PayResult payResult);
}
