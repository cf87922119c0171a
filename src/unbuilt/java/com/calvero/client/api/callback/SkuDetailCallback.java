package com.calvero.client.api.callback;

import com.calvero.client.api.entity.SkuDetailsInfo;

import java.util.List;

/**
 * A query reports through either onSuccess or onFailed.
 */
public interface SkuDetailCallback {
    /**
     * Product details
     *
     * @param productDetailsList the product details list
     */
    void onSuccess(List<SkuDetailsInfo> productDetailsList);

    /**
     * Query failed
     *
     * @param code the error code
     * @param msg  the error message
     */
    void onFailed(int code, String msg);
}
