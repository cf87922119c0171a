package billing;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.SdkLogger;

import java.util.List;

import supplement.SupplementApi;

import org.json.JSONObject;

import platform.AppConstants;

/**
 * Reconciles purchases found when billing connects: each purchased item is uploaded to the server
 * and consumed once the server accepts it.
 */
public class BasePayService implements BillingConnectListener {


    public static int ERROR_CODE_DEFAULT = -10;
    public static int ERROR_CODE_ALT = -11;

    public static final String LOG_TAG = "[BasePayService]";

    public Context context;

    public BasePayService(Context context) {
        this.context = context;
    }

    public static volatile BasePayService instance;

    /**
     * Double-checked lazy singleton. The volatile field lets the second null check see a fully
     * built instance. The application context is kept so no Activity is held.
     */
    public static BasePayService getInstance(Context context) {
        if (instance == null) {
            synchronized (BasePayService.class) {
                if (instance == null) {
                    instance = new BasePayService(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    @Override
    public void onConnectFailed(int errorCode, String msg) {
        SdkLogger.errorJoined(LOG_TAG, "onConnectFailed:" + errorCode);
    }

    /**
     * Only PURCHASED purchases are handled here, so pending ones wait for a later check. The
     * profile id set at launch is used as the order id to ask the server for the callback type.
     * Without it, the trade callback type is assumed.
     */
    public final void checkPurchase(Purchase purchase) {
        if (purchase == null) {
            return;
        }
        SdkLogger.infoJoined(LOG_TAG, "start checkPurchase for launch.");
        int purchaseState = purchase.getPurchaseState();
        if (purchaseState == Purchase.PurchaseState.PURCHASED) {
            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
            SdkLogger.infoJoined(LOG_TAG, "checkPurchase:purchaseState is PURCHASED");
            if (accountIdentifiers != null) {
                SdkLogger.infoJoined(LOG_TAG, "checkPurchase:purchaseState is PURCHASED,can query acc id.");
                String orderId = accountIdentifiers.getObfuscatedProfileId();
                if (!TextUtils.isEmpty(orderId)) {
                    SdkLogger.infoJoined(LOG_TAG, "checkPurchase:purchaseState is PURCHASED,can query obfuscatedProfileId.");
                    // handlePurchase runs only from onSuccess, so a failed order query leaves this
                    // purchase unconsumed.
                    new OrderRequest().queryOrder(orderId, new BaseCallback(context, false) {
                        @Override
                        public void onSuccess(JSONObject con) {
                            int type = JsonUtils.getIntSafe(con, "type");
                            BasePayService.this.handlePurchase(type, purchase);
                        }
                    });
                } else {
                    SdkLogger.warnJoined(LOG_TAG, "checkPurchase:purchaseState is PURCHASED,NO obfuscatedProfileId.");
                    handlePurchase(AppConstants.tradeCallbackType, purchase);
                }
            } else {
                SdkLogger.warnJoined(LOG_TAG, "checkPurchase:purchaseState is PURCHASED,NO accountIdentifiers.");
                handlePurchase(AppConstants.tradeCallbackType, purchase);
            }
        }
    }

    @Override
    public void onConnectSuccess() {
        if (context != null) {
            SdkLogger.infoJoined(LOG_TAG, "onConnectSuccess,start to query purchase.");
            // queryPurchases returns without calling back when not connected or when no purchases
            // are found.
            BillingImpl.getInstance(context).queryPurchases(new QueryPurchaseCallback() {
                @Override
                public void onQueryResult(List<Purchase> purchases) {
                    if (purchases != null) {
                        SdkLogger.infoJoined(LOG_TAG, "query purchase has list.");
                        for (Purchase purchase : purchases) {
                            checkPurchase(purchase);
                        }
                    }
                }
            });
        }
    }


    /**
     * A type that matches neither constant leaves the tag empty. uploadPurchase then sends
     * nothing, and the purchase stays unconsumed.
     */
    public final void handlePurchase(int type, final Purchase purchase) {
        String supplementTag = "";
        if (AppConstants.tradeCallbackType == type) {
            supplementTag = OrderRequest.CALLBACK_PATH;
        } else if (AppConstants.supplementType == type) {
            supplementTag = SupplementApi.supplementTag;
        }
        SdkLogger.infoJoined(LOG_TAG, "start handlePurchase.");
        new OrderRequest().uploadPurchase(supplementTag, purchase, new BaseCallback(context, false) {
            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                SdkLogger.errorJoined(LOG_TAG, "COP|cb|fail" + code);
                // Codes 4015 and 5000 also consume the purchase. Any other failure leaves it
                // unconsumed, so the next connect query returns it again.
                if (code == 4015 || code == 5000) {
                    BillingImpl.getInstance(BasePayService.this.context).consumePurchase(purchase);
                }
            }

            @Override
            public void onSuccess(JSONObject con) {
                BillingImpl.getInstance(BasePayService.this.context).consumePurchase(purchase);
            }
        });
    }


    /**
     * The listener is set before connecting so that the setup result reaches this service.
     */
    public void initialize(Context context) {
        this.context = context;
        BillingImpl.getInstance(context).setConnectListener(this);
        BillingImpl.getInstance(context).initialize(context);
    }
}
