/*
 * Pays an order with platform points and forwards the outcome to the view, while the point-query
 * flow comes from QueryPointPresenter.
 */
package com.calvero.client.website.pay.presenter

import android.app.Activity
import com.calvero.client.ui.utils.LoadingUtils
import com.calvero.common.network.ApiResult
import contract.PlatPointPayContract
import contract.QueryPointContract
import model.PlatPointPayModel

/**
 * @description: 平台点支付presenter类
 */
class PlatPointPayPresenter(
    finishOnSuccess: Boolean
) : QueryPointPresenter<QueryPointContract.View, PlatPointPayModel>(finishOnSuccess),
    PlatPointPayContract.Presenter {
    /**
     * The loading indicator is dismissed in the callback before either outcome is handled.
     */
    override fun payWithPlatPoint(activity: Activity, orderId: String) {
        LoadingUtils.showLoading(activity)
        PlatPointPayModel().pay(activity, orderId) { result ->
            LoadingUtils.dismissLoading(activity)
            // The base class only knows QueryPointContract.View, so the view is cast here. If it
            // is missing or of another type, the result is dropped.
            val view = this@PlatPointPayPresenter.view as? PlatPointPayContract.View
            when (result) {
                is ApiResult.Success -> {
                    view?.onPaySuccess()
                }
                is ApiResult.Failure -> {
                    view?.onPayFailed(result.code)
                }
            }
        }
    }
}
