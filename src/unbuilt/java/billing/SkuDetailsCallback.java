package billing;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * Results of a product details query. It is not called when the query is skipped because billing
 * is not connected or the id list is empty.
 */
public interface SkuDetailsCallback {
    /**
     * when skus query success.
     * @param skuDetailsList skus query detail
     */
    void onSkuDetailsSuccess(List<ProductDetails> skuDetailsList);

    /**
     * when sku query failed have error code
     * @param errorCode err code
     * @param msg err msg
     */
    void onSkuDetailsFailed(int errorCode, String msg);
}
