package com.calvero.client.api.callback

/**
 * result is untyped Any?, so receivers must cast it according to code.
 */
interface GenericCallBack
{
    /**
     * 泛型回调
     * @param code 回调方法码
     * @param customInfo 自定义字符串
     * @param result     回调结果
     */
    fun onGenericCallBack(code:Int,customInfo:String?,result:Any?);

}
