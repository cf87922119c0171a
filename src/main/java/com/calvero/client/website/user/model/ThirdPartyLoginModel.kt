/*
 * Implements channel login, channel binding and channel registration as signed POST requests.
 * Every call starts from buildThirdPartyParams, which seeds device fields, a nickName, a
 * functionId and the current access and refresh tokens. Each call then adds its own token fields
 * and signs the map last. The same function number is passed both to the functionId field and to
 * ApiEndpoints.getRelateBindPath, so the two must change together.
 */
package com.calvero.client.website.user.model

import android.content.Context
import app.contract.ChannelApi
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.utils.DeviceParamsHelper
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import config.parse.RequestParams
import calvero.platform.ApiEndpoints
import org.json.JSONObject

/**
 * 第三方登录服务
 */
class ThirdPartyLoginModel : AccountLoginModelImpl(), ChannelApi.ChannelAccountApi {

    override fun loginWithChannel(
        context: Context,
        thirdToken: String,
        thirdName: String,
        callback: (ApiResult<JSONObject>) -> Unit
    ) {
        // Login uses function 7 for both the functionId field and the path lookup. The channel
        // token is sent under the key "facebookId".
        val params: MutableMap<String, Any> =
            buildThirdPartyParams(context, thirdName, 7)
        RequestParams.putIfNotEmpty(params, "facebookId", thirdToken)
        RequestParams.addEncodedSign(params)
        NetworkClient.sendPost(
            context,
            ApiEndpoints.getRelateBindPath(7),
            params,
            callback
        )
    }
    override fun bindChannelAccount(
        context: Context,
        thirdIdToken: String,
        otherId: String?,
        uid: String?,
        callback: (ApiResult<JSONObject>) -> Unit
    ) {
        // Binding uses function 3. A null otherId becomes an empty string before it is passed as
        // nickName.
        val params: MutableMap<String, Any> =
            buildThirdPartyParams(context, otherId ?: "", 3)
        RequestParams.putIfNotEmpty(params, "idToken", thirdIdToken)
        // uid may be null and goes to putIfNotEmpty as is.
        RequestParams.putIfNotEmpty(params, "userId", uid)
        RequestParams.addEncodedSign(params)
        NetworkClient.sendPost(
            context,
            ApiEndpoints.getRelateBindPath(3),
            params,
            callback
        )
    }

    /**
     * Registration uses function 4 and sends the channel uid and token under their own keys.
     */
    override fun registerWithChannel(
        context: Context,
        thirdUid: String,
        thirdToken: String,
        thirdName: String,
        callback: (ApiResult<JSONObject>) -> Unit
    ) {
        val params: MutableMap<String, Any> =
            buildThirdPartyParams(context, thirdName, 4)
        RequestParams.putIfNotEmpty(params, "thirdUid", thirdUid)
        RequestParams.putIfNotEmpty(params, "thirdToken", thirdToken)
        RequestParams.addEncodedSign(params)
        NetworkClient.sendPost(
            context,
            ApiEndpoints.getRelateBindPath(4),
            params,
            callback
        )
    }

    /**
     * Each call gets a new LinkedHashMap, so fields added by one request never reach another.
     */
    private fun buildThirdPartyParams(
        context: Context,
        platformAccount: String,
        function: Int
    ): MutableMap<String, Any> {
        val params = LinkedHashMap<String, Any>()
        RequestParams.addDeviceParams(params)
        RequestParams.putIfNotEmpty(params, "nickName", platformAccount)
        RequestParams.putIfNotEmpty(params, "functionId", function.toString())
        DeviceParamsHelper.addDeviceParams(context, params)
        RequestParams.addAuthParams(
            params,
            LoginManager.tokenInfo?.accessToken,
            LoginManager.tokenInfo?.refreshToken
        )
        return params
    }
}
