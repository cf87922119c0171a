/*
 * Receives SDK events for init success or failure, login success, cancel or failure, and logout.
 * Unlike the other callbacks here, every string parameter is non-null, so implementers need no
 * null checks.
 */
package com.calvero.client.api.callback

interface UserCallBack {
    /**
     * SDK初始化回调-成功
     */
    fun onInitSuccess(code:Int, msg:String, channelCode:String);

    /**
     * SDK初始化回调-失败
     */
    fun onInitFail(code:Int,msg:String, channelCode:String);

    /**
     * 登录成功回调
     */
    fun onLoginSuccess(code:Int, authInfo:String);

    /**
     * 登录取消回调
     */
    fun onLoginCancel(code:Int, msg:String);

    /**
     * 登录失败回调
     */
    fun onLoginFail(code:Int, msg:String, channelCode:String);

    /**
     * 登出回调
     * msg 登出信息 code 错误码
     */
    fun onLogoutFinish(code:Int, msg:String);
}
