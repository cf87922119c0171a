/*
 * Declares the account contract a channel fulfils: login, logout, switching, user centre, VIP and
 * real-name queries, binding, token checks and deletion. Every method returns nothing, so results
 * reach the caller through the callbacks passed in or registered with setUserCallBack. Only
 * setKickCallback has a default body, and it is empty.
 */
package com.calvero.client.api

import android.app.Activity
import android.content.Context

import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.callback.KickCallback
import com.calvero.client.api.callback.RealNameCallback
import com.calvero.client.api.callback.UserCallBack

interface IAccount {
    fun login(activity: Activity, customParams: String?)
    fun logout(activity: Activity, customParams: String?)
    fun switchAccount(activity: Activity, customParams: String?)
    fun logoutAnyway(activity: Activity, customParams: String?)
    fun openUserCenter(activity: Activity, customParams: String?)
    fun isVipUser(activity: Activity, callBack: GenericCallBack?)
    fun getChannelRealNameInfo(callback: RealNameCallback?)
    fun bindAccount(activity: Activity, customParams: String?)
    fun checkTokenValid(context:Context,callBack: GenericCallBack?)

    /**
     * 设置UserCallBack
     */
    fun setUserCallBack(userCallBack: UserCallBack?)
    /**
     * 账号注销
     */
    fun deleteAccount(activity: Activity, customParams: String?,callBack: GenericCallBack?)


    /**
     *  渠道封禁回调
     */
    fun setKickCallback(callback: KickCallback?) {}
}
