/*
 * Delivers the real-name verification result as an optional info string.
 */
package com.calvero.client.api.callback

interface RealNameCallback
{
    /**
     * 实名认证回调返回info(非必须)
     */
    fun onResult(info:String?)
}
