package com.calvero.client.api

import com.calvero.client.api.callback.GenericCallBack

/**
 * 扩展接口，此接口中的扩展方法不能预先定义判断
 */

interface IExtend {

    /*
     * 判断接口方法是否支持
     * methodName:方法名称，功能名称
     */
    fun isMethodSupport(methodName: String): Boolean

    /*
     * 调用接口
     * methodName:方法名称
     * methodParam:方法调用需要的参数
     * callback:通用回调，根据需要是否实现。
     * customInfo:自定义扩展字段，可选传入，根据情况选择。也方便某些场景下数据不能完全在一个参数中表达时补充额外信息，或者用于统一接口扩展使用。
     */
    fun callMethod(methodName: String, methodParam: Any?, callback: GenericCallBack?, customInfo: String?): Any?
}
