/*
 * Finds the device's IP address and hands it to one shared callback. getIp first checks
 * connectivity, then queries the platform endpoint with device identifiers and stores the returned
 * address in NetToolManager.mIp. If that request fails, requestOutNetIp falls back to an outside
 * lookup service chosen by region. Each result branch either stores mIp and then calls notifyIp,
 * or calls onGetIpFailure, so the address is only reported after it has been saved.
 */
package com.calvero.client.nettool.util

import android.content.Context
import callback.IpCallback
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.nettool.NetToolManager
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.network.NetworkConfig
import com.calvero.common.utils.DeviceUtils
import com.calvero.common.utils.NetworkUtil
import com.calvero.common.utils.NtsLog
import org.json.JSONObject

object IpUtil {
    private const val LOG_TAG = "[IpUtil]"
    private const val IP_API = "ip"
    private const val CN_IP_URL = "http://pv.sohu.com/cityjson?ie=utf-8"
    private const val GLOBAL_IP_URL = "https://whatismyip.akamai.com/"

    /**
     * Shared by every request path; when it is null, results are still stored in
     * NetToolManager.mIp but nobody is told.
     */
    var ipCallback: IpCallback? = null

    fun requestPlatIp(context: Context) = getIp(context)

    // 获取平台ip
    fun getIp(context: Context) {
        NtsLog.infoWithTag(LOG_TAG, "Start get IP.")
        // Runs before the map is built, so the requestUUID entry below reads the value set by this
        // call.
        DeviceUtils.regenerateUuid()
        NtsLog.infoWithTag(LOG_TAG, "requestPlatIp: start to requestPlatIp.")
        // Without a network, no fallback lookup is tried; the failure is reported straight away.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            NtsLog.warnWithTag(LOG_TAG, "requestPlatIp: please check network first.")
            ipCallback?.onGetIpFailure()
            return
        }
        // A LinkedHashMap keeps the four entries in the order they are inserted.
        val map: MutableMap<String, Any> = LinkedHashMap()
        map["deviceId"] = DeviceUtils.getDeviceId(context)
        map["clientPlat"] = DeviceUtils.getOsName()
        map["phoneModel"] = DeviceUtils.getModelAndVersion()
        map["requestUUID"] = DeviceUtils.uuid
        NetworkClient.getRequest<JSONObject>(
            context, IP_API, map, { apiResult ->
                when (apiResult) {
                    is ApiResult.Success -> {
                        // The body arrives parsed, so storing it whole as the IP throws
                        // ClassCastException; its "reason" holds the address.
                        NetToolManager.mIp = apiResult.data.optString("reason", "")
                        notifyIp()
                    }
                    is ApiResult.Failure -> {
                        // 平台接口失败时改用外网ip
                        requestOutNetIp(context)
                    }
                }
            },
            NetworkConfig.BaseUrlType.BASE_URL_DATA_API
        )
    }

    // 获取外网ip
    fun requestOutNetIp(context: Context) {
        // The region flag decides which outside service is asked; the two differ in how their
        // replies are parsed.
        if (PlatInfo.isCn) {
            requestOutNetIpCn(context)
        } else {
            requestOutNetIpGlobal(context)
        }
    }

    private fun requestOutNetIpCn(context: Context) {
        NtsLog.infoWithTag(LOG_TAG, "start requestOutNetIpCn.")
        NetworkClient.getRequest<String>(
            context, CN_IP_URL, null, { apiResult ->
                when (apiResult) {
                    is ApiResult.Success -> {
                        val result = apiResult.data
                        val ip = try {
                            // Cuts from the first '{' through the last '}' inclusive, so text
                            // wrapped around a JSON object is dropped. If there is no '{',
                            // substring throws, the exception is caught, and the result is
                            // reported as a failure. A missing "cip" yields an empty string, which
                            // is stored and reported as an address.
                            JSONObject(result.substring(result.indexOf('{'), result.lastIndexOf('}') + 1))
                                .optString("cip", "")
                        } catch (e: Exception) {
                            null
                        }
                        if (ip == null) {
                            ipCallback?.onGetIpFailure()
                        } else {
                            NetToolManager.mIp = ip
                            notifyIp()
                        }
                    }
                    is ApiResult.Failure -> {
                        ipCallback?.onGetIpFailure()
                    }
                }
            }, NetworkConfig.BaseUrlType.BASE_URL_OUT_API
        )
    }

    private fun requestOutNetIpGlobal(context: Context) {
        NtsLog.infoWithTag(LOG_TAG, "start requestOutNetIpGlobal.")
        NetworkClient.getRequest<String>(
            context, GLOBAL_IP_URL, null, { apiResult ->
                when (apiResult) {
                    is ApiResult.Success -> {
                        // The whole plain-text reply body is stored as the address, without
                        // trimming.
                        NetToolManager.mIp = apiResult.data
                        notifyIp()
                    }
                    is ApiResult.Failure -> {
                        ipCallback?.onGetIpFailure()
                    }
                }
            }, NetworkConfig.BaseUrlType.BASE_URL_OUT_API
        )
    }

    /**
     * Reads mIp rather than taking a parameter, so callers must assign it first.
     */
    private fun notifyIp() {
        NtsLog.infoWithTag(LOG_TAG, "writeIpToFile...")
        ipCallback?.onGetIp(NetToolManager.mIp)
    }
}
