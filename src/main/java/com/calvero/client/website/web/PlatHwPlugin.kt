/*
 * Bridges H5 pages to native Android: methods marked @JavascriptInterface are called from page
 * script, and each one looks up the host Activity through activityRef before acting, doing nothing
 * if none is returned. A recharge result either refreshes the platform point balance or, when
 * PayManager reports the "center" channel, walks back the web history and closes the page. Share
 * calls copy the page's values into a ShareInfo and hand it, with a callback that only logs, to
 * one lazily created ShareManager. A bind success closes the page, logs in again on the SDK
 * activity and replaces the stored account record.
 */
package com.calvero.client.website.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.JavascriptInterface
import account.Account
import user.UserInfo
import callback.LoginCallback
import com.calvero.client.api.CALVERO
import com.calvero.client.api.callback.ShareCallBack
import com.calvero.client.api.entity.ShareInfo
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.web.PlatWebActivity
import com.calvero.client.website.pay.presenter.QueryPointPresenter
import contract.QueryPointContract
import model.QueryPointModel
import com.calvero.client.website.sdk.SdkManager
import com.calvero.client.website.user.LoginManager
import com.calvero.client.website.user.db.DBHelper
import com.calvero.client.website.user.presenter.AccountLoginPresenter
import com.calvero.client.website.utils.PreferenceUtils
import com.calvero.common.utils.DateTimeUtils
import com.calvero.common.utils.LogUtils
import h5.BasePlugin
import app.pay.PayManager
import share.ShareManager
import app.ui.ToastUtil

/**
 * 安卓端H5插件类,H5页面通过接口与安卓端进行交互
 *
 */
class PlatHwPlugin(context: Activity) : BasePlugin(context) {
    /**
     * 分享管理器
     */
    private val shareMgr: ShareManager by lazy {
        // Built on the first share call and then reused by all four share methods.
        ShareManager()
    }

    companion object {
        const val TAG = "[PlatHwPlugin]"
        /**
         * Channel name that isCenterPlatform checks for and that WebManager.openCenterWeb assigns
         * when opening the center page.
         */
        const val CENTER_TYPE = "center"
        /**
         * Banner type that clickBanner opens inside the app; every other type value goes to an
         * external browser.
         */
        const val SELF_TYPE = "self"
    }

    /**
     * True only when PayManager.getChannelName2() equals "center"; because the constant is on the
     * left of ==, a null channel name gives false instead of throwing.
     */
    fun isCenterPlatform(): Boolean {
        return CENTER_TYPE == PayManager.getChannelName2()
    }

    fun onRechargeResult(resultCode: Int) {
        val curActivity = activityRef.get()
        // Toasts and queries need a live Activity, so a result that arrives after the Activity is
        // cleared, destroyed or finishing is dropped silently.
        if (curActivity == null || curActivity.isDestroyed || curActivity.isFinishing) return
        // Only code 0 counts as success; any other value, negative ones included, shows the
        // failure toast.
        if (resultCode == 0) {
            ToastUtil.showNormalToast(
                curActivity, RUtil.getString(curActivity, "string_pay_recharge_success_toast")
            )
            if (!isCenterPlatform()) { // 不是中心服移动充值的情况
                // The presenter is built with false and does the point query itself; its result is
                // handled there, not in this class.
                QueryPointPresenter<QueryPointContract.View, QueryPointModel>(false).queryPlatPoint(curActivity)
            } else {
                // 对移动充值,返回到主界面
                if (curActivity is PlatWebActivity) {
                    // Steps back through the page history as long as canGoBack2 allows it, then
                    // closes the Activity.
                    while (curActivity.canGoBack2()) curActivity.goBack2()
                    curActivity.finish()
                }
            }
        } else {// 支付失败
            ToastUtil.showNormalToast(
                curActivity, RUtil.getString(curActivity, "string_pay_recharge_plat_point_error_toat")
            )
        }
    }

    /**
     * 打开Banner链接,self类型在内部界面打开,否则用外部浏览器打开,H5调用
     */
    @JavascriptInterface
    fun clickBanner(type: String, url: String) {
        // Matching is exact and case-sensitive, so only the string "self" stays inside the app.
        if (SELF_TYPE == type) {
            openWebPage(url)
        } else {
            openInBrowser(url)
        }
    }

    /**
     * 关闭当前界面
     */
    @JavascriptInterface
    fun close(type: String) {
        Log.i(TAG, "type = $type")
        // The type argument is only logged; every call finishes the current Activity if one is
        // still referenced.
        activityRef.get()?.run { finish() }
    }

    /**
     * 充值结果回调,H5调用
     */
    @JavascriptInterface
    fun SuccessRecharge(resultCode: Int) {
        // Script entry point; all handling is in onRechargeResult, so native callers and H5
        // callers share the same path.
        onRechargeResult(resultCode)
    }

    /**
     * 在浏览器中打开
     */
    fun openInBrowser(url: String?) {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        val uri = Uri.parse(url)
        intent.data = uri
        val curActivity = activityRef.get()
        if (curActivity != null) {
            // A chooser makes the user pick the app each time, with the title from
            // string_choose_browse_title; if no Activity is referenced, the intent is dropped.
            curActivity.startActivity(
                Intent.createChooser(intent, RUtil.getString(curActivity, "string_choose_browse_title"))
            )
        }
    }

    /**
     * 平台登出
     */
    @JavascriptInterface
    fun doPlatLogout(msg: String?) {
        LogUtils.info("${TAG}doPlatLogout...")
        val curActivity = activityRef.get()
        if (curActivity != null) {
            try {
                // The login flow starts on SdkManager.activity instead of the web Activity, which
                // is finished right after; if no SDK activity is set, only the web page closes.
                if (!curActivity.isDestroyed && !curActivity.isFinishing) {
                    val sdkActivity = SdkManager.activity
                    if (sdkActivity != null) {
                        // 再开启登录界面,准备进行登录
                        LoginManager.startLoginFlow(sdkActivity, false)
                    }
                    // 退出webView界面
                    curActivity.finish()
                }
            } catch (e: Exception) {
                // The exception is logged and not rethrown, so the script call returns normally.
                LogUtils.error("[CALVERO]", "Error ex  : ", e.toString())
                e.printStackTrace()
            }
        }
    }

    /**
     * 分享图片功能,H5调用
     */
    @JavascriptInterface
    fun doShareImageToApps(shareChannel: String?, shareTxt: String?, linkUrl: String?, imgPath: String?) {
        // The four arguments map one-to-one onto ShareInfo fields, and null values are stored as
        // given.
        val shareInfoObj = ShareInfo()
        shareInfoObj.shareChannel = shareChannel
        shareInfoObj.shareContent = shareTxt
        shareInfoObj.shareLinkUrl = linkUrl
        shareInfoObj.sharePicturePath = imgPath
        val curActivity = activityRef.get()
        if (curActivity != null) {
            // Image sharing goes through shareWithChannel, while doShareLinkToApps uses
            // shareLinkWithChannel.
            shareMgr.shareWithChannel(curActivity, shareInfoObj, ImageShareCallback())
        }
    }

    /**
     * Callback on image share
     */
    private class ImageShareCallback : ShareCallBack {

        override fun onShareFail(value: Any?) {
            // Kotlin's toString on a nullable receiver returns "null", so a null value still gets
            // logged.
            LogUtils.debug(value.toString())
        }

        override fun onShareSuccess(value: Any?) {
            LogUtils.debug(value.toString())
        }
    }

    /**
     * Callback on link share
     */
    private class LinkShareCallback : ShareCallBack {
        override fun onShareFail(value: Any?) {
            LogUtils.debug(value.toString())
        }

        override fun onShareSuccess(value: Any?) {
            LogUtils.debug(value.toString())
        }
    }

    /**
     * 分享链接功能,H5调用
     */
    @JavascriptInterface
    fun doShareLinkToApps(shareChannel: String?, shareTxt: String?, linkUrl: String?, imgPath: String?) {
        val shareInfoObj = ShareInfo()
        shareInfoObj.shareChannel = shareChannel
        shareInfoObj.shareContent = shareTxt
        shareInfoObj.shareLinkUrl = linkUrl
        shareInfoObj.sharePicturePath = imgPath
        val curActivity = activityRef.get()
        if (curActivity != null) {
            // Same field mapping as the image variant, but routed to shareLinkWithChannel with its
            // own logging callback.
            shareMgr.shareLinkWithChannel(curActivity, shareInfoObj, LinkShareCallback())
        }
    }

    fun openWebPage(url: String?) {
        val curActivity = activityRef.get()
        if (curActivity != null) {
            // A null url is replaced by an empty string, and the third argument is always passed
            // empty.
            CALVERO.getInstance().openPlatWebActivity(curActivity, url ?: "", "")
        }
    }

    /**
     * 页面中选中不再提示,记录弹出窗口的id及当前时间;取消选中则移除该记录
     *
     */
    @JavascriptInterface
    fun noMoreShow(queryId: String?, flag: Boolean) {
        // When checked, the current time in milliseconds is stored as a decimal string under the
        // popup id; for example, 1000 ms is saved as "1000". When unchecked, the record for that
        // id is removed.
        if (flag) {
            val time = DateTimeUtils.currentMillis()
            val keyValue = time.toString()
            PreferenceUtils.putAdvertiseIdString(queryId ?: "", keyValue)
        } else {
            PreferenceUtils.removeAdvertiseId(queryId ?: "")
        }
    }

    /**
     * H5页面通知绑定成功后,使用绑定的账号密码进行登录
     */
    @JavascriptInterface
    fun notifyBindSuccess(uid: String?, userName: String?, password: String?) {
        // 纯试玩账号情况下不处理
        if (PlatInfo.isOnlyGuest) return
        // Only the user name and uid are logged; the password is not.
        LogUtils.infoAll(TAG, "Center bind success:", userName)
        LogUtils.debugAll(TAG, "Center bind success: uid = ", uid)
        // The web page is finished before any argument check, so it closes even when the login
        // below is skipped.
        val curWebActivity = activityRef.get()
        // 直接退出中心服的Web界面
        curWebActivity?.finish()
        val sdkActivity = SdkManager.activity
        if (sdkActivity == null) {
            return
        }
        // All three values are needed for the login and the saved record; if any is null or empty,
        // the page has already closed and nothing else changes.
        if (uid.isNullOrEmpty() || userName.isNullOrEmpty() || password.isNullOrEmpty()) {
            return
        }
        try {
            // Logs in on the SDK activity with the bound credentials; an exception thrown while
            // this call starts is caught below.
            AccountLoginPresenter().loginAccount(
                sdkActivity, userName, password, object : LoginCallback {
                    override fun onLoginResult(code: Int, userInfo: UserInfo?) {
                        // A null userInfo is ignored whatever the code is, so a failed login
                        // leaves the current session untouched.
                        if (userInfo != null) {
                            // 登录成功,更新为账号登录类型
                            LoginManager.userInfo = userInfo
                            userInfo.isLoggedIn = true
                            userInfo.userName = userName
                            userInfo.loginType = 2
                            // Reports 200 only after the in-memory user has been replaced and
                            // marked logged in, so listeners see the new account.
                            LoginManager.notifyLoginResult(sdkActivity, 200, userInfo)
                            // 简单替换一下记录的信息,先删除记录的内容,重新记录账号相关信息
                            val accountDao = DBHelper.from(sdkActivity).accountDao
                            // Removes the old record for this uid before saving a new one; if
                            // accountDao is null, the deletion is skipped.
                            accountDao?.deleteAccountByUid(uid)
                            val account = Account()
                            account.loginType = 2
                            // A missing session, token or uid is saved as an empty string rather
                            // than null.
                            account.refreshCode = LoginManager.sessionInfo?.refreshCode ?: ""
                            account.userName = userName
                            account.tokenId = userInfo.tokenId ?: ""
                            account.longUid = userInfo.longUid ?: ""
                            account.password = password
                            LoginManager.saveAccount(sdkActivity, userInfo, account)
                        }
                    }
                })
        } catch (e: Exception) {
            LogUtils.error("[CALVERO]", "Error ex  : ", e.toString())
            e.printStackTrace()
        }
    }

    /**
     * H5页面返回的分享数据
     */
    @JavascriptInterface
    fun doShareImageToApps(shareInfoObj: ShareInfo?) {
        // Object form of the share call: a null object is ignored, otherwise it is passed on
        // unchanged.
        if (shareInfoObj != null) {
            val curActivity = activityRef.get()
            if (curActivity != null) {
                shareMgr.shareWithChannel(curActivity, shareInfoObj, ImageInfoShareCallback())
            }
        }
    }

    /**
     * Callback on image share
     */
    private class ImageInfoShareCallback : ShareCallBack {

        override fun onShareFail(value: Any?) {
            LogUtils.debug(value.toString())
        }

        override fun onShareSuccess(value: Any?) {
            LogUtils.debug(value.toString())
        }
    }

    /**
     * Callback on link share
     */
    private class LinkInfoShareCallback : ShareCallBack {
        override fun onShareFail(value: Any?) {
            LogUtils.debug(value.toString())
        }

        override fun onShareSuccess(value: Any?) {
            LogUtils.debug(value.toString())
        }
    }

    /**
     * 分享链接功能,H5传入分享数据
     */
    @JavascriptInterface
    fun doShareLinkToApps(shareInfoObj: ShareInfo?) {
        if (shareInfoObj != null) {
            val curActivity = activityRef.get()
            if (curActivity != null) {
                // Link counterpart of the object share above, using shareLinkWithChannel and its
                // own logging callback.
                shareMgr.shareLinkWithChannel(curActivity, shareInfoObj, LinkInfoShareCallback())
            }
        }
    }
}
