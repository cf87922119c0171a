/*
 * Receives the list of purchases found by a purchase query.
 */
package billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface QueryPurchaseCallback {
    void onQueryResult(List<Purchase> purchases);
}
