/*
 * Binds a third-party channel account through a chain of asynchronous steps. A channel login
 * reports auth info through the installed callback, and dispatchBind sends it to one of three
 * model requests. A successful model request leads to handleChannelInfo, which asks AuthService
 * for a channel login. On success that deletes the stored account row for the current session uid,
 * handles the response and resets the channel in the view. Failures end in onBindFailed or
 * LoginManager.onLoginFailed.
 */
package com.calvero.client.website.user.presenter

import android.app.Activity
import com.calvero.client.core.service.AuthCallback
import com.calvero.client.core.service.AuthService
import com.calvero.client.inner.SdkChannelInfo
import com.calvero.client.inner.callback.UserCallBackWrapper
import com.calvero.client.ui.utils.LoadingUtils
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.user.db.DBHelper
import com.calvero.client.website.user.model.ThirdPartyLoginModel
import com.calvero.client.website.utils.PreferenceUtils
import com.calvero.client.website.utils.SdkConfig
import com.calvero.common.network.ApiResult
import com.calvero.common.utils.Logger
import app.config4.ChannelConfig
import app.contract.ChannelApi
import org.json.JSONObject
import config.parse.RequestParams
import app.response.TransformResponse

/**
 * Each channel login starts a login on a fixed channel. The logoutType chosen there is captured
 * by the callbacks and later selects the bind path in dispatchBind.
 */
class BindPresenter(useStrictActivityCheck: Boolean) : CommonLoginPresenter<ChannelApi.ChannelSessionApi, ChannelApi.ChannelAccountApi>(useStrictActivityCheck), ChannelApi.ChannelActivityApi {
    override fun googleLogin(activity: Activity) {
        loginChannel(activity, 3, "google")
    }

    override fun googleGameLogin(activity: Activity) {
        loginChannel(activity, 4, "googlegame")
    }

    override fun facebookLogin(activity: Activity) {
        loginChannel(activity, 7, "facebook")
    }

    private fun loginChannel(activity: Activity, logoutType: Int, channelName: String) {
        // Callbacks are installed before login starts, so the logoutType is already captured when
        // the channel reports back.
        setChannelCallbacks2(activity, logoutType)
        val channel = ChannelConfig.getSdkChannel(channelName)
        if (channel != null) {
            channel.login(activity, "false")
        } else {
            showChannelNullError(activity)
        }
    }

    // 3 = google, 4 = googlegame, 7 = facebook
    private fun dispatchBind(activity: Activity, channelInfo: SdkChannelInfo, logoutType: Int) {
        // For googleGameLogin, loginChannel passes 4, so onChannelExit runs the register request.
        // A value other than 3, 4 or 7 dispatches nothing but is still logged.
        if (logoutType == 3) {
            onChannelLogin(activity, channelInfo)
        } else if (logoutType == 4) {
            onChannelExit(activity, channelInfo)
        } else if (logoutType == 7) {
            onChannelLogout(activity, channelInfo)
        }
        Logger.infoWithTag(TAG3, "bind login type = $logoutType")
    }

    private fun setChannelCallbacks2(activity: Activity, logoutType: Int) {
        try {
            // The callback goes to every configured channel except the one named website, not only
            // the one being logged in, so each of them reports into this bind flow with the same
            // logoutType. A null entry passes the filter and is skipped by the safe call.
            for (channel in ChannelConfig.getAllSdkChannels().filter { it?.getChannelName() != "website" }) {
                channel?.setUserCallBack(object : UserCallBackWrapper() {
                    override fun onLoginChannelInfo(code: Int, authInfo: String) {
                        Logger.infoWithTag(TAG3, " onLoginChannelInfo: $code")
                        Logger.debugAll(TAG3, "onLoginChannelInfo: code = $code", authInfo)
                        val channelInfo = SdkChannelInfo.parseJson(authInfo)
                        dispatchBind(activity, channelInfo, logoutType)
                    }

                    override fun onLoginFail(code: Int, msg: String, channelCode: String) {
                        Logger.errorAll(TAG3, "setFunChannelLoginCallback onLoginFail:$code", " msg:$msg")
                        LoginManager.onLoginFailed(activity, code)
                    }

                    override fun onLoginCancel(code: Int, msg: String) {
                        Logger.warnWithTag(TAG3, "onLoginCancel:$code")
                        // A cancel only turns off auto login, without setting the logout flag or
                        // telling the view as onBindFailed does.
                        PreferenceUtils.putBoolean(SdkConfig.autoLoginKey, false)
                    }
                })
            }
        } catch (e: Exception) {
            Logger.errorAll(TAG3, "Error ex setFunChannelBindCallback : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun handleChannelInfo(activity: Activity, channelInfo: SdkChannelInfo?, logoutType: Int) {
        // A null channel info fails with 1100 through LoginManager rather than onBindFailed, so
        // the logout and auto-login flags stay as they are.
        if (channelInfo == null) {
            Logger.errorWithTag(TAG3, "req|cau|cinfo empty")
            LoginManager.onLoginFailed(activity, 1100)
            return
        }
        try {
            val thirdSecret = channelInfo.thirdSecret ?: ""
            // Missing third-party fields are sent as empty strings instead of failing here.
            val thirdToken = channelInfo.thirdToken ?: ""
            val thirdName = channelInfo.thirdName ?: ""
            val thirdUid = channelInfo.thirdUserId ?: ""
            val extraParams = LinkedHashMap<String, Any>()
            RequestParams.putIfNotEmpty(extraParams, "thirdSecret", thirdSecret)
            LoadingUtils.showLoading(activity)
            AuthService().requestChannelLogin(activity, logoutType, thirdToken, thirdUid, thirdName, "", extraParams, object : AuthCallback {
                override fun onSuccess(response: TransformResponse, serverInfo: JSONObject?) {
                    try {
                        Logger.errorWithTag(TAG3, "req|rca|sccu")
                        LoadingUtils.dismissLoading(activity)
                        // The uid is read from the session active before handleLoginResponse runs;
                        // with no session nothing is deleted.
                        LoginManager.sessionInfo?.let {
                            DBHelper.getInstance(activity).accountDao?.deleteAccountByUid(it.uid)
                        }
                        handleLoginResponse(activity, response, logoutType)
                        (view as? ChannelApi.ChannelSessionApi)?.resetChannel()
                    } catch (e: Exception) {
                        // An exception from the delete or response handling is only logged, so the
                        // view is not reset and no failure is reported.
                        Logger.errorAll(TAG3, "Error ex rca= : ", e.toString())
                        e.printStackTrace()
                    }
                }

                override fun onFailed(code: Int, msg: String) {
                    LoadingUtils.dismissLoading(activity)
                    onBindFailed(code)
                }
            })
        } catch (e: Exception) {
            Logger.errorAll(TAG3, "Error ex req|ca : ", e.toString())
            e.printStackTrace()
        }
    }

    override fun onChannelLogin(activity: Activity, channelInfo: SdkChannelInfo) {
        val thirdName = channelInfo.thirdName
        val thirdToken = channelInfo.thirdToken
        val thirdUid = channelInfo.thirdUserId
        // This path needs only the token; name and uid may be null and are passed on as they are.
        if (thirdToken.isNullOrEmpty()) {
            onBindFailed(-1000)
            return
        }
        LoadingUtils.showLoading(activity)
        ThirdPartyLoginModel().bindChannelAccount(activity, thirdToken, thirdName, thirdUid) { result ->
            handleBindResult(activity, channelInfo, 3, result)
        }
    }

    override fun onChannelExit(activity: Activity, channelInfo: SdkChannelInfo) {
        val thirdName = channelInfo.thirdName
        val thirdToken = channelInfo.thirdToken
        val thirdUid = channelInfo.thirdUserId
        // Registering needs all three fields; any null or empty one fails with -1000 before a
        // request is sent.
        if (thirdName.isNullOrEmpty() || thirdUid.isNullOrEmpty() || thirdToken.isNullOrEmpty()) {
            onBindFailed(-1000)
            return
        }
        LoadingUtils.showLoading(activity)
        ThirdPartyLoginModel().registerWithChannel(activity, thirdUid, thirdToken, thirdName) { result ->
            handleBindResult(activity, channelInfo, 4, result)
        }
    }

    override fun onChannelLogout(activity: Activity, channelInfo: SdkChannelInfo) {
        val thirdName = channelInfo.thirdName
        val thirdToken = channelInfo.thirdToken
        // This path needs name and token but not the uid.
        if (thirdName.isNullOrEmpty() || thirdToken.isNullOrEmpty()) {
            onBindFailed(-1000)
            return
        }
        LoadingUtils.showLoading(activity)
        ThirdPartyLoginModel().loginWithChannel(activity, thirdToken, thirdName) { result ->
            handleBindResult(activity, channelInfo, 7, result)
        }
    }

    /**
     * The three model requests share this handler. It dismisses the loading shown before each
     * request, and on success forwards the original channel info with that request's fixed type.
     * For example, the google path passes 3, so the auth request uses the same type that chose the
     * path.
     */
    private fun handleBindResult(activity: Activity, channelInfo: SdkChannelInfo, logoutType: Int, result: ApiResult<JSONObject>) {
        LoadingUtils.dismissLoading(activity)
        if (result is ApiResult.Success) {
            handleChannelInfo(activity, channelInfo, logoutType)
        } else if (result is ApiResult.Failure) {
            onBindFailed(result.code)
        }
    }

    /**
     * Sets the logout flag and turns off auto login before telling the view. The view call is
     * skipped when the view is not a ChannelSessionApi, and exceptions are only logged.
     */
    private fun onBindFailed(code: Int) {
        Logger.errorWithTag(TAG3, "bind|fail$code")
        try {
            PreferenceUtils.putBoolean(SdkConfig.logoutKey, true)
            PreferenceUtils.putBoolean(SdkConfig.autoLoginKey, false)
            (view as? ChannelApi.ChannelSessionApi)?.setChannelState(code)
        } catch (e: Exception) {
            Logger.errorAll(TAG3, "Error ex bind|fail|e : ", e.toString())
            e.printStackTrace()
        }
    }

    companion object {
        const val TAG3 = "[BindPresenter]"
    }
}
