/*
 * Returns a permission request's result code together with the function type it concerned.
 */
package com.calvero.client.api.callback

interface RequestPermissionCallback {
    /**
     * 权限请求结果回调
     */
    fun onRequestPermissionResult(code:Int,functionType:String?)
}
