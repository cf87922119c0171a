package com.calvero.client.website.pay.iap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.ui.utils.BackPressHandler;
import com.calvero.common.network.ApiResult;
import com.calvero.common.utils.Logger;

import org.json.JSONObject;

import app.ui.ToastUtil;
import calvero.platform.ApiEndpoints;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Reconciles purchases found when billing connects: each purchased item is uploaded to the server
 * and consumed once the server accepts it.
 */
public class BasePayService implements IapCallback {


    public static int ERROR_CODE_DEFAULT = -10;
    public static int ERROR_CODE_ALT = -11;

    /** Order types answered by pout/supplement/order/get/type: a trade, or a supplement order. */
    // No caller, constant or 3.32.21 copy gives 1 and 2 (AppConstants' two fields are declared nowhere).
    public static final int TRADE_CALLBACK_TYPE = 1;
    public static final int SUPPLEMENT_TYPE = 2;

    /** Function id of Google Play in the platform's callback paths. */
    public static final int GOOGLE_PLAY_FUNCTION_ID = 8;

    public static final String LOG_TAG = "[BasePayService]";

    public Context context;

    public BasePayService() {
    }

    public static volatile BasePayService instance;

    /**
     * Double-checked lazy singleton. The volatile field lets the second null check see a fully
     * built instance.
     */
    public static BasePayService getInstance() {
        if (instance == null) {
            synchronized (BasePayService.class) {
                if (instance == null) {
                    instance = new BasePayService();
                }
            }
        }
        return instance;
    }


    @Override
    public void onError(int errorCode, String msg) {
        Logger.errorWithTag(LOG_TAG, "onConnectFailed:" + errorCode);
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
        Logger.infoWithTag(LOG_TAG, "start checkPurchase for launch.");
        int purchaseState = purchase.getPurchaseState();
        if (purchaseState == Purchase.PurchaseState.PURCHASED) {
            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
            Logger.infoWithTag(LOG_TAG, "checkPurchase:purchaseState is PURCHASED");
            if (accountIdentifiers != null) {
                Logger.infoWithTag(LOG_TAG, "checkPurchase:purchaseState is PURCHASED,can query acc id.");
                String orderId = accountIdentifiers.getObfuscatedProfileId();
                if (!TextUtils.isEmpty(orderId)) {
                    Logger.infoWithTag(LOG_TAG, "checkPurchase:purchaseState is PURCHASED,can query obfuscatedProfileId.");
                    // handlePurchase runs only on success, so a failed order query leaves this
                    // purchase unconsumed.
                    new IapOrderApi().getSupplementOrderType(context, orderId, result -> {
                        if (result instanceof ApiResult.Success) {
                            JSONObject con = (JSONObject) ((ApiResult.Success<?>) result).getData();
                            int type = con == null ? 0 : con.optInt("type");
                            BasePayService.this.handlePurchase(type, purchase);
                        }
                        return Unit.INSTANCE;
                    });
                } else {
                    Logger.warnWithTag(LOG_TAG, "checkPurchase:purchaseState is PURCHASED,NO obfuscatedProfileId.");
                    handlePurchase(TRADE_CALLBACK_TYPE, purchase);
                }
            } else {
                Logger.warnWithTag(LOG_TAG, "checkPurchase:purchaseState is PURCHASED,NO accountIdentifiers.");
                handlePurchase(TRADE_CALLBACK_TYPE, purchase);
            }
        }
    }

    /**
     * Billing is connected: the purchases left unconsumed are queried and reconciled.
     */
    @Override
    public void startConnection(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        Logger.infoWithTag(LOG_TAG, "onConnectSuccess,start to query purchase.");
        // queryPurchaseAndHandle returns without calling back when not connected or when no
        // purchases are found.
        BillingImpl.INSTANCE.queryPurchaseAndHandle(purchases -> {
            if (purchases != null) {
                Logger.infoWithTag(LOG_TAG, "query purchase has list.");
                for (Purchase purchase : purchases) {
                    checkPurchase(purchase);
                }
            }
        });
    }


    /**
     * A type that matches neither constant leaves the path empty. Nothing is then sent, and the
     * purchase stays unconsumed.
     */
    public final void handlePurchase(int type, final Purchase purchase) {
        String path = "";
        if (TRADE_CALLBACK_TYPE == type) {
            path = ApiEndpoints.INSTANCE.getTradeCallbackPath(GOOGLE_PLAY_FUNCTION_ID);
        } else if (SUPPLEMENT_TYPE == type) {
            path = ApiEndpoints.INSTANCE.getSupplementOrderCallbackPath(GOOGLE_PLAY_FUNCTION_ID);
        }
        Logger.infoWithTag(LOG_TAG, "start handlePurchase.");
        if (TextUtils.isEmpty(path)) {
            return;
        }
        handlePurchaseByServer(context, path, purchase, () -> Unit.INSTANCE, (code, msg) -> Unit.INSTANCE);
    }

    /**
     * Sends the purchase to the server at the given callback path. The purchase is consumed when
     * the server accepts it, and also on codes 4015 and 5000; any other failure leaves it
     * unconsumed, so the next connect query returns it again.
     */
    public final void handlePurchaseByServer(Context context, String path, final Purchase purchase,
                                             final Function0<Unit> onSuccess,
                                             final Function2<? super Integer, ? super String, Unit> onFail) {
        if (purchase == null) {
            Logger.errorWithTag(LOG_TAG, "handlePurchaseByServer: The Purchase is null!");
            onFail.invoke(ERROR_CODE_ALT, "");
            return;
        }
        Logger.infoWithTag(LOG_TAG, "start to request server callback.");
        new IapOrderApi().verifyPurchase(context, path, purchase, result -> {
            if (result instanceof ApiResult.Success) {
                BillingImpl.INSTANCE.consumePurchase(purchase);
                onSuccess.invoke();
            } else if (result instanceof ApiResult.Failure) {
                int code = ((ApiResult.Failure) result).getCode();
                Logger.errorWithTag(LOG_TAG, "COP|cb|fail" + code);
                if (code == 4015 || code == 5000) {
                    BillingImpl.INSTANCE.consumePurchase(purchase);
                }
                onFail.invoke(code, ((ApiResult.Failure) result).getMessage());
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * The listener is set before connecting so that the setup result reaches this service.
     */
    public void initBilling(Context context) {
        this.context = context.getApplicationContext();
        BillingImpl.INSTANCE.setBillingConnectListener(this);
        BillingImpl.INSTANCE.initialize(context);
    }

    /**
     * For code 3 the message from the billing layer is shown as given. Other codes show a generic
     * tip.
     */
    public void handleConnectError(Activity activity, int code, String message) {
        Logger.infoWithTag(LOG_TAG, "onConnectFailed..." + code + message);
        if (code == 3) {
            BackPressHandler.showTip(activity, message);
        } else {
            BackPressHandler.showTip(activity, RUtil.getString(activity, "string_gp_no_account_tip_message"));
        }
    }

    /**
     * Maps a billing error to a toast and a result code for the game: a cancel (1) gives 2100,
     * code 4 gives 2060 and any other code 2000. Code 2 only shows its toast and hands 0 on, which
     * is no result.
     */
    public void onPurchaseFailed(Activity activity, int errorCode, String message, Function1<? super Integer, Unit> onResult) {
        Logger.errorWithTag(LOG_TAG, "onPurchaseFailed: purchase error:" + errorCode + " the reason is: " + message);
        int result;
        if (errorCode == 1) {
            ToastUtil.INSTANCE.showToast(activity, RUtil.getString(activity, "string_google_pay_cancel"), android.widget.Toast.LENGTH_LONG);
            result = 2100;
        } else if (errorCode == 4) {
            ToastUtil.INSTANCE.showToast(activity, RUtil.getString(activity, "string_google_game_login_failed_only_one_account_tips_toast"), android.widget.Toast.LENGTH_LONG);
            result = 2060;
        } else if (errorCode == 2) {
            ToastUtil.INSTANCE.showToast(activity, RUtil.getString(activity, "string_google_pay_failed_own_toast"), android.widget.Toast.LENGTH_LONG);
            result = 0;
        } else if (errorCode == -2) {
            ToastUtil.INSTANCE.showToast(activity, "Please update PlayStore app." + errorCode, android.widget.Toast.LENGTH_LONG);
            result = 2000;
        } else {
            ToastUtil.INSTANCE.showToast(activity, RUtil.getString(activity, "string_google_pay_failed_toast") + errorCode, android.widget.Toast.LENGTH_LONG);
            result = 2000;
        }
        onResult.invoke(result);
    }
}
