/*
 * Sends a new password for a uid through ResetPassModel, keeping a loading indicator up until the
 * callback arrives. Success calls hideLoading2, and failure passes the raw error code to
 * showMessageRes. Both happen only when the view implements
 * ContextRequestContract.ContextResultView.
 */
package com.calvero.client.website.user.presenter

import android.app.Activity
import app.contract.ContextRequestContract
import com.calvero.client.ui.mvp.BasePresenter
import com.calvero.client.ui.mvp.View2
import com.calvero.client.ui.utils.LoadingUtils
import com.calvero.client.website.user.model.ResetPassModel
import com.calvero.common.network.ApiResult

class ResetPassPresenter : BasePresenter<View2, ResetPassModel>(), ContextRequestContract.ActivityNavigator {
    override fun openDetail(activity: Activity, uid: String, password: String) {
        LoadingUtils.showLoading(activity)
        ResetPassModel().resetPassword(activity, uid, password) { apiResult ->
            LoadingUtils.dismissLoading(activity)
            val resultView = view as? ContextRequestContract.ContextResultView
            if (apiResult is ApiResult.Success) {
                resultView?.hideLoading2()
            } else if (apiResult is ApiResult.Failure) {
                resultView?.showMessageRes(apiResult.code)
            }
        }
    }
}
