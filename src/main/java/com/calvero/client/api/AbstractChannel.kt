/*
 * Base class for channel implementations: it merges the account, pay, data, activity, share,
 * social, chat, push, screenshot, extend, log, exit and ad interfaces into one type, so a channel
 * subclass fulfils a single contract. Most concrete members either do nothing, return null or an
 * empty string, or pass straight to an interface default through a qualified super call. The
 * abstract members, such as login, logout, pay, exit and uploadLog, must be written by each
 * channel. switchAccount is built on logout, so overriding logout changes both.
 */
package com.calvero.client.api

import android.app.Activity
import android.content.Context
import android.content.res.Resources

import com.calvero.client.api.callback.BdcServerBeanCallback
import com.calvero.client.api.callback.ExitCallBack
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.callback.IScreenShotCallback
import com.calvero.client.api.callback.KickCallback
import com.calvero.client.api.callback.PayCallBack
import com.calvero.client.api.callback.RealNameCallback
import com.calvero.client.api.callback.RequestPermissionCallback
import com.calvero.client.api.callback.SkuDetailCallback
import com.calvero.client.api.callback.UserCallBack
import com.calvero.client.api.entity.LocalPushMessage
import com.calvero.client.api.entity.PayInfo
import com.calvero.client.api.entity.RoleInfo

/**
 * 渠道实现的基类，提供部分接口的默认实现
 */
abstract class AbstractChannel : IApplicationLifeCycle, IActivityLifeCycle, IAccount, IPay,
    IDataMonitor, IActivity, IShare, ISocial, IChat, IPush, IScreenShot, IExtend, ILog, IExit, IAds {

    override fun unInit() {}

    /**
     * Returns null for every input, the same as the IActivityLifeCycle default, so a channel that
     * wants to supply its own Resources must override this.
     */
    override fun getResources(resources: Resources): Resources? {
        return null
    }

    override fun setBdcServerBeanCallback(callback: BdcServerBeanCallback?) {
        // super<IDataMonitor> selects that interface's default body; the data and event methods
        // down to getAppsflyerUid forward the same way, so their behaviour is whatever
        // IDataMonitor defines.
        super<IDataMonitor>.setBdcServerBeanCallback(callback)
    }

    override fun getDeviceId(): String? {
        return super<IDataMonitor>.getDeviceId()
    }

    override fun teEnableThirdPartySharing(param: String?) {
        super<IDataMonitor>.teEnableThirdPartySharing(param)
    }

    override fun getTEDistinctId(): String {
        return super<IDataMonitor>.getTEDistinctId()
    }

    override fun onEnterGame(info: RoleInfo?, customInfo: String?) {
        super<IDataMonitor>.onEnterGame(info, customInfo)
    }

    override fun onCreateRole(info: RoleInfo?, customInfo: String?) {
        super<IDataMonitor>.onCreateRole(info, customInfo)
    }

    override fun onEvent(eventName: String, params: String?) {
        super<IDataMonitor>.onEvent(eventName, params)
    }

    override fun getHeroAdJson(): String? {
        return super<IDataMonitor>.getHeroAdJson()
    }

    override fun getAppsflyerUid(): String? {
        return super<IDataMonitor>.getAppsflyerUid()
    }

    /**
     * The callback is dropped here, so a channel that needs permission results must override this.
     */
    override fun setRequestPermissionCallback(callback: RequestPermissionCallback?) {}

    /**
     * The exit callback is not stored; exit itself is abstract, so a subclass that reports exit
     * results has to keep the callback itself.
     */
    override fun setExitCallback(callback: ExitCallBack?) {

    }

    /**
     * Kick callbacks are discarded unless a channel overrides this.
     */
    override fun setKickCallback(callback: KickCallback?) {}

    /**
     * 切换账号
     */
    override fun switchAccount(activity: Activity, customParams: String?) {
        // Switching uses logout with the same parameters, and no login is started here, so any
        // sign-in that follows depends on the subclass.
        logout(activity, customParams)
    }

    override fun bindAccount(activity: Activity, customParams: String?) {

    }

    override fun logoutAnyway(activity: Activity, customParams: String?) {
        
    }

    //日志上报
    abstract override fun uploadLog(context: Context, customInfo: String?, callBack: GenericCallBack?)


    abstract override fun setUploadParam(prefix: String, maxCount: Int, minCount: Int)

    /**
     * 账号注销
     */
    override fun deleteAccount(activity: Activity, customParams: String?, callBack: GenericCallBack?) {

    }

    abstract override fun exit(activity: Activity, customParams: String?)

    /**
     * This overload has no callback and is not part of IAccount. It does not call the
     * three-argument version, so overriding one leaves the other empty.
     */
    open fun deleteAccount(activity: Activity, customParams: String?) {

    }

    /**
     * 渠道私有属性
     */
    open fun getConfigValue(key: String, defalutValue: String?): String {
        // Ignores key and returns the fallback, or an empty string when the fallback is null; for
        // example getConfigValue("a", null) gives "" and getConfigValue("a", "b") gives "b".
        return defalutValue ?: ""
    }

    open fun getConfigValue(key: String): String {
        // Returns an empty string for every key, independent of the two-argument overload.
        return ""
    }


    /**
     * 本地推送消息
     */
    override fun localPush(context: Context, message: LocalPushMessage?) {
        // Local push and clearing both use the IPush default bodies, picked explicitly with
        // super<IPush>.
        super<IPush>.localPush(context, message)
    }

    /**
     * 清理本地消息
     */
    override fun clearLocalPush(context: Context) {
        super<IPush>.clearLocalPush(context)
    }

    /**
     * Abstract and separate from getConfigValue, whose base versions ignore anything passed here.
     */
    abstract fun setConfigProperties(jsonProperties: String?)

    override fun startScreenShotListener(activity: Activity, callback: IScreenShotCallback?) {
        super<IScreenShot>.startScreenShotListener(activity, callback)
    }

    override fun stopScreenShotListener(activity: Activity) {
        super<IScreenShot>.stopScreenShotListener(activity)
    }

    //抽象方法
    /**
     * 获取渠道名称
     */
    abstract fun getChannelName(): String

    /**
     * 方法是否开放
     */
    abstract override fun isMethodSupport(methodName: String): Boolean

    /**
     * Pairs with isMethodSupport, which a caller can query with the same methodName before
     * invoking it; the return value is untyped.
     */
    abstract override fun callMethod(methodName: String, methodParam: Any?, callback: GenericCallBack?, customInfo: String?): Any?

    abstract override fun login(activity: Activity, customParams: String?)
    abstract override fun logout(activity: Activity, customParams: String?)

    abstract override fun pay(activity: Activity, payInfo: PayInfo, payCallBack: PayCallBack?)
    abstract override fun querySkuDetails(
        activity: Activity,
        skuId: List<String>,
        skuType: String?,
        areaId: String?,
        skuDetailCallback: SkuDetailCallback?
    )

    abstract override fun isVipUser(activity: Activity, callBack: GenericCallBack?)
    abstract override fun openUserCenter(activity: Activity, customParams: String?)
    abstract override fun setUserCallBack(userCallBack: com.calvero.client.api.callback.UserCallBack?)
    abstract override fun checkTokenValid(context: Context, callBack: GenericCallBack?)
    abstract override fun getChannelRealNameInfo(callback: RealNameCallback?)



    abstract override fun openChannelWebActivity(
        activity: Activity,
        url: String,
        customParams: String?
    )

    abstract override fun releaseResource(activity: Activity, customParams: String?)
    /**
     * Both EEA methods keep empty bodies, matching the IAds defaults.
     */
    override fun resetEEA() {
    }

    override fun setEEATestDevice(activity: Activity, isEEA: Boolean, testDeviceIds: String) {
    }
}
