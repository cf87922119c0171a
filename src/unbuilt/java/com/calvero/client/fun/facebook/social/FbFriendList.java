/*
 * Fetches the current user's Facebook friends through a Graph API request and reports them as
 * SdkChannelInfo objects to an IFriendInfoCallback. getFacebookFriendList stores the callback,
 * then on the UI thread registers a token callback with its own UserManager and checks the current
 * access token. A valid token with the friends and publish permissions queries at once; otherwise
 * the work goes to UserManager.getLoginPermission. The shown code reports 200 with the list, or
 * 1901 when no token arrives, the response is null or JSON parsing fails.
 */
package com.calvero.client.fun.facebook.social;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.calvero.client.fun.facebook.inner.IFriendInfoCallback;
import com.calvero.client.fun.facebook.user.IAccessTokenCallback;
import com.calvero.client.fun.facebook.user.UserManager;
import com.calvero.client.fun.facebook.util.Utils;
import com.calvero.client.inner.SdkChannelInfo;
import com.calvero.common.utils.SdkLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FbFriendList {

    private static final String TAG = "[FbFriendList]";
    private IFriendInfoCallback mFriendInfoCallback;
    UserManager userManager = new UserManager();
    /**
     * Registered with userManager in getFacebookFriendList; a null token means login failed and is
     * reported as 1901 with a message string.
     */
    private IAccessTokenCallback accessTokenCallback = (accessToken) -> {
        if(accessToken != null)
            getFriendsListByToken(accessToken);
        else{
            if (mFriendInfoCallback != null) {
                mFriendInfoCallback.onGetFriendInfoResult(1901, "Facebook login failed for get friend info");
            }
        }
    };

    /**
     * get friends list by access token
     */
    private void getFriendsListByToken(AccessToken accessToken) {
        SdkLogger.info(TAG+"getFriendsListByToken start.");

        // Filled inside the completion lambda and handed to the callback whole, so results are
        // delivered once after all entries are read.
        List<SdkChannelInfo> friendsInfoList = new ArrayList<>();
        // Runs when the Graph request completes. Null entries are skipped, and a null response
        // yields 1901 with null. A JSONException drops the partial list and reports 1901
        // with null.
        GraphRequest graphRequest = GraphRequest.newMyFriendsRequest(accessToken, ((response, graphResponse) -> {
            SdkLogger.info(TAG + "get friends info completed.");
            try {
                if (response != null) {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject object = response.getJSONObject(i);
                        if (object != null) {
                            SdkChannelInfo friendsInfo = Utils.getChannelInfo(object);
                            friendsInfoList.add(friendsInfo);
                        }
                    }
                } else {
                    if (mFriendInfoCallback != null) {
                        mFriendInfoCallback.onGetFriendInfoResult(1901, null);
                    }
                    return;
                }

                if (mFriendInfoCallback != null) {
                    mFriendInfoCallback.onGetFriendInfoResult(200, friendsInfoList);
                }
            } catch (JSONException e) {
                if (mFriendInfoCallback != null) {
                    mFriendInfoCallback.onGetFriendInfoResult(1901, null);
                }
            }
        }));

        Bundle parameters = new Bundle();
        // Requests up to 5000 friends in one call and the fields from
        // Utils.getFacebookInformationConfig.
        parameters.putString("limit", "5000");
        parameters.putString("fields", Utils.getFacebookInformationConfig());
        graphRequest.setParameters(parameters);
        graphRequest.executeAsync();
    }

    private void getToken(Activity activity) {

        AccessToken aToken = AccessToken.getCurrentAccessToken();
        // The Graph query runs only when a token exists, has not expired and holds both the
        // publish and "user_friends" permissions; any missing condition goes to the
        // login-permission request.
        if(aToken == null || aToken.isExpired() ||
                !userManager.hasPublishPermission() ||!hasFriendPermission()){
            userManager.getLoginPermission(activity);
        }
        else{
            getFriendsListByToken(aToken);
        }
    }

    private boolean hasFriendPermission() {
        AccessToken aToken = AccessToken.getCurrentAccessToken();
        if(aToken != null){
            // getPermissions is the token's permission set, so true means "user_friends" is
            // present in it.
            Set<String> declinedPermissions = aToken.getPermissions();
            return declinedPermissions.contains("user_friends");
        }

        return false;
    }
    /**
     * get facebook friend list
     */
    public void getFacebookFriendList(Activity activity, IFriendInfoCallback friendInfoCallback) {
        // Stored before the UI-thread post, so the callback is already set whenever the token
        // lambda or the Graph completion runs.
        mFriendInfoCallback = friendInfoCallback;

        activity.runOnUiThread(()->{
            userManager.setGetTokenCallback(accessTokenCallback);
            getToken(activity);
        });
    }
}
