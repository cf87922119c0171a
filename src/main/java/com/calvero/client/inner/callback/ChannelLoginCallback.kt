/*
 * Receives a channel login's user information and its integer result code.
 */
package com.calvero.client.inner.callback

import com.calvero.client.inner.SdkChannelInfo

/**
 * 平台登录回调
 */
interface ChannelLoginCallback {
    fun onLoginResult(user: SdkChannelInfo?, code: Int)
}
