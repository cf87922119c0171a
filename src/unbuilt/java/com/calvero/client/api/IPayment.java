package com.calvero.client.api;

import android.app.Activity;

import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.entity.PayInfo;

import java.util.List;

/**
 * Payment interface
 */
public interface IPayment {

    /**
     * Payment requests
     */
    void pay(Activity activity, PayInfo payInfo, PayCallBack callBack);

    /**
     * Query product details
     *
     * @param productIds the product id list
     */
    void querySkuDetails(Activity activity, List<String> productIds, String requeryType, String params, SkuDetailCallback callback);
}
