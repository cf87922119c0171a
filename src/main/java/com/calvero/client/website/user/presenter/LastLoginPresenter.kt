/*
 * Performs a quick login for an earlier account. LastLoginModel.quickLogin receives the uid,
 * refresh code and login type. On success, the parsed token goes to the view if it implements
 * CodeLoginApi.CodeLoginSessionApi. The superclass is built with a false flag.
 */
package com.calvero.client.website.user.presenter

import android.app.Activity
import user.TokenInfo
import app.contract.CodeLoginApi
import com.calvero.client.ui.utils.LoadingUtils
import com.calvero.client.website.user.model.LastLoginModel
import com.calvero.client.website.utils.UserInfoParser
import com.calvero.common.network.ApiResult

class LastLoginPresenter :
    CommonLoginPresenter<CodeLoginApi.CodeLoginSessionApi, CodeLoginApi.CodeLoginAccountApi>(false),
    CodeLoginApi.CodeLoginActivityApi {
    override fun launchCodeLogin(activity: Activity, longUid: String, refreshCode: String, loginType: Int) {
        LoadingUtils.showLoading(activity)
        LastLoginModel().quickLogin(activity, longUid, refreshCode, loginType) { apiResult ->
            if (apiResult is ApiResult.Success) {
                LoadingUtils.dismissLoading(activity)
                val info: TokenInfo = UserInfoParser.parseTokenInfo(apiResult.data)
                val sessionCallback = view as? CodeLoginApi.CodeLoginSessionApi
                // The caller's loginType is reported here, not a type taken from the token as in
                // the inherit login.
                sessionCallback?.onTokenSaved(info, loginType)
            } else if (apiResult is ApiResult.Failure) {
                // Failure reports the uid and login type together with the error code.
                LoadingUtils.dismissLoading(activity)
                (view as? CodeLoginApi.CodeLoginSessionApi)?.setCodeLoginState(apiResult.code, longUid, loginType)
            }
        }
    }
}
