/*
 * Runs Google sign-in through the AndroidX Credential Manager and reports the outcome as a status
 * code plus an optional SdkChannelInfo. init builds the sign-in option from the configured server
 * client id and stores it in this object. startLogin reads that option, so init must succeed
 * first. startLogin then launches a main-scope coroutine that awaits getCredential and passes
 * either the response to handleSignIn or the exception to handleFailure. Codes sent: 200 with info
 * on success, 1200 on user cancel, 1100 on other request failures, and 1901 for an unusable
 * credential.
 */
package com.calvero.client.`fun`.google.inner

import android.content.Context
import android.text.TextUtils
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential.Companion.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.calvero.client.inner.SdkChannelInfo
import com.calvero.common.utils.Logger
import calvero.platform.PlatUtil
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object GpCredential {
    internal const val TAG = "[GpCredential]"
    /**
     * Stays null until init succeeds. If it is still null, the non-null assertion in startLogin
     * throws NullPointerException.
     */
    private var mGoogleIdOption: GetSignInWithGoogleOption? = null
    fun init() {
        val serverClientId = PlatUtil.getGoogleServerClientId()
        // A null or empty client id only logs an error, leaving any previously built option in
        // place.
        if (TextUtils.isEmpty(serverClientId)) {
            Logger.errorWithTag(TAG, "Google Client Id is Empty! Please check the config properties!")
            return
        }
        mGoogleIdOption = GetSignInWithGoogleOption.Builder(serverClientId).build()
    }

    fun startLogin(activityContext: Context, callback: (Int, SdkChannelInfo?) -> Unit) {
        Logger.infoWithTag(TAG, "Start SignIn Intent google login.")
        // Instantiate a Google sign-in request
        val signInRequest = GetCredentialRequest.Builder()
            .addCredentialOption(mGoogleIdOption!!)
            .build()

        val credentialManager = CredentialManager.create(activityContext)
        // A fresh MainScope is created on each call, so the suspending getCredential and the
        // callback both run on the main thread.
        MainScope().launch {
            try {
                val result = credentialManager.getCredential(
                    request = signInRequest,
                    context = activityContext,
                )
                handleSignIn(result, callback)
            } catch (e: GetCredentialException) {
                Logger.infoAll(TAG, "handleFailure.", e.message)
                handleFailure(e, callback)
            }
        }

    }


    private fun handleFailure(e: GetCredentialException, callback: (Int, SdkChannelInfo?) -> Unit) {
        Logger.infoAll(TAG, "handleFailure.", e.type, e.toString(), e.message)
        // The failure type is compared as a string. A match sends 1200, which ChannelImpl maps to
        // a cancel; every other type, such as no available credential, sends 1100.
        if ("android.credentials.GetCredentialException.TYPE_USER_CANCELED" == e.type) {
            callback(1200, null)
        } else {
            callback(1100, null)
        }
    }

    private fun handleSignIn(result: GetCredentialResponse, callback: (Int, SdkChannelInfo?) -> Unit) {
        // Handle the successfully returned credential.
        val credential = result.credential
        // Only a CustomCredential whose type is the Google ID token type is accepted. Any other
        // credential, or token data that fails to parse, sends 1901 with null info.
        if (credential is CustomCredential) {
            if (TYPE_GOOGLE_ID_TOKEN_CREDENTIAL == credential.type) {
                try {
                    // createFrom parses the credential's data bundle and throws
                    // GoogleIdTokenParsingException when it is malformed.
                    val googleIdTokenCredential = GoogleIdTokenCredential
                        .createFrom(credential.data)
                    val channelInfo = SdkChannelInfo()
                    channelInfo.thirdToken = googleIdTokenCredential.idToken
                    channelInfo.thirdUserId = googleIdTokenCredential.id
                    channelInfo.thirdName = googleIdTokenCredential.displayName
                    Logger.debugAll(TAG, "id:", channelInfo.thirdUserId, " thirdName:", channelInfo.thirdName)
                    // Success carries the token, id and display name; ChannelImpl forwards them as
                    // JSON to the user callback.
                    callback(200, channelInfo)
                } catch (e: GoogleIdTokenParsingException) {
                    Logger.errorAll(TAG, "Received an invalid google id token response", e.message)
                    callback(1901, null)
                }
            } else {
                Logger.errorWithTag(TAG, "Unexpected type of credential")
                callback(1901, null)
            }
        } else {
            Logger.errorWithTag(TAG, "Unexpected type of credential")
            callback(1901, null)
        }
    }

}
