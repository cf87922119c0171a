/*
 * Sends an email and password login. The code fills an ordered parameter map with the credentials,
 * device fields and any current access and refresh tokens, adds the encoded signature last, and
 * posts the map to the caller-supplied URL. The raw ApiResult goes straight to the callback.
 */
package com.calvero.client.website.user.model

import android.content.Context
import app.contract.AccountApi
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.utils.DeviceParamsHelper
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import config.parse.RequestParams
import org.json.JSONObject

/**
 * 帐号登录实现
 *
 */
class AccountLoginModel : AccountLoginModelImpl(), AccountApi.LoginApi {

    override fun loginWithAccount(
        context: Context,
        url: String,
        account: String,
        password: String,
        callback: (ApiResult<JSONObject>) -> Unit
    ) {
        // A LinkedHashMap keeps fields in insertion order. addEncodedSign is called only after
        // every other field is in place.
        val params: MutableMap<String, Any> = LinkedHashMap()
        RequestParams.putIfNotEmpty(params, "email", account)
        RequestParams.putIfNotEmpty(params, "password", password)
        DeviceParamsHelper.addDeviceParams(context, params)
        RequestParams.addDeviceParams(params)
        // Both tokens come from LoginManager.tokenInfo and are passed as null when no token info
        // is held.
        RequestParams.addAuthParams(
            params,
            LoginManager.tokenInfo?.accessToken,
            LoginManager.tokenInfo?.refreshToken
        )
        RequestParams.addEncodedSign(params)
        NetworkClient.sendPost(
            context,
            url,
            params,
            callback
        )
    }
}
