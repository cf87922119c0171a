package com.calvero.client.website.user.model

import android.content.Context
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import config.parse.RequestParams
import org.json.JSONObject

/**
 * Sets a new password for the account whose e-mail code was checked.
 */
class ResetPassModel {
    /** POST uout/auth/resetPw (uid, newPw). */
    fun resetPassword(context: Context, uid: String, newPw: String, callback: (ApiResult<JSONObject>) -> Unit) {
        val params: MutableMap<String, Any> = LinkedHashMap()
        RequestParams.putIfNotEmpty(params, "uid", uid)
        RequestParams.putIfNotEmpty(params, "newPw", newPw)
        RequestParams.addPlatformParams(params)
        RequestParams.addDeviceParams(params)
        RequestParams.addEncodedSign(params)
        NetworkClient.postRequest(context, "uout/auth/resetPw", params, callback)
    }
}
