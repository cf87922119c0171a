/*
 * Adapts a Twitter login to the SdkChannel base class, which supplies mUserCallBack and the
 * default lifecycle handling. A single UserManager owns the Twitter auth client.
 * onApplicationCreate configures it, and onActivityResult passes sign-in results back to it. login
 * first checks the network and then asks UserManager to authorize. It maps the returned code onto
 * the user callback: 200 becomes channel-info JSON, 1200 becomes a cancel, and any other code
 * becomes a failure. Other lifecycle calls mostly defer to the superclass.
 */
package com.calvero.client.fun.twitter.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.ShareInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.fun.twitter.user.UserManager;
import com.calvero.client.inner.SdkChannel;
import com.calvero.client.inner.SdkChannelInfo;
import com.calvero.common.utils.Logger;
import com.calvero.common.utils.NetworkUtil;

import app.ui.ToastUtil;

public class ChannelImpl extends SdkChannel {

    /**
     * Prefix used for every Logger call made by this channel.
     */
    private static final String TAG = "[twitter][ChannelImpl]";


    /**
     * Created with the channel and kept for its lifetime, so init, login, logout and activity
     * results all act on the same auth client.
     */
    UserManager userManager = new UserManager();
    private Activity mActivity;


    /**
     * Serializes the login info via SdkChannelInfo.buildJson. A null or empty result is reported
     * as failure code 1100 instead of handing empty JSON to the game.
     */
    private void getTwitterInfoSuccess(SdkChannelInfo sdkChannelInfo) {
        String json = SdkChannelInfo.buildJson(sdkChannelInfo);
        if (!TextUtils.isEmpty(json)) {
            mUserCallBack.onLoginChannelInfo(200, json);
        } else {
            mUserCallBack.onLoginFail(1100, "Login failed", getChannelName());
        }
    }

    //-------------------------------base interface-----------------------------------------------

    @Override
    public boolean isMethodSupported(String method) {
        boolean supported = false;
        // Only these two names return true; any other name, including null, falls through to
        // false, because equals is called on the literal.
        if ("fbImageShare".equals(method)) {
            supported = true;
        } else if ("fbSocialInfo".equals(method)) {
            supported = true;
        }
        return supported;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Forwards to the single-argument super.onCreate, so savedInstanceState is not passed up.
        super.onCreate(activity);
        this.mActivity = activity;
    }

    @Override
    public String getChannelName() {
        return "twitter";
    }

    @Override
    public void logout(Activity activity, String gameRole) {
        // Ignores activity and gameRole; UserManager cancels a pending authorization if a client
        // exists.
        userManager.logout();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Twitter's auth client finishes sign-in through activity results, so without this
        // forwarding the authorize callback would not fire.
        userManager.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public boolean share(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack) {
        // Returns false only for a null shareInfo.
        if (shareInfo == null) {
            Logger.errorAll(TAG, "share info can not be null");
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);

    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {

    }

    @Override
    public void onApplicationCreate(Context activity) {
        super.onApplicationCreate(activity);
        // Runs after the base setup; reads the consumer key and secret and initializes the Twitter
        // SDK only when both are present.
        userManager.init(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        super.onSaveInstanceState(activity, outState);
    }

    @Override
    public void login(final Activity activity, String gameRole) {
        // When NetworkUtil.isNetworkAvailable returns false, a network-error toast is shown and no user callback fires.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.INSTANCE.showToast(activity, RUtil.getString(activity, "string_network_error_toast"));
            return;
        }

        // For example, if the user backs out of Twitter sign-in, the failure message contains
        // "request was canceled". UserManager then reports 1200, and this maps it to onLoginCancel
        // rather than onLoginFail.
        userManager.twitterLogin(activity, (sdkChannelInfo, errorCode) -> {
            if (errorCode == 200) {
                getTwitterInfoSuccess(sdkChannelInfo);
            } else if (errorCode == 1200) {
                // The cancel callback still carries the "Login failed" message text.
                mUserCallBack.onLoginCancel(errorCode, "Login failed");
            } else {
                mUserCallBack.onLoginFail(errorCode, "Login failed", getChannelName());
            }
        });

    }

}
