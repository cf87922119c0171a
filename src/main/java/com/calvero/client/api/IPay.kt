package com.calvero.client.api

import android.app.Activity
import com.calvero.client.api.callback.PayCallBack
import com.calvero.client.api.callback.SkuDetailCallback
import com.calvero.client.api.entity.PayInfo

/**
 * 支付
 */
interface IPay {

    /**
     *支付
     * @param activity 活动
     * @param payInfo  支付信息
     * @param payCallBack 支付回调
     */
    fun pay(activity: Activity, payInfo: PayInfo, payCallBack : PayCallBack?)

    /**
     * 查询SKU详情
     * @param skuId 查询的SKU列表
     * @param skuType 查询类型
     * @param areaId 应用区域Id
     * @param skuDetailCallback  查询回调
     */
    fun querySkuDetails(
        activity: Activity,
        skuId: List<String>,
        skuType: String?,
        areaId: String?,
        skuDetailCallback: SkuDetailCallback?
    )

}
