/*
 * Queries two server switch endpoints and opens the login-code screen for a third-party id,
 * turning each server reply into a GenericCallBack call, a toast or a dialog. Both config checks
 * build the same signed parameter map from SessionState and report success as code 0 with the
 * payload as text. openLoginCode throttles repeated taps with per-instance state, asks
 * CommonService for a code and starts LoginCodeActivity with it. Known failure codes each get
 * their own reaction, and 10015 ends in a dialog whose logout button runs the caller's listener.
 */
package com.calvero.client.ui.activecode

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import app.ui.ToastUtil
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.utils.RUtil
import com.calvero.client.core.service.CommonService
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.utils.ActivityUtils
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.NtsLog
import config.parse.RequestParams
import calvero.platform.SessionState
import org.json.JSONObject

class LoginCodeManager {

    // 点击重复触发  时间间隔2S
    private var lastClickTime: Long = 0
    private val clickIntervalMs: Long = 2000

    // 检测白名单配置
    fun checkWhitelistConfig(context: Context,back: GenericCallBack?) {
        val params = LinkedHashMap<String, Any>()
        RequestParams.addPlatformParams(params, false)
        val sessionToken = SessionState.sessionToken
        RequestParams.addAuthParams(params, sessionToken, SessionState.deviceId)
        // Signing runs after every other parameter is in place, and LinkedHashMap keeps the order
        // in which they were added.
        RequestParams.addSign(params)
        // On success the callback gets code 0 and the data as a string; on failure it gets the
        // server code and empty text.
        // No leading "/": the host ends in one already, and ".../" + "/uout/..." is not found.
        NetworkClient.request(context,"uout/third/pay/switch/whitelist/config", params, { apiResult ->
            when(apiResult){
                is ApiResult.Success<*> -> back?.onGenericCallBack(0, "", apiResult.data.toString())
                is ApiResult.Failure -> back?.onGenericCallBack(apiResult.code, "", "")
            }
        })
    }

    // 检测支付开关配置
    fun getCnLoginCodeSwitch(context: Context,back: GenericCallBack?) {
        val params = LinkedHashMap<String, Any>()
        RequestParams.addPlatformParams(params, false)
        val sessionToken = SessionState.sessionToken
        RequestParams.addAuthParams(params, sessionToken, SessionState.deviceId)
        RequestParams.addSign(params)
        // Same parameters and reply mapping as checkWhitelistConfig; only the path differs.
        NetworkClient.request(context,"uout/third/pay/switch/get", params, { apiResult ->
            when(apiResult){
                is ApiResult.Success<*> -> back?.onGenericCallBack(0, "", apiResult.data.toString())
                is ApiResult.Failure -> back?.onGenericCallBack(apiResult.code, "", "")
            }
        })
    }

    // 打开激活码页面
    fun openLoginCode(activity: Activity,back: GenericCallBack?,thirdPartyId: String?,listener: DialogInterface.OnClickListener) {
        // Taps within 2000 ms of the last accepted one, inclusive, are dropped with only a log:
        // with lastClickTime at 10000, a tap at 12000 is ignored, while one at 12001 proceeds and
        // becomes the new reference.
        if (System.currentTimeMillis() - lastClickTime <= clickIntervalMs) {
            NtsLog.warnWithTag(TAG,"requestLoginCode: you click too fast.")
            return
        }


        lastClickTime = System.currentTimeMillis()
        CommonService().getThirdPartyLoginCode(activity,thirdPartyId){ apiResult ->
            when(apiResult){
                is ApiResult.Success<*> -> {
                    // The success payload is read as a JSONObject; an empty loginCode shows an
                    // error toast and calls back nothing.
                    val data = apiResult.data as JSONObject
                    val loginCode = JsonUtils.optString(data,"loginCode")
                    if (loginCode.isNotEmpty()){
                        // 成功
                        ActivityUtils.startActivity(activity, LoginCodeActivity::class.java, "loginCode",loginCode)
                    }else{
                        NtsLog.errorWithTag(TAG, "LoginCode is null!")
                        ToastUtil.showActivityToast(activity, RUtil.getString(activity,"string_third_pay_login_code_error_tip"))
                    }
                }
                is ApiResult.Failure -> {
                    // -4 reaches the callback as 2110 with no toast, 10012 shows the no-role toast
                    // and passes its code on, 10015 only shows the dialog without calling back,
                    // and any other code is appended to the error toast and passed on.
                    when(apiResult.code){
                        -4 -> {
                            back?.onGenericCallBack(2110, thirdPartyId, "")
                        }
                        10012 -> {
                            ToastUtil.showActivityToast(activity, RUtil.getString(activity,"string_third_pay_no_role_tip"))
                            back?.onGenericCallBack(apiResult.code, thirdPartyId, "")
                        }
                        // 未成年，是否退出登录
                        10015 -> {
                            showNotAdultDialogOnUiThread(activity,listener)
                        }
                        else -> {
                            ToastUtil.showActivityToast(activity, RUtil.getString(activity,"string_third_pay_login_code_error_tip") + apiResult.code)
                            back?.onGenericCallBack(apiResult.code, thirdPartyId, "")
                        }
                    }
                }
            }
        }
    }

    /**
     * Skips the dialog when the activity is finishing or destroyed; runOnUiThread runs the block
     * at once on the UI thread and posts it from any other thread.
     */
    private fun showNotAdultDialogOnUiThread(activity: Activity, listener: DialogInterface.OnClickListener) {
        if (!activity.isDestroyed && !activity.isFinishing) {
            activity.runOnUiThread {
                showNotAdultDialog(activity, listener)
            }
        }
    }

    companion object {
        private const val TAG = "[LoginCodeManager]"

        /**
         * Cancel only dismisses; the positive button hands the click to the caller's listener. Any
         * exception from building or showing the dialog is logged and swallowed.
         */
        private fun showNotAdultDialog(activity: Activity,listener: DialogInterface.OnClickListener) {
            try {
                AlertDialog.Builder(activity)
                    .setTitle(RUtil.getString(activity,"string_third_pay_not_adult_tip_title"))
                    .setMessage(RUtil.getString(activity,"string_third_pay_not_adult_tip"))
                    .setNegativeButton(RUtil.getString(activity,"string_third_pay_not_adult_tip_cancel")) { dialog, _ -> dialog.dismiss() }
                    .setPositiveButton(RUtil.getString(activity,"string_third_pay_not_adult_tip_logout"),listener)
                    .create()
                    .show()
            } catch (ex: Exception) {
                NtsLog.errorAll("[CALVERO]", "Error ex  : ", ex.toString())
                ex.printStackTrace()
            }
        }
    }
}
