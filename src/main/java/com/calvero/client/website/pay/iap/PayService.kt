/*
 * Connects the app's payment flow to BillingImpl: it turns product queries into SkuDetailsInfo
 * results for SkuDetailCallback, starts a purchase for one in-app product, and sends finished
 * purchases to server-side handling. startBuy queries product details, then launches the billing
 * flow for the matching product. The purchase result comes back through BillingImpl's listeners
 * and is then passed to handlePurchase. handlePurchase shows a loading indicator and reports the
 * final outcome to PayManager.
 */
package com.calvero.client.website.pay.iap

import android.app.Activity
import app.pay.PayManager
import app.ui.ToastUtil
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.calvero.client.api.callback.SkuDetailCallback
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.utils.LoadingUtils
import com.calvero.common.utils.Logger
import calvero.platform.ApiEndpoints
import platform.PayErrorCodes

object PayService: BasePayService() {
    /** The pay manager's name for this service. */
    val instance2: PayService get() = this
    var ready = false
    private const val TAG = "[PayService]"

    /**
     * Converts raw ProductDetails into SkuDetailsInfo through BillingImpl.toSkuDetailsInfoList
     * before calling the caller's callback; errors pass through unchanged.
     */
    private class SkuDetailsCallbackAdapter(private val callback: SkuDetailCallback?) :
        ProductQueryCallback {

        override fun onProductsLoaded(skuDetailsList: MutableList<ProductDetails>) {

            val list = BillingImpl.toSkuDetailsInfoList(skuDetailsList)
            callback?.onSuccess(list)

        }

        override fun onQueryError(errorCode: Int, errorMsg: String?) {
            callback?.onFailed(errorCode, errorMsg)
        }

    }


    fun querySkuDetails(
        activity: Activity,
        skuId: List<String>,
        skuType: String?,
        callback: SkuDetailCallback?
    ) {
        // Only the exact string "subs" selects subscriptions; null or any other value queries
        // in-app products.
        if ("subs" == skuType) {
            BillingImpl.querySubsSkuDetails(skuId, SkuDetailsCallbackAdapter(callback))
        } else {
            BillingImpl.queryInAppSkuDetails(skuId, SkuDetailsCallbackAdapter(callback))
        }

    }

    fun handlePurchase(activity: Activity, purchase: Purchase?) {
        LoadingUtils.showLoading(activity)
        // The loading indicator shown above is dismissed in both the success and failure lambdas.
        BasePayService.getInstance().handlePurchaseByServer(activity, ApiEndpoints.getTradeCallbackPath(8),
            purchase, {
                LoadingUtils.dismissLoading(activity)
                ToastUtil.showNormalToast(
                    activity,
                    RUtil.getString(activity, "string_google_pay_success_toast")
                )
                // Success always reports code 200 to PayManager and closes the purchase activity
                // when the flow runs inside one.
                PayManager.notifyPayFinalResult(activity, 200)
                if (activity is PayGooglePayActivity) {
                    activity.finish()
                }

            }, { code, _ ->
                LoadingUtils.dismissLoading(activity)

                // Failure code 4015 skips the final-result notification, but the activity is still
                // finished.
                if (code != 4015) {
                    PayManager.notifyPayFinalResult(activity, code)
                }
                if (activity is PayGooglePayActivity) {
                    activity.finish()
                }
            })
    }

    /**
     * requestFailed is called only on query errors or an empty product list. A missing product id,
     * a client that is not ready or a non-matching product only logs.
     */
    fun startBuy(info: PayInfo?, activity: Activity, requestFailed: (Int) -> Unit) {

        val pid = info?.getProductId()
        if (pid.isNullOrEmpty()) {
            Logger.errorWithTag(TAG, "start buy pay info is empty.")
            return
        }
        Logger.infoWithTag(TAG, "start buy pay.")

        if (PayManager.isPayAllowed(activity)) {
            PayManager.paying = false
        }

        try {
            val skuList = listOf(pid)

            BillingImpl.queryInAppSkuDetails(skuList, object : ProductQueryCallback {
                override fun onProductsLoaded(skuDetailsList: MutableList<ProductDetails>) {
                    if (skuDetailsList.isEmpty()) {
                        requestFailed(PayErrorCodes.getProductNotFoundCode())
                        return
                    }

                    // Picks the product whose id equals the requested one; with a one-item query
                    // this is normally the first entry.
                    val google = skuDetailsList.firstOrNull { skuDetails ->
                        skuDetails.productId == skuList[0]
                    }

                    google?.let {
                        val platTradeNo = PayManager.payInfo?.getPlatTradeNo()
                        Logger.infoWithTag("[PayService]", "start buy id: $platTradeNo")

                        // The trade number read from PayManager.payInfo is passed as tradeNo; if
                        // it is null or empty, launchGooglePay looks it up there again, with the
                        // same result.
                        BillingImpl.launchGooglePay(activity, info?.getUid(), platTradeNo, google)
                    } ?: run {
                        Logger.errorWithTag("[PayService]", "startBuy: sku can not be bought.")
                    }

                }

                override fun onQueryError(errorCode: Int, errorMsg: String?) {
                    requestFailed(errorCode)
                }

            })
        } catch (e: Exception) {
            // Catches only exceptions thrown while the query is being set up; errors inside the
            // async callback are not caught here.
            Logger.errorAll("[PayService]", "startBuy:", e.toString())
            e.printStackTrace()
        }

    }



}
