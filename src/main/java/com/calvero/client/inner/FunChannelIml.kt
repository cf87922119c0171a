/*
 * Routes app calls to the SDK channels that ChannelConfig supplies and to data monitors.
 * Lifecycle, permission, activity-result, logout and share calls go to every non-null channel not
 * named "website", in list order. Each loop runs inside one try block, so an exception from one
 * channel skips the channels after it. That exception is logged or printed and is not rethrown.
 * Payment and SKU queries go only to the first channel named "taptap". Purchase and account events
 * go to monitors from ChannelConfig.getDataMonitor or ChannelLoader.monitors, and several of them
 * read the shared PayManager.payInfo instead of taking a parameter.
 */
package com.calvero.client.inner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle

import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.callback.PayCallBack
import com.calvero.client.api.callback.ShareCallBack
import com.calvero.client.api.callback.SkuDetailCallback
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.entity.ShareInfo
import com.calvero.common.utils.InfoJsonConverter
import com.calvero.common.utils.NtsLog

import calvero.platform.PlatConstants

import loader.ChannelLoader

import app.config4.ChannelConfig

import app.pay.PayManager

object FunChannelIml {



    /**
     * Forwards a named call to the first channel not named "website" and returns that channel's
     * result.
     */
    private fun handleCallMethod(
            methodName: String,
            param: Any?,
            callback: GenericCallBack?,
            customInfo: String,
    ): Any? {
        // An exception from the lookup or the channel is printed and swallowed, and the method
        // returns null, the same as when no channel qualifies.
        return try {
            val channel = ChannelConfig.getAllSdkChannels().firstOrNull {
                it?.getChannelName() != "website"
            }
            channel?.handleOpenCall(methodName, param, callback, customInfo)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            for (channel in ChannelConfig.getAllSdkChannels()) {
                // A null entry passes this test, but the safe call below then does nothing for it.
                if (channel?.getChannelName() != "website")
                    channel?.onActivityResult(activity, requestCode, resultCode, data)
            }
        } catch (e: Exception) {
            // Errors go to NtsLog with the method name as the tag, so they are not rethrown to the
            // caller.
            NtsLog.errorWithTag("onActivityResult", e.toString())
        }
    }

    fun fbImageShare(bitmap: Bitmap?, shareInfo: ShareInfo, feedCallback: ShareCallBack?) {
        NtsLog.info("handleCallMethod ... fbImageShare")
        // The bitmap and the share info travel as one Object array, and customInfo is empty. The
        // return value is discarded, so the result reaches the caller only through feedCallback.
        handleCallMethod("fbImageShare", arrayOf<Any?>(bitmap, shareInfo),
                object : GenericCallBack {
                    override fun onGenericCallBack(code: Int, customInfo: String?, result: Any?) {
                        // 1600 is reported as a failed share, any other code as success
                        if (code == 1600) {
                            feedCallback?.onShareFail(code)
                        } else {
                            feedCallback?.onShareSuccess(code)
                        }
                    }
                }, "")
    }

    fun logGooglePurchase() {
        // The JSON is built once from PayManager.payInfo, so that must already hold the finished
        // purchase. Monitors that are not configured are skipped.
        val json = InfoJsonConverter.toJson(PayManager.payInfo).toString()
        val dataKeys = listOf("appsflyer", "talkingdata", "facebook")
        // The keys are tried in this order, and each monitor receives the same JSON string.
        for (key in dataKeys) {
            val monitor = ChannelConfig.getDataMonitor(key)
            monitor?.onPayFinish(json)
        }
        // The "bdc" monitor receives the PayInfo object itself, not its JSON.
        val bdc = ChannelConfig.getDataMonitor("bdc")
        bdc?.onPayFinish(PayManager.payInfo)
    }

    fun logGooglePurchaseToFirebase(msg: String) {
        val firebase = ChannelConfig.getDataMonitor("firebase")
        // Firebase receives the same payInfo JSON, with the caller's message as a second argument.
        firebase?.onPayFinish(InfoJsonConverter.toJson(PayManager.payInfo).toString(), msg)
    }

    /**
     * Unlike logGooglePurchase, this reports to every monitor that ChannelLoader holds, not to a
     * fixed list of keys.
     */
    fun logPlatPointPurchase() {
        for (plat in ChannelLoader.monitors) {
            // The JSON is rebuilt from PayManager.payInfo for each monitor.
            plat.onPayFinish(InfoJsonConverter.toJson(PayManager.payInfo).toString())
        }
    }

    fun logout(activity: Activity) {
        try {
            for (channel in ChannelConfig.getAllSdkChannels()) {
                if (channel?.getChannelName() != "website")
                    // Each channel is logged out with an empty string as its second argument.
                    channel?.logout(activity, "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onApplicationCreate(context: Context) {
        try {
            for (channel in ChannelConfig.getAllSdkChannels()) {
                if (channel?.getChannelName() != "website")
                    channel?.onApplicationCreate(context)
            }
        } catch (e: Exception) {
            NtsLog.errorWithTag("onApplicationCreate", e.toString())
        }
    }

    fun onCreate(activity: Activity) {
        try {
            for (channel in ChannelConfig.getAllSdkChannels()) {
                if (channel?.getChannelName() != "website")
                    channel?.onCreate(activity)
            }
        } catch (e: Exception) {
            NtsLog.errorWithTag("onCreate", e.toString())
        }
    }

    /**
     * Here, as in onStop, logout and share, a failure is only printed as a stack trace and is not
     * sent to NtsLog.
     */
    fun onDestroy(activity: Activity) {
        try {
            for (channel in ChannelConfig.getAllSdkChannels()) {
                if (channel?.getChannelName() != "website")
                    channel?.onDestroy(activity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onPause(activity: Activity) {
        try {
            for (channel in ChannelConfig.getAllSdkChannels()) {
                if (channel?.getChannelName() != "website")
                    channel?.onPause(activity)
            }
        } catch (e: Exception) {
            NtsLog.errorWithTag("onPause", e.toString())
        }
    }

    /**
     * 权限申请结果
     */
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        try {
            for (channel in ChannelConfig.getAllSdkChannels()) {
                if (channel?.getChannelName() != "website")
                    channel?.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
            }
        } catch (e: Exception) {
            NtsLog.errorWithTag("onRequestPermissionsResult", e.toString())
        }
    }

    fun onResume(activity: Activity) {
        try {
            for (channel in ChannelConfig.getAllSdkChannels()) {
                if (channel?.getChannelName() != "website")
                    channel?.onResume(activity)
            }
        } catch (e: Exception) {
            NtsLog.errorWithTag("onResume", e.toString())
        }
    }

    fun onSaveInstanceState(activity: Activity, outState: Bundle?) {
        try {
            for (channel in ChannelConfig.getAllSdkChannels()) {
                if (channel?.getChannelName() != "website")
                    channel?.onSaveInstanceState(activity, outState)
            }
        } catch (e: Exception) {
            NtsLog.errorWithTag("onSaveInstanceState", e.toString())
        }
    }

    fun onStart(activity: Activity) {
        try {
            for (channel in ChannelConfig.getAllSdkChannels()) {
                if (channel?.getChannelName() != "website")
                    channel?.onStart(activity)
            }
        } catch (e: Exception) {
            NtsLog.errorWithTag("onStart", e.toString())
        }
    }

    fun onStop(activity: Activity) {
        try {
            for (channel in ChannelConfig.getAllSdkChannels()) {
                if (channel?.getChannelName() != "website")
                    channel?.onStop(activity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 执行支付
     */
    fun pay(activity: Activity, payInfo: PayInfo, payCallBack: PayCallBack?) {
        // Only the first channel named "taptap" is charged. If there is none, nothing happens and
        // payCallBack is never called.
        try {
            val channel = ChannelConfig.getAllSdkChannels().firstOrNull {
                it?.getChannelName() == "taptap"
            }
            channel?.pay(activity, payInfo, payCallBack)
        } catch (e: Exception) {
            // The throwable itself is passed to the log here, while the other methods log only
            // e.toString().
            NtsLog.errorWithTagAndThrowable("PayError", "Payment failed for TAP channel", e)
        }
    }

    /**
     * 查询SKU详情
     */
    fun querySkuDetails(activity: Activity, skuId: List<String>, skuType: String?,
                        skuDetailCallback: SkuDetailCallback?) {
        try {
            // This uses the same "taptap" lookup as pay. The empty string fills the channel
            // method's fourth argument.
            val channel = ChannelConfig.getAllSdkChannels().firstOrNull { it?.getChannelName() == "taptap" }
            channel?.querySkuDetails(activity, skuId, skuType, "", skuDetailCallback)
        } catch (e: Exception) {
            NtsLog.errorWithTag("querySkuDetails ", e.toString())
        }
    }

    fun share(activity: Activity, info: ShareInfo, callback: ShareCallBack?) {
        try {
            // Each non-"website" channel receives the same callback instance.
            for (channel in ChannelConfig.getAllSdkChannels()) {
                if (channel?.getChannelName() != "website")
                    channel?.share(activity, info, callback)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any type other than 7 returns without reporting. For 7, every ChannelLoader monitor receives
     * the name that PlatConstants gives that type.
     */
    fun uploadFacebookLogin(type: Int) {
        // 7 is the Facebook login type
        if (type == 7) {
            for (plat in ChannelLoader.monitors) {
                plat.onLoginByMethod(PlatConstants.getLoginTypeName(type))
            }
        }
    }

    /**
     * Unlike uploadFacebookLogin, registration is reported for every type, and uid is passed on as
     * given, including null.
     */
    fun uploadRegister(type: Int, uid: String?) {
        for (plat in ChannelLoader.monitors) {
            plat.onRegisterComplete(PlatConstants.getLoginTypeName(type), uid)
        }
    }

    /**
     * This overload tests for null explicitly and also forwards savedInstanceState. It is separate
     * from the one-argument onCreate, and each one calls its own channel method.
     */
    fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        try {
            for (channel in ChannelConfig.getAllSdkChannels()) {
                if (channel != null && channel.getChannelName() != "website")
                    channel.onCreate(activity, savedInstanceState)
            }
        } catch (e: Exception) {
            NtsLog.errorWithTag("onCreate", e.toString())
        }
    }

    fun logStartPurchase(orderId: String?, uid: String?, currencyAmount: Double, currencyType: String?, virtualCurrencyAmount: Double, paymentType: String?) {
        // The charge request is taken from PayManager.payInfo, so it must be set before this
        // runs.
        val adjust = ChannelConfig.getDataMonitor("bdc")
        // When no "bdc" monitor is configured, the safe call does nothing.
        adjust?.onChargeRequest(PayManager.payInfo)
    }
}
