/*
 * Runs an account-and-password login against the given url while a loading indicator shows. On
 * success it deletes the stored account row for the current session uid, then calls accountLogin
 * with the same credentials. On failure it passes the error code to setSessionState, but only when
 * the view is a SessionApi.
 */
package com.calvero.client.website.user.presenter

import android.app.Activity
import com.calvero.client.ui.utils.LoadingUtils
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.user.db.DBHelper
import com.calvero.client.website.user.model.AccountLoginModel
import com.calvero.common.network.ApiResult
import app.contract.AccountApi

class AccountBindPresenter(useStrictActivityCheck: Boolean) : CommonLoginPresenter<AccountApi.SessionApi, AccountApi.LoginApi>(useStrictActivityCheck), AccountApi.AccountBindApi {
    /** The name the bind and upgrade screens call. */
    fun bindAccount(activity: Activity, url: String, account: String, password: String) = launchLogin(activity, url, account, password)

    override fun launchLogin(activity: Activity, url: String, account: String, password: String) {
        LoadingUtils.showLoading(activity)
        AccountLoginModel().loginWithAccount(activity, url, account, password) { result ->
            LoadingUtils.dismissLoading(activity)
            if (result is ApiResult.Success) {
                val accountDao = DBHelper.getInstance(activity).accountDao
                // With no session the uid falls back to an empty string, and a null dao skips the
                // delete.
                accountDao?.deleteAccountByUid(LoginManager.sessionInfo?.uid ?: "")
                accountLogin(activity, account, password)
            } else if (result is ApiResult.Failure) {
                val session = view
                if (session is AccountApi.SessionApi) {
                    session.setSessionState(result.code)
                }
            }
        }
    }
}
