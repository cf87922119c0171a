package com.calvero.client.website.user.model

import android.content.Context
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import config.parse.RequestParams
import org.json.JSONObject

/**
 * Quick login with a saved account: its uid and refresh code.
 */
class LastLoginModel : AccountLoginModelImpl() {
    /** POST uout/auth/quick/login (uid, refreshCode, authType as a decimal string). */
    fun quickLogin(
        context: Context,
        uid: String,
        refreshCode: String,
        authType: Int,
        callback: (ApiResult<JSONObject>) -> Unit
    ) {
        val params = buildLoginParams(context)
        RequestParams.putIfNotEmpty(params, "refreshCode", refreshCode)
        RequestParams.putIfNotEmpty(params, "uid", uid)
        RequestParams.putIfNotEmpty(params, "authType", authType.toString())
        RequestParams.addEncodedSign(params)
        NetworkClient.postRequest(context, "uout/auth/quick/login", params, callback)
    }
}
