/*
 * Fills a request parameter map with the guest device ID, then the device parameters added by
 * RequestParams.addDeviceParams, then the advertising ID.
 */
package com.calvero.client.website.utils

import android.content.Context
import com.calvero.client.website.user.LoginManager
import com.calvero.common.utils.DeviceUtils
import config.parse.RequestParams

object DeviceParamsHelper {
    /**
     * A supplied map is filled in place and returned; a null map is replaced by a new one, so the
     * result is never null.
     */
    fun addDeviceParams(context: Context, paramMap: MutableMap<String, Any>?): MutableMap<String, Any> {
        // 先添加设备ID
        val params = paramMap ?: mutableMapOf()
        RequestParams.putIfNotEmpty(
            params,
            "deviceId",
            LoginManager.getGuestDeviceId(context)
        )
        RequestParams.addDeviceParams(params, false)
        // 广告ID。
        RequestParams.putIfNotEmpty(
            params,
            "adid",
            DeviceUtils.getAdId(context.applicationContext)
        )
        return params
    }
}
