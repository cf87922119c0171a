/*
 * Holds role and server details used to set up monitoring, and converts them to and from a JSON
 * string through two companion functions. buildJson writes each property under a key of the same
 * name and nests domains as an object built by JSONUtils.mapToJsonObject. parseJson reads the same
 * keys back, fetching domains as a string and turning it into a map with JSONUtils.json2map. Both
 * functions catch every exception: buildJson then returns an empty string, while parseJson still
 * returns the instance it was filling.
 */
package com.calvero.client.api.entity

import com.calvero.client.api.utils.JSONUtils
import org.json.JSONObject

/**
用于设置监控角色信息
 */
class NetMonitorInfo {
    var isAuto = false
    var roleId: String? = ""
    var roleName: String? = ""
    var serverId: String? = ""
    var serverName: String? = ""
    var areaId: String? = ""
    var uniqueId: String? = ""
    var domains: Map<String, String>? = null
    var cdnUrl: String? = ""
    var customInfo: String? = ""



    companion object{
        @JvmStatic
        fun buildJson(monitorInfo: NetMonitorInfo?): String {
            // A null instance yields an empty string rather than null, so callers always receive a
            // String.
            if (monitorInfo == null)
                return ""
            try {
                val jsonObject = JSONObject()
                jsonObject.put("isAuto", monitorInfo.isAuto)
                // Nullable string properties holding null drop out of the output, since
                // JSONObject.put removes the key when given a null value.
                jsonObject.put("roleId", monitorInfo.roleId)
                jsonObject.put("roleName", monitorInfo.roleName)
                jsonObject.put("serverId", monitorInfo.serverId)
                jsonObject.put("serverName", monitorInfo.serverName)
                jsonObject.put("areaId", monitorInfo.areaId)
                jsonObject.put("uniqueId", monitorInfo.uniqueId)
                jsonObject.put("domains", JSONUtils.mapToJsonObject(monitorInfo.domains))
                jsonObject.put("cdnUrl", monitorInfo.cdnUrl)
                jsonObject.put("customInfo", monitorInfo.customInfo)
                return jsonObject.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached only after an exception was caught inside the try block.
            return ""
        }


        @JvmStatic
        fun parseJson(json: String?): NetMonitorInfo? {
            // Only null or empty input returns null; malformed JSON still produces an instance.
            if (json == null || json.isEmpty()) {
                return null
            }
            // Created before the try so that a failure part way through returns an object holding
            // the fields already read, with defaults for the rest.
            val monitorInfo = NetMonitorInfo()
            try {
                val jsonObject = JSONObject(json)
                monitorInfo.isAuto = JSONUtils.getBoolean(jsonObject,"isAuto")
                monitorInfo.areaId = JSONUtils.getString(jsonObject,"areaId")
                monitorInfo.roleId = JSONUtils.getString(jsonObject,"roleId")
                monitorInfo.roleName = JSONUtils.getString(jsonObject,"roleName")
                monitorInfo.serverId = JSONUtils.getString(jsonObject,"serverId")
                monitorInfo.serverName = JSONUtils.getString(jsonObject,"serverName")
                monitorInfo.uniqueId = JSONUtils.getString(jsonObject,"uniqueId")
                // domains is written as a nested object but read back through getString, so the
                // round trip depends on how those JSONUtils helpers handle that value.
                monitorInfo.domains = JSONUtils.json2map(JSONUtils.getString(jsonObject,"domains"))
                monitorInfo.cdnUrl = JSONUtils.getString(jsonObject,"cdnUrl")
                monitorInfo.customInfo = JSONUtils.getString(jsonObject,"customInfo")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return monitorInfo
        }
    }
}
