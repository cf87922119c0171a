/*
 * Fetches platform point info, stores it in PayManager, then either opens point payment directly
 * or hands the info to the view, depending on the constructor flag. On failure, code -4 goes to
 * PayManager's login-expired handling. Any other failure code is reported as the final pay result
 * and shown as a toast.
 */
package com.calvero.client.website.pay.presenter

import android.app.Activity
import com.calvero.client.ui.mvp.BasePresenter
import com.calvero.client.ui.mvp.BaseView
import com.calvero.client.ui.utils.LoadingUtils
import com.calvero.client.ui.web.PlatWebActivity
import com.calvero.client.website.utils.ErrorCodeHelper
import com.calvero.client.website.utils.UserInfoParser
import com.calvero.common.network.ApiResult
import app.pay.PayManager
import app.pay.PlatPointPay
import app.ui.ToastUtil
import contract.QueryPointContract
import model.QueryPointModel

/**
 * 查询平台点presenter父类
 */
open class QueryPointPresenter<V : QueryPointContract.View, M : QueryPointModel>(
    private val mFinishOnSuccess: Boolean
) : BasePresenter<BaseView, QueryPointModel>(), QueryPointContract.Presenter {
    override fun queryPlatPoint(activity: Activity) {
        LoadingUtils.showLoading(activity)
        QueryPointModel().query(activity) { result ->
            LoadingUtils.dismissLoading(activity)
            when (result) {
                is ApiResult.Success -> {
                    // PayManager state is updated before branching, so it is in place whichever
                    // path runs next.
                    val platPointInfo = UserInfoParser.parsePlatPointInfo(result.data)
                    PayManager.shopCallback = platPointInfo
                    // A price string that doesn't parse becomes 0.0; for example "abc" gives 0.0.
                    // If payInfo is null, no price is set.
                    PayManager.payInfo?.setProductUnitPrice(platPointInfo.getPrice().toDoubleOrNull() ?: 0.0)
                    if (mFinishOnSuccess) {
                        PlatPointPay.openPlatPointPay(activity)
                        // Only a PlatWebActivity caller is finished; any other activity stays open
                        // after point payment opens.
                        if (activity is PlatWebActivity) {
                            activity.finish()
                        }
                    } else {
                        (view as? QueryPointContract.View)?.showPlatPointInfo(platPointInfo)
                    }
                }
                is ApiResult.Failure -> {
                    // Code -4 skips both the final-result notification and the toast.
                    if (result.code == -4) {
                        PayManager.handleLoginExpired(activity)
                    } else {
                        PayManager.notifyPayFinalResult(activity, result.code)
                        ToastUtil.showToast(activity, ErrorCodeHelper.getErrorMessage(activity, result.code))
                    }
                }
            }
        }
    }

    companion object {
        const val TAG = "[QueryPointPresenter]"
    }
}
