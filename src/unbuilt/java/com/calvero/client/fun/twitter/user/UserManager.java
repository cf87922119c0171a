package com.calvero.client.fun.twitter.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.inner.SdkChannelInfo;
import com.calvero.client.inner.callback.ChannelLoginCallback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.identity.h_2;

import x4.d_2;
import x4.e_2;
import x4.m_2;
import x4.p_2;
import x4.s_2;
import x4.t_2;
import x4.u_2;
import x4.y_2;

/**
 * Result codes sent to the callback: 200 on success, 1200 on cancel, 300 on any other failure.
 */
public class UserManager {

    private final static String TAG = "[twitter][UserManager]";
    private ChannelLoginCallback mChannelLoginCallback;
    private h_2 mTwitterAuthClient;


    public void init(Context activity) {
        String consumerKey = PlatInfo.getValue("twitterConsumerKey");
        String consumerSecret = PlatInfo.getValue("twitterConsumerSecret");

        // The client is configured only when both key and secret are present. Otherwise the error
        // is logged and mTwitterAuthClient stays null.
        if (!TextUtils.isEmpty(consumerKey) && !TextUtils.isEmpty(consumerSecret)) {
            p_2.k(new u_2.b_2(activity)
                    .d(new e_2(3))
                    .e(new s_2(consumerKey, consumerSecret))
                    .b(PlatInfo.isDebug())
                    .a());

            mTwitterAuthClient = new h_2();

        } else {
            com.calvero.common.utils.p_2.e(TAG, "Twitter login params is NULL!!!");
        }
    }

    public void logout() {
        if (mTwitterAuthClient != null) {
            mTwitterAuthClient.d();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mTwitterAuthClient != null) {
            mTwitterAuthClient.h(requestCode, resultCode, data);
        }
    }

    public void twitterLogin(Activity activity, ChannelLoginCallback loginCallback) {
        mChannelLoginCallback = loginCallback;
        // Login still creates a client if init skipped it, so a later logout or onActivityResult
        // reaches it.
        if (mTwitterAuthClient == null) {
            mTwitterAuthClient = new h_2();
        }
        mTwitterAuthClient.a(activity, new d_2<y_2>() {
            @Override
            public void c(TwitterException e) {
                String errorMsg = e.getMessage();
                com.calvero.common.utils.p_2.e(TAG, "failure:", errorMsg);
                // Cancellation is detected only by this message text. A null or empty message
                // counts as a plain failure (300).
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
            public void d(m_2<y_2> result) {
                y_2 session = result.a;
                if (session != null) {
                    SdkChannelInfo info = new SdkChannelInfo();
                    // The numeric user ID is passed on as its decimal string, e.g. 12345 becomes
                    // "12345".
                    long userID = session.c();
                    info.setThirdUserId(String.valueOf(userID));

                    t_2 authToken = session.a();
                    // Without an auth token, the token and secret stay unset but the result is
                    // still reported as 200.
                    if (authToken != null) {
                        info.setThirdToken(authToken.b);
                        info.setThirdSecret(authToken.c);
                        com.calvero.common.utils.p_2.b(TAG, "au:" + userID, "token received");
                    }

                    String userNickName = session.d();
                    info.setThirdName(userNickName);

                    com.calvero.common.utils.p_2.b(TAG, "succ|data:" + userID, userNickName);

                    if (loginCallback != null) {
                        loginCallback.onLoginResult(info, 200);
                    }
                } else {
                    com.calvero.common.utils.p_2.e(TAG, "TwitterSession is NULL!!!");
                    if (loginCallback != null) {
                        loginCallback.onLoginResult(null, 300);
                    }
                }
            }
        });
    }


}
