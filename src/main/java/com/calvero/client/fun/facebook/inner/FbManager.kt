/*
 * Holds process-wide Facebook state and routes channel calls to UserManager and to lazily built
 * FbShare, FbRequest and FbFriendList helpers. One CallbackManager, created when the object loads,
 * is handed to UserManager, FbShare and FbRequest in init and receives every forwarded activity
 * result. ChannelImpl calls init on create and again on each resume. pendingAction survives
 * activity recreation through the onSaveInstanceState and onCreate bundle pair.
 */
package com.calvero.client.`fun`.facebook.inner

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle

import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.calvero.client.api.callback.RequestChallengeCallback
import com.calvero.client.api.callback.ShareCallBack
import com.calvero.client.api.entity.RequestChallengeInfo
import com.calvero.client.api.entity.ShareInfo
import com.calvero.client.`fun`.facebook.social.FbFriendList
import com.calvero.client.`fun`.facebook.social.FbRequest
import com.calvero.client.`fun`.facebook.social.FbShare
import com.calvero.client.`fun`.facebook.user.UserManager
import com.calvero.client.`fun`.facebook.util.PendingAction
import com.calvero.client.inner.callback.ChannelLoginCallback
import com.calvero.common.utils.NtsLog

object FbManager {
    private val TAG = "[FbManager]"
    private val fbFriendList: FbFriendList by lazy { FbFriendList() }
    private val mFbShare: FbShare by lazy { FbShare() }
    private val mFbRequest: FbRequest by lazy { FbRequest() }

    /**
     * Public and shared; survives activity recreation only through the bundle round trip below.
     */
    var pendingAction = PendingAction.NONE
    private const val PENDING_ACTION_BUNDLE_KEY = "com.taiyouxi.sdk.third.fb.any:PendingAction"

    /**
     * Created once and kept for the process, so repeated init calls hand the same instance to the
     * helpers.
     */
    private var mCallbackManager: CallbackManager = CallbackManager.Factory.create()

    fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            val name = it.getString(PENDING_ACTION_BUNDLE_KEY)
            // A null bundle or missing key keeps the current value, and a stored name that is not
            // a PendingAction constant makes valueOf throw.
            if (name != null) {
                pendingAction = PendingAction.valueOf(name)
            }
        }
    }

    fun setActivity(activity: Activity?) {

    }

    /**
     * Initialises the Facebook SDK first, then gives the shared CallbackManager and activity to
     * UserManager, FbShare and FbRequest; FbFriendList is not set up here.
     */
    fun init(activity: Activity) {
        NtsLog.infoWithTag(TAG, " facebook init started.")
        FacebookSdk.sdkInitialize(activity)
        UserManager.init(mCallbackManager, activity)
        mFbShare.init(mCallbackManager, activity)
        mFbRequest.init(mCallbackManager, activity)
    }

    fun login(activity: Activity, silentSignIn: Boolean, callback: ChannelLoginCallback?) {
        UserManager.facebookLogin(activity, silentSignIn, callback)
    }

    fun getSocialInfo(activity: Activity, callBack: ISocialInfoCallback?) {
        NtsLog.infoWithTag(TAG, "start getSocialInfo...")
        UserManager.getFacebookSocialInfo(activity, callBack)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        NtsLog.info(TAG+ "onActivityResult$requestCode resultCode:$resultCode")
        mCallbackManager.onActivityResult(requestCode, resultCode, data)
    }

    fun logout() {
        UserManager.logout()
    }

    fun shareBitmap(activity: Activity, bitmap: Bitmap?, shareInfo: ShareInfo?, feedCallback: ShareCallBack?) {
        NtsLog.infoWithTag(TAG," shareBitmap...")
        mFbShare.shareImage(activity, bitmap, shareInfo, feedCallback)
    }

    fun shareLink(activity: Activity, info: ShareInfo?, callback: ShareCallBack?) {
        NtsLog.infoWithTag(TAG, "shareLink...")
        mFbShare.shareLink(activity, info, callback)
    }


    /**
     * Writes the enum name under the same key onCreate reads; a null bundle is skipped.
     */
    fun onSaveInstanceState(outState: Bundle?) {
        outState?.let {
            it.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name)
        }
    }

    fun getFriendInfo(activity: Activity, callback: IFriendInfoCallback?) {
        fbFriendList.getFacebookFriendList(activity, callback)
    }

    fun gameRequest(activity: Activity, challengeInfo: RequestChallengeInfo, callback: RequestChallengeCallback?) {
        NtsLog.infoWithTag(TAG, "start gameRequest.")
        mFbRequest.gameRequest(activity, challengeInfo, callback)
    }

    fun onDestroy() {

    }
}
