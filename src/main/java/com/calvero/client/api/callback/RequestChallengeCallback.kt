package com.calvero.client.api.callback

/**
 * jsonParams is a nullable JSON string; parse it only after a null check.
 */
interface RequestChallengeCallback {

    /**
     * 拉起挑战回调
     * @param code 结果码
     */
    fun onRequestChallengeResult(code:Int,msg: String?,jsonParams: String?)
}
