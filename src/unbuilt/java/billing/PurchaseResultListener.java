package billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Results of a launched billing flow. The failure code may be a billing response code or a
 * purchase state.
 */
public interface PurchaseResultListener {
    /**
     * when pay success.
     * @param purchase the pay info
     */
    void onPurchaseSuccess(Purchase purchase);

    /**
     * when item owned.
     * @param purchases the item pay info
     */
    void onAlreadyOwned(List<Purchase> purchases);

    /**
     * when pay fail have error code
     * @param errorCode err code
     * @param msg err msg
     */
    void onPurchaseFailed(int errorCode,String msg);
}
