package com.calvero.client.core.service

import app.response.TransformResponse
import org.json.JSONObject

/**
 * Outcome of a channel login: the parsed login answer with its raw JSON, or a failure code and
 * message (-1000 "Client Error!" when the answer cannot be parsed).
 */
interface AuthCallback {
    fun onSuccess(response: TransformResponse, extInfo: JSONObject?)

    fun onFailed(errorCode: Int, errorMsg: String)
}
