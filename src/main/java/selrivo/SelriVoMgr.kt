/*
 * Runs a payment flow in which startPay shows a loading indicator and asks PayManager to create an
 * order, with the result arriving in onCreateOrderResult. That method dismisses the indicator and
 * then branches on the response code. A code of -4 goes to login-expiry handling, 0 stores the
 * trade number and starts the channel payment through FunChannelIml.pay, and any other code shows
 * an error toast. Creation errors and every final channel outcome end in handlePayFailure, which
 * reports a result code to PayManager. Sku queries go straight to FunChannelIml.
 */
package selrivo

import android.app.Activity
import app.pay.PayManager
import app.response.CreateOrderResponse
import app.ui.ToastUtil
import com.calvero.client.api.callback.PayCallBack
import com.calvero.client.api.callback.SkuDetailCallback
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.entity.PayResult
import com.calvero.client.inner.FunChannelIml
import com.calvero.client.ui.utils.LoadingUtils
import com.calvero.client.website.pay.view.ChoosePayActivity
import com.calvero.client.website.utils.ErrorCodeHelper
import com.calvero.common.utils.NtsLog

/**
 * tappay通道管理类
 */
object SelriVoMgr {
    private const val TAG = "[SelriVoMgr]"

    fun querySkuDetails(activity: Activity, skuIdList: List<String>, callback: SkuDetailCallback?) {
        FunChannelIml.querySkuDetails(activity, skuIdList, "", callback)
    }

    fun startPay(activity: Activity, back: PayCallBack?) {
        // The indicator stays visible during the asynchronous order creation and is removed only
        // inside onCreateOrderResult.
        LoadingUtils.showLoading(activity)
        PayManager.createOrder(
            activity,
            21
        ) { payInfo, response ->
            onCreateOrderResult(
                activity,
                payInfo,
                response
            )
        }
    }

    private fun onCreateOrderResult(
        activity: Activity,
        payInfo: PayInfo,
        response: CreateOrderResponse
    ) {
        NtsLog.info("create order finished, prepare tap-tap pay method")

        // The indicator is dismissed before branching, so it disappears on the -4 path, the
        // success path and the error path alike.
        LoadingUtils.dismissLoading(activity)

        // 以下步骤为创单之后的错误码判断
        // 如果是登录过期，需要重新触发登录

        val code = response.codeValue
        NtsLog.infoWithTag(TAG, "Get create order result:$code")

        when (code) {
            -4 -> {
                // token过期或者非法登录
                PayManager.handleLoginExpired(activity)
                // Only the payment-selection screen is closed; any other activity stays open after
                // the login-expiry handling.
                if (activity is ChoosePayActivity<*>) {
                    activity.finish()
                }
            }

            0 -> {
                // 创建订单成功，则开始冲支付渠道的单
                NtsLog.info("Created plat sdk order successfully, start to channel pay.")
                // Because of the ?. call, when PayManager holds no payInfo the trade number is not
                // stored, yet the channel payment below still starts with the payInfo from the
                // callback.
                PayManager.payInfo?.platTradeNo = response.tradeNo

                PayManager.logStartPurchase(activity, payInfo)

                payWithChannel(activity, payInfo)
            }

            else -> {
                // 创建订单失败
                val msg = ErrorCodeHelper.getErrorMsg(activity, code)
                ToastUtil.showNormalToast(activity, msg)
                // The creation code itself becomes the final result, so a code of 5, for example,
                // reaches notifyPayFinalResult as 5.
                handlePayFailure(activity, code)
            }
        }
    }

    // 通知最终支付结果，并关闭支付方式选择页
    private fun handlePayFailure(activity: Activity, result: Int) {
        // The result is reported before the selection screen is finished.
        PayManager.notifyPayFinalResult(activity, result)

        if (activity is ChoosePayActivity<*>) {
            activity.finish()
        }
    }

    private fun payWithChannel(activity: Activity, payInfo: PayInfo) {
        // Success, fail and cancel each pass a fixed code (200, 2000, 2100) to handlePayFailure,
        // so all three end the flow the same way and differ only in the reported value; progress
        // and other events leave it open.
        FunChannelIml.pay(activity, payInfo, object : PayCallBack {
            override fun onPaySuccess(payInfo: PayInfo?, result: PayResult?) {
                handlePayFailure(activity, 200)
            }

            override fun onPayFail(payInfo: PayInfo?, result: PayResult?) {
                handlePayFailure(activity, 2000)
            }

            override fun onPayCancel(payInfo: PayInfo?, result: PayResult?) {
                handlePayFailure(activity, 2100)
            }

            override fun onPayProgress(payInfo: PayInfo?, result: PayResult?) {
                // ignore it
            }

            override fun onPayOthers(payInfo: PayInfo?, result: PayResult?) {
                // ignore it
            }
        })
    }
}
