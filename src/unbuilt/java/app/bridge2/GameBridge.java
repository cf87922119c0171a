/*
 * Forwards game lifecycle messages (marking the game loaded, opening the app store) to
 * BridgeDispatcher.dispatch, passing the caller's JSON payload through unchanged, null included.
 */
package app.bridge2;

import android.content.Context;

import androidx.annotation.Nullable;

import com.facebook.gamingservices.cloudgaming.internal.SDKMessageEnum;

import org.json.JSONObject;

public class GameBridge {

    /**
     * No JSON is built here, so there is no JSONException to catch.
     */
    public static void markGameLoaded(final Context context, @Nullable JSONObject param, final BridgeDispatcher.ResultCallback result) {

        BridgeDispatcher.dispatch(
                context,
                param,
                result,
                SDKMessageEnum.MARK_GAME_LOADED);
    }

    public static void openAppStore(final Context context,@Nullable JSONObject param, final BridgeDispatcher.ResultCallback result) {
        BridgeDispatcher.dispatch(
                context,
                param,
                result,
                SDKMessageEnum.OPEN_APP_STORE);
    }



}
