/*
 * Receives an outcome through separate success and failure calls, each with a code and message.
 */
package com.calvero.client.api.callback

interface KickCallback {
    fun onSuccess(code:Int,msg:String?);

    fun onFailed(code:Int,msg:String?);
}
