/*
 * Declares verification-code login contracts: a callback-based login request, an Activity launch
 * entry and a session setter.
 */
package app.contract

import android.app.Activity
import android.content.Context
import com.calvero.common.network.ApiResult
import org.json.JSONObject

interface CodeLoginApi {
    /**
     * 验证码登录入口。
     */
    interface CodeLoginAccountApi : SdkCallbacks.AccountCallback {
        /**
         * Implementers also owe fetchUserInfo and fetchConfig, while the inherited verifyCode,
         * which also takes a type Int, defaults to doing nothing.
         */
        fun loginWithCode(
            context: Context,
            phone: String,
            code: String,
            type: Int,
            callback: (ApiResult<JSONObject>) -> Unit
        )
    }

    /**
     * 验证码登录 Activity 入口
     */
    interface CodeLoginActivityApi {
        fun launchCodeLogin(activity: Activity, uid: String, token: String, type: Int)
    }

    /**
     * 验证码登录会话能力。
     */
    interface CodeLoginSessionApi : SdkCallbacks.SessionCallback {
        /**
         * uid is an Int here, while every other uid in these contracts is a String.
         */
        fun setCodeLoginState(state: Int, channel: String, uid: Int)
    }
}
