/*
 * Adapts Facebook to the SDK's channel contract by forwarding lifecycle, login, share, game
 * request and friend or social queries to the FbManager singleton. The activity from onCreate or
 * onResume is kept in mActivity for the calls that take none. Login results are turned into
 * mUserCallBack calls, and the extra entry points reply through GenericCallBack with customInfo
 * passed back.
 */
package com.calvero.client.`fun`.facebook.inner

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle

import app.ui.ToastUtil

import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.callback.PayCallBack
import com.calvero.client.api.callback.RequestChallengeCallback
import com.calvero.client.api.callback.ShareCallBack
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.entity.RequestChallengeInfo
import com.calvero.client.api.entity.ShareInfo
import com.calvero.client.api.utils.RUtil
import com.calvero.client.inner.SdkChannel
import com.calvero.client.inner.SdkChannelInfo
import com.calvero.client.inner.callback.ChannelLoginCallback
import com.calvero.common.utils.NetworkUtil
import com.calvero.common.utils.NtsLog

import java.io.File

class ChannelImpl : SdkChannel() {

    /**
     * Last activity seen in onCreate or onResume; requestChallenge, fbImageShare, fbSocialInfo and
     * getFacebookFriendInfo skip their work while it is null.
     */
    private var mActivity: Activity? = null

    override fun getChannelName(): String {
        return "facebook"
    }

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity)
        this.mActivity = activity
        // Restores any saved pending action from the bundle before Facebook is initialised with
        // this activity.
        FbManager.let {
            it.onCreate(savedInstanceState)
            it.setActivity(activity)
            it.init(activity)
        }
    }

    /**
     * Returns true once the share has been handed to FbManager, not when it completes, since the
     * outcome reaches shareCallBack; returns false for a null shareInfo or when dispatch throws.
     */
    override fun share(activity: Activity, shareInfo: ShareInfo?, shareCallBack: ShareCallBack?): Boolean {
        if (shareInfo == null) {
            NtsLog.errorWithTag(TAG, "share info can not be null")
            return false
        }

        try {
            val shareType = shareInfo.shareType
            NtsLog.infoAll(TAG,"start facebook share,share type ",shareType)
            // Only the type "shareLink", in any letter case, shares a link; every other type takes
            // the image route.
            if (shareType.equals("shareLink", ignoreCase = true)) {
                FbManager.shareLink(activity, shareInfo, shareCallBack)
            } else {
                val imagePath = shareInfo.sharePicturePath
                // A null or empty path shares with a null bitmap, and BitmapFactory.decodeFile
                // also gives null when the file cannot be decoded.
                if (imagePath != null && imagePath.length != 0) {
                    val file = File(imagePath)
                    val bitmap = BitmapFactory.decodeFile(file.path)
                    FbManager.shareBitmap(activity, bitmap, shareInfo, shareCallBack)
                } else {
                    FbManager.shareBitmap(activity, null, shareInfo, shareCallBack)
                }
            }
        } catch (e: Exception) {
            NtsLog.errorAll(TAG,"share e:", e.toString())
            e.printStackTrace()
            return false
        }

        return true
    }

    /**
     * Facebook's game request dialog, opened from the activity the channel holds; without one the
     * callback never fires.
     */
    override fun requestChallenge(info: RequestChallengeInfo, callback: RequestChallengeCallback?) {
        mActivity?.let { FbManager.gameRequest(it, info, callback) }
    }

    override fun pay(activity: Activity, payInfo: PayInfo, payCallBack: PayCallBack?) {

    }

    /**
     * Without a network a toast is shown and no callback fires for this attempt.
     */
    override fun login(activity: Activity, customParams: String?) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.showToast(activity, RUtil.getString(activity, "string_network_error_toast"))
            return
        }

        // parseBoolean gives true only for "true" in any letter case, so null or other text passes
        // false.
        FbManager.login(activity, java.lang.Boolean.parseBoolean(customParams), object : ChannelLoginCallback {
            override fun onLoginResult(user: SdkChannelInfo?, code: Int) {
                // Code 200 with a user succeeds, 1200 is reported as a cancel and anything else as
                // a failure; for example 200 with a null user goes to onLoginFail with code 200.
                if (code == 200 && user != null) {
                    getFbInfoSuccess(user)
                } else if (code == 1200) {
                    mUserCallBack?.onLoginCancel(code, "Login failed")
                } else {
                    mUserCallBack?.onLoginFail(code, "Login failed", getChannelName())
                }
            }
        })

    }

    override fun logout(activity: Activity, customParams: String?) {
        FbManager.logout()
    }

    /**
     * The game's resumed activity replaces the one from onCreate (a login screen may have finished
     * since), so the share and request dialogs and the sign-in open from the live screen.
     */
    override fun onResume(activity: Activity) {
        super.onResume(activity)
        this.mActivity = activity
        FbManager.init(activity)
    }

    override fun onDestroy(activity: Activity) {
        super.onDestroy(activity)
        FbManager.onDestroy()
    }

    /**
     * Forwards results to the one CallbackManager that FbManager hands to UserManager, FbShare and
     * FbRequest in init.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(activity, requestCode, resultCode, data)
        FbManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Expects params to hold a Bitmap or null at index 0 and a ShareInfo at index 1; replies 200
     * on success and 1600 on failure, both with an empty payload, and not at all without an
     * activity.
     */
    fun fbImageShare(params: Array<Any>?, callBack: GenericCallBack?, customInfo: String?) {
        if (params == null) {
            NtsLog.errorWithTag(TAG, "start fbImageShare.")
            return
        }

        if (mActivity != null) {
            FbManager.shareBitmap(mActivity!!, params[0] as Bitmap?, params[1] as ShareInfo, object : ShareCallBack {
                override fun onShareFail(error: Any?) {
                    callBack?.onGenericCallBack(1600, customInfo, "")
                }

                override fun onShareSuccess(result: Any?) {
                    callBack?.onGenericCallBack(200, customInfo, "")
                }

            })
        }

    }

    /**
     * Relays FbManager's result code and social data unchanged; without an activity nothing is
     * requested and callBack is not called.
     */
    fun fbSocialInfo(params: String?, callBack: GenericCallBack?, customInfo: String?) {
        NtsLog.infoWithTag(TAG, "fbSocialInfo...")
        if (mActivity != null) {
            FbManager.getSocialInfo(mActivity!!, object : ISocialInfoCallback {
                override fun onGetSocialInfoResult(code: Int, socialInfo: Any?) {
                    callBack?.onGenericCallBack(code, customInfo, socialInfo)
                }
            })
        }
    }

    fun getFacebookFriendInfo(params: String?, callBack: GenericCallBack?, customInfo: String?) {
        NtsLog.debug("[FB Plugin] getFacebookFriendInfo...")
        if (mActivity != null) {
            FbManager.getFriendInfo(mActivity!!, object : IFriendInfoCallback {
                override fun onGetFriendInfoResult(code: Int, friendInfoList: Any?) {
                    callBack?.onGenericCallBack(code, customInfo, friendInfoList)
                }
            })
        }
    }

    /**
     * This overload only forwards the activity to FbManager.setActivity; it neither stores
     * mActivity nor initialises Facebook.
     */
    override fun onCreate(activity: Activity?) {
        super.onCreate(activity)
        FbManager.setActivity(activity)
    }

    /**
     * Saves FbManager's pending action so the bundle-taking onCreate can restore it.
     */
    override fun onSaveInstanceState(activity: Activity, outState: Bundle?) {
        super.onSaveInstanceState(activity, outState)
        FbManager.onSaveInstanceState(outState)
    }

    override fun isMethodSupported(methodName: String): Boolean {
        return "fbImageShare" == methodName || "fbSocialInfo" == methodName
    }

    /**
     * buildJson turns the channel info into the string given to mUserCallBack; an empty result
     * counts as a failed login with code 1100.
     */
    private fun getFbInfoSuccess(user: SdkChannelInfo) {
        val accessToken = SdkChannelInfo.buildJson(user)
        if (accessToken.isNotEmpty()) {
            mUserCallBack?.onLoginChannelInfo(200, accessToken)
        } else {
            mUserCallBack?.onLoginFail(1100, "Login failed", getChannelName())
        }
    }

    companion object {
        private const val TAG = "[ChannelImpl][fb]"
    }
}
