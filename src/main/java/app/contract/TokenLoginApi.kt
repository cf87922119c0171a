/*
 * Declares token-login contracts: an account API that makes password login mandatory and an
 * Activity entry whose uid and token may be absent.
 */
package app.contract

import android.app.Activity
import android.content.Context
import com.calvero.common.network.ApiResult
import org.json.JSONObject

interface TokenLoginApi {
    /**
     * Token 登录相关能力。
     */
    interface TokenAccountApi : SdkCallbacks.AccountCallback {
        /**
         * Redeclaring this without a body makes AccountCallback's empty default abstract, so
         * implementers must supply it.
         */
        override fun loginWithPassword(
            context: Context,
            userName: String,
            password: String,
            callback: (ApiResult<JSONObject>) -> Unit
        )
    }

    /**
     * Token 登录 Activity 入口
     */
    interface ActivityLoginApi {
        /**
         * Nullable uid and token match tokenLogin, not tokenLoginWithGuestLimit.
         */
        fun launchActivityLogin(activity: Activity, uid: String?, token: String?)
    }
}
