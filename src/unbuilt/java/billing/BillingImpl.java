/*
 * Wraps the Google Play BillingClient to connect to billing, look up product details, launch the
 * purchase flow, query owned in-app purchases and consume them. One instance comes from
 * getInstance. Its client registers this object as the purchases listener, so every flow result
 * returns through onPurchasesUpdated and goes on to purchaseListener. Connection events set the
 * connected flag and reach connectListener. The query, launch and release calls check that flag
 * and the client first, so the listeners should be set and initialize called, and setup finished,
 * before them; calls made earlier only log and return without any callback.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pay.PayManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.calvero.client.api.entity.SkuDetailsInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.common.utils.SdkLogger;

import java.util.ArrayList;
import java.util.List;

public class BillingImpl implements PurchasesUpdatedListener {

    public static int ERROR_CODE_DEFAULT = -10;
    public static int ERROR_CODE_ALT = -11;

    public static final String LOG_TAG = "[BillingImpl]";
    // The Single Instance
    public static volatile BillingImpl instance;
    /******************************** billing client api **/
    public BillingClient billingClient;
    /**
     * Told of setup results and of disconnects; while null, those events are only logged.
     */
    public BillingConnectListener connectListener;
    /**
     * Gets the outcome of each billing flow from onPurchasesUpdated and handlePurchase; while
     * null, those outcomes are dropped.
     */
    public PurchaseResultListener purchaseListener;
    public QueryPurchaseCallback queryListener;
    /**
     * Set by initialize, not by the constructor, and read when the disconnect message is looked
     * up; before initialize it is null.
     */
    public Context context;
    /******************************** connect to the gp client api **/
    public int retryCount = 0;
    public static int RETRY_LIMIT = 3;
    // Connection Check
    public boolean connected = false;

    /**
     * The listener for the billing service connection state.
     */
    public BillingClientStateListener billingStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingServiceDisconnected() {
            SdkLogger.errorJoined(LOG_TAG, "Billing service disconnected. " + retryCount);
            // Clearing the flag makes the query, launch and release calls refuse work until a
            // later setup finishes; this handler does not reconnect.
            connected = false;
            try {
                if (connectListener != null) {
                    // Disconnects reach the listener as code -1000 with a tip message looked up
                    // through context; an exception from that lookup or from the listener is only
                    // logged.
                    connectListener.onConnectFailed(
                            -1000, RUtil.getString(context, "string_gp_no_account_tip_message"));
                }
            } catch (Exception ex) {
                SdkLogger.errorJoined(LOG_TAG, "bill service disconnect", ex.toString());
            }
        }

        @Override
        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            SdkLogger.infoJoined(LOG_TAG, "Billing service connected." + billingResult.getResponseCode());
            connected = true;
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (connectListener != null) {
                    connectListener.onConnectSuccess();
                }
            } else {
                if (connectListener != null) {
                    // A non-OK setup passes Play's response code and debug message on unchanged,
                    // e.g. BILLING_UNAVAILABLE arrives as 3.
                    connectListener.onConnectFailed(billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }
        }
    };

    /**
     * Default constructor.
     *
     * @param context - application context.
     */
    public BillingImpl(Context context) {
        // The context only builds the client and is not stored. enablePendingPurchases lets
        // pending purchases be delivered, and setListener(this) routes every purchase flow result
        // into onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
    }

    /**
     * Double-checked lazy creation on the volatile field; the context matters only on the first
     * call, and later calls return the existing instance whatever context they pass.
     */
    public static BillingImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (BillingImpl.class) {
                if (instance == null) {
                    instance = new BillingImpl(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Delivers the result of a Sku Details query.
     *
     * @param skuDetailsCallback receives the results of querying Sku Details API.
     */
    public static void notifySkuDetails(SkuDetailsCallback skuDetailsCallback, @NonNull BillingResult billingResult, @Nullable List<ProductDetails> skuDetailsList) {
        // An OK code passes the list to onSkuDetailsSuccess; any other code passes that code and
        // Play's debug message to onSkuDetailsFailed, so exactly one callback fires per query
        // result.
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            SdkLogger.infoJoined(LOG_TAG, "Query sku details successful." + skuDetailsList.size());
            skuDetailsCallback.onSkuDetailsSuccess(skuDetailsList);
        } else {
            SdkLogger.errorJoined(LOG_TAG, "Query sku details error: " + responseCode + ",the reason is:" + billingResult.getDebugMessage());
            skuDetailsCallback.onSkuDetailsFailed(responseCode, billingResult.getDebugMessage());
        }
    }

    /**
     * Matches ConsumeResponseListener, whose second argument is the purchase token; the result is
     * only logged, so callers of consumePurchase never learn whether consumption succeeded.
     */
    public static void onConsumeResponse(BillingResult billingResult, String s) {
        SdkLogger.infoJoined(LOG_TAG, "ConsumeResponseListener get consume response:" + billingResult.getResponseCode() + ",message is:" + billingResult.getDebugMessage());
    }

    public ConsumeResponseListener consumeListener = BillingImpl::onConsumeResponse;


    /**
     * Asks Play to consume the purchase by its token, asynchronously, with the outcome going only
     * to onConsumeResponse. Once release has set the client to null this does nothing, and
     * exceptions from building or sending the request are logged and swallowed.
     */
    public void consumePurchase(Purchase purchase) {
        SdkLogger.infoJoined(LOG_TAG, "Start to consumePurchase :" + purchase.isAcknowledged());
        try {
            if (billingClient != null) {
                SdkLogger.infoJoined(LOG_TAG, "Start to consumePurchase ");
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.consumeAsync(consumeParams, consumeListener);
            }
        } catch (Exception e) {
            SdkLogger.errorJoined(LOG_TAG, "Start to consumePurchase :", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Get Sku Details from the goole play billing client.
     *
     * @param skuIdList          the sku Id List
     * @param skuDetailsCallback the sku detail callback
     */
    public void querySkuDetails(Activity activity, List<String> skuIdList, String skuType, @NonNull SkuDetailsCallback skuDetailsCallback) {
        // Needs both a client and a finished setup; otherwise, as with an empty id list, it
        // returns without calling skuDetailsCallback, so a caller waiting on it gets no reply.
        if (billingClient != null && isConnected()) {
            if (skuIdList == null || skuIdList.size() <= 0) {
                SdkLogger.errorJoined(LOG_TAG, "The skuIdList is Empty!");
                return;
            }
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            for (String skuId : skuIdList
            ) {
                // Every id in one query gets the same product type, so in-app and subscription ids
                // need separate calls, as the two wrappers below make.
                productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(skuId).setProductType(skuType).build());
            }
            SdkLogger.infoJoined(LOG_TAG, "getSkuDetailAsync:Start to query sku details...");
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
            // The lambda adapts Play's product details listener to notifySkuDetails, which picks
            // the success or the failure callback.
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, skuDetailsList) -> notifySkuDetails(skuDetailsCallback, billingResult, skuDetailsList));
        } else {
            SdkLogger.errorJoined(LOG_TAG, "init not ready.");
        }
    }

    /**
     * Get In App Sku Details From Google Play Center.
     *
     * @param skuIdList          the sku Id List
     * @param skuDetailsCallback the sku Detail Callback
     */
    public void queryInAppSkuDetails(Activity activity, List<String> skuIdList, SkuDetailsCallback skuDetailsCallback) {
        querySkuDetails(activity, skuIdList, BillingClient.ProductType.INAPP, skuDetailsCallback);
    }

    /**
     * Get in Subscribe Sku Details From Google Play Center.
     *
     * @param skuIdList          the sku Id List
     * @param skuDetailsCallback the sku detail callback
     */
    public void querySubsSkuDetails(Activity activity, List<String> skuIdList, SkuDetailsCallback skuDetailsCallback) {
        querySkuDetails(activity, skuIdList, BillingClient.ProductType.SUBS, skuDetailsCallback);
    }

    /**
     * Builds one SkuDetailsInfo per product, in input order. One-time offer fields are set first.
     * For subscriptions, every pricing phase of every offer then writes the same fields in turn,
     * so the values left are those of the last phase of the last offer: with a trial phase
     * followed by a monthly phase, price, period and introductory price all come from the monthly
     * phase.
     */
    public List<SkuDetailsInfo> convertToSkuDetails(List<ProductDetails> skuDetailsList) {
        List<SkuDetailsInfo> skuList = new ArrayList<>();
        for (ProductDetails s : skuDetailsList) {
            SkuDetailsInfo skuDetails = new SkuDetailsInfo();
            skuDetails.setProductId(s.getProductId());
            skuDetails.setProductName(s.getTitle());
            skuDetails.setSkuType(s.getProductType());
            skuDetails.setProductDescription(s.getDescription());

            // Only in-app products carry a one-time offer; for subscriptions it is null and these
            // fields stay unset unless the loop below fills them.
            ProductDetails.OneTimePurchaseOfferDetails offerDetails = s.getOneTimePurchaseOfferDetails();
            if (offerDetails != null) {
                skuDetails.setPrice(offerDetails.getFormattedPrice());
                skuDetails.setPriceAmountMicros(offerDetails.getPriceAmountMicros());
                skuDetails.setCurrencyCode(offerDetails.getPriceCurrencyCode());

            }

            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = s.getSubscriptionOfferDetails();

            if (subscriptionOfferDetails != null && subscriptionOfferDetails.size() > 0) {
                for (ProductDetails.SubscriptionOfferDetails offerDetail : subscriptionOfferDetails) {
                    ProductDetails.PricingPhases pricingPhases = offerDetail.getPricingPhases();
                    for (ProductDetails.PricingPhase pricingPhase : pricingPhases.getPricingPhaseList()) {
                        skuDetails.setSubscriptionPeriod(pricingPhase.getBillingPeriod());
                        skuDetails.setOriginalPriceAmountMicros(pricingPhase.getPriceAmountMicros());
                        skuDetails.setIntroductoryPricePeriod(pricingPhase.getBillingPeriod());
                        skuDetails.setIntroductoryPrice(pricingPhase.getFormattedPrice());
                        skuDetails.setPrice(pricingPhase.getFormattedPrice());
                        skuDetails.setPriceAmountMicros(pricingPhase.getPriceAmountMicros());
                        skuDetails.setCurrencyCode(pricingPhase.getPriceCurrencyCode());
                    }
                }
            }
            skuList.add(skuDetails);
        }
        return skuList;
    }

    /**
     * Handle an updated purchase and report it to the purchase listener by its state.
     *
     * @param purchase purchase item.
     */
    public final void handlePurchase(Purchase purchase) {
        int purchaseState = purchase.getPurchaseState();
        SdkLogger.infoJoined(LOG_TAG, "handlePurchase:Start to handle purchase,is acknowledged" + purchase.isAcknowledged(), "purchaseState:" + purchaseState);
        if (purchaseState == Purchase.PurchaseState.PURCHASED) {
            notifyPurchaseSuccess(purchase);
        } else {
            // Any state other than PURCHASED is reported as a failure whose code is the purchase
            // state itself, with an empty message; a pending purchase reaches onPurchaseFailed
            // with code 2, PurchaseState.PENDING.
            notifyPurchaseFailed(purchaseState, "");
        }
    }

    /**
     * Init Billing Processor
     *
     * @param context the context
     */
    public void initialize(Context context) {
        SdkLogger.infoJoined(LOG_TAG, "initialize...");
        // Stored as given, not turned into the application context.
        this.context = context;
        try {
            // Setup completes asynchronously in billingStateListener; if starting throws, the
            // trace is printed and no listener hears of it.
            billingClient.startConnection(billingStateListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // An OK code with a null list skips this branch and is reported as a failure with code 0,
        // the OK code itself.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            SdkLogger.infoJoined(LOG_TAG, "onPurchasesUpdated: purchase success!");
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED && purchases != null) {
            // ITEM_ALREADY_OWNED (7) with a list goes to onAlreadyOwned instead of the failure
            // path; with a null list it falls through and is reported as failure code 7.
            SdkLogger.warnJoined(LOG_TAG, "onPurchasesUpdated: already owned!");
            if (purchaseListener != null) {
                purchaseListener.onAlreadyOwned(purchases);
            }
        } else {
            SdkLogger.errorJoined(LOG_TAG, "onPurchasesUpdated: purchase error:" + responseCode + "the reason is: " + billingResult.getDebugMessage());
            // Everything else, including a user cancel (1), reaches onPurchaseFailed with Play's
            // response code and debug message.
            notifyPurchaseFailed(responseCode, billingResult.getDebugMessage());
        }
    }


    public final void notifyPurchaseFailed(int code, String msg) {
        if (purchaseListener != null) {
            purchaseListener.onPurchaseFailed(code, msg);
        }
    }

    public final void notifyPurchaseSuccess(Purchase purchase) {
        if (purchaseListener != null) {
            purchaseListener.onPurchaseSuccess(purchase);
        }
    }

    /**
     * Queries only in-app purchases currently owned. The callback runs only for an OK result with
     * at least one purchase; an empty result, an error or a missing connection each end with a log
     * line and no callback, so callers cannot tell them apart.
     */
    public void queryPurchases(final QueryPurchaseCallback callback) {
        if (billingClient == null || !isConnected()) {
            SdkLogger.errorJoined(LOG_TAG, "queryPurchaseAndHandle: query purchase error,The Billing client is null!");
            return;
        }
        SdkLogger.infoJoined(LOG_TAG, "queryPurchaseAndHandle:start to queryPurchases.");
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(
                queryPurchasesParams,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases.size() > 0) {
                            SdkLogger.infoJoined(LOG_TAG, "queryPurchaseAndHandle success.");
                            if (callback != null) {
                                callback.onQueryResult(purchases);
                            }
                        } else {
                            SdkLogger.errorJoined(LOG_TAG, "queryPurchaseAndHandle:query purchase error:" + billingResult.getResponseCode() + ",message is:" + billingResult.getDebugMessage());
                        }
                    }
                }
        );
    }


    public void release() {
        SdkLogger.errorJoined(LOG_TAG, "release...");
        // The client is dropped only when connected. After that the query, launch and consume
        // calls do nothing, and no method here builds a new client, since only the constructor
        // creates one.
        if (billingClient != null && isConnected()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Passing null removes the listener, after which connection events are only logged.
     */
    public void setConnectListener(BillingConnectListener connectListener) {
        if (connectListener != null) {
            SdkLogger.infoJoined(LOG_TAG, "setBillingConnectListener:", connectListener.toString());
        }
        this.connectListener = connectListener;
    }

    /**
     * Starts the Google Play billing flow for a product.
     *
     * @param activity  the current activity
     * @param accountId the account id attached to the purchase
     * @param id        the orderId from service
     * @param skuInfo   the skuInfo to start pay.
     */
    public void launchGooglePay(Activity activity, String accountId, String id, ProductDetails skuInfo) {
        // Needs both the client and a finished setup; otherwise it logs and returns, and no
        // purchase result is ever reported.
        if (billingClient != null && isConnected()) {
            if (skuInfo == null) {
                SdkLogger.errorJoined(LOG_TAG, "The sku details is Empty!");
                return;
            }
            SdkLogger.infoJoined(LOG_TAG, "startGooglePay:Start to google pay...");
            SdkLogger.infoJoined(LOG_TAG, "The sku is :" + skuInfo.getProductId());
            SdkLogger.infoJoined(LOG_TAG, "id :" + id);
            List<BillingFlowParams.ProductDetailsParams> productList = new ArrayList<>();
            productList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuInfo).build());
            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productList);
            if (!TextUtils.isEmpty(accountId)) {
                builder.setObfuscatedAccountId(accountId);
            }
            // An empty order id falls back to the platform trade number in PayManager's current
            // payInfo, when there is one.
            if (TextUtils.isEmpty(id) && PayManager.getInstance().payInfo != null) {
                id = PayManager.getInstance().payInfo.getPlatTradeNo();
                SdkLogger.infoJoined(LOG_TAG, "orderId is empty,payInfo orderId:", id);
            }
            if (!TextUtils.isEmpty(id)) {
                SdkLogger.infoJoined(LOG_TAG, "startGooglePay,", id);
                builder.setObfuscatedProfileId(id);
            }
            BillingFlowParams purchaseParams = builder.build();
            // The flow's outcome does not come from this return value; it arrives later in
            // onPurchasesUpdated.
            billingClient.launchBillingFlow(activity, purchaseParams);
        } else {
            SdkLogger.errorJoined(LOG_TAG, "init not ready.");
        }
    }


    public boolean isConnected() {
        // Reflects the last setup or disconnect event, not the live state of the client.
        return connected;
    }

    public void setPurchaseListener(PurchaseResultListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    public void setQueryListener(QueryPurchaseCallback queryListener) {
        this.queryListener = queryListener;
    }
}
