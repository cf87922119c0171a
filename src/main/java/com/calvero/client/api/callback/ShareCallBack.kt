/*
 * Reports a share attempt through separate success and failure methods with untyped payloads.
 */
package com.calvero.client.api.callback

interface ShareCallBack
{
    /**
     * 分享成功回调
     */
    fun onShareSuccess(result: Any?)

    /**
     * 分享失败回调
     */
    fun onShareFail(error: Any?)
}
