/*
 * Local push and clearing have empty default bodies, so an implementation may skip them. Every
 * implementation must still answer whether push is allowed and open the system settings page.
 */
package com.calvero.client.api

import android.content.Context
import com.calvero.client.api.entity.LocalPushMessage

interface IPush {

    /**
     * The four click-action codes are distinct integers from 1 to 4. Each names what tapping a
     * notification opens.
     */
    companion object{

        /**
         * 点击推送消息时,打开的活动页面
         */
        const val ACTION_TYPE_ACTIVITY = 1

        /**
         * 点击推送消息时,打开的浏览器
         */
        const val ACTION_TYPE_BROWSER = 2

        /**
         * 点击推送消息时,自定义的打开意图
         */
        const val ACTION_TYPE_INTENT = 3

        /**
         * 点击推送消息时,打开指定包名的应用
         */
        const val ACTION_TYPE_PKG_APP = 4
    }

    /**
     * 推送消息,发推送通知
     */
    fun localPush(context: Context, localPushMessage: LocalPushMessage?){}

    /**
     * 清除本地消息
     */
    fun clearLocalPush(context: Context){}

    /**
     * 判断是否有推送权限
     */
    fun userIsAllowPush(context: Context): Boolean

    /**
     * 跳转到系统的推送配置界面
     */
    fun goToAppSystemSetting(context: Context)

}
