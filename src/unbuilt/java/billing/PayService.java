/*
 * Runs one in-app purchase and settles it with a server. startPay stores the order info and
 * context and calls startConnection; onConnectSuccess checks PayManager's channel flag and
 * isPaying, then startPurchase queries the single product id on the UI thread and launches the
 * purchase for the matching product. registerCallback makes this object BillingImpl's purchase
 * listener, so purchase outcomes arrive in onPurchaseSuccess, onPurchaseFailed and onAlreadyOwned.
 * Bought or owned purchases are uploaded for server verification and consumed on success or on
 * codes 4015 and 5000. Results are reported through PayManager.notifyPayResult and a hosting
 * PayGooglePayActivity is finished; the callbacks read payInfo, context2 and suppressErrors, so
 * startPay must run first.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import pay.PayManager;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.SkuDetailsInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.inner.FunChannelIml;
import com.calvero.client.website.pay.iap.PayGooglePayActivity;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.SdkLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.sdk2.AlertUtil;
import ui.ToastUtil;

public class PayService extends BasePayService implements PurchaseResultListener {
    public static final String TAG = "[PayService]";
    /**
     * Volatile so that the instance built inside getInstance2's double-checked lock is seen fully
     * constructed by other threads.
     */
    public static volatile PayService instance2;

    /**
     * When true, failures and successes skip toasts and result reports and only finish a hosting
     * PayGooglePayActivity; startPay resets it to false.
     */
    private boolean suppressErrors = false;
    /**
     * Context of the current payment; the callbacks cast it to Activity for toasts and alerts, so
     * it is expected to be an Activity.
     */
    private Context context2;
    private PayInfo payInfo;

    /**
     * Converts the billing library's ProductDetails into the SDK's SkuDetailsInfo list through
     * BillingImpl and forwards results to the public callback; with a null callback, results are
     * dropped.
     */
    public static class SkuDetailAdapter implements SkuDetailsCallback {
        public SkuDetailAdapter(Context context, SkuDetailCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        public Context context;
        public SkuDetailCallback callback;

        @Override
        public void onSkuDetailsFailed(int errorCode, String message) {
            if (callback != null) {
                callback.onFailed(errorCode, message);
            }
        }

        @Override
        public void onSkuDetailsSuccess(List<ProductDetails> skuDetails) {
            // Conversion runs before the null check, so it happens even when nobody receives the
            // items.
            List<SkuDetailsInfo> items = BillingImpl.getInstance(context).convertToSkuDetails(skuDetails);
            if (callback != null) {
                callback.onSuccess(items);
            }
        }
    }

    /**
     * Only the exact type "subs" queries subscriptions; any other value, including null, queries
     * in-app products.
     */
    public void querySkus(final Activity activity, List<String> skus, String type, SkuDetailCallback callback) {
        if ("subs".equals(type)) {
            BillingImpl.getInstance(activity).querySubsSkuDetails(activity,
                    skus, new SkuDetailAdapter(activity, callback));
        } else {
            BillingImpl.getInstance(activity).queryInAppSkuDetails(activity,
                    skus, new SkuDetailAdapter(activity, callback));
        }
    }

    /**
     * Returns false without any request for a null purchase; otherwise returns whatever
     * uploadPurchase returns, while the verification result arrives later in the BaseCallback
     * below.
     */
    public final boolean handlePurchaseByServer(final Purchase purchase) {
        if (null == purchase) {
            SdkLogger.errorJoined(TAG, "handlePurchaseByServer: The Purchase is null!");
            return false;
        }
        SdkLogger.infoJoined(TAG, "start to request server callback.");
        final OrderRequest orderRequest = new OrderRequest();
        return orderRequest.uploadPurchase(OrderRequest.CALLBACK_PATH, purchase, new BaseCallback(context2) {
            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                SdkLogger.errorJoined(TAG, "handlePurchase: the server verify error!");
                // Only these two failure codes consume the purchase; after any other failure it
                // stays unconsumed.
                if (4015 == code || 5000 == code) {
                    BillingImpl.getInstance(context2).consumePurchase(purchase);
                }

                // Code 4015 is never reported to PayManager, even when errors are not suppressed;
                // every other code is forwarded unchanged.
                if (!suppressErrors && code != 4015) {
                    PayManager.getInstance().notifyPayResult(code);
                }
                // The activity is finished on every failure, whatever suppressErrors holds.
                if (context2 != null && context2 instanceof PayGooglePayActivity) {
                    ((PayGooglePayActivity) context2).finish();
                }
            }

            @Override
            public void onSuccess(JSONObject resp) {
                // The purchase is consumed before the suppressErrors check, so it is consumed in
                // both branches; the reported success code is 200.
                BillingImpl.getInstance(context2).consumePurchase(purchase);
                if (!suppressErrors) {
                    ToastUtil.showToastText((Activity) context2, RUtil.getString(context2, "string_google_pay_success_toast"));
                    reportAndFinish(context2, 200);
                } else {
                    if (context2 != null && context2 instanceof PayGooglePayActivity) {
                        ((PayGooglePayActivity) context2).finish();
                    }
                }
            }
        });
    }


    /**
     * Must be called before the connection and purchase callbacks fire, since they read these
     * three fields.
     */
    public void startPay(PayInfo payInfo, Context context) {
        this.payInfo = payInfo;
        this.context2 = context;
        this.suppressErrors = false;
        startConnection(context);
    }

    @Override
    public void onPurchaseSuccess(Purchase purchase) {
        SdkLogger.infoJoined(TAG, "onPurchaseSuccess...");
        FunChannelIml.logGooglePurchase();
        // The boolean result is ignored; the outcome is handled in the server callback.
        handlePurchaseByServer(purchase);
    }

    @Override
    public void onPurchaseFailed(int errorCode, String message) {
        SdkLogger.errorJoined(TAG, "onPurchaseFailed: purchase error:" + errorCode, "the reason is: " + message);
        //user cancel
        if (errorCode == 1) {
            SdkLogger.warnJoined(TAG, "onPurchasesUpdated: user cancel the purchase!");
            ToastUtil.showToastText((Activity) context2, RUtil.getString(context2, "string_google_pay_cancel"));
            reportAndFinish(context2, 2100);
        } else if (errorCode == 4) {
            ToastUtil.showToastText((Activity) context2, RUtil.getString(context2, "string_google_game_login_failed_only_one_account_tips_toast"));
            reportAndFinish(context2, 2060);
        } else {
            notifyError(context2, errorCode);
        }
    }

    @Override
    public void onAlreadyOwned(List<Purchase> purchaseList) {
        SdkLogger.warnJoined(TAG, "onPurchaseOwn...");
        ToastUtil.showToastText((Activity) context2, RUtil.getString(context2, "string_google_pay_failed_own_toast"));
        for (Purchase purchase : purchaseList) {
            handlePurchaseByServer(purchase);
        }
    }

    @Override
    public void onConnectSuccess() {
        super.onConnectSuccess();
        SdkLogger.infoJoined(TAG, "onConnectSuccess.");
        // With the channel enabled, the purchase starts only while isPaying is true; with it
        // disabled, isPaying is not checked at all.
        boolean google_pay_enable = PayManager.getInstance().isPayChannelEnabled(context2);
        if (google_pay_enable) {
            SdkLogger.infoJoined(TAG, "isStartGooglePay：" + PayManager.getInstance().isPaying);
            if (!PayManager.getInstance().isPaying) {
                SdkLogger.infoJoined(TAG, "can not start gp pay!");
                return;
            }
        }
        startPurchase((Activity) context2);
    }

    @Override
    public void onConnectFailed(int code, String message) {
        SdkLogger.infoJoined(TAG, "onConnectFailed..." + code, message);
        // Code 3 shows the message it was given, any other code a fixed resource string; nothing
        // is reported to PayManager and the activity stays open.
        if (code == 3) {
            AlertUtil.showAlert((Activity) context2, message);
        } else {
            AlertUtil.showAlert((Activity) context2, RUtil.getString(context2, "string_gp_no_account_tip_message"));
        }
    }

    /**
     * Maps a failure code to a toast and a result report, unless suppressErrors is set, in which
     * case it only finishes a PayGooglePayActivity.
     */
    private void notifyError(Context context, int code) {
        SdkLogger.errorJoined(TAG, "notifyError:" + code);
        if (suppressErrors) {
            if (context instanceof PayGooglePayActivity) {
                ((Activity) context).finish();
            }
            return;
        }
        try {
            // Code 2 shows the already-owned toast and finishes without reporting; -2 and all
            // other codes append the code to the toast and report 2000.
            if (code == 2) {
                ToastUtil.showToastText((Activity) context, RUtil.getString(context, "string_google_pay_failed_own_toast"));
                if (context != null && context instanceof PayGooglePayActivity) {
                    ((Activity) context).finish();
                }
            } else if (code == -2) {
                ToastUtil.showToastText((Activity) context, "Please update PlayStore app." + code);
                reportAndFinish(context, 2000);
            } else {
                ToastUtil.showToastText((Activity) context, RUtil.getString(context, "string_google_pay_failed_toast") + code);
                reportAndFinish(context, 2000);
            }
        } catch (Exception e) {
            // If showing the toast throws, 2000 is still reported and the activity finished, even
            // for code 2.
            reportAndFinish(context, 2000);
        }
    }

    /**
     * Reports first, then finishes the context only if it is a PayGooglePayActivity; any other
     * context is left open.
     */
    private void reportAndFinish(Context context, int code) {
        PayManager.getInstance().notifyPayResult(code);
        if (context != null && context instanceof PayGooglePayActivity) {
            ((Activity) context).finish();
        }

    }


    public void startPurchase(final Activity activity) {
        // With no payInfo or an empty product id, it returns with no report and no finish.
        final String id = payInfo == null ? null : payInfo.getProductId();
        if (payInfo == null || TextUtils.isEmpty(id)) {
            SdkLogger.errorJoined(TAG, "start buy pay info is empty.");
            return;
        }
        SdkLogger.infoJoined(TAG, "start buy pay.");
        if (PayManager.getInstance().isPayChannelEnabled(context2)) {
            // Clearing isPaying here makes a later onConnectSuccess return early until isPaying is
            // set again.
            PayManager.getInstance().isPaying = false;
        }
        try {
            // The catch covers only scheduling; errors inside startBuy are caught there.
            activity.runOnUiThread(() -> startBuy(id, activity));
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "startBuy 1:", e.toString());
            e.printStackTrace();
        }

    }


    // Queries the product details, then launches the purchase flow
    private void startBuy(String id, final Activity activity) {
        try {
            // A one-element list, so skus.get(0) below is always the requested id.
            final List<String> skus = new ArrayList<>();
            skus.add(id);
            BillingImpl.getInstance(activity).queryInAppSkuDetails(activity, skus, new SkuDetailsCallback() {
                @Override
                public void onSkuDetailsSuccess(List<ProductDetails> skuDetails) {
                    if (skuDetails.size() == 0) {
                        // An empty result is treated as a missing product and reported through
                        // notifyError.
                        notifyError(activity, BasePayService.CODE_NO_PRODUCT);
                    } else {
                        for (ProductDetails details : skuDetails) {
                            // Launches for every returned detail whose id matches, provided
                            // PayManager holds a payInfo; the uid comes from this service's
                            // payInfo and the trade number from PayManager's. A mismatch is only
                            // logged, with no result reported.
                            if (details.getProductId().equals(skus.get(0)) && PayManager.getInstance().payInfo != null) {
                                SdkLogger.infoJoined(TAG, "start buy id", PayManager.getInstance().payInfo.getPlatTradeNo());
                                BillingImpl.getInstance(activity).launchGooglePay(activity, PayService.this.payInfo.getUid(), PayManager.getInstance().payInfo.getPlatTradeNo(), details);
                            } else {
                                SdkLogger.errorJoined(TAG, "startBuy: sku can not be bought.");
                            }
                        }
                    }
                }

                @Override
                public void onSkuDetailsFailed(int code, String msg) {
                    notifyError(activity, code);
                }
            });
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG, "startBuy:", e.toString());
            e.printStackTrace();
        }


    }

    public PayService(Context context) {
        super(context);
    }

    public static PayService getInstance2(Context context) {
        if (null == instance2) {
            synchronized (PayService.class) {
                if (null == instance2) {
                    // Keeps the application context, so the singleton does not hold an activity;
                    // the context passed on later calls is ignored.
                    instance2 = new PayService(context.getApplicationContext());
                }
            }
        }
        return instance2;
    }

    public void registerCallback(Context context) {
        // Needed for the purchase callbacks above to reach this object.
        BillingImpl.getInstance(context).setPurchaseListener(this);
    }
}
