package com.calvero.client.website.user.model

import android.content.Context
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.utils.LanguageUtil
import config.parse.RequestParams
import org.json.JSONObject

/**
 * E-mail registration.
 */
class RegisterModel : AccountLoginModelImpl() {
    /** POST uout/auth/email/register (email, password, language), answering a token. */
    fun registerAccount(context: Context, email: String, password: String, callback: (ApiResult<JSONObject>) -> Unit) {
        val params = buildLoginParams(context)
        RequestParams.putIfNotEmpty(params, "email", email)
        RequestParams.putIfNotEmpty(params, "password", password)
        RequestParams.putIfNotEmpty(params, "language", LanguageUtil.getLanguage(context))
        RequestParams.addEncodedSign(params)
        NetworkClient.postRequest(context, "uout/auth/email/register", params, callback)
    }
}
