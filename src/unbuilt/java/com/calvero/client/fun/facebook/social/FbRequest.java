/*
 * Sends a Facebook game request carrying a challenge message and reports the outcome through
 * RequestChallengeCallback. init must run first, because it creates the GameRequestDialog and
 * stores the activity that the token callback uses. gameRequest saves the challenge and callback
 * in fields, then uses a fresh UserManager to get a token or ask for permission; a token leads to
 * the dialog on the UI thread. Results use 200 with the recipient count, 1701 for cancel and 1700
 * for failure or a missing token.
 */
package com.calvero.client.fun.facebook.social;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.gamingservices.GameRequestDialog;
import com.facebook.share.model.GameRequestContent;
import com.calvero.client.api.callback.RequestChallengeCallback;
import com.calvero.client.api.entity.RequestChallengeInfo;
import com.calvero.client.fun.facebook.user.IAccessTokenCallback;
import com.calvero.client.fun.facebook.user.UserManager;
import com.calvero.common.utils.SdkLogger;

import ui.ToastUtil;

public class FbRequest  {
    private static final String TAG = "[FbRequest]";
    /**
     * Overwritten by each gameRequest call, so two overlapping requests share the later call's
     * message and callback.
     */
    private RequestChallengeInfo mChallengeInfo;
    private RequestChallengeCallback mRequestCallback;


    private Activity mActivity;
    GameRequestDialog requestDialog;

    private IAccessTokenCallback accessTokenCallback = (token) -> {
        if (token != null){
            // The dialog is shown on the UI thread, since the token may arrive on another thread.
            mActivity.runOnUiThread(()->{
                GameRequestContent.Builder builder = new GameRequestContent.Builder();
                builder.setMessage(mChallengeInfo.getMessage());
                requestDialog.show(builder.build());
            });
        }
        else{
            if (mRequestCallback != null) {
                mRequestCallback.onRequestChallengeResult(1700, "Facebook invite failed", null);
            }
        }
    };

    public FbRequest() {
    }

    /**
     * request challenge to facebook
     */
    public void gameRequest(Activity activity, RequestChallengeInfo challengeInfo, RequestChallengeCallback requestCallback) {

        SdkLogger.infoJoined(TAG,"start gameRequest.");
        // Saved before the UI-thread post so both the token lambda and the dialog callback can
        // read them later.
        mRequestCallback = requestCallback;
        mChallengeInfo = challengeInfo;

        activity.runOnUiThread(()->{
            UserManager manager = new UserManager();
            manager.setGetTokenCallback(accessTokenCallback);
            manager.getTokenOrRequestPermission(activity);

        });
    }

    /**
     * init game request dialog with the callback manager
     */
    public void init(CallbackManager callbackManager,Activity a) {
        mActivity = a;
        requestDialog = new GameRequestDialog(a);

        // Registering on the shared CallbackManager is what lets FbManager.onActivityResult
        // deliver the dialog result here.
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onCancel() {
                SdkLogger.warnJoined(TAG,"invite onCancel");
                if (mRequestCallback != null) {
                    // A cancel is reported as 1701 with two empty strings.
                    mRequestCallback.onRequestChallengeResult(1701, "", "");
                }
            }

            @Override
            public void onError(FacebookException error) {
                SdkLogger.errorJoined(TAG,"invite onError:");
                if (error != null) {
                    // The error text is shown in a toast only when an exception object is present;
                    // the 1700 callback still fires either way.
                    ToastUtil.showToastText(a, "Request error:" + error.toString());
                }
                if (mRequestCallback != null) {
                    mRequestCallback.onRequestChallengeResult(1700, "Facebook invite failed", null);
                }
            }

            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                // Recipient count, sent as text: three invited friends give 200 with "3".
                int requestRidient = result.getRequestRecipients().size();
                SdkLogger.infoJoined(TAG,"req result ok "+requestRidient);
                if (mRequestCallback != null) {
                    mRequestCallback.onRequestChallengeResult(200, String.valueOf(requestRidient), "");
                }
            }
        });
    }

}
