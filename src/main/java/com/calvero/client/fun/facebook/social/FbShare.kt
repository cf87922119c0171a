/*
 * Shares a link or an image to Facebook through a ShareDialog and reports the outcome to a
 * ShareCallBack. shareLink and shareImage store the request in the fields and in the global
 * FbManager.pendingAction. On the UI thread, shareWhenSignedIn registers a token callback with
 * UserManager, and getToken either shares at once with the current token or starts a login. A
 * login's result returns through that token callback, which reads pendingAction to pick the share
 * to run. init must run first; otherwise shareDialog stays null and every show call does nothing.
 */
package com.calvero.client.`fun`.facebook.social

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import com.calvero.client.api.callback.ShareCallBack
import com.calvero.client.api.entity.ShareInfo
import com.calvero.client.`fun`.facebook.inner.FbManager
import com.calvero.client.`fun`.facebook.user.IAccessTokenCallback
import com.calvero.client.`fun`.facebook.user.UserManager
import com.calvero.client.`fun`.facebook.util.PendingAction
import com.calvero.common.utils.ActivityUtils
import com.calvero.common.utils.Logger
import app.ui.ToastUtil

class FbShare {
    /**
     * Replaced on each shareLink or shareImage call, so a dialog result reported by init's
     * callback always goes to the most recent caller.
     */
    var mFeedCallback: ShareCallBack?=null
    private var shareDialog: ShareDialog?=null
    var mShareInfo: ShareInfo? = null
    var mBitmap: Bitmap? = null
    companion object {
        private val TAG = "[facebook][FbShare]"
    }

    /**
     * Dialog results reach these handlers only through the given callbackManager: 200 on success,
     * 1601 on cancel and 1600 on error.
     */
    fun init(callbackManager: CallbackManager, activity: Activity) {
        shareDialog = ShareDialog(activity)
        shareDialog?.registerCallback(callbackManager, object : FacebookCallback<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result) {
                Logger.info("$TAG" + "Success!" +result.postId)
                mFeedCallback?.onShareSuccess(200)
            }


            override fun onCancel() {
                Logger.warn("$TAG share Canceled.")
                mFeedCallback?.onShareFail(1601)

            }


            override fun onError(error: FacebookException) {
                Logger.errorWithTag("$TAG", String.format("Error: %s", error.toString()))
                // The toast uses the activity passed to init, not the one given to a later share
                // call.
                ToastUtil.showNormalToast(activity, error.toString())
                mFeedCallback?.onShareFail(1600)
            }
        })
    }

    /**
     * Shares immediately only when the current token is unexpired, its data access is unexpired
     * and it lists public_profile. Otherwise it starts a login whose result comes back through the
     * callback set in shareWhenSignedIn. If pendingAction has meanwhile become neither share
     * action, neither branch runs.
     */
    private fun getToken(activity: Activity) {
        var token = AccessToken.getCurrentAccessToken()
        if (token != null && !token.isExpired && UserManager.hasPublishPermission()
            && !token.isDataAccessExpired) {
            // no sign-in: the token callback shareLink set is not needed, and a later sign-in must not answer it
            UserManager.setGetTokenCallback(null)
            if (FbManager.pendingAction == PendingAction.SHARE_LINK) {
                shareLinkToFacebook(activity, mShareInfo)
            } else if (FbManager.pendingAction == PendingAction.SHARE_IMAGE) {
                shareImageToFacebook(activity, mBitmap, mShareInfo, mFeedCallback)
            }
        } else {
            UserManager.getLoginPermission(activity)
        }
    }

    fun shareLink(activity: Activity, shareInfo: ShareInfo?, shareCallBack: ShareCallBack?) {
        Logger.infoWithTag(TAG, "start facebook shareLink.")
        mFeedCallback = shareCallBack
        mShareInfo = shareInfo
        // Read again after a possible login to choose the share; a shareImage or UserManager
        // request started in between overwrites it.
        FbManager.pendingAction = PendingAction.SHARE_LINK
        activity.runOnUiThread {

            shareWhenSignedIn(activity)
        }
    }


    /**
     * The callback must be registered before getToken, because getToken may start a login that
     * answers through it; when a valid token already exists, getToken clears it instead.
     */
    private fun shareWhenSignedIn(activity: Activity) {
        UserManager.setGetTokenCallback(object : IAccessTokenCallback {
            override fun onToken(token: AccessToken?) {
                if (token != null) {
                    if (FbManager.pendingAction == PendingAction.SHARE_LINK) {
                        shareLinkToFacebook(activity, mShareInfo)
                    } else if (FbManager.pendingAction == PendingAction.SHARE_IMAGE) {
                        shareImageToFacebook(activity, mBitmap, mShareInfo, mFeedCallback)
                    }
                } else {
                    // A null token comes from a cancelled or failed login or a failed user fetch
                    // in UserManager, and all of these are reported as 1600.
                    mFeedCallback?.onShareFail(1600)
                }
            }
        })
        getToken(activity)
    }

    /**
     * The fields are set before the checks, so the 1602 failure reaches this caller's callback. A
     * finishing activity returns without any callback.
     */
    fun shareImage(activity: Activity, bitmap: Bitmap?, shareInfo: ShareInfo?, feedCallback: ShareCallBack?) {
        mBitmap = bitmap
        mShareInfo = shareInfo
        FbManager.pendingAction = PendingAction.SHARE_IMAGE
        mFeedCallback = feedCallback
        Logger.infoWithTag(TAG, "start facebook shareImage.")
        if (activity.isFinishing) {
            Logger.errorWithTag(TAG, "facebook image share can not be null!")
            return
        }
        // image sharing needs the Facebook app installed
        if (!ActivityUtils.isAppInstalled(activity, "com.facebook.katana")) {
            mFeedCallback?.onShareFail(1602)
            return
        }
        activity.runOnUiThread {
            shareWhenSignedIn(activity)
        }
    }


    /**
     * Uses shareLinkUrl as the link and shareContent as the hashtag. A null shareInfo, or a dialog
     * that cannot show link content, fails with 1600; the real outcome arrives later through the
     * callback registered in init.
     */
    internal fun shareLinkToFacebook(activity: Activity, shareInfo: ShareInfo?) {
        val canShowLinkDialog = ShareDialog.canShow(ShareLinkContent::class.java)
        if (shareInfo != null && canShowLinkDialog) {
            Logger.infoWithTag(TAG, "feed can show now")
            val content = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareInfo.shareLinkUrl))
                .setShareHashtag(ShareHashtag.Builder().setHashtag(shareInfo.shareContent).build())

            Logger.info("[facebook][FbShare] Url=" + shareInfo.shareLinkUrl)

            // Posted to the UI thread because this is also reached from the token callback, not
            // only from the UI-thread path in shareLink.
            activity.runOnUiThread {
                shareDialog?.show(content.build())
            }
        } else {
            Logger.errorWithTag(TAG, "feed info is NULL Or share dialog can NOT show!")
            mFeedCallback?.onShareFail(1600)
        }
    }

    /**
     * With no bitmap, the current screen is captured instead; if the capture is also null,
     * feedCallback gets 1600. Both call sites pass mFeedCallback here.
     */
    internal fun shareImageToFacebook(activity: Activity, bitmap: Bitmap?, shareInfo: ShareInfo?, feedCallback: ShareCallBack?) {
        var bitmap = bitmap

        if (bitmap == null) {
            Logger.infoWithTag(TAG, "start sceenShot...")
            bitmap = ActivityUtils.captureScreen(activity)

            if (bitmap == null) {
                if (feedCallback != null) {
                    feedCallback.onShareFail(1600)
                }
                return
            }
        }

        Logger.info("$TAG" + "start show share image dialog.")

        val photo = SharePhoto.Builder().setBitmap(bitmap).build()
        Logger.infoWithTag(TAG, "Share dialog can be show.")
        try {
            val content = SharePhotoContent.Builder()
                .addPhoto(photo)
                .setShareHashtag(ShareHashtag.Builder().setHashtag(shareInfo?.shareContent).build())
                .build()
            shareDialog?.show(content)
        } catch (ex: Exception) {
            Logger.errorAll("[CALVERO]", "Error ex  : ", ex.toString())
            ex.printStackTrace()
        }
    }


}
