/*
 * Forwards exit events to a game-supplied ExitCallBack that is set after construction. Until
 * setExitCallback is given a non-null callback, every event is dropped without error.
 */
package com.calvero.client.inner.callback

import com.calvero.client.api.callback.ExitCallBack
import com.calvero.common.utils.Logger

class ExitCallBackWrapper : ExitCallBack {
    private var gameExitCallback: ExitCallBack? = null

    override fun doExit() {
        Logger.info("begin to call game doExit")
        gameExitCallback?.doExit()
    }

    override fun onNoChannelExiter() {
        Logger.info("begin to call game noChannelExter")
        gameExitCallback?.onNoChannelExiter()
    }

    override fun onExitFailed() {
        gameExitCallback?.onExitFailed()
    }

    /**
     * Passing null detaches the game callback, and a later call replaces the earlier one.
     */
    fun setExitCallback(kickCallback: ExitCallBack?) {
        gameExitCallback = kickCallback
    }
}
