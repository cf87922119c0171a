package com.calvero.client.nettool.util

/**
 * Events of one TraceRoute run: each hop line as it comes, then either the whole result or a failure.
 */
interface TraceRouteCallback {
    fun onSuccess(traceRouteResult: TraceRouteResult)

    fun onUpdate(text: String)

    fun onFailed(code: Int, reason: String)
}
