package com.calvero.client.api.callback

/**
 * jsonParams carries extra data as JSON text and may be null.
 */
interface UpdateAchivementCallback {

    /**
     * 上传成就回调
     * @param code 结果码
     */
    fun onUpdateAchivementResult(code:Int,msg: String?,jsonParams: String?)
}
