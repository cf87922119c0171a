/*
 * Handles supplement purchases for the view. consumePurchase verifies a billing Purchase with the
 * server, and refundPurchase creates a supplement order through SupplementOrderRepository. Both
 * report only through the view cast to RefundContract.RefundView, so nothing is shown when the
 * view is another IView.
 */
package com.calvero.client.website.supplement.mvp

import android.app.Activity
import com.android.billingclient.api.Purchase
import com.calvero.client.ui.mvp.BasePresenter
import com.calvero.client.ui.mvp.IView
import com.calvero.client.ui.utils.LoadingUtils
import com.calvero.client.website.pay.iap.IapOrderApi
import com.calvero.client.website.supplement.entity.RefundPayInfo
import com.calvero.common.network.ApiResult
import config.parse.ConfigHelper
import calvero.platform.ApiEndpoints

class SupplementPresenter : BasePresenter<IView, SupplementOrderRepository>(),
        RefundContract.PurchaseHandler {

    override fun consumePurchase(activity: Activity, purchase: Purchase, withLoading: Boolean) {
        // The spinner is shown only when withLoading is set, and it is dismissed in the callback
        // before either outcome is handled.
        if (withLoading) {
            LoadingUtils.showLoading(activity)
        }
        IapOrderApi().verifyPurchase(activity, ApiEndpoints.getSupplementOrderCallbackPath(8), purchase) { result ->
            if (withLoading) {
                LoadingUtils.dismissLoading(activity)
            }
            when (result) {
                is ApiResult.Success -> {
                    (view as? RefundContract.RefundView)?.showConsumeResult(purchase, withLoading)
                }
                is ApiResult.Failure -> {
                    (view as? RefundContract.RefundView)?.showPurchaseResult(purchase,
                            result.code, result.message, withLoading)
                }
            }
        }
    }

    override fun refundPurchase(activity: Activity, refundPayInfo: RefundPayInfo,
                                authType: String, uid: String, token: String, functionId: Int) {
        // A null supplementOrderId becomes an empty string here.
        SupplementOrderRepository().request(activity, refundPayInfo.supplementOrderId ?: "", authType, uid, token,
                refundPayInfo.refundOrderId, functionId) { result ->
            when (result) {
                is ApiResult.Success -> {
                    // A transport success can still carry a server error; only code 0 counts as
                    // created, and any other code is reported with an empty message.
                    val serverResult = ConfigHelper.parseServerResult(result.data)
                    if (serverResult.code == 0) {
                        // Changes the caller's RefundPayInfo, so the trade number stays on that
                        // object after the view is notified.
                        refundPayInfo.orderId = serverResult.tradeNo
                        (view as? RefundContract.RefundView)?.showRefundInfo(uid, refundPayInfo)
                    } else {
                        (view as? RefundContract.RefundView)?.showRefundError(
                                serverResult.code, "")
                    }
                }
                is ApiResult.Failure -> {
                    (view as? RefundContract.RefundView)?.showRefundError(result.code, "")
                }
            }
        }
    }
}
