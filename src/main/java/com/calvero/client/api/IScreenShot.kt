package com.calvero.client.api

import android.app.Activity
import com.calvero.client.api.callback.IScreenShotCallback

/**
 * 截屏监听
 */
interface IScreenShot {

    /**
     * 开启截屏监听
     */
    fun startScreenShotListener(activity: Activity, callback: IScreenShotCallback?){}

    /**
     * 停止截屏监听
     */
    fun stopScreenShotListener(activity: Activity){}
}
