/*
 * Wraps Twitter SDK authorization and turns its outcome into an SdkChannelInfo plus an integer
 * code. init reads the consumer key and secret from PlatInfo. If both are non-empty, it
 * initializes Twitter and creates the auth client; otherwise it only logs an error. twitterLogin
 * creates a client if none exists, then starts authorization. It reports 200 with user ID, token,
 * secret and name on success. It reports 1200 when the failure message signals cancellation, and
 * 300 for any other failure or a null session. logout and onActivityResult act on the client only
 * when it is non-null.
 */
package com.calvero.client.fun.twitter.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.inner.SdkChannelInfo;
import com.calvero.client.inner.callback.ChannelLoginCallback;
import com.calvero.common.utils.Logger;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class UserManager {

    private final static String TAG = "[twitter][UserManager]";
    private ChannelLoginCallback mChannelLoginCallback;
    /**
     * Null until init succeeds or twitterLogin creates it, hence the null checks in logout and
     * onActivityResult.
     */
    private TwitterAuthClient mTwitterAuthClient;


    public void init(Context activity) {
        String consumerKey = PlatInfo.getValue("twitterConsumerKey");
        String consumerSecret = PlatInfo.getValue("twitterConsumerSecret");

        // Both values must be non-empty; if either is missing, Twitter is not initialized and the
        // client stays null.
        if (!TextUtils.isEmpty(consumerKey) && !TextUtils.isEmpty(consumerSecret)) {
            Twitter.initialize(new TwitterConfig.Builder(activity)
                    .logger(new DefaultLogger(3))
                    .twitterAuthConfig(new TwitterAuthConfig(consumerKey, consumerSecret))
                    .debug(PlatInfo.INSTANCE.isDebug())
                    .build());

            mTwitterAuthClient = new TwitterAuthClient();

        } else {
            Logger.errorAll(TAG, "Twitter login params is NULL!!!");
        }
    }

    public void logout() {
        if (mTwitterAuthClient != null) {
            // Cancels any authorization still in progress.
            mTwitterAuthClient.cancelAuthorize();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mTwitterAuthClient != null) {
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void twitterLogin(Activity activity, ChannelLoginCallback loginCallback) {
        mChannelLoginCallback = loginCallback;
        if (mTwitterAuthClient == null) {
            // Covers the case where init skipped client creation because the keys were missing.
            mTwitterAuthClient = new TwitterAuthClient();
        }
        mTwitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void failure(TwitterException e) {
                String errorMsg = e.getMessage();
                Logger.errorAll(TAG, "failure:", errorMsg);
                // Cancellation is recognized only by this substring in the exception message. A
                // null or empty message, or any other text, is reported as 300.
                if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("request was canceled")) {
                    if (loginCallback != null) {
                        loginCallback.onLoginResult(null, 1200);
                    }
                } else {
                    if (loginCallback != null) {
                        loginCallback.onLoginResult(null, 300);
                    }
                }
            }

            @Override
            public void success(Result<TwitterSession> result) {
                TwitterSession session = result.data;
                if (session != null) {
                    SdkChannelInfo info = new SdkChannelInfo();
                    // The numeric ID becomes its decimal string, e.g. 12345L becomes "12345".
                    long userID = session.getUserId();
                    info.setThirdUserId(String.valueOf(userID));

                    TwitterAuthToken authToken = session.getAuthToken();
                    // Token and secret are set only when the session carries an auth token;
                    // otherwise both stay unset on the info.
                    if (authToken != null) {
                        info.setThirdToken(authToken.token);
                        info.setThirdSecret(authToken.secret);
                        // Logs only that a token arrived, never the token or secret values.
                        Logger.debugAll(TAG, "au:" + userID, "token received");
                    }

                    String userNickName = session.getUserName();
                    // Stored as the third-party name alongside the ID.
                    info.setThirdName(userNickName);

                    Logger.debugAll(TAG, "succ|data:" + userID, userNickName);

                    // Code 200 hands the filled info to the caller; a null callback means the
                    // result is dropped silently.
                    if (loginCallback != null) {
                        loginCallback.onLoginResult(info, 200);
                    }
                } else {
                    // A successful result without a session is treated like a generic failure,
                    // code 300, with no info.
                    Logger.errorAll(TAG, "TwitterSession is NULL!!!");
                    if (loginCallback != null) {
                        loginCallback.onLoginResult(null, 300);
                    }
                }
            }
        });
    }


}
