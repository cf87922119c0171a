/*
 * Builds signed GET requests for notice info and the user's VIP state, then turns each ApiResult
 * into a GenericCallBack call. Both requests add platform parameters, then device or session auth
 * parameters, then the language, and sign the parameter map last. The network result arrives
 * asynchronously in the lambda.
 */
package com.calvero.client.website.other

import android.app.Activity
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.utils.LanguageUtil
import config.parse.RequestParams
import calvero.platform.SessionState
import org.json.JSONObject

/**
 * 其他模块对应的Modle层;
 */
class OtherModel {

    /**
     * 请求公告信息;
     *
     * @param activity 请求时所处的context环境;
     * @param back     请求信息检索后的回调函数
     * @param url      附带的URL;
     */
    fun requestAnnouncementSetting(activity: Activity, back: GenericCallBack?, url: String?) {
        val params = mutableMapOf<String,Any>()
        RequestParams.addPlatformParams(params)
        RequestParams.addDeviceParams(params, false)
        params["lang"] = LanguageUtil.getLanguage(activity)
        //签名参数放到最后
        RequestParams.addSign(params)
        // Success reports 200 with the caller's url and the data as a string. Failure puts the
        // server message in the url slot and passes empty data.
        NetworkClient.getRequest<Any>(activity, "uout/other/get/noticeInfo", params, { result ->
            when (result) {
                is ApiResult.Success -> back?.onGenericCallBack(200, url, result.data.toString())
                is ApiResult.Failure -> back?.onGenericCallBack(result.code, result.message, "")
            }
        })
    }

    /**
     * 请求用户vip状态;
     *
     * @param activity 请求时所处的context环境;
     */
    fun requestUserVipState(activity: Activity, back: GenericCallBack?) {
        val params = mutableMapOf<String,Any>()
        RequestParams.addPlatformParams(params)
        RequestParams.addAuthParams(params, SessionState.sessionToken, SessionState.deviceId)
        params["lang"] = LanguageUtil.getLanguage(activity)
        RequestParams.addSign(params)
        NetworkClient.getRequest<Any>(activity, "uout/info/get/faq/user/vip/state", params, { result ->
            when (result) {
                is ApiResult.Success -> {
                    // Success data must be a JSONObject for this cast to hold. optInt yields 0
                    // when the key is absent.
                    val obj = result.data as JSONObject
                    val userVipState = obj.optInt("userVipState")
                    // For example, a state of 2 reports 200 and true, while 0 or an absent state
                    // reports 300 and false.
                    if (userVipState > 0) {
                        back?.onGenericCallBack(200, "", true)
                    } else {
                        back?.onGenericCallBack(300, "", false)
                    }
                }
                is ApiResult.Failure -> back?.onGenericCallBack(result.code, result.message, false)
            }
        })
    }
}
