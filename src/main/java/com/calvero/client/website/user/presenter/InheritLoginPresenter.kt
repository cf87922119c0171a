/*
 * Logs in with a uid and an inherit code through InheritLoginModel, then passes the parsed token
 * to the view. It reuses CommonLoginPresenter with RegisterApi session and account views and
 * forwards loginFlag to it.
 */
package com.calvero.client.website.user.presenter

import android.app.Activity
import user.TokenInfo
import app.contract.RegisterApi
import com.calvero.client.ui.utils.LoadingUtils
import com.calvero.client.website.user.model.InheritLoginModel
import com.calvero.client.website.utils.UserInfoParser
import com.calvero.common.network.ApiResult

/**
 * 继承登录
 */
class InheritLoginPresenter(loginFlag: Boolean) :
    CommonLoginPresenter<RegisterApi.RegisterSessionApi, RegisterApi.RegisterAccountApi>(loginFlag),
    RegisterApi.RegisterActivityApi {
    /**
     * 继承登录
     */
    override fun launchRegister(activity: Activity, uid: String, inheritCode: String) {
        LoadingUtils.showLoading(activity)
        InheritLoginModel().inheritLogin(activity, uid, inheritCode) { apiResult ->
            if (apiResult is ApiResult.Success) {
                // The indicator is dismissed inside each result branch rather than once before
                // them.
                LoadingUtils.dismissLoading(activity)
                val info: TokenInfo = UserInfoParser.parseTokenInfo(apiResult.data)
                val sessionCallback = view as? RegisterApi.RegisterSessionApi
                // The login type is read from the parsed token, not supplied by the caller.
                sessionCallback?.onTokenSaved(info, info.loginType())
            } else if (apiResult is ApiResult.Failure) {
                // On failure, only the error code reaches the view, through setRegisterState.
                LoadingUtils.dismissLoading(activity)
                (view as? RegisterApi.RegisterSessionApi)?.setRegisterState(apiResult.code)
            }
        }
    }
}
