/*
 * Sends a Facebook game request and reports the outcome through a RequestChallengeCallback. init
 * must run first: it creates the dialog and registers its result handlers, and while requestDialog
 * is null the safe call skips showing anything. gameRequest stores the challenge info and callback
 * in shared fields, registers a token callback, then asks UserManager for a token or permission.
 * Once a token arrives, content is built from the message and the dialog is shown. Dialog results
 * map to 200 with the recipient count, 1701 on cancel and 1700 on error; a null token also gives
 * 1700.
 */
package com.calvero.client.`fun`.facebook.social

import android.app.Activity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.gamingservices.GameRequestDialog
import com.facebook.share.model.GameRequestContent
import com.calvero.client.api.callback.RequestChallengeCallback
import com.calvero.client.api.entity.RequestChallengeInfo
import com.calvero.client.`fun`.facebook.user.IAccessTokenCallback
import com.calvero.client.`fun`.facebook.user.UserManager
import com.calvero.common.utils.Logger
import app.ui.ToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FbRequest {
    /**
     * These fields are read later by the callbacks, so a second gameRequest replaces them before
     * an earlier dialog reports.
     */
    var mChallengeInfo:RequestChallengeInfo? = null
    var mRequestCallback: RequestChallengeCallback? = null
    var requestDialog:GameRequestDialog? = null
    private val scope = CoroutineScope(Dispatchers.Main)

    fun gameRequest(activity: Activity, challengeInfo: RequestChallengeInfo?, challengeCallback: RequestChallengeCallback?) {
        Logger.infoWithTag(TAG,"start gameRequest.");
        mRequestCallback = challengeCallback
        mChallengeInfo = challengeInfo

        scope.launch {
            UserManager.setGetTokenCallback(object : IAccessTokenCallback {
                override fun onToken(token: AccessToken?) {
                    if (token != null) {
                        // Shows the request dialog from a fresh coroutine once a token is available.
                        CoroutineScope(Dispatchers.Main).launch {
                            val builder = GameRequestContent.Builder()
                            // Only the message is set, and null challenge info leaves it null.
                            builder.setMessage(mChallengeInfo?.message)

                            requestDialog?.show(builder.build())
                        }
                    } else {
                        mRequestCallback?.onRequestChallengeResult(1700, "Facebook invite failed", null);
                    }
                }
            })
            UserManager.getTokenOrRequestPermission(activity)
        }
    }

    fun init(callbackManager: CallbackManager, activity: Activity) {
        requestDialog = GameRequestDialog(activity)
        // The host must forward activity results to this CallbackManager for these handlers to
        // run.
        requestDialog!!.registerCallback(callbackManager, object : FacebookCallback<GameRequestDialog.Result> {
            override fun onSuccess(result: GameRequestDialog.Result) {
                // For example, 3 recipients produce onRequestChallengeResult(200, "3", "").
                val size = result.requestRecipients.size
                Logger.infoWithTag(TAG,"req result ok " + size);
                mRequestCallback?.onRequestChallengeResult(200, size.toString(), "");
            }

            override fun onCancel() {
                Logger.warnWithTag(TAG, "invite onCancel");
                mRequestCallback?.onRequestChallengeResult(1701, "", "");
            }

            override fun onError(error: FacebookException) {
                Logger.errorWithTag(TAG, "invite onError:");
                // The toast uses the activity given to init, not the one passed to gameRequest.
                ToastUtil.makeToast(activity,"Request error:$error");
                mRequestCallback?.onRequestChallengeResult(1700, "Facebook invite failed", null);
            }
        })
    }


    companion object {
        private const val TAG = "[FbRequest]"
    }

}
