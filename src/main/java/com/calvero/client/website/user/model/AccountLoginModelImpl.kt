package com.calvero.client.website.user.model

import android.content.Context
import app.contract.SdkCallbacks
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.utils.DeviceParamsHelper
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import config.parse.RequestParams
import org.json.JSONObject

/**
 * Platform login requests: guest (device) login, the device's related account type, the user
 * info of a token, and e-mail login. The base of the account and third-party models.
 */
open class AccountLoginModelImpl : SdkCallbacks.AccountCallback {

    companion object {
        const val TAG = "[AccountLoginModel]"
    }

    /** The parameters every login request carries: platform, device (guest device id, adid). */
    protected fun buildLoginParams(context: Context): MutableMap<String, Any> {
        val params: MutableMap<String, Any> = LinkedHashMap()
        RequestParams.addPlatformParams(params)
        DeviceParamsHelper.addDeviceParams(context, params)
        return params
    }

    /**
     * Guest login with this device: POST uout/auth/device, answering a token. It sends only the
     * platform and device parameters, no credentials.
     */
    override fun fetchConfig(context: Context, callback: (ApiResult<JSONObject>) -> Unit) {
        val params = buildLoginParams(context)
        RequestParams.addEncodedSign(params)
        NetworkClient.postRequest(context, "uout/auth/device", params, callback)
    }

    /**
     * The account type this device is related to (3 google, 4 googlegame, 7 facebook, ...): GET
     * uout/info/relateType with the guest device id.
     */
    override fun fetchUserInfo(context: Context, uid: String?, callback: (ApiResult<JSONObject>) -> Unit) {
        val params: MutableMap<String, Any> = LinkedHashMap()
        RequestParams.addPlatformParams(params)
        RequestParams.addDeviceParams(params, false)
        RequestParams.putIfNotEmpty(params, "deviceId", uid)
        RequestParams.addSign(params)
        NetworkClient.getRequest(context, "uout/info/relateType", params, callback)
    }

    /**
     * The user info of a login token: GET uout/info/get with the login type as authType and the
     * token and uid as auth parameters.
     */
    override fun verifyCode(
        context: Context,
        type: Int,
        phone: String?,
        code: String?,
        callback: (ApiResult<JSONObject>) -> Unit
    ) {
        val params = buildLoginParams(context)
        RequestParams.putIfNotEmpty(params, "authType", type.toString())
        RequestParams.addAuthParams(params, code, phone)
        RequestParams.addSign(params)
        NetworkClient.getRequest(context, "uout/info/get", params, callback)
    }

    // The callers' other names for verifyCode: the user info of (type, uid, token).
    fun login(context: Context, type: Int, uid: String?, token: String?, callback: (ApiResult<JSONObject>) -> Unit) =
        verifyCode(context, type, uid, token, callback)

    fun fetchUserInfo(context: Context, type: Int, uid: String?, token: String?, callback: (ApiResult<JSONObject>) -> Unit) =
        verifyCode(context, type, uid, token, callback)

    /** E-mail account login: POST uout/auth/email/login (email, password), answering a token. */
    fun accountLogin(context: Context, userName: String, password: String, callback: (ApiResult<JSONObject>) -> Unit) {
        val params = buildLoginParams(context)
        RequestParams.putIfNotEmpty(params, "email", userName)
        RequestParams.putIfNotEmpty(params, "password", password)
        RequestParams.addEncodedSign(params)
        NetworkClient.postRequest(context, "uout/auth/email/login", params, callback)
    }
}
