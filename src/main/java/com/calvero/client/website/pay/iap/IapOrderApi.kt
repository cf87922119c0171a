/*
 * Builds signed parameter maps for in-app purchase requests and posts or gets them through
 * NetworkClient, passing the caller's callback on unchanged. Each method fills a fresh
 * LinkedHashMap in a fixed order: first device parameters, then request fields, with the signing
 * call always coming last.
 */
package com.calvero.client.website.pay.iap

import android.content.Context
import com.android.billingclient.api.Purchase
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.utils.DeviceParamsHelper
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import config.parse.RequestParams
import org.json.JSONObject

class IapOrderApi {
    /**
     * Sends the purchase's original JSON and signature to the caller-supplied URL. Unlike
     * checkOrder, it adds no session token or uid.
     */
    fun verifyPurchase(context: Context, url: String, purchase: Purchase, callback: (ApiResult<JSONObject>) -> Unit) {
        val params = LinkedHashMap<String, Any>()
        RequestParams.addDeviceParams(params)
        DeviceParamsHelper.addDeviceParams(context, params)
        RequestParams.putIfNotEmpty(params, "signedData", purchase.originalJson)
        RequestParams.putIfNotEmpty(params, "googleSignature", purchase.signature)
        RequestParams.addEncodedSign(params)
        NetworkClient.post(context, url, params, callback)
    }

    fun checkOrder(context: Context, orderId: String, callback: (ApiResult<JSONObject>) -> Unit) {
        val params = LinkedHashMap<String, Any>()
        RequestParams.addDeviceParams(params)
        DeviceParamsHelper.addDeviceParams(context, params)
        RequestParams.putIfNotEmpty(params, "orderId", orderId)
        // Token and uid come from LoginManager.sessionInfo at call time, so a null session passes
        // nulls here.
        RequestParams.addAuthParams(params, LoginManager.sessionInfo?.token, LoginManager.sessionInfo?.uid)
        RequestParams.addEncodedSign(params)
        NetworkClient.post(context, "pout/info/check/proxy", params, callback)
    }

    fun getSupplementOrderType(context: Context, orderId: String, callback: (ApiResult<JSONObject>) -> Unit) {
        val params = LinkedHashMap<String, Any>()
        RequestParams.addDeviceParams(params)
        DeviceParamsHelper.addDeviceParams(context, params)
        RequestParams.putIfNotEmpty(params, "orderId", orderId)
        // This request is signed with addSign rather than addEncodedSign. It goes out as a GET,
        // where the other two methods use POST.
        RequestParams.addSign(params)
        NetworkClient.get(context, "pout/supplement/order/get/type", params, callback)
    }
}
