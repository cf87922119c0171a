/*
 * Runs the channel login round trip and records its result in SessionState. requestChannelLogin
 * builds a signed parameter map and posts it to function/login/enter. It hands the reply to
 * ChannelLoginCallback together with this service and the caller's AuthCallback.
 * handleAuthResponse turns the reply JSON into a TransformResponse, reports it through
 * AuthCallback.onSuccess and then stores id, cpUid and uid through saveUserInfo. CommonService
 * reads those SessionState values for its later requests, so a login has to finish before them.
 */
package com.calvero.client.core.service

import android.app.Activity
import android.util.Base64
import app.response.TransformResponse
import com.calvero.common.network.NetworkClient
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.LogFileUtils
import com.calvero.common.utils.Logger
import config.parse.RequestParams
import calvero.platform.SessionState
import org.json.JSONException
import org.json.JSONObject

/**
 * <pre>
 * 用户认证相关操作的基本服务
 *
</pre> *
 */
class AuthService {
    /**
     * 请求渠道登录信息
     * @param activity 请求对象
     * @param functionId 业务码，同时作为 authType 上报
     * @param channelToken 渠道token
     * @param channelUid 渠道uid
     * @param channelName 渠道名称
     * @param params 扩展信息 extInfo
     * @param googleCode 初始请求参数，为空时新建
     * @param authCallback 登录结果回调接口
     */
    fun requestChannelLogin(activity: Activity, functionId: Int, channelToken: String, channelUid: String, channelName: String?, params: String?, googleCode: MutableMap<String,Any>?, authCallback: AuthCallback?) {
        Logger.infoAll(TAG, "channelLoginEnter: name = ", channelName)
        Logger.infoWithFlush("${LogFileUtils.getLineInfo("as")}LA|", true)
        try {
            Logger.infoWithFlush("b|p|", true)
            // Any exception from building the map or starting the post goes to the catch below and
            // is reported to the caller as -1000 "Client Error!".
            val paramsMap = buildLoginParams(googleCode, functionId, channelToken, channelUid, channelName, params)
            NetworkClient.postRequest(
                activity,
                "function/login/enter",
                paramsMap,
                ChannelLoginCallback(channelName, this, authCallback),
                true,
            )
        } catch (e: Exception) {
            Logger.errorWithTag("${TAG}requestChannelLogin JSONException  ", e.toString())
            authCallback?.onFailed(-1000, "Client Error!")
            e.printStackTrace()
        }
    }

    /**
     * 构建登录请求参数
     */
    private fun buildLoginParams(googleCode: MutableMap<String,Any>?, functionId: Int, channelToken: String, channelUid: String, channelName: String?, params: String?): MutableMap<String,Any> {
        // A non-null googleCode is filled in place and returned, so the caller's own map ends up
        // holding every login field and the sign.
        val paramsMap = googleCode?: mutableMapOf()
        RequestParams.addDeviceParams(paramsMap)
        RequestParams.addPlatformParams(paramsMap, false)
        RequestParams.addThirdPartyParams(paramsMap, channelToken, channelUid, channelName)
        RequestParams.putIfNotEmpty(paramsMap, "functionId", functionId.toString())
        // authType always carries the same value as functionId.
        RequestParams.putIfNotEmpty(paramsMap, "authType", functionId.toString())
        // extInfo is set only when params is neither null nor empty.
        if (!params.isNullOrEmpty()) {
            paramsMap["extInfo"] = params
        }
        // The encoded sign is added last, since any key put after it would be absent when the sign
        // is built.
        RequestParams.addEncodedSign(paramsMap)
        return paramsMap
    }

    /**
     * 请求登录接口返回报文转换
     * @param data 登录返回报文
     * @param authCallback 登录结果回调接口
     */
    fun handleAuthResponse(data: JSONObject?, authCallback: AuthCallback?) {
        try {
            val response = TransformResponse()
            // A null data object skips everything, so neither onSuccess nor onFailed is called.
            data?.let {
                // getInt, getLong and getString throw JSONException when a key is missing or
                // cannot be converted. That sends control to the catch before onSuccess runs and
                // before any session value is saved.
                response.appId = it.getInt("appId")
                response.createTime = it.getLong("createTime")
                response.deviceId = it.getString("deviceId")
                response.expireTime = it.getLong("expireTime")
                val id = it.getString("id")
                response.id = id
                response.isNewUser = JsonUtils.getBoolean(it, "newUser")
                val cpUid = it.getLong("cpUid")
                response.cpUid = cpUid
                response.showName = JsonUtils.getString(it, "showName")
                response.registerChannelId = JsonUtils.getString(it, "registerChannelId")
                response.isLoginBan = JsonUtils.getBoolean(it, "loginBan")
                val uid = it.getLong("uid")
                response.uid = uid
                response.refreshCode = it.getString("refreshCode")
                response.isUpdate = JsonUtils.getBoolean(it, "whetherUpgrade")
                // onSuccess runs before saveUserInfo, so code inside the callback still sees the
                // previous SessionState values.
                authCallback?.onSuccess(response, it)
                saveUserInfo(id, cpUid, uid)
                LogFileUtils.flushSuccess()
            }
        } catch (e: JSONException) {
            Logger.errorWithThrowable("${TAG}transformUid parse auth JSONException,JSONException $e", e)
            authCallback?.onFailed(-1000, "Client Error!")
            LogFileUtils.flushFailure(true)
        }
    }

    companion object {
        const val TAG = "[AuthService]"

        /**
         * base64编码
         */
        @JvmStatic
        fun encodeBase64(data: String): String {
            // NO_WRAP keeps the output on one line; for example "ab" encodes to "YWI=". Any
            // exception is logged and yields an empty string.
            return try {
                val raw = Base64.encode(data.toByteArray(), Base64.NO_WRAP)
                String(raw)
            } catch (e: Exception) {
                Logger.errorWithThrowable("gen auth info failed", e)
                ""
            }
        }

        /**
         * 存储用户信息到会话状态存储中
         * @param id 用户id
         * @param cpUid cp uid
         * @param uid sdk user id
         */
        fun saveUserInfo(id: String, cpUid: Long, uid: Long) {
            // The login id becomes sessionToken, cpUid becomes userId and uid becomes deviceId,
            // all stored as strings. CommonService later sends deviceId as uid and sessionToken as
            // accessToken.
            SessionState.sessionToken = id
            SessionState.userId = "$cpUid"
            SessionState.deviceId = "$uid"
        }
    }
}
