/*
 * Logs in with a user name and password in two chained requests. UserInfoParser turns the first
 * response into a uid and token, which the second request uses to fetch the user info. Each
 * request shows its own loading indicator and dismisses it when its result arrives. Failures at
 * either step go to LoginManager.onLoginFailed. Only a parsed user info, carrying the token from
 * the first step, reaches the callback.
 */
package com.calvero.client.website.user.presenter

import android.app.Activity
import callback.LoginCallback
import com.calvero.client.ui.utils.LoadingUtils
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.user.model.AccountLoginModelImpl
import com.calvero.client.website.utils.UserInfoParser
import com.calvero.common.network.ApiResult

class AccountLoginPresenter {
    fun loginAccount(activity: Activity, userName: String, password: String, callback: LoginCallback?) {
        LoadingUtils.showLoading(activity)
        AccountLoginModelImpl().accountLogin(activity, userName, password) { result ->
            LoadingUtils.dismissLoading(activity)
            if (result is ApiResult.Success) {
                val tokenInfo = UserInfoParser.parseTokenInfo(result.data)
                requestUserInfo(activity, tokenInfo.uid, tokenInfo.token, callback)
            } else if (result is ApiResult.Failure) {
                LoginManager.onLoginFailed(activity, result.code)
            }
        }
    }

    private fun requestUserInfo(activity: Activity, uid: String, token: String, callback: LoginCallback?) {
        LoadingUtils.showLoading(activity)
        AccountLoginModelImpl().fetchUserInfo(activity, 2, uid, token) { result ->
            LoadingUtils.dismissLoading(activity)
            if (result is ApiResult.Success) {
                val userInfo = UserInfoParser.parseUserInfo(result.data)
                // A successful response whose data does not parse into user info fails with the
                // same -1000 code as a failed request.
                if (userInfo == null) {
                    LoginManager.onLoginFailed(activity, -1000)
                } else {
                    userInfo.token = token
                    // A null callback means a successful login is dropped without any report.
                    if (callback != null) {
                        callback.onLoginResult(userInfo.type, userInfo)
                    }
                }
            } else if (result is ApiResult.Failure) {
                LoginManager.onLoginFailed(activity, -1000)
            }
        }
    }
}
