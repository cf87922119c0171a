/*
 * Runs Facebook login and fetches the signed-in user for the SDK channel. facebookLogin and
 * getFacebookSocialInfo set pendingAction and their callback, then getTokenOrRequestPermission
 * either opens the login dialog or uses the cached token. A successful login, handled by the
 * callback registered in init, stores the token and calls getUserInfoByToken. That Graph me
 * request builds mLastUser and answers the token and social callbacks. It then starts a second
 * request for token_for_business, which finishes the channel login through notifyResult.
 */
package com.calvero.client.`fun`.facebook.user

import android.app.Activity
import android.os.Bundle
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.`fun`.facebook.inner.FbManager
import com.calvero.client.`fun`.facebook.inner.ISocialInfoCallback
import com.calvero.client.`fun`.facebook.util.PendingAction
import com.calvero.client.`fun`.facebook.util.Utils
import com.calvero.client.inner.SdkChannelInfo
import com.calvero.client.inner.callback.ChannelLoginCallback
import com.calvero.common.utils.Logger
import org.json.JSONException

/**
 * Process-wide login state. Each new login or social request replaces the stored callbacks and
 * token; each callback is cleared once it has been answered.
 */
object UserManager {
    private val TAG = "[facebook][UserManager]"
    /**
     * Set from a login result or refreshed from the SDK's current token; both Graph requests read
     * it.
     */
    var mToken: AccessToken? = null
    private var mCallbackManager: CallbackManager? = null
    private var mLastUser: SdkChannelInfo? = null
    private var mSocialCallback: ISocialInfoCallback? = null
    private var mChannelLoginCallback: ChannelLoginCallback? = null
    internal var mAccessTokenCallback: IAccessTokenCallback? = null
    /**
     * Consulted only when the me request returns no user during a LOGIN action: true retries
     * through the login dialog, false fails with 1100.
     */
    private var mLoginSilent = true

    fun init(callbackManager: CallbackManager, activity: Activity) {
        mCallbackManager = callbackManager


        LoginManager.getInstance().registerCallback(mCallbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                mToken = result.accessToken

                Logger.infoWithTag(TAG, "Facebook Login Success!")
                Logger.debugWithTag(TAG, "onSuccess token:" + mToken)

                getUserInfoByToken(activity)
            }

            // A cancel reports 1200 and a null token; an error reports 1100, clears mToken and
            // also sends a null token.
            override fun onCancel() {
                Logger.warnWithTag(TAG, "Login onCancel")
                notifyResult(null, 1200)
                mAccessTokenCallback?.onToken(null)
                mAccessTokenCallback = null
            }

            override fun onError(error: FacebookException) {
                Logger.errorWithTag(TAG, "onError:" + error.localizedMessage)

                mToken = null
                notifyResult(null, 1100)
                mAccessTokenCallback?.onToken(null)
                mAccessTokenCallback = null
            }
        })
    }

    /**
     * Replaces mToken with the SDK's current token on every call, including with null.
     */
    private fun getFacebookToken(): AccessToken? {
        mToken = AccessToken.getCurrentAccessToken()
        return mToken
    }

    fun getFacebookSocialInfo(activity: Activity, socialInfoCallback: ISocialInfoCallback?) {

        FbManager.pendingAction = PendingAction.GET_SOCIAL
        mSocialCallback = socialInfoCallback
        getTokenOrRequestPermission(activity)
    }

    fun getTokenOrRequestPermission(activity: Activity) {
        val accessToken = getFacebookToken()


        if (accessToken == null || accessToken.isExpired || !hasPublishPermission()) {
            getLoginPermission(activity)
        } else {
            Logger.infoWithTag(TAG, "has token cached,")
            getUserInfoByToken(activity)
        }
    }

    fun getLoginPermission(activity: Activity) {
        Logger.infoWithTag(TAG, "start getLoginPermission...")
        activity.runOnUiThread {
            var tempPermission = "public_profile"

            // For example, with both flags true the single list element is
            // "public_profile,user_gender,user_friends".
            tempPermission += if (Utils.isNeedRequest()) ",user_gender" else ""

            tempPermission += if (Utils.isNeedFacebookFriendsInfo()) ",user_friends" else ""

            LoginManager.getInstance().logInWithReadPermissions(activity, listOf(tempPermission))
        }
    }

    /**
     * On success, the token and social callbacks get their answers before the business token
     * request finishes. The channel login callback is answered only later, by
     * getBMTokenByUserInfo.
     */
    internal fun getUserInfoByToken(activity: Activity) {
        if (mToken == null) {
            Logger.errorWithTag(TAG, "getUserInfoByToken null!")
            mLastUser = null
            // Through notifyResult, the channel callback gets 1100 and a waiting social callback
            // gets 1801.
            notifyResult(null, 1100)
            return
        }

        Logger.infoWithTag(TAG, "getUserInfoByToken start get user info.")
        val request = GraphRequest.newMeRequest(mToken) { user, response ->
            Logger.infoWithTag(TAG, "getUserInfoByToken request me ok")

            // Reset first so a failed fetch never leaves a previous user in place.
            mLastUser = null
            if (user != null) {
                Logger.debug("got user info:" + user)

                mLastUser = Utils.getChannelInfo(user)

                getBMTokenByUserInfo()

                mAccessTokenCallback?.onToken(mToken)
                mAccessTokenCallback = null
                mSocialCallback?.onGetSocialInfoResult(200, mLastUser)
                mSocialCallback = null
            } else {
                if (mLoginSilent && FbManager.pendingAction == PendingAction.LOGIN) {
                    //静默登录时，才处理为激活调用权限弹框
                    getLoginPermission(activity)
                } else {
                    notifyResult(null, 1100)
                    mAccessTokenCallback?.onToken(null)
                    mAccessTokenCallback = null
                }
            }

        }

        val permission = Bundle()
        // The requested user fields come from the SDK platform info through the Graph fields
        // parameter.
        permission.putString("fields", Utils.getInfo(PlatInfo.socialInfo))
        request.parameters = permission
        request.executeAsync()
    }

    private fun getBMTokenByUserInfo() {
        Logger.info("$TAG" + "getBMTokenByUserInfo token_for_business")
        val fields = Bundle()
        fields.putString("fields", "token_for_business")
        // A GET on /me/ with fields=token_for_business and mToken. A Graph error or a
        // JSONException reports 1100; success stores the value as thirdToken and reports 200.
        val request = GraphRequest(mToken, "/me/", fields, HttpMethod.GET, { response ->
            Logger.debug("response = " + response)
            val error = response.error
            if (error == null) {
                try {
                    Logger.infoWithTag(TAG, "getBMTokenByUserInfo get token success.")
                    val graphResponse = response.jsonObject
                    // getString throws JSONException when the field is absent; that case is logged
                    // and reports 1100. With no JSON body, bmToken is the text "null".
                    val bmToken = graphResponse?.getString("token_for_business").toString()
                    // If mLastUser is null, the assignment is skipped and 200 is still reported
                    // with a null user.
                    mLastUser?.thirdToken = bmToken
                    notifyResult(mLastUser, 200)
                } catch (e: JSONException) {
                    Logger.errorAll("$TAG", "getBMTokenByUserInfo e", e.toString())
                    e.printStackTrace()
                    notifyResult(null, 1100)
                }

            } else {
                Logger.errorWithTag(TAG, "getBMTokenByUserInfo get token error!")
                notifyResult(null, 1100)
            }
        })

        request.executeAsync()
    }

    /**
     * Only logs out of LoginManager; mToken, mLastUser and the stored callbacks keep their values.
     */
    fun logout() {
        LoginManager.getInstance().logOut()
    }

    /**
     * Replaces any earlier callback; passing null clears it so a later login result answers no
     * one.
     */
    fun setGetTokenCallback(accessTokenCallback: IAccessTokenCallback?) {
        mAccessTokenCallback = accessTokenCallback
    }

    /**
     * True only when the SDK's current token lists public_profile among its permissions.
     */
    fun hasPublishPermission(): Boolean {
        val accessToken = AccessToken.getCurrentAccessToken()
        return accessToken != null && accessToken.permissions.contains("public_profile")
    }

    /**
     * The silent flag and callback are stored before the flow starts, because the asynchronous
     * login and Graph results read them later.
     */
    fun facebookLogin(activity: Activity, silent: Boolean, channelLoginCallback: ChannelLoginCallback?) {
        mLoginSilent = silent
        FbManager.pendingAction = PendingAction.LOGIN
        mChannelLoginCallback = channelLoginCallback
        getTokenOrRequestPermission(activity)
    }

    /**
     * Every result, success included, also sends 1801 to a social callback that is still waiting;
     * one that got 200 from getUserInfoByToken has been cleared by then.
     */
    internal fun notifyResult(user: SdkChannelInfo?, errorCode: Int) {
        Logger.infoWithTag(TAG, "channel cb$errorCode")
        // Each callback is invoked and then cleared, so a second notifyResult in the same flow
        // reaches neither. For example, on success getUserInfoByToken has already cleared the
        // social callback, so the later notifyResult(user, 200) reaches only the channel callback.
        mChannelLoginCallback?.onLoginResult(user, errorCode)
        mSocialCallback?.onGetSocialInfoResult(1801, null)
        mChannelLoginCallback = null
        mSocialCallback = null
    }
}
