/*
 * Runs Facebook login and profile lookup and returns the results to whichever callbacks are
 * registered. facebookLogin and getFacebookSocialInfo set the static FbManager.pendingAction and a
 * callback. getTokenOrRequestPermission then either uses the cached token or starts a login, whose
 * success arrives through the callback registered in init and stores mToken. getUserInfoByToken
 * fetches the profile into mLastUser, and getBMTokenByUserInfo adds the token_for_business value
 * before reporting 200. mAccessTokenCallback lets a caller such as FbShare wait for the same
 * token.
 */
package com.calvero.client.fun.facebook.user;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.fun.facebook.inner.FbManager;
import com.calvero.client.fun.facebook.inner.ISocialInfoCallback;
import com.calvero.client.fun.facebook.util.PendingAction;
import com.calvero.client.fun.facebook.util.Utils;
import com.calvero.client.inner.SdkChannelInfo;
import com.calvero.client.inner.callback.ChannelLoginCallback;
import com.calvero.common.utils.SdkLogger;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {
    private static final String TAG = "[facebook][UserManager]";

    private CallbackManager mCallbackManager;
    /**
     * Refreshed from the current token by getFacebookToken and replaced on login success; both
     * Graph requests use it.
     */
    AccessToken mToken;
    private ChannelLoginCallback mChannelLoginCallback;
    private ISocialInfoCallback mSocialCallback;
    /**
     * Built from the profile response and completed with the business token; set to null when a
     * lookup finds no token or no profile.
     */
    private SdkChannelInfo mLastUser;
    /**
     * True until facebookLogin sets it; when true, an empty profile during LOGIN falls back to an
     * interactive login instead of failing.
     */
    private boolean mLoginSilent = true;
    private IAccessTokenCallback mAccessTokenCallback;

    /**
     * Asks /me/ for token_for_business with mToken. Success stores the value on mLastUser and
     * reports it with 200; a request error or a response without that string reports 1100 with no
     * user. It relies on mLastUser having been set by getUserInfoByToken.
     */
    private void getBMTokenByUserInfo() {
        SdkLogger.info(TAG + "getBMTokenByUserInfo " + "token_for_business");
        Bundle params = new Bundle();
        params.putString("fields", "token_for_business");
        new GraphRequest(mToken, "/me/", params, HttpMethod.GET,
                (GraphResponse response) -> {
                    SdkLogger.debug("response = " + response.toString());
                    FacebookRequestError error = response.getError();
                    if (error == null) {
                        try {
                            SdkLogger.infoJoined(TAG,"getBMTokenByUserInfo get token success.");
                            String token = response.getJSONObject().getString("token_for_business");
                            mLastUser.setThirdToken(token);
                            notifyResult(mLastUser, 200);
                        } catch (JSONException e){
                            SdkLogger.errorJoined(TAG,"getBMTokenByUserInfo e",e.toString());
                            e.printStackTrace();
                            notifyResult(null, 1100);
                        }
                    } else {
                        SdkLogger.errorJoined(TAG,"getBMTokenByUserInfo get token error!");
                        notifyResult(null, 1100);
                    }
                }).n();
    }

    private void getUserInfoByToken(final Activity activity) {
        // Without a token, 1100 is reported and no request is made.
        if(mToken == null) {
            SdkLogger.errorJoined(TAG,"getUserInfoByToken null!");
            mLastUser = null;
            notifyResult(null, 1100);
        } else {
            SdkLogger.infoJoined(TAG,"getUserInfoByToken start get user info.");
            GraphRequest request = GraphRequest.newMeRequest(mToken,
                    (JSONObject object, GraphResponse response) -> {
                        SdkLogger.infoJoined(TAG, "getUserInfoByToken request me ok");
                        // Cleared first so an empty response leaves no earlier user behind.
                        mLastUser = null;
                        if(object != null) {
                            SdkLogger.debug("got user info:" + object.toString());
                            mLastUser = Utils.getChannelInfo(object);
                            // 再请求 token_for_business，成功后回调登录结果
                            getBMTokenByUserInfo();
                            // These two callbacks fire right away with the profile, before the
                            // business token request answers, so mLastUser has no third token yet
                            // when they receive it.
                            if (mAccessTokenCallback != null) {
                                mAccessTokenCallback.onToken(mToken);
                            }
                            if (mSocialCallback != null) {
                                mSocialCallback.onGetSocialInfoResult(200, mLastUser);
                            }
                        }
                        else {
                            // An empty profile during a silent LOGIN retries through the
                            // permission request. Every other case reports 1100, hands null to the
                            // token callback and drops it, so it is not called again until set
                            // anew.
                            if (mLoginSilent && FbManager.pendingAction == PendingAction.LOGIN) {
                                getLoginPermission(activity);
                            } else {
                                notifyResult(null, 1100);
                                if (mAccessTokenCallback != null) {
                                    mAccessTokenCallback.onToken(null);
                                    mAccessTokenCallback = null;
                                }
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            // The requested fields come from Utils.getInfo applied to the platform social info.
            parameters.putString("fields", Utils.getInfo(PlatInfo.getSocialInfo()));
            request.setParameters(parameters);
            request.n();
        }
    }

    /**
     * The channel callback gets the given user and code. A registered social callback gets 1801
     * and null whatever the code is.
     */
    private void notifyResult(SdkChannelInfo channelInfo, int loginResult) {
        SdkLogger.infoJoined(TAG, "channel cb" + loginResult);
        if (mChannelLoginCallback != null) {
            mChannelLoginCallback.onLoginResult(channelInfo, loginResult);
        }

        if (mSocialCallback != null) {
            mSocialCallback.onGetSocialInfoResult(1801, null);
        }
    }

    /**
     * loginSilent decides what an empty profile response does later in getUserInfoByToken.
     */
    public void facebookLogin(Activity activity, boolean loginSilent, ChannelLoginCallback channelCallback) {
        mLoginSilent = loginSilent;
        FbManager.pendingAction = PendingAction.LOGIN;
        mChannelLoginCallback = channelCallback;

        getTokenOrRequestPermission(activity);
    }

    public void getFacebookSocialInfo(Activity activity, ISocialInfoCallback callback) {
        FbManager.pendingAction = PendingAction.GET_SOCIAL;
        mSocialCallback = callback;

        getTokenOrRequestPermission(activity);
    }

    /**
     * Builds one comma-joined string: with both Utils checks true it is
     * "public_profile,user_gender,user_friends", and with neither it is "public_profile". The
     * login call is posted to the UI thread, and its result arrives through the callback
     * registered in init.
     */
    public void getLoginPermission(final Activity activity) {
        SdkLogger.infoJoined(TAG, "start getLoginPermission...");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String permission = "public_profile";
                if (Utils.isNeedRequest()){
                    permission += ",user_gender";
                }
                if (Utils.isNeedFacebookFriendsInfo()) {
                    permission += ",user_friends";
                }
                LoginManager.getInstance().Z(activity, Collections.singletonList(permission));
            }
        });
    }

    public void getTokenOrRequestPermission(Activity activity) {
        AccessToken accessToken = getFacebookToken();

        // Same token test as FbShare.getToken apart from the v() check. A null token, one where
        // w() returns true, or a failed hasPublishPermission leads to login.
        if (accessToken != null && !accessToken.w() && hasPublishPermission()) {
            SdkLogger.infoJoined(TAG, "has token cached,");

            getUserInfoByToken(activity);
        }
        else {
            getLoginPermission(activity);
        }
    }

    /**
     * Reads the current token, not mToken; returns false when there is none or when
     * "public_profile" is not in o().
     */
    public boolean hasPublishPermission() {
        AccessToken acceessToken = AccessToken.getCurrentAccessToken();

        return acceessToken != null && acceessToken.o().contains("public_profile");
    }

    /**
     * The activity captured here, not the one passed to later calls, is used for the profile
     * lookup after a successful login. Cancel reports 1200 and error reports 1100, each also
     * giving null to the token callback; error additionally clears mToken.
     */
    public void init(CallbackManager callbackManager, final Activity activity) {
        mCallbackManager = callbackManager;
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                SdkLogger.warnJoined(TAG, "Login onCancel");
                notifyResult(null, 1200);

                if (mAccessTokenCallback != null) {
                    mAccessTokenCallback.onToken(null);
                }
            }

            @Override
            public void onError(FacebookException error) {
                SdkLogger.errorJoined(TAG, "onError:" + error.getLocalizedMessage());
                mToken = null;
                notifyResult(null, 1100);

                if (mAccessTokenCallback != null) {
                    mAccessTokenCallback.onToken(null);
                }
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                mToken = loginResult.getAccessToken();
                SdkLogger.infoJoined(TAG, "Facebook Login Success!");
                SdkLogger.debugJoined(TAG, "onSuccess token:" + mToken);
                getUserInfoByToken(activity);
            }
        });
    }

    /**
     * Overwrites mToken as a side effect, so getUserInfoByToken then uses the current token.
     */
    public AccessToken getFacebookToken() {
        mToken = AccessToken.getCurrentAccessToken();

        return mToken;
    }

    public void logout() {
        LoginManager.getInstance().f0();
    }

    /**
     * Holds one callback at a time; each call replaces it, and it is cleared only when a profile
     * lookup ends without a profile.
     */
    public void setGetTokenCallback(IAccessTokenCallback getTokenCallback) {
        mAccessTokenCallback = getTokenCallback;
    }
}
