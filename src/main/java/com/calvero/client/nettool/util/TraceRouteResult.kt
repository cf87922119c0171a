package com.calvero.client.nettool.util

data class TraceRouteResult(var code: Int, var message: String) {
    /** The name the net tool reads. */
    val messageText: String get() = message

    companion object {
        /**
         * A failure is marked by code -1 and an empty message.
         */
        fun createFailure(): TraceRouteResult {
            return TraceRouteResult(-1, "")
        }
    }
}
