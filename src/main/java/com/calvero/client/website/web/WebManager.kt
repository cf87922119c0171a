/*
 * Builds intents for the web screens. Each intent puts the page address, with ?isPortrait=1
 * appended, under "hrefUrl" and a JSON string from UrlHelper.buildParams under "customParams",
 * then starts the Activity. openMainWeb chooses the address from login state and config, and
 * openH5Pay replaces the calling Activity. openCenterWeb requires a logged-in user and sets
 * PayManager.channelName to the center type before opening.
 */
package com.calvero.client.website.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import calvero.platform.ApiEndpoints
import com.calvero.client.api.utils.RUtil
import com.calvero.client.website.sdk.SdkManager
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.web.view.BaseWebActivity
import com.calvero.client.website.web.view.H5PayActivity
import h5.UrlHelper
import app.pay.PayManager
import app.ui.ToastUtil

/**
 * H5页面相关功能管理
 *
 */
object WebManager {
    const val LOG_TAG = "[WebManager]"

    /**
     * 打开网页界面通用接口
     *
     * @param context       上下文
     * @param url           网页加载地址
     * @param customParams 客户自定义参数
     */
    fun openWebPage(context: Context, url: String?, customParams: String?) {
        val intent = Intent(context, BaseWebActivity::class.java)
        // The suffix is added as plain text, so a null url becomes "null?isPortrait=1".
        intent.putExtra("hrefUrl", "${url}?isPortrait=1")
        val jsonStr = UrlHelper.buildParams("yes", customParams)
        intent.putExtra("customParams", jsonStr)
        context.startActivity(intent)
    }

    /**
     * 打开主页Web
     */
    fun openMainWeb(context: Context, msg: String?) {
        // The user counts as logged in exactly when LoginManager holds a user object.
        val loginStatus = LoginManager.userInfo != null
        val mainUrl = UrlHelper.buildUrl(loginStatus, SdkManager.configInfo)
        openWebPage(context, mainUrl, msg)
    }

    /**
     * 打开H5充值通道
     */
    fun openH5Pay(activity: Activity) {
        val intent = Intent(activity, H5PayActivity::class.java)
        intent.putExtra("hrefUrl", "${ApiEndpoints.rechargeUrl}?isPortrait=1")
        val jsonStr = UrlHelper.buildParams("no", "")
        intent.putExtra("customParams", jsonStr)
        activity.startActivity(intent)
        // The caller is finished after the pay screen starts, so pressing back does not return to
        // it.
        activity.finish()
    }

    /**
     * 中心服WebView界面打开
     *
     * @param activity 当前Activity上下文
     */
    fun openCenterWeb(activity: Activity, data: String?) {
        val userInfo = LoginManager.userInfo
        if (userInfo == null) {
            ToastUtil.showNormalToast(
                activity, RUtil.getString(activity, "string_check_no_login")
            )
            // Without a logged-in user, only a toast is shown and the channel name stays
            // unchanged.
            return
        }
        // 标记此次是中心服移动充值
        PayManager.channelName = PlatHwPlugin.CENTER_TYPE
        // Unlike openH5Pay, the calling Activity stays open beneath the center page.
        val intent = Intent(activity, BaseWebActivity::class.java)
        intent.putExtra("hrefUrl", "${ApiEndpoints.centerUrl}?isPortrait=1")
        val jsonStr = UrlHelper.buildParams("yes", data)
        intent.putExtra("customParams", jsonStr)
        activity.startActivity(intent)
    }
}
