/*
 * Declares channel contracts for callback-based channel login, binding and registration, for
 * Activity-level channel events and for channel session state. The account and session interfaces
 * extend SdkCallbacks, and the event interface stands alone.
 */
package app.contract

import android.app.Activity
import android.content.Context
import com.calvero.client.inner.SdkChannelInfo
import com.calvero.common.network.ApiResult
import org.json.JSONObject

interface ChannelApi {
    /**
     * 渠道账号相关能力。
     */
    interface ChannelAccountApi : SdkCallbacks.AccountCallback {
        fun loginWithChannel(
            context: Context,
            channelUid: String,
            channelToken: String,
            callback: (ApiResult<JSONObject>) -> Unit
        )

        /**
         * password and channel accept null here, unlike the non-null strings of the other two
         * methods, so implementations must handle their absence.
         */
        fun bindChannelAccount(
            context: Context,
            userName: String,
            password: String?,
            channel: String?,
            callback: (ApiResult<JSONObject>) -> Unit
        )

        fun registerWithChannel(
            context: Context,
            uid: String,
            channelUserName: String,
            channel: String,
            callback: (ApiResult<JSONObject>) -> Unit
        )
    }

    /**
     * This does not extend ActivityCallback, so implementers take on none of its login methods
     * through it.
     */
    interface ChannelActivityApi {
        /**
         * Login, logout and exit each receive an Activity with an SdkChannelInfo, so one channel
         * description type serves all three events.
         */
        fun onChannelLogin(activity: Activity, option: SdkChannelInfo)
        fun onChannelLogout(activity: Activity, option: SdkChannelInfo)
        fun onChannelExit(activity: Activity, option: SdkChannelInfo)
    }

    /**
     * 渠道会话相关能力。
     */
    interface ChannelSessionApi : SdkCallbacks.SessionCallback {
        /**
         * SessionCallback gives all four of its methods empty defaults, so this setter and
         * resetChannel are the members added here.
         */
        fun setChannelState(state: Int)
        fun resetChannel()
    }
}
