/*
 * Keeps the net tool's action names, probe site names and domains, and net-monitor keys as mutable
 * strings in one singleton. NetToolConfig reads these strings back through getter functions.
 */
package com.calvero.client.nettool

/**
 * Every field is a var, so any code can reassign it at runtime, and the new value replaces the
 * default for the whole process.
 */
object NetToolConstants {
    // 默认的动作名
    var ping = "ping" //ping 动作
    var traceroute = "traceroute" //traceroute 动作
    var cdn = "cdn" // cdn 动作

    var uploadReport = "uploadReport"
    var sdkAuto = "sdkAuto"
    var cpAuto = "cpAuto"
    var cpManual = "cpManual"
    var sdkManual = "sdkManual"
    var sdkSafeApi = "sdkSafeApi"

    var baiduName = "baidu" //baidu网站
    var baiduDomain = "baidu.com"
    var facebookName = "facebook" //facebook网站
    var facebookDomain = "facebook.com"

    var netMonitor = "ntNetMonitor"
    var netMonitorTimes = "ntNetMonitorTimes"
    var netMonitorLastTime = "ntNetMonitorLastTime"
}

/** The names above as the net tool calls them. */
object NetToolConfig {
    /**
     * Each getter reads the field on every call rather than copying it once, so a reassignment in
     * NetToolConstants shows up in all later calls.
     */
    fun getPing() = NetToolConstants.ping
    fun getTraceroute() = NetToolConstants.traceroute
    fun getCdn() = NetToolConstants.cdn
    fun getSdkAuto() = NetToolConstants.sdkAuto
    fun getCpAuto() = NetToolConstants.cpAuto
    fun getCpManual() = NetToolConstants.cpManual
    fun getSdkManual() = NetToolConstants.sdkManual
    fun getSdkSafeApi() = NetToolConstants.sdkSafeApi
    fun getBaiduName() = NetToolConstants.baiduName
    fun getBaiduDomain() = NetToolConstants.baiduDomain
    fun getFacebookName() = NetToolConstants.facebookName
    fun getFacebookDomain() = NetToolConstants.facebookDomain
    fun getNetMonitor() = NetToolConstants.netMonitor
    fun getNetMonitorTimes() = NetToolConstants.netMonitorTimes
    fun getNetMonitorLastTime() = NetToolConstants.netMonitorLastTime
}
