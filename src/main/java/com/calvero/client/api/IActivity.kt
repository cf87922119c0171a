/*
 * Entry points for channel and platform web pages, gift-code exchange, login codes and a
 * customer-service screen.
 */
package com.calvero.client.api

import android.app.Activity
import android.content.Context

import com.calvero.client.api.callback.GenericCallBack

/**
 * 活动和展示相关的接口
 */
interface IActivity {

    fun openChannelWebActivity(activity: Activity, url: String, customParams: String?)

    fun openGiftChange(
        activity: Activity,
        callBack: GenericCallBack?,
        customParams: String?
    )

    fun isCanShowGiftExchange(context:Context,areaId:String?): Boolean

    fun openLoginCode(activity: Activity,callBack: GenericCallBack?,customParams: String?)

    /**
     * Two overloads: this one takes a non-null Context and no area, the next a nullable Context
     * and areaId. Both answer through the callback, unlike isCanShowGiftExchange, which returns a
     * Boolean.
     */
    fun isCanShowLoginCode(context:Context ,callBack: GenericCallBack?)

    fun isCanShowLoginCode(context:Context? ,areaId: String?,callBack: GenericCallBack?)

    fun openPlatWebActivity(context: Context, url: String, customParams: String?)


    fun showDoubleService(activity: Activity,zoneId:String?)
}
