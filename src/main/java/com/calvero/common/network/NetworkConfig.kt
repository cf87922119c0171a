package com.calvero.common.network

import calvero.platform.ApiEndpoints

/**
 * Network settings: which host a request goes to and the body content types.
 */
object NetworkConfig {

    /** The host family of a request; [baseUrl] reads the host for the current region and environment. */
    enum class BaseUrlType {
        BASE_URL_SAFE_API,
        BASE_URL_DATA_API,
        BASE_URL_PUSH_API,
        /** Outside address: the endpoint is the full URL. */
        BASE_URL_OUT_API;

        fun baseUrl(): String = when (this) {
            BASE_URL_SAFE_API -> ApiEndpoints.getSafeApiHostForRegion()
            BASE_URL_DATA_API -> ApiEndpoints.getDataCollectorHost()
            BASE_URL_PUSH_API -> ApiEndpoints.getPushHostForRegion()
            BASE_URL_OUT_API -> ""
        }
    }

    /** Request body content types. */
    enum class ContentType(private val type: String) {
        CONTENT_TYPE_FROM("application/x-www-form-urlencoded; charset=UTF-8"),
        CONTENT_TYPE_JSON("application/json; charset=UTF-8");

        fun value(): String = type
    }
}
