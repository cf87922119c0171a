/*
 * Turns ad requests for interstitials and rewarded videos into bridge messages. Each method wraps
 * the placement ID in a one-key JSON object and hands it to BridgeDispatcher.dispatch, tagged with
 * the matching SDKMessageEnum value and carrying the caller's result callback. A JSONException
 * raised while building the payload goes to ErrorHandler under that same message type. The methods
 * share no state.
 */
package app.bridge2;

import android.content.Context;

import com.facebook.gamingservices.cloudgaming.internal.SDKMessageEnum;

import org.json.JSONException;
import org.json.JSONObject;

import welrevel.ErrorHandler;

public class AdBridge {


    /**
     * Only the message type differs between the four methods, so adding another ad call means
     * copying this shape with a new enum value.
     */
    public static void loadInterstitialAd(final Context context, final String placementID, final BridgeDispatcher.ResultCallback result) {
        try {
            JSONObject param = new JSONObject();
            // With org.json, putting a null placementID removes the key instead of storing null,
            // so the dispatched object would then be empty.
            param.put("placementID", placementID);
            BridgeDispatcher.dispatch(
                    context,
                    param,
                    result,
                    SDKMessageEnum.LOAD_INTERSTITIAL_AD);
        } catch (JSONException e) {
            // On this path the result callback is never invoked; the failure is reported only
            // through ErrorHandler.
            ErrorHandler.handleException(context, SDKMessageEnum.LOAD_INTERSTITIAL_AD,e);
        }
    }

    public static void loadRewardedVideo(final Context context, final String placementID, final BridgeDispatcher.ResultCallback result) {
        try {
            JSONObject param = new JSONObject();
            param.put("placementID", placementID);
            BridgeDispatcher.dispatch(
                    context,
                    param,
                    result,
                    SDKMessageEnum.LOAD_REWARDED_VIDEO);
        } catch (JSONException e) {
            ErrorHandler.handleException(context, SDKMessageEnum.LOAD_REWARDED_VIDEO,e);
        }
    }


    /**
     * Showing uses its own message type, separate from loading, even though the payload has the
     * same shape.
     */
    public static void showInterstitialAd(final Context context, final String placementID, final BridgeDispatcher.ResultCallback result) {
        try {
            JSONObject param = new JSONObject();
            param.put("placementID", placementID);
            BridgeDispatcher.dispatch(
                    context,
                    param,
                    result,
                    SDKMessageEnum.SHOW_INTERSTITIAL_AD);
        } catch (JSONException e) {
            ErrorHandler.handleException(context, SDKMessageEnum.SHOW_INTERSTITIAL_AD,e);
        }
    }

    /**
     * Same payload and error path as showInterstitialAd, differing only in the message type.
     */
    public static void showRewardedVideo(final Context context,final String placementID, final BridgeDispatcher.ResultCallback result) {
        try {
            JSONObject param = new JSONObject();
            param.put("placementID", placementID);
            BridgeDispatcher.dispatch(
                    context,
                    param,
                    result,
                    SDKMessageEnum.SHOW_REWARDED_VIDEO);
        } catch (JSONException e) {
            ErrorHandler.handleException(context, SDKMessageEnum.SHOW_REWARDED_VIDEO,e);
        }
    }

}
