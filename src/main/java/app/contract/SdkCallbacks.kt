package app.contract

import android.app.Activity
import android.content.Context
import user.TokenInfo
import user.UserInfo
import com.calvero.client.ui.mvp.View
import com.calvero.common.network.ApiResult
import org.json.JSONObject

interface SdkCallbacks {
    /**
     * Every event has an empty default, so implementers override only what they need. Extending
     * View makes each session API a View as well.
     */
    interface SessionCallback : View {
        fun onSessionUpdated(oldState: Int, newState: Int) {}
        fun onTokenSaved(tokenInfo: TokenInfo, channelId: Int) {}
        fun onExtraInfoChanged(info: UserInfo?) {}
        fun onSessionStateChanged(state: Int) {}
    }

    /**
     * Only fetchUserInfo and fetchConfig are abstract, so every AccountCallback implementer must
     * provide them. Password and code login default to doing nothing.
     */
    interface AccountCallback {
        /**
         * 登录回调
         */
        fun loginWithPassword(
            context: Context,
            userName: String,
            password: String,
            callback: (ApiResult<JSONObject>) -> Unit
        ) {
        }

        /**
         * 验证码登录
         */
        fun verifyCode(
            context: Context,
            type: Int,
            phone: String?,
            code: String?,
            callback: (ApiResult<JSONObject>) -> Unit
        ) {
        }

        /**
         * 获取用户信息回调
         */
        fun fetchUserInfo(
            context: Context,
            uid: String?,
            callback: (ApiResult<JSONObject>) -> Unit
        )

        fun fetchConfig(context: Context, callback: (ApiResult<JSONObject>) -> Unit)
    }

    /**
     * The guest, Google, Google Play Games and Facebook logins and the guest relate-type check must
     * be implemented. The token and account logins and the guest-limited token login default to
     * doing nothing.
     */
    interface ActivityCallback {
        fun guestLogin(activity: Activity)

        /**
         * Logs in with a saved uid and token.
         */
        fun tokenLogin(
            context: Activity,
            ntcode: Int,
            uid: String?,
            token: String?,
            error: Int
        ) {
        }

        fun accountLogin(context: Activity, userName: String, password: String) {
        }

        fun googleLogin(activity: Activity)

        fun googleGameLogin(activity: Activity)

        fun checkGuestRelateType(activity: Activity)

        fun facebookLogin(activity: Activity)

        /**
         * uid and token are non-null here, while tokenLogin accepts null for both.
         */
        fun tokenLoginWithGuestLimit(activity: Activity, resultCode: Int, uid: String, token: String) {
        }
    }
}
