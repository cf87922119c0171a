/*
 * Passes each payment outcome (cancel, failure, unknown, in progress, success) on to the game's
 * PayCallBack, logging an info line first. Each forward sits in its own try block, so an exception
 * thrown by game code is logged and swallowed instead of unwinding into the code that reported the
 * payment. The game callback is fixed at construction and may be null, in which case only the log
 * lines are written.
 */
package com.calvero.client.inner.callback

import com.calvero.client.api.callback.PayCallBack
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.entity.PayResult
import com.calvero.client.inner.DataMonitor
import com.calvero.common.utils.Logger

class PayCallBackWrapper(
    private val gameCallback: PayCallBack?,
    private val dataMonitors: List<DataMonitor>
) : PayCallBack {
    companion object {
        /**
         * Shared log text for every exception caught from the game callback.
         */
        private const val UNKNOWN_EXCEPTION_MSG = "catch unexpected exception"
    }

    override fun onPayCancel(payInfo: PayInfo?, payResult: PayResult?) {
        try {
            Logger.info("pay canceled, begin to call game callback")
            gameCallback?.onPayCancel(payInfo, payResult)
        } catch (e: Exception) {
            Logger.errorWithThrowable(UNKNOWN_EXCEPTION_MSG, e)
        }
    }

    override fun onPayFail(payInfo: PayInfo?, payResult: PayResult?) {
        try {
            Logger.info("pay failed, begin to call game callback")
            gameCallback?.onPayFail(payInfo, payResult)
        } catch (e: Exception) {
            Logger.errorWithThrowable(UNKNOWN_EXCEPTION_MSG, e)
        }
    }

    override fun onPayOthers(payInfo: PayInfo?, payResult: PayResult?) {
        try {
            Logger.info("pay result is unkown, begin to call game callback")
            gameCallback?.onPayOthers(payInfo, payResult)
        } catch (e: Exception) {
            Logger.errorWithThrowable(UNKNOWN_EXCEPTION_MSG, e)
        }
    }

    override fun onPayProgress(payInfo: PayInfo?, payResult: PayResult?) {
        try {
            Logger.info("pay is progressing, begin to call game callback")
            gameCallback?.onPayProgress(payInfo, payResult)
        } catch (e: Exception) {
            Logger.errorWithThrowable(UNKNOWN_EXCEPTION_MSG, e)
        }
    }

    override fun onPaySuccess(payInfo: PayInfo?, payResult: PayResult?) {
        try {
            Logger.info("pay success, begin to call game callback")
            gameCallback?.onPaySuccess(payInfo, payResult)
        } catch (e: Exception) {
            Logger.errorWithThrowable(UNKNOWN_EXCEPTION_MSG, e)
        }
    }
}
