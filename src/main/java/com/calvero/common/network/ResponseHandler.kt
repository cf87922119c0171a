package com.calvero.common.network

import com.calvero.common.utils.Logger
import org.json.JSONObject

/**
 * Parses the platform envelope `{"code":0,"result":{...}}` / `{"code":n,"reason":"..."}`:
 * code 0 gives the "result" object (or the whole envelope when it has none), any other code a
 * failure with the server's code and reason.
 */
internal object ResponseHandler {

    private const val TAG = "[ResponseHandler]"

    @Suppress("UNCHECKED_CAST")
    fun <T> parse(endpoint: String, response: String?): ApiResult<T> {
        if (response.isNullOrEmpty()) {
            Logger.errorWithTag(TAG, "$endpoint response is empty | fail")
            return ApiResult.Failure(-400, "The response data is empty!")
        }
        return try {
            val obj = JSONObject(response)
            val code = obj.optInt("code")
            if (Logger.allowRequest(endpoint, Logger.RES_CODE_KEY)) {
                Logger.infoWithTag(TAG, "PlatResponse $endpoint code:$code")
            }
            if (code == 0) {
                // The body of this one path is kept out of the debug log.
                if (endpoint != "uout/info/get/agreement") {
                    Logger.debugWithTag(TAG, "PlatResponse onSuccess: $response")
                }
                val data = if (obj.has("result")) obj.getJSONObject("result") else obj
                ApiResult.Success(data as T)
            } else {
                Logger.debugWithTag(TAG, "$endpoint PlatResponse | fail $response")
                ApiResult.Failure(code, obj.optString("reason", ""))
            }
        } catch (e: Exception) {
            Logger.errorWithTag(TAG, "$endpoint parse error: $e")
            ApiResult.Failure(-1000, "Client Error!")
        }
    }
}
