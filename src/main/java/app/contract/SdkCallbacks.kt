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
     * Start, resume, pause, stop and destroy must be implemented. Result, login and auth events
     * default to doing nothing.
     */
    interface ActivityCallback {
        fun onActivityStart(activity: Activity)

        /**
         * 应用形态返回
         */
        fun onActivityResult(
            context: Activity,
            ntcode: Int,
            uid: String?,
            token: String?,
            error: Int
        ) {
        }

        fun onActivityLogin(context: Activity, userName: String, password: String) {
        }

        fun onActivityResume(activity: Activity)

        fun onActivityPause(activity: Activity)

        fun onActivityStop(activity: Activity)

        fun onActivityDestroy(activity: Activity)

        /**
         * uid and token are non-null here, while onActivityResult accepts null for both.
         */
        fun onActivityAuth(activity: Activity, resultCode: Int, uid: String, token: String) {
        }
    }
}
