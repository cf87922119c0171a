/*
 * Passes SDK init, login and logout events on to both the channel's data monitors and the game's
 * own UserCallBack. Each event goes first to every monitor, then to the game callback, each step
 * in its own try block. An exception thrown by a monitor is logged, and the game is still
 * notified. An init result that arrives before the game registers through setUserCallBack is
 * stored and replayed once at registration. Login and logout events that arrive with no game
 * callback are only logged. Logout also clears the session fields in SessionState.
 */
package com.calvero.client.inner.callback

import android.util.Base64
import com.calvero.client.api.callback.UserCallBack
import com.calvero.client.inner.DataMonitor
import com.calvero.common.utils.Logger
import loader.ChannelLoader
import calvero.platform.SessionState
import org.json.JSONException
import org.json.JSONObject

open class UserCallBackWrapper : UserCallBack {
    /**
     * Null until setUserCallBack is called. While it is null, init results are stored in
     * initResult instead of being delivered.
     */
    private var gameCallback: UserCallBack? = null
    /**
     * Holds only the latest undelivered init result, so a second init event before registration
     * overwrites the first.
     */
    private var initResult: PlatSdkInitResult? = null
    private val UNKNOWN_EXCEPTION_MSG = "catch unexpected exception"
    /**
     * Starts true and is set to false on login cancel or login fail. Nothing in this class sets it
     * back to true.
     */
    var isLoginTimeCount = true

    private fun parseAuthInfo(authInfo: String) {
        SessionState.sessionToken = "null"
        try {
            val decode = Base64.decode(authInfo, Base64.NO_WRAP)
            val decodeJson = String(decode)
            val jsonObject = JSONObject(decodeJson)
            val token = jsonObject.optString("token")
            SessionState.sessionToken = token
        } catch (e: JSONException) {
            Logger.error("parse authInfo failed." + e.message)
        }
    }

    fun onAgree() {
        try {
            // forEach stops at the first monitor that throws, so later monitors miss this event.
            // The game callback below still runs because it sits in a separate try block.
            dataMonitors.forEach { monitor -> monitor.onAgree() }
        } catch (e: Exception) {
            Logger.errorWithThrowable(UNKNOWN_EXCEPTION_MSG, e)
        }
    }

    /**
     * Monitors see the failure even when no game callback is registered yet. In that case the game
     * receives it later from setUserCallBack.
     */
    override fun onInitFail(code: Int, msg: String, channelCode: String) {
        try {
            dataMonitors.forEach { monitor -> monitor.onInitFail(code, msg, channelCode) }
        } catch (e: Exception) {
            Logger.errorWithThrowable(UNKNOWN_EXCEPTION_MSG, e)
        }

        try {
            if (null != gameCallback) {
                gameCallback!!.onInitFail(code, msg, channelCode)
            } else {
                Logger.error("sdk init failed, save init result")
                initResult = PlatSdkInitResult(code, msg, channelCode)
            }
        } catch (e: Exception) {
            Logger.errorWithThrowable(UNKNOWN_EXCEPTION_MSG, e)
        }
    }

    override fun onInitSuccess(code: Int, msg: String, channelCode: String) {
        try {
            dataMonitors.forEach { monitor -> monitor.onInitSuccess(code, msg, channelCode) }
        } catch (e: Exception) {
            Logger.errorWithThrowable(UNKNOWN_EXCEPTION_MSG, e)
        }

        try {
            if (null != gameCallback) {
                gameCallback!!.onInitSuccess(code, msg, channelCode)
            } else {
                Logger.info("sdk init success, save init result")
                initResult = PlatSdkInitResult(code, msg, channelCode)
            }
        } catch (e: Exception) {
            Logger.errorWithThrowable(UNKNOWN_EXCEPTION_MSG, e)
        }
    }

    override fun onLoginCancel(code: Int, msg: String) {
        try {
            dataMonitors.forEach { monitor -> monitor.onLoginCancel(code, msg) }
        } catch (e: Exception) {
            Logger.errorWithThrowable(UNKNOWN_EXCEPTION_MSG, e)
        }
        try {
            Logger.info("login canceled, begin to call game callback, code = $code,msg = $msg")
            isLoginTimeCount = false
            if (null != gameCallback) {
                gameCallback!!.onLoginCancel(code, msg)
            }
        } catch (e: Exception) {
            Logger.errorWithThrowable(UNKNOWN_EXCEPTION_MSG, e)
        }
    }

    /**
     * Forwards to the game as onLoginSuccess but does not notify the data monitors, unlike
     * onLoginSuccess. It is open, so subclasses can replace this routing.
     */
    open fun onLoginChannelInfo(code: Int, authInfo: String) {
        try {
            Logger.info("login success, begin to call game callback")
            if (null != gameCallback) {
                gameCallback!!.onLoginSuccess(code, authInfo)
            }
        } catch (e: Exception) {
            Logger.errorWithThrowable(UNKNOWN_EXCEPTION_MSG, e)
        }
    }

    override fun onLoginFail(code: Int, msg: String, channelCode: String) {
        try {
            dataMonitors.forEach { monitor -> monitor.onLoginFail(code, msg, channelCode) }
        } catch (e: Exception) {
            Logger.errorWithThrowable(UNKNOWN_EXCEPTION_MSG, e)
        }
        try {
            Logger.info("login failed, begin to call game callback, code = $code,msg = $msg,channelCode = $channelCode")
            isLoginTimeCount = false
            if (null != gameCallback) {
                gameCallback!!.onLoginFail(code, msg, channelCode)
            }
        } catch (e: Exception) {
            Logger.errorWithThrowable(UNKNOWN_EXCEPTION_MSG, e)
        }
    }

    override fun onLoginSuccess(code: Int, authInfo: String) {
        try {
            dataMonitors.forEach { monitor -> monitor.onLoginSuccess(code, authInfo) }
        } catch (e: Exception) {
            Logger.errorWithThrowable(UNKNOWN_EXCEPTION_MSG, e)
        }
        try {
            Logger.info("login success, begin to call game callback")
            if (null != gameCallback) {
                gameCallback!!.onLoginSuccess(code, authInfo)
            }
        } catch (e: Exception) {
            Logger.errorWithThrowable(UNKNOWN_EXCEPTION_MSG, e)
        }
    }

    override fun onLogoutFinish(code: Int, msg: String) {
        try {
            dataMonitors.forEach { monitor -> monitor.onLogoutFinish(code, msg) }
        } catch (e: Exception) {
            Logger.errorWithThrowable(UNKNOWN_EXCEPTION_MSG, e)
        }
        try {
            Logger.info("logout finish, begin to call game callback, code = $code,msg = $msg")
            // The session fields are cleared before the game callback runs, so the game already
            // sees empty session state when it handles logout.
            SessionState.sessionToken = ""
            SessionState.userId = ""
            SessionState.deviceId = ""
            if (null != gameCallback) {
                gameCallback!!.onLogoutFinish(code, msg)
            }
        } catch (e: Exception) {
            Logger.errorWithThrowable(UNKNOWN_EXCEPTION_MSG, e)
        }
    }

    /**
     * Replaces any earlier game callback. Passing null still clears a stored init result without
     * delivering it.
     */
    fun setUserCallBack(gameCallback: UserCallBack?) {
        this.gameCallback = gameCallback
        initResult?.let {
            try {
                // The replay branches on the stored code: 200 is replayed as onInitSuccess, and
                // any other code, for example 500, as onInitFail.
                if (initResult!!.code == 200) {
                    Logger.info("sdk init success(at setUserCallBack)")
                    gameCallback?.onInitSuccess(
                        initResult!!.code, initResult!!.msg,
                        initResult!!.channelId
                    )
                } else {
                    Logger.error("sdk init failed(at setUserCallBack)")
                    gameCallback?.onInitFail(
                        initResult!!.code, initResult!!.msg,
                        initResult!!.channelId
                    )
                }
            } catch (e: Exception) {
                Logger.errorWithThrowable(UNKNOWN_EXCEPTION_MSG, e)
            } finally {
                // The stored result is cleared in finally, so it is replayed at most once, even if
                // the game callback throws.
                initResult = null
            }
        } ?: Logger.info("sdk has not been inited")
    }

    /**
     * A getter reads ChannelLoader.monitors on every access, so each event reaches the monitor
     * list as it is at that moment.
     */
    private val dataMonitors: List<DataMonitor>
        get() = ChannelLoader.monitors
}
