/*
 * Declares phone-binding contracts: a callback-based bind request and an Activity entry that binds
 * an account by uid and token.
 */
package app.contract

import android.app.Activity
import android.content.Context
import com.calvero.common.network.ApiResult
import org.json.JSONObject

interface BindApi {
    /**
     * 手机号/账号绑定相关能力。
     */
    interface BindAccountApi : SdkCallbacks.AccountCallback {
        /**
         * AccountCallback's fetchUserInfo and fetchConfig have no bodies, so implementers must
         * define them together with this method.
         */
        fun bindPhone(
            context: Context,
            phone: String,
            code: String,
            callback: (ApiResult<JSONObject>) -> Unit
        )
    }

    /**
     * 绑定 Activity 入口
     */
    interface BindActivityApi : SdkCallbacks.ActivityCallback {
        /**
         * Extending ActivityCallback also requires its five abstract login methods.
         */
        fun bindActivityAccount(activity: Activity, uid: String, token: String)
    }
}
