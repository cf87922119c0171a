/*
 * Runs a two-step verification flow for an account. openPage asks ForgetPasswordModel to send a
 * verification code, and openUrl asks it to check a code the user typed in. Each call shows a
 * loading indicator, creates a fresh model, and dismisses the indicator at the top of the
 * callback, so it closes on success and failure alike. Results reach the view only if it
 * implements NetworkContract.ResultView; otherwise they are silently dropped.
 */
package com.calvero.client.website.user.presenter

import android.app.Activity
import app.contract.NetworkContract
import com.calvero.client.ui.mvp.BasePresenter
import com.calvero.client.ui.mvp.View2
import com.calvero.client.ui.utils.LoadingUtils
import com.calvero.client.website.user.model.ForgetPasswordModel
import com.calvero.common.network.ApiResult
import com.calvero.common.utils.JsonUtils

class ForgetPasswordPresenter : BasePresenter<View2, ForgetPasswordModel>(), NetworkContract.Navigator {
    
    override fun openPage(activity: Activity, account: String) {
        LoadingUtils.showLoading(activity)
        ForgetPasswordModel().sendVerificationCode(activity, account) { apiResult ->
            LoadingUtils.dismissLoading(activity)
            val resultView = view as? NetworkContract.ResultView
            if (apiResult is ApiResult.Success) {
                val message: String = JsonUtils.getString(apiResult.data, "sendEmail")
                // If the response's sendEmail value is empty, the account string itself is shown
                // instead.
                resultView?.showDialogMessage(if (message.isEmpty()) account else message)
            } else if (apiResult is ApiResult.Failure) {
                resultView?.showProgress(apiResult.code)
            }
        }
    }
    
    override fun openUrl(activity: Activity, account: String, code: String) {
        LoadingUtils.showLoading(activity)
        ForgetPasswordModel().checkVerificationCode(activity, account, code) { apiResult ->
            LoadingUtils.dismissLoading(activity)
            val resultView = view as? NetworkContract.ResultView
            if (apiResult is ApiResult.Success) {
                val value: String = JsonUtils.getString(apiResult.data, "uid")
                if (value.isEmpty()) {
                    // A success with an empty uid is reported with the fixed code -1000, through
                    // the same path as server failures.
                    resultView?.showProgress(-1000)
                } else {
                    resultView?.showToast2(value)
                }
            } else if (apiResult is ApiResult.Failure) {
                resultView?.showProgress(apiResult.code)
            }
        }
    }
}
