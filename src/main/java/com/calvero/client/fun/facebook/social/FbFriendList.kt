/*
 * Fetches the signed-in user's Facebook friends with a Graph API request and reports them to one
 * stored callback. getFacebookFriendList stores that callback and, on the main thread, registers a
 * token callback with UserManager before calling getToken. getToken either uses the current token
 * directly or asks UserManager for login; the registered token callback starts the request when it
 * receives a token. The request converts each friend JSON object through Utils.getChannelInfo and
 * reports 200 with the list, or 1901 on failure. The callback field is shared by every path, so a
 * second call replaces the receiver of a pending result.
 */
package com.calvero.client.`fun`.facebook.social

import android.app.Activity
import android.os.Bundle
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.calvero.client.`fun`.facebook.inner.IFriendInfoCallback
import com.calvero.client.`fun`.facebook.user.IAccessTokenCallback
import com.calvero.client.`fun`.facebook.user.UserManager
import com.calvero.client.`fun`.facebook.util.Utils
import com.calvero.common.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException

class FbFriendList {
    private var mFriendInfoCallback:IFriendInfoCallback? = null

    fun getFriendsListByToken(token: AccessToken) {
        Logger.info("[FbFriendList]getFriendsListByToken start.");
        // Created per call and filled only inside the asynchronous completion block below.
        val friendsInfoList = ArrayList<Any>();
        val req = GraphRequest.newMyFriendsRequest(token) { jsonArray, response ->
            Logger.info("[FbFriendList]get friends info completed.");
            try {
                // A null array reports 1901 and null.
                if (jsonArray != null) {
                    val size = jsonArray.length()
                    for (i in 0 until size) {
                        val info = jsonArray.getJSONObject(i)
                        val channelInfo = Utils.getChannelInfo(info)
                        friendsInfoList.add(channelInfo)
                    }
                    mFriendInfoCallback?.onGetFriendInfoResult(200, friendsInfoList)
                } else {
                    mFriendInfoCallback?.onGetFriendInfoResult(1901, null)
                }
            } catch (e: JSONException) {
                // A malformed entry discards every entry already converted, so the result is all
                // or nothing.
                mFriendInfoCallback?.onGetFriendInfoResult(1901, null)
            }
        }

        val params = Bundle()
        // Sets the page size; the response's paging is not followed here, so at most this many
        // friends are reported.
        params.putString("limit", "5000")
        params.putString("fields", Utils.getFacebookInformationConfig())
        req.parameters = params
        req.executeAsync()
    }

    // Uses the current token only when it is usable and has both permissions, otherwise asks for login.
    private fun getToken(activity: Activity) {
        val token = AccessToken.getCurrentAccessToken()
        // For example, a valid, unexpired token that lacks user_friends still goes to the login
        // path.
        if (token == null || token.isExpired || !UserManager.hasPublishPermission() || !hasFriendPermission()) {
            UserManager.getLoginPermission(activity)
        } else {
            // no sign-in: a later sign-in must not answer the token callback set for this call
            UserManager.setGetTokenCallback(null)
            getFriendsListByToken(token)
        }
    }

    private fun hasFriendPermission(): Boolean {
        val token = AccessToken.getCurrentAccessToken()
        // Reads the current token again rather than reusing the one checked in getToken.
        return token != null && token.permissions.contains("user_friends")
    }

    fun getFacebookFriendList(activity: Activity, friendInfoCallback: IFriendInfoCallback?) {
        mFriendInfoCallback = friendInfoCallback

        // A new scope is created on each call and never cancelled.
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            UserManager.setGetTokenCallback(object : IAccessTokenCallback {
                override fun onToken(token: AccessToken?) {
                    if (token != null) {
                        getFriendsListByToken(token)
                    } else {
                        // Unlike the success path, the second argument here is a message string
                        // rather than a list.
                        mFriendInfoCallback?.onGetFriendInfoResult(1901,
                            "Facebook login failed for get friend info")
                    }
                }
            })
            getToken(activity)
        }
    }

    companion object {
        private const val TAG = "[FbFriendList]"
    }
}
