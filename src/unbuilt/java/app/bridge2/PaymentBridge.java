/*
 * Maps purchase, subscription and catalog operations onto bridge messages sent through
 * BridgeDispatcher.dispatch. Operations that take a purchase token or product ID wrap it in a
 * small JSON object and route any JSONException to ErrorHandler under the same message type. The
 * query operations and onReady send a null payload, so nothing can fail before dispatch. The
 * caller's result callback is passed straight through to the dispatcher.
 */
package app.bridge2;

import android.content.Context;

import androidx.annotation.Nullable;

import com.facebook.gamingservices.cloudgaming.internal.SDKMessageEnum;

import org.json.JSONException;
import org.json.JSONObject;

import welrevel.ErrorHandler;

public class PaymentBridge {

    /**
     * Cancelling and consuming both identify the purchase by its token under the key
     * purchaseToken.
     */
    public static void cancelSubscription(final Context context, final String purchaseToken, final BridgeDispatcher.ResultCallback result) {
        try {
            JSONObject param = new JSONObject();
            param.put("purchaseToken", purchaseToken);
            BridgeDispatcher.dispatch(
                    context,
                    param,
                    result,
                    SDKMessageEnum.CANCEL_SUBSCRIPTION);
        } catch (JSONException e) {
            // When the payload cannot be built, the callback gets no reply, so a caller waiting on
            // it must not rely on one.
            ErrorHandler.handleException(context, SDKMessageEnum.CANCEL_SUBSCRIPTION,e);
        }
    }

    public static void consumePurchase(final Context context, final String purchaseToken, final BridgeDispatcher.ResultCallback result) {
        try {
            JSONObject param = new JSONObject();
            param.put("purchaseToken", purchaseToken);
            BridgeDispatcher.dispatch(
                    context,
                    param,
                    result,
                    SDKMessageEnum.CONSUME_PURCHASE);
        } catch (JSONException e) {
            ErrorHandler.handleException(context, SDKMessageEnum.CONSUME_PURCHASE,e);
        }
    }

    /**
     * Only developerPayload is marked nullable; productID is expected to be present.
     */
    public static void purchase(final Context context, final String productID,@Nullable final String developerPayload, final BridgeDispatcher.ResultCallback result) {
        try {
            JSONObject param = new JSONObject();
            // put returns the same JSONObject, which lets the two keys be chained. A null
            // developerPayload removes that key, so purchase(ctx, "gem_pack", null, cb) sends just
            // {"productID":"gem_pack"}.
            param.put("productID", productID).put("developerPayload",developerPayload);
            BridgeDispatcher.dispatch(
                    context,
                    param,
                    result,
                    SDKMessageEnum.PURCHASE);
        } catch (JSONException e) {
            ErrorHandler.handleException(context, SDKMessageEnum.PURCHASE,e);
        }
    }

    /**
     * Unlike purchase, no developer payload is sent with a subscription.
     */
    public static void purchaseSubscription(final Context context, final String productID, final BridgeDispatcher.ResultCallback result) {
        try {
            JSONObject param = new JSONObject();
            param.put("productID", productID);
            BridgeDispatcher.dispatch(
                    context,
                    param,
                    result,
                    SDKMessageEnum.PURCHASE_SUBSCRIPTION);
        } catch (JSONException e) {
            ErrorHandler.handleException(context, SDKMessageEnum.PURCHASE_SUBSCRIPTION,e);
        }
    }


    /**
     * Passing null as the payload separates these query calls from the keyed ones above. No try
     * block is needed because nothing is serialized here.
     */
    public static void getCatalog(final Context context,final BridgeDispatcher.ResultCallback result) {
        BridgeDispatcher.dispatch(
         context,
         null,
         result,
         SDKMessageEnum.GET_CATALOG);
    }

    public static void getPurchases(final Context context,final BridgeDispatcher.ResultCallback result) {
        BridgeDispatcher.dispatch(
                context,
                null,
                result,
                SDKMessageEnum.GET_PURCHASES);
    }
    public static void getSubscribableCatalog(final Context context,final BridgeDispatcher.ResultCallback result) {
        BridgeDispatcher.dispatch(
                context,
                null,
                result,
                SDKMessageEnum.GET_SUBSCRIBABLE_CATALOG);
    }

    public static void getSubscriptions(final Context context,final BridgeDispatcher.ResultCallback result) {
        BridgeDispatcher.dispatch(
                context,
                null,
                result,
                SDKMessageEnum.GET_SUBSCRIPTIONS);
    }

    /**
     * The ready signal also carries no payload, like the catalog and purchase queries.
     */
    public static void onReady(final Context context,final BridgeDispatcher.ResultCallback result) {
        BridgeDispatcher.dispatch(
                context,
                null,
                result,
                SDKMessageEnum.ON_READY);
    }
}
