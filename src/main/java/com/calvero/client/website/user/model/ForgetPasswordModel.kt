package com.calvero.client.website.user.model

import android.content.Context
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.utils.LanguageUtil
import config.parse.RequestParams
import org.json.JSONObject

/**
 * Forgotten password: an e-mail verification code sent and checked.
 */
class ForgetPasswordModel {
    companion object {
        const val TAG = "[ForgetPasswordModel]"
    }

    /** POST uout/auth/email/sendCode (email, language); the answer names the address ("sendEmail"). */
    fun sendVerificationCode(context: Context, email: String, callback: (ApiResult<JSONObject>) -> Unit) {
        val params: MutableMap<String, Any> = LinkedHashMap()
        RequestParams.putIfNotEmpty(params, "email", email)
        RequestParams.addPlatformParams(params)
        RequestParams.putIfNotEmpty(params, "language", LanguageUtil.getLanguage(context))
        RequestParams.addDeviceParams(params)
        RequestParams.addEncodedSign(params)
        NetworkClient.postRequest(context, "uout/auth/email/sendCode", params, callback)
    }

    /** POST uout/auth/email/checkCode (email, code); the answer holds the account's uid. */
    fun checkVerificationCode(context: Context, email: String, code: String, callback: (ApiResult<JSONObject>) -> Unit) {
        val params: MutableMap<String, Any> = LinkedHashMap()
        RequestParams.putIfNotEmpty(params, "email", email)
        RequestParams.putIfNotEmpty(params, "code", code)
        RequestParams.addPlatformParams(params)
        RequestParams.addDeviceParams(params)
        RequestParams.addEncodedSign(params)
        NetworkClient.postRequest(context, "uout/auth/email/checkCode", params, callback)
    }
}
