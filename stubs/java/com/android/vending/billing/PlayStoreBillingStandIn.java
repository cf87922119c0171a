// Stand-in for the Google Play Store's billing service (the Play Store app is absent here; the Play Billing library itself is served): answers every purchase UNPAID; only test code may switch it to paid.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener;
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener;
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ExternalOfferAvailabilityListener;
import com.android.billingclient.api.ExternalOfferInformationDialogListener;
import com.android.billingclient.api.ExternalOfferReportingDetailsListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A store that connects, lists the products put in its catalogue, keeps the purchases not yet
 * consumed, and ends every purchase flow unpaid (ERROR) unless test code set it paid. Answers
 * arrive on the main thread, as the real client's do.
 */
public class PlayStoreBillingStandIn extends BillingClient {

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private final List<Purchase> owned = new ArrayList<>();
    private ProductDetails lastQueried;
    private int state = ConnectionState.DISCONNECTED;
    private boolean paid;

    public PlayStoreBillingStandIn(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /** Test code only: the next purchase flows end paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Puts an in-app product in the catalogue, e.g. ("gem_1", 990000, "USD", "$0.99"). */
    public void addProduct(String productId, long priceAmountMicros, String currency, String formattedPrice) {
        try {
            put(productId, ProductType.INAPP, "oneTimePurchaseOfferDetails", price(priceAmountMicros, currency, formattedPrice));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts a subscription in the catalogue, renewed each period, e.g. ("vip_month", 4990000, "USD", "$4.99", "P1M"). */
    public void addSubscription(String productId, long priceAmountMicros, String currency, String formattedPrice, String period) {
        try {
            JSONObject phase = price(priceAmountMicros, currency, formattedPrice).put("billingPeriod", period)
                    .put("recurrenceMode", 1).put("billingCycleCount", 0);
            JSONObject offer = new JSONObject().put("basePlanId", productId + "-base").put("offerIdToken", "offer-" + productId)
                    .put("pricingPhases", new org.json.JSONArray().put(phase)).put("offerTags", new org.json.JSONArray());
            put(productId, ProductType.SUBS, "subscriptionOfferDetails", new org.json.JSONArray().put(offer));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject price(long priceAmountMicros, String currency, String formattedPrice) throws Exception {
        return new JSONObject().put("priceAmountMicros", priceAmountMicros).put("priceCurrencyCode", currency)
                .put("formattedPrice", formattedPrice);
    }

    private void put(String productId, String type, String offersKey, Object offers) throws Exception {
        JSONObject json = new JSONObject().put("productId", productId).put("type", type)
                .put("title", productId).put("name", productId).put("description", productId)
                .put("skuDetailsToken", "token-" + productId).put(offersKey, offers);
        Constructor<ProductDetails> c = ProductDetails.class.getDeclaredConstructor(String.class);
        c.setAccessible(true);
        catalogue.put(productId, c.newInstance(json.toString()));
    }

    /** A purchase the store holds and the app has not consumed yet (test code only). */
    public Purchase addOwnedPurchase(String productId, String obfuscatedAccountId, String obfuscatedProfileId) {
        Purchase purchase = purchase(productId, obfuscatedAccountId, obfuscatedProfileId);
        owned.add(purchase);
        return purchase;
    }

    /** The purchases not consumed yet. */
    public List<Purchase> getOwnedPurchases() {
        return new ArrayList<>(owned);
    }

    private Purchase purchase(String productId, String accountId, String profileId) {
        try {
            JSONObject json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", context.getPackageName()).put("productId", productId)
                    .put("productIds", new org.json.JSONArray().put(productId))
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", "pt-" + UUID.randomUUID()).put("quantity", 1).put("acknowledged", false);
            if (accountId != null) json.put("obfuscatedAccountId", accountId);
            if (profileId != null) json.put("obfuscatedProfileId", profileId);
            return new Purchase(json.toString(), "stand-in-signature");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private BillingResult notReady() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    @Override
    public void startConnection(BillingClientStateListener l) {
        state = ConnectionState.CONNECTED;
        main.post(() -> l.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    @Override
    public void endConnection() {
        state = ConnectionState.CLOSED;
    }

    @Override
    public int getConnectionState() {
        return state;
    }

    @Override
    public boolean isReady() {
        return state == ConnectionState.CONNECTED;
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        if (!isReady()) {
            main.post(() -> l.onProductDetailsResponse(notReady(), new ArrayList<>()));
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        for (Object p : params.zza()) {
            QueryProductDetailsParams.Product asked = (QueryProductDetailsParams.Product) p;
            ProductDetails d = catalogue.get(asked.zza());
            if (d != null && d.getProductType().equals(asked.zzb())) found.add(d);
        }
        if (!found.isEmpty()) lastQueried = found.get(found.size() - 1);
        main.post(() -> l.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /**
     * Unpaid: the flow ends with ERROR. Paid (test code only): the flow ends with a purchase of the
     * product asked for, carrying the account and profile ids the app set.
     */
    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) return notReady();
        if (!paid) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.ERROR, "unpaid"), null));
        } else {
            ProductDetails product = params.zzh().isEmpty() ? lastQueried
                    : ((BillingFlowParams.ProductDetailsParams) params.zzh().get(0)).zza();
            Purchase purchase = purchase(product.getProductId(), params.zzc(), params.zzd());
            owned.add(purchase);
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
        }
        return result(BillingResponseCode.OK, "");
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        boolean removed = false;
        for (Purchase p : new ArrayList<>(owned)) {
            if (p.getPurchaseToken().equals(params.getPurchaseToken())) removed = owned.remove(p);
        }
        BillingResult r = removed ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.ITEM_NOT_OWNED, "");
        main.post(() -> l.onConsumeResponse(r, params.getPurchaseToken()));
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        queryPurchasesAsync(params.zza(), l);
    }

    @Override
    public void queryPurchasesAsync(String productType, PurchasesResponseListener l) {
        List<Purchase> list = isReady() ? getOwnedPurchases() : new ArrayList<>();
        BillingResult r = isReady() ? result(BillingResponseCode.OK, "") : notReady();
        main.post(() -> l.onQueryPurchasesResponse(r, list));
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        main.post(() -> l.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, "")));
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "");
    }

    @Override
    public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "");
    }

    @Override
    public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "");
    }

    @Override
    public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "");
    }

    @Override
    public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) {
    }

    @Override
    public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) {
    }

    @Override
    public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) {
    }

    @Override
    public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) {
    }

    @Override
    public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) {
    }

    @Override
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams p, PurchaseHistoryResponseListener l) {
        main.post(() -> l.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), new ArrayList<>()));
    }

    @Override
    public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener l) {
        main.post(() -> l.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), new ArrayList<>()));
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) {
        main.post(() -> l.onSkuDetailsResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED, ""), null));
    }
}
