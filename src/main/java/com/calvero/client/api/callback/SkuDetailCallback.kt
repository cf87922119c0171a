/*
 * Delivers a list of SKU details on success, or a code and message on failure.
 */
package com.calvero.client.api.callback

import com.calvero.client.api.entity.SkuDetailsInfo

interface SkuDetailCallback {
    fun onSuccess(skuDetailsInfo:List<SkuDetailsInfo>?)
    fun onFailed(code:Int,errorMsg:String?)
}
