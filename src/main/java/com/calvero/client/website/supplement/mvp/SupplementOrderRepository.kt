/*
 * Sends signed POST requests to the supplement order endpoints. Each method fills an
 * insertion-ordered map in the same sequence: platform and device fields, then business fields,
 * then auth and third-party fields. It adds the signature last and hands the map to NetworkClient,
 * which reports back through the caller's ApiResult callback. request creates an order;
 * queryOrderInfo fetches order info.
 */
package com.calvero.client.website.supplement.mvp

import android.content.Context
import com.calvero.client.website.utils.DeviceParamsHelper
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import config.parse.RequestParams
import org.json.JSONObject

class SupplementOrderRepository : RefundContract.PayRequester {

    /**
     * SupplementPresenter passes the info's supplementOrderId as goodsId, and refundOrderId goes
     * out under the key supplementOrderId.
     */
    override fun request(context: Context, goodsId: String, authType: String,
                         uid: String, token: String, refundOrderId: String?, functionId: Int,
                         callback: (ApiResult<JSONObject>) -> Unit) {
        val params = LinkedHashMap<String, Any>()
        RequestParams.addPlatformParams(params)
        DeviceParamsHelper.addDeviceParams(context, params)
        RequestParams.putIfNotEmpty(params, "goodsId", goodsId)
        // An Int never turns into an empty string, so functionId is always sent; 0 goes as "0".
        RequestParams.putIfNotEmpty(params, "functionId", functionId.toString())
        RequestParams.putIfNotEmpty(params, "authType", authType)
        RequestParams.addAuthParams(params, token, uid)
        RequestParams.putIfNotEmpty(params, "supplementOrderId", refundOrderId)
        // Runs after every other put, once the map is complete.
        RequestParams.addEncodedSign(params)
        NetworkClient.postRequest(context, "pout/supplement/order/create", params, callback, true)
    }

    fun queryOrderInfo(context: Context,
                       thirdSecret: String, functionId: Int, uid: String, token: String,
                       thirdToken: String, thirdName: String, thirdUid: String,
                       extInfo: String?, callback: (ApiResult<JSONObject>) -> Unit) {
        val params = LinkedHashMap<String, Any>()
        RequestParams.addPlatformParams(params)
        DeviceParamsHelper.addDeviceParams(context, params)
        RequestParams.putIfNotEmpty(params, "functionId", functionId.toString())
        RequestParams.addAuthParams(params, token, uid)
        RequestParams.putIfNotEmpty(params, "thirdSecret", thirdSecret)
        RequestParams.addThirdPartyParams(params, thirdToken, thirdUid, thirdName)
        RequestParams.putIfNotEmpty(params, "extInfo", extInfo)
        RequestParams.addEncodedSign(params)
        NetworkClient.postRequest(context, "pout/supplement/order/get/info", params, callback, true)
    }
}
