package com.calvero.client.website.user.model

import android.content.Context
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import config.parse.RequestParams
import org.json.JSONObject

/**
 * Inherit login: an account moved from another device with its uid and inherit password.
 */
class InheritLoginModel : AccountLoginModelImpl() {
    /** POST uout/auth/inherit/login (uid, password). */
    fun inheritLogin(context: Context, uid: String, password: String, callback: (ApiResult<JSONObject>) -> Unit) {
        val params = buildLoginParams(context)
        RequestParams.putIfNotEmpty(params, "password", password)
        RequestParams.putIfNotEmpty(params, "uid", uid)
        RequestParams.addEncodedSign(params)
        NetworkClient.postRequest(context, "uout/auth/inherit/login", params, callback)
    }
}
