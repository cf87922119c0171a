/*
 * Declares registration contracts: a callback-based password registration, an Activity launch
 * entry taking a user name and password, and a session state setter.
 */
package app.contract

import android.app.Activity
import android.content.Context
import com.calvero.common.network.ApiResult
import org.json.JSONObject

interface RegisterApi {
    /**
     * 注册相关账号能力。
     */
    interface RegisterAccountApi : SdkCallbacks.AccountCallback {
        /**
         * AccountCallback leaves fetchUserInfo and fetchConfig abstract, so a registration
         * implementer must define those beside this method.
         */
        fun registerWithPassword(
            context: Context,
            userName: String,
            password: String,
            callback: (ApiResult<JSONObject>) -> Unit
        )
    }

    /**
     * 注册 Activity 入口
     */
    interface RegisterActivityApi {
        fun launchRegister(activity: Activity, userName: String, password: String)
    }

    /**
     * 注册会话能力。
     */
    interface RegisterSessionApi : SdkCallbacks.SessionCallback {
        /**
         * SessionCallback's own methods all have empty defaults, so this setter is the one member
         * this interface adds.
         */
        fun setRegisterState(state: Int)
    }
}
