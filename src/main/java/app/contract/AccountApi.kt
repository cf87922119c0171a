/*
 * Declares session, login and Activity-launch contracts for accounts, where results reach a
 * callback as ApiResult<JSONObject> instead of being returned.
 */
package app.contract

import android.app.Activity
import android.content.Context
import com.calvero.common.network.ApiResult
import org.json.JSONObject

/**
 * 账号 API。
 */
interface AccountApi {

    interface SessionApi : SdkCallbacks.SessionCallback {
        fun setSessionState(state: Int)
        fun clearSession()
    }

    /**
     * Implementers must also define fetchUserInfo and fetchConfig, which AccountCallback leaves
     * abstract, while its password login and code check stay no-ops.
     */
    interface LoginApi : SdkCallbacks.AccountCallback {
        fun loginWithAccount(
            context: Context,
            userName: String,
            password: String,
            srcName: String,
            callback: (ApiResult<JSONObject>) -> Unit
        )
    }

    /**
     * Activity 跳转/展示入口
     */
    interface AccountBindApi {
        /**
         * Its parameter types match ActivityApi.launchLogin, so a class implementing both
         * interfaces fulfils them with one method.
         */
        fun launchLogin(activity: Activity, url: String, account: String, password: String)
    }

    interface ActivityApi {
        fun launchLogin(activity: Activity, uid: String, token: String, srcName: String)
    }
}
