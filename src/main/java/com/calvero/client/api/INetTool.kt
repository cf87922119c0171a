package com.calvero.client.api

import android.content.Context
import com.calvero.client.api.entity.NetMonitorInfo

/**
 * 发送报告基础接口
 */
interface INetTool {

    /**
     * 启动网络工具
     * @param context 内容
     * @param netMonitorInfo 应用信息
     */
    fun startNetTool(context: Context, netMonitorInfo: NetMonitorInfo?)

    /**
     * 设置应用程序信息
     * @param monitorInfo 应用信息
     */
    fun setNetMonitorInfo(monitorInfo: NetMonitorInfo?)

    /**
     * 下次启动时上传网络信息
     * @param context 内容
     */
    fun uploadNextTime(context: Context){}

    /**
     * 打开自动网络检测的功能
     *
     *@param context 内容
     */
    fun checkNetSdkAuto(context: Context){}


    /**
     * 用户手动触发的网络排错
     *
     * @param context 内容
     * @param questionId 问题id
     * @param questionMessagesId  排错配置id
     *
     */
    fun checkNetSdkManual(context: Context, questionId: String, questionMessagesId: String){}
}
