package com.calvero.common.network

/**
 * Unified result of a [NetworkClient] request: the payload on success, or a code and message on failure.
 */
sealed class ApiResult<out T> {

    /** The request succeeded; [data] is the parsed payload (the envelope's "result" or the whole body). */
    data class Success<out T>(val data: T) : ApiResult<T>()

    /** The request failed with a client error code (negative) or the server's code, and its message. */
    data class Failure(val code: Int, val message: String) : ApiResult<Nothing>() {
        val errorMessage: String get() = message
    }
}
