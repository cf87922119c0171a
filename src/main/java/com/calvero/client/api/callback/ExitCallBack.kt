package com.calvero.client.api.callback

/**
 * The game's exit callback: the channel exits the game, has no exit screen of its own, or fails.
 */
interface ExitCallBack {
    fun doExit()
    fun onNoChannelExiter()
    fun onExitFailed()
}
