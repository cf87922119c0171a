package com.calvero.client.api.callback

/**
 * Same shape as the update and challenge callbacks: code, message, JSON.
 */
interface ShowAchivementCallback {

    /**
     * 显示成就界面回调
     * @param code 结果码
     */
    fun onShowAchivementResult(code:Int,msg: String?,jsonParams: String?)
}
