/*
 * Relays kick success and failure, with their code and message, to a replaceable KickCallback;
 * events arriving while none is set are ignored.
 */
package com.calvero.client.inner.callback

import com.calvero.client.api.callback.KickCallback

class KickCallbackWrapper : KickCallback {
    private var mKickCallback: KickCallback? = null

    override fun onFailed(code: Int, msg: String?) {
        mKickCallback?.onFailed(code, msg)
    }

    override fun onSuccess(code: Int, msg: String?) {
        mKickCallback?.onSuccess(code, msg)
    }

    fun setKickCallback(kickCallback: KickCallback?) {
        mKickCallback = kickCallback
    }
}
