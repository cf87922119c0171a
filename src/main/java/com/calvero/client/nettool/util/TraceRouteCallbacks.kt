/*
 * Adapts TraceRouteCallback to Kotlin lambdas: handlers are registered through success, update and
 * failed, and each interface event is forwarded to its handler.
 */
package com.calvero.client.nettool.util

class TraceRouteCallbacks : TraceRouteCallback {
    var successCallback: ((TraceRouteResult) -> Unit)? = null
    var updateCallback: ((String) -> Unit)? = null
    var failedCallback: ((Int, String) -> Unit)? = null

    /**
     * Calling a register method again replaces the earlier handler, and an event that has no
     * handler is dropped.
     */
    fun failed(failed: (Int, String) -> Unit) {
        failedCallback = failed
    }

    fun success(success: (TraceRouteResult) -> Unit) {
        successCallback = success
    }

    fun update(update: (String) -> Unit) {
        updateCallback = update
    }

    override fun onSuccess(traceRouteResult: TraceRouteResult) {
        successCallback?.invoke(traceRouteResult)
    }

    override fun onUpdate(text: String) {
        updateCallback?.invoke(text)
    }

    override fun onFailed(code: Int, reason: String) {
        failedCallback?.invoke(code, reason)
    }
}
