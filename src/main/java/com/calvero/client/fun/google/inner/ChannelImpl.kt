/*
 * Google login channel for the SDK. login hands GpCredential a lambda that turns its status code
 * and optional SdkChannelInfo into mUserCallBack events. onCreate must run before login, because
 * it calls GpCredential.init, which builds the sign-in option that startLogin needs. The other
 * lifecycle overrides only call the base class.
 */
package com.calvero.client.`fun`.google.inner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.calvero.client.api.callback.PayCallBack
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.inner.SdkChannel
import com.calvero.client.inner.SdkChannelInfo
import app.response.TransformResponse

class ChannelImpl : SdkChannel() {
    private var mActivity: Activity? = null
    private var mTtransformResponse: TransformResponse? = null

    override fun getChannelName(): String {
        return "google"
    }

    override fun pay(activity: Activity, payInfo: PayInfo, payCallBack: PayCallBack?) {

    }

    override fun login(activity: Activity, customParams: String?) {
        // When info is present, the callback reports success as 200 with info serialised by
        // SdkChannelInfo.buildJson. Code 1200, which GpCredential sends when the user cancels,
        // becomes onLoginCancel. Any other code, such as 1100 or 1901, becomes onLoginFail with
        // this channel's name.
        val listenerMethod: (code: Int, originData: SdkChannelInfo?) -> Unit = { code, info ->
            if (null != info) mUserCallBack?.onLoginChannelInfo(
                200, SdkChannelInfo.buildJson(
                    info
                )
            )
            else {
                if (code == 1200) mUserCallBack?.onLoginCancel(
                    code,
                    "Login failed"
                ) else mUserCallBack?.onLoginFail(code, "Login failed", getChannelName())
            }
        }
        GpCredential.startLogin(activity, listenerMethod)
    }

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity)
        mActivity = activity
        // If this step is skipped or the client id is empty, startLogin fails on its non-null
        // assertion.
        GpCredential.init()
    }

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(activity, requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(activity: Activity, outState: Bundle?) {
        super.onSaveInstanceState(activity, outState)

    }

    override fun onDestroy(activity: Activity) {
        super.onDestroy(activity)

    }

    /**
     * Only the names "revokeAccess" and "setGpActivity" report support; any other name returns
     * false.
     */
    override fun isMethodSupported(methodName: String): Boolean {
        return "revokeAccess" == methodName || "setGpActivity" == methodName
    }
}
