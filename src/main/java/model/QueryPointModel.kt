package model

import android.app.Activity
import app.pay.PayManager
import calvero.platform.ApiEndpoints
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.utils.DeviceParamsHelper
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import config.parse.RequestParams
import org.json.JSONObject

/**
 * Asks the server for the price of the goods being paid and the player's platform points
 * (GET pout/info/getPointPre; the answer holds "price" and "point").
 */
open class QueryPointModel {

    fun query(activity: Activity, callback: (ApiResult<JSONObject>) -> Unit) {
        val params = LinkedHashMap<String, Any>()
        RequestParams.addPlatformParams(params)
        DeviceParamsHelper.addDeviceParams(activity, params)
        RequestParams.putIfNotEmpty(params, "goodsId", PayManager.payInfo?.getProductId())
        RequestParams.putIfNotEmpty(params, "areaId", PayManager.payInfo?.getZoneId())
        RequestParams.addAuthParams(params, LoginManager.userInfo?.token, LoginManager.userInfo?.uid)
        RequestParams.addEncodedSign(params)
        NetworkClient.getRequest(activity, ApiEndpoints.POINT_PRE_PATH, params, callback)
    }
}
