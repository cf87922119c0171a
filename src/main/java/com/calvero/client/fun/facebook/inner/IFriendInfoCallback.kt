/*
 * Receives a result code and friend list data from a friend query.
 */
package com.calvero.client.`fun`.facebook.inner

interface IFriendInfoCallback {
    fun onGetFriendInfoResult(code: Int, friendInfoList: Any?)
}
