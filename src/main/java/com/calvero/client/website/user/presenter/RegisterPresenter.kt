/*
 * Registers a new account from a user name and password through RegisterModel. On success, the
 * parsed token goes to a SdkCallbacks.SessionCallback view; on failure, a toast shows the message
 * that ErrorCodeHelper maps from the code. The outer try covers starting the request, and the
 * inner one covers handling the result. Both only print the stack trace, so any exception ends the
 * flow with no feedback to the user.
 */
package com.calvero.client.website.user.presenter

import android.app.Activity
import user.TokenInfo
import app.contract.BindApi
import app.contract.RegisterApi
import app.contract.SdkCallbacks
import app.ui.ToastUtil
import com.calvero.client.ui.utils.LoadingUtils
import com.calvero.client.website.user.model.RegisterModel
import com.calvero.client.website.utils.ErrorCodeHelper
import com.calvero.client.website.utils.UserInfoParser
import com.calvero.common.network.ApiResult

class RegisterPresenter : CommonLoginPresenter<SdkCallbacks.SessionCallback, RegisterApi.RegisterAccountApi>(false),
    BindApi.BindActivityApi {
    /**
     * 注册账号
     */
    override fun bindActivityAccount(activity: Activity, userName: String, password: String) {
        try {
            LoadingUtils.showLoading(activity)
            RegisterModel().registerAccount(activity, userName, password) { apiResult ->
                try {
                    LoadingUtils.dismissLoading(activity)
                    if (apiResult is ApiResult.Success) {
                        val info: TokenInfo = UserInfoParser.parseTokenInfo(apiResult.data)
                        val sessionCallback = view as? SdkCallbacks.SessionCallback
                        // The login type is always the fixed value 2 for this flow.
                        sessionCallback?.onTokenSaved(info, 2)
                    } else if (apiResult is ApiResult.Failure) {
                        // Failures go straight to a toast on the activity and never reach the
                        // view.
                        ToastUtil.showToast(activity, ErrorCodeHelper.getErrorMessage(activity, apiResult.code))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
