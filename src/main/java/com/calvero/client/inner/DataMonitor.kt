package com.calvero.client.inner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.calvero.client.api.IActivityLifeCycle
import com.calvero.client.api.IApplicationLifeCycle
import com.calvero.client.api.callback.BdcServerBeanCallback
import com.calvero.client.api.entity.PayInfo
import org.json.JSONObject

/**
 * Implementations must supply onPayFinish(String?), onCreateRole, onRoleLevelUp, onEnterGame,
 * onNewUserMission, onEvent(json, ext), onEventByNeedChannel and onVirtualCurrencyConsume, because
 * these have no body here. Every other member has a default that does nothing. The getters default
 * to an empty string. tEDistinctId and appsflyerUid are declared non-null, so an override of
 * either must never return null. deviceId and getHeroAdJson may return null.
 */
interface DataMonitor : IActivityLifeCycle, IApplicationLifeCycle {
    /**
     * 用户点击同意
     */
    fun onAgree() {}

    /**
     * 登录方式回调
     *
     * @param loginMethod 登录方式
     */
    fun onLoginByMethod(loginMethod: String?) {}

    /**
     * 登录成功
     *
     * @param code     状态码
     * @param authInfo 授权信息
     */
    fun onLoginSuccess(code: Int, authInfo: String?) {}

    /**
     * 登录失败
     *
     * @param code        状态码
     * @param msg         失败信息
     * @param channelCode 渠道
     */
    fun onLoginFail(code: Int, msg: String?, channelCode: String?) {}

    /**
     * 登录取消
     *
     * @param code 状态码
     * @param msg  信息
     */
    fun onLoginCancel(code: Int, msg: String?) {}

    /**
     * 初始化成功
     *
     * @param code        状态码
     * @param msg         信息
     * @param channelCode 渠道
     */
    fun onInitSuccess(code: Int, msg: String?, channelCode: String?) {}

    /**
     * 初始化失败
     *
     * @param code        状态码
     * @param msg         错误信息
     * @param channelCode 渠道
     */
    fun onInitFail(code: Int, msg: String?, channelCode: String?) {}

    /**
     * 登出
     *
     * @param code 状态码
     * @param msg  信息
     */
    fun onLogoutFinish(code: Int, msg: String?) {}

    /**
     * 支付完成
     *
     * @param payInfo 支付信息
     */
    fun onPayFinish(payInfo: String?)

    /**
     * 支付完成
     *
     * @param payInfo 支付信息
     * @param errMsg  错误信息
     */
    fun onPayFinish(payInfo: String?, errMsg: String) {}

    /**
     * 支付完成
     *
     * @param payInfo payInfo
     */
    fun onPayFinish(payInfo: PayInfo?) {}

    /**
     * 发起支付
     *
     * @param payInfo payInfo
     */
    fun onChargeRequest(payInfo: PayInfo?) {}

    /**
     * 发起支付
     *
     * @param orderId orderId
     * @param iapId iapId
     * @param currencyAmount currencyAmount
     * @param currencyType currencyType
     * @param virtualCurrencyAmount virtualCurrencyAmount
     * @param paymentType paymentType
     */
    fun onChargeRequest(orderId: String?, iapId: String?, currencyAmount: Double, currencyType: String?, virtualCurrencyAmount: Double, paymentType: String?) {}

    /**
     * 创建角色
     *
     * @param roleInfo 角色信息
     * @param ext      扩展字段
     */
    fun onCreateRole(roleInfo: String?, ext: String?)

    /**
     * 角色升级
     *
     * @param roleInfo 角色信息
     * @param ext    扩展字段
     */
    fun onRoleLevelUp(roleInfo: String?, ext: String?)

    /**
     * 进入游戏
     *
     * @param roleInfo 角色信息
     * @param ext    扩展字段
     */
    fun onEnterGame(roleInfo: String?, ext: String?)

    /**
     * 首次任务接收
     *
     * @param roleInfo 角色信息
     * @param ext    扩展字段
     */
    fun onNewUserMission(roleInfo: String?, ext: String?)

    /**
     * 事件
     *
     * @param json 事件参数
     * @param ext  扩展字段
     */
    fun onEvent(json: String?, ext: String?)

    /**
     * 事件
     *
     * @param dataChannels  需要上报的数据渠道
     * @param json          事件参数
     * @param ext           扩展字段
     */
    fun onEventByNeedChannel(dataChannels: List<String?>?, json: String?, ext: String?)

    /**
     * 自定义事件
     *
     * @param roleInfo  角色信息
     * @param eventId   事件ID
     * @param eventBody 事件属性
     */
    fun onEvent(roleInfo: String?, eventId: String?, eventBody: JSONObject?) {}

    /**
     * The default returns an empty string rather than null. A caller that checks only for null
     * will therefore treat the default as a real value, so it should also check for an empty
     * string.
     */
    fun getHeroAdJson(): String? {
        return ""
    }

    /**
     * 注册
     *
     * @param registerMethod 注册方式
     * @param uid 用户id
     */
    fun onRegisterComplete(registerMethod: String?, uid: String?) {}

    /**
     * 消耗统计
     *
     * @param roleInfo             角色信息
     * @param virtualCurrencyType  虚拟货币类型
     * @param virtualCurrencyTotal 虚拟货币数量
     * @param itemName             物品名称
     * @param itemType             物品类型
     */
    fun onVirtualCurrencyConsume(
        roleInfo: String?,
        virtualCurrencyType: String?,
        virtualCurrencyTotal: Int,
        itemName: String?,
        itemType: String?
    )

    /**
     * 获取设备ID
     *
     * @return deviceId
     */
    val deviceId: String?
        get() = ""

    /**
     * 获取TEDistinctId
     *
     * @return TEDistinctId
     */
    val tEDistinctId: String
        get() = ""

    /**
     * 获取AppsflyerUid
     *
     * @return AppsflyerUid
     */
    val appsflyerUid: String
        get() = ""

    /**
     * @param accId 第三方账号accountId
     */
    fun teEnableThirdPartySharing(accId: String?) {}

    /**
     * 设置BdcServerBean回调
     *
     * @param callback 回调方法
     */
    fun setBdcServerBeanCallback(callback: BdcServerBeanCallback?) {}

    /**
     * 任务开始
     *
     * @param roleInfo      角色信息
     * @param missionId     任务ID
     * @param missionName   任务名
     * @param ext           扩展字段
     */
    fun onMissionBegin(roleInfo: String?, missionId: String?, missionName: String?, ext: String?) {}

    /**
     * 任务成功
     *
     * @param roleInfo      角色信息
     * @param missionId     任务ID
     * @param missionName   任务名
     * @param ext           扩展字段
     */
    fun onMissionSuccess(roleInfo: String?, missionId: String?, missionName: String?, ext: String?) {}

    /**
     * 任务失败
     *
     * @param roleInfo      角色信息
     * @param missionId     任务ID
     * @param missionName   任务名
     * @param ext           扩展字段
     */
    fun onMissionFail(roleInfo: String?, missionId: String?, missionName: String?, ext: String?) {}

    /**
     * Every lifecycle hook from here on has an empty default body. A monitor that only reports
     * events needs no lifecycle code, and can override just the hooks whose timing it depends on.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun onApplicationAttachBaseContext(context: Context) {}

    override fun onApplicationCreate(context: Context) {}

    override fun onApplicationTerminate(context: Context) {}

    override fun onBackPressed(activity: Activity) {}

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {}

    /**
     * savedInstanceState is null when there is no saved state to restore, so an override must not
     * assume it is present.
     */
    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onDestroy(activity: Activity) {}

    override fun onNewIntent(activity: Activity, intent: Intent?) {}

    override fun onPause(activity: Activity) {}

    /**
     * permissions and grantResults are parallel arrays. grantResults[i] is the result for
     * permissions[i], so both must be read with the same index.
     */
    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {}

    override fun onRestart(activity: Activity) {}

    override fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onResume(activity: Activity) {}

    override fun onSaveInstanceState(activity: Activity, outState: Bundle?) {}

    override fun onStart(activity: Activity) {}

    override fun onStop(activity: Activity) {}
}
