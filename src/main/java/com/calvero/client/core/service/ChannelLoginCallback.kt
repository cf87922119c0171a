package com.calvero.client.core.service

import com.calvero.common.network.ApiResult
import com.calvero.common.utils.LogFileUtils
import com.calvero.common.utils.Logger
import org.json.JSONObject

/**
 * Answer of the channel login request (`function/login/enter`): a success is turned into the
 * login result by [AuthService.handleAuthResponse]; a failure goes to the caller with the server's
 * code and message.
 */
class ChannelLoginCallback(
    private val channelName: String?,
    private val authService: AuthService,
    private val authCallback: AuthCallback?
) : (ApiResult<JSONObject>) -> Unit {

    override fun invoke(result: ApiResult<JSONObject>) {
        when (result) {
            is ApiResult.Success -> {
                Logger.infoWithFlush("r|succ|$channelName", true)
                authService.handleAuthResponse(result.data, authCallback)
            }
            is ApiResult.Failure -> {
                Logger.errorWithTag(AuthService.TAG, "channel login fail: $channelName ${result.code} ${result.message}")
                authCallback?.onFailed(result.code, result.message)
                LogFileUtils.flushFailure(true)
            }
        }
    }
}
