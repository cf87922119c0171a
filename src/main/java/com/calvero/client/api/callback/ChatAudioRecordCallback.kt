package com.calvero.client.api.callback

import com.calvero.client.api.entity.RecordInfo

/**
 * Both msg and recordInfo are nullable, so check them before use.
 */
interface ChatAudioRecordCallback {
    /**
     * 录音完成的回调
     * @param code  录音状态码
     * @param recordInfo 录音完成返回的录音句柄
     * @param msg 录音描述
     */
    fun onRecordFinish(code:Int,msg:String?,recordInfo:RecordInfo?)
}
