/*
 * Builds and sends three account-related requests, without holding any state between calls.
 * checkToken sends a GET with device fields, the user's access token and uid, and reduces the
 * result to a GenericCallBack code. deletePlatformAccount posts device and token fields plus any
 * extra fields parsed from the caller's JSON tag. getAgreement sends a GET with platform and
 * device fields and the app language. Each request is signed after all its fields are in.
 */
package com.calvero.client.website.user.model

import android.content.Context
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.utils.DeviceParamsHelper
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.LanguageUtil
import config.parse.RequestParams
import org.json.JSONObject

class GameModel {
    /**
     * 校验 token
     */
    fun checkToken(context: Context, genericCallBack: GenericCallBack?) {
        val params: MutableMap<String, Any> = LinkedHashMap()
        DeviceParamsHelper.addDeviceParams(context, params)
        // checkToken reads LoginManager.userInfo, passing accessToken and uid. The other requests
        // read tokenInfo and send the refresh token instead.
        RequestParams.addAuthParams(
            params,
            LoginManager.userInfo?.accessToken,
            LoginManager.userInfo?.uid
        )
        RequestParams.addSign(params)
        NetworkClient.sendGet(
            context,
            "uout/common/token/check",
            params
        ) { result ->
            if (result is ApiResult.Success) {
                // Success maps to code 200 with true. Failure passes the server code with false.
                genericCallBack?.onGenericCallBack(200, "", true)
            } else if (result is ApiResult.Failure) {
                genericCallBack?.onGenericCallBack(result.code, "", false)
            }
        }
    }

    /**
     * 删除平台账号
     */
    fun deletePlatformAccount(
        context: Context,
        tag: String?,
        callback: (ApiResult<JSONObject>) -> Unit
    ) {
        // mutableMapOf returns a LinkedHashMap, so insertion order is kept here too.
        val params: MutableMap<String, Any> =
            mutableMapOf()
        // 添加设备参数
        RequestParams.addDeviceParams(params)
        // 添加认证参数
        RequestParams.addAuthParams(
            params,
            LoginManager.tokenInfo?.accessToken,
            LoginManager.tokenInfo?.refreshToken
        )
        // 添加自定义参数
        val customParams = JsonUtils.json2Map(tag)
        // Fields from the tag are merged after the device and auth fields, so a tag key with the
        // same name replaces that value. For example, a tag of {"reason":"x"} adds the field
        // reason=x. A tag that yields a null or empty map adds nothing.
        if (!customParams.isNullOrEmpty()) {
            params.putAll(customParams)
        }
        // 添加签名参数
        RequestParams.addEncodedSign(params)

        NetworkClient.sendPost(
            context,
            "uout/account/platform/delete",
            params,
            callback
        )
    }

    /**
     * 获取协议
     * uout/info/get/agreement
     */
    fun getAgreement(context: Context, callback: (ApiResult<JSONObject>) -> Unit) {
        val params: MutableMap<String, Any> = LinkedHashMap()
        RequestParams.addPlatformParams(params, false)
        RequestParams.addDeviceParams(params, false)
        RequestParams.putIfNotEmpty(
            params,
            "language",
            LanguageUtil.getLanguage(context)
        )
        RequestParams.addSign(params)

        NetworkClient.sendGet(
            context,
            "uout/info/get/agreement",
            params,
            callback
        )
    }
}
