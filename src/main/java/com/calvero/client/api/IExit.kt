package com.calvero.client.api

import android.app.Activity
import com.calvero.client.api.callback.ExitCallBack

/**
 * 游戏Exit回调接口
 */
interface IExit {

    /**
     * 退出游戏
     * @param activity 活动
     * @param customParams 退出参数
     */
    fun exit(activity: Activity, customParams: String?)

    /**
     * 设置退出回调
     * @param callback 退出回调
     */
    fun setExitCallback(callback: ExitCallBack?) {}

    /**
     * 释放资源
     * @param activity  活动
     * @param customParams   释放资源参数
     */
    fun releaseResource(activity: Activity, customParams: String?)

}
