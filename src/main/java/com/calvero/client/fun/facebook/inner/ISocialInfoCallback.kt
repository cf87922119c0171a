package com.calvero.client.`fun`.facebook.inner

/**
 * Result code and untyped social data, passed through unchanged.
 */
interface ISocialInfoCallback {
    /**
     * @param code Code
     * @param socialInfo Social data
     */
    fun onGetSocialInfoResult(code: Int, socialInfo: Any?)
}
