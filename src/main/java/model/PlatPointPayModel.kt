package model

import android.app.Activity
import calvero.platform.ApiEndpoints
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.utils.DeviceParamsHelper
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import config.parse.RequestParams
import org.json.JSONObject

/**
 * Pays a created platform order with the player's points (POST pout/order/purchasePay).
 */
class PlatPointPayModel : QueryPointModel() {

    fun pay(activity: Activity, orderId: String, callback: (ApiResult<JSONObject>) -> Unit) {
        val params = LinkedHashMap<String, Any>()
        RequestParams.addPlatformParams(params)
        DeviceParamsHelper.addDeviceParams(activity, params)
        RequestParams.putIfNotEmpty(params, "orderId", orderId)
        RequestParams.addAuthParams(params, LoginManager.userInfo?.token, LoginManager.userInfo?.uid)
        RequestParams.addEncodedSign(params)
        NetworkClient.postRequest(activity, ApiEndpoints.PURCHASE_PAY_PATH, params, callback)
    }
}
