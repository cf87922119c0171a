/*
 * Sends the client's signed service requests and answers a few local queries. Each request method
 * fills a fresh or passed-in parameter map with platform, device and session fields, adds the sign
 * only after every other key, and hands the map to NetworkClient as a GET or POST. The session
 * fields come from SessionState, which AuthService.saveUserInfo fills at login. checkTokenValid
 * and uploadRoleInfo stop without sending when those values are empty strings. The switch lookups
 * read the object from ConfigHelper.getSwitchInfo, and the notification and dialog helpers only
 * delegate.
 */
package com.calvero.client.core.service

import android.app.Activity
import android.content.Context
import app.ui.ToastUtil
import com.calvero.client.api.callback.GenericCallBack
import com.calvero.client.api.entity.CbtActivityInfo
import com.calvero.client.ui.activecode.CallBackHolder
import com.calvero.common.network.ApiResult
import com.calvero.common.network.NetworkClient
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.LanguageUtil
import com.calvero.common.utils.Logger
import com.calvero.common.utils.SdkInitializer
import com.calvero.common.utils.SharedPrefsUtils
import com.calvero.common.utils.SignUtil
import com.calvero.common.utils.UrlUtils
import config.parse.ConfigHelper
import config.parse.RequestParams
import config.parse.SwitchInfoParser
import calvero.platform.SessionState
import org.json.JSONObject

/**
 * <pre>
 * 通用操作的基本服务
 *
</pre> *
 */
class CommonService {
    /**
     * 校验当前token是否有效
     * @param context 请求对象
     * @param callBack token校验结果回调接口
     */
    fun checkTokenValid(context: Context, callBack: GenericCallBack?) {
        val paramsMap: MutableMap<String,Any> = mutableMapOf()
        val uid = SessionState.deviceId
        val refreshCode = SessionState.sessionToken
        // With no uid or token, no request is made; the caller gets code 9999, an empty message
        // and false.
        if ("" == uid || "" == refreshCode) {
            Logger.errorWithTag(TAG, "The user info is null! plz check if user login success.")
            callBack?.onGenericCallBack(9999, "" , false)
            return
        }
        // The session token, which is the login id, goes out as accessToken, and deviceId, which
        // is the login uid, goes out as uid.
        RequestParams.putIfNotEmpty(paramsMap, "accessToken", refreshCode)
        RequestParams.putIfNotEmpty(paramsMap, "uid", uid)
        RequestParams.addDeviceParams(paramsMap)
        RequestParams.addSign(paramsMap)
        // The reply is handled by TokenCheckCallback, which reports to callBack.
        NetworkClient.getRequest(
            context,
            "uout/common/token/check",
            paramsMap,
            TokenCheckCallback(callBack),
        )
    }

    /**
     * 获取cbt激活码信息
     * @param context 请求对象
     * @param params 参数json字符串
     * @param callBack 获取结果回调接口
     */
    fun getCbtActivityInfo(context: Context ,params: String?, callBack: GenericCallBack?){
        val paramsMap: MutableMap<String,Any> = mutableMapOf()
        RequestParams.addPlatformParams(paramsMap)
        RequestParams.addDeviceParams(paramsMap)
        // The session values are sent as they are; this method makes no empty check before the
        // request.
        RequestParams.addAuthParams(paramsMap, SessionState.sessionToken, SessionState.deviceId)
        RequestParams.addSign(paramsMap)
        NetworkClient.getRequest(
            context,
            "uout/cbt/getUserCode",
            paramsMap, { result: ApiResult<JSONObject> ->
            when(result){
                is ApiResult.Success -> {
                    // 转换为用户需要的结构
                    val entityInfo = SwitchInfoParser.parseCbtActivityInfo(result.data)
                    // On success the caller gets code 200, its own params string echoed back and
                    // the parsed entity.
                    callBack?.onGenericCallBack(200, params, entityInfo)
                }
                is ApiResult.Failure -> {
                    // On failure the caller still receives an entity, with an empty code, amount
                    // 0.0 and the current deviceId as uid.
                    val cbtEntity = CbtActivityInfo()
                    cbtEntity.code = ""
                    cbtEntity.amount = 0.0
                    cbtEntity.uid = SessionState.deviceId
                    // A failure code of -4 is reported as 2110, and any other code passes through
                    // unchanged; for example 500 stays 500.
                    if (result.code == -4){
                        callBack?.onGenericCallBack(2110, params, cbtEntity)
                    }else{
                        callBack?.onGenericCallBack(result.code, params, cbtEntity)
                    }
                }
            }

        })
    }

    /**
     * 打开本应用的通知设置页
     * @param context 请求对象
     */
    fun openNotificationSettings(context: Context){
        SdkInitializer.openNotificationSettings(context)
    }

    /**
     * 获得指定开关的信息
     * @param context 请求对象
     * @param switchInfo 开关信息标记
     */
    fun isSwitchEnabled(context: Context,switchInfo: String?): Boolean{
        val info = ConfigHelper.getSwitchInfo(context)

        // An absent or null switchInfo key is passed on to getBooleanValue as is, together with
        // defaultSwitch.
        return ConfigHelper.getBooleanValue(info.switchMap,switchInfo, info.defaultSwitch)
    }

    /**
     * 获得支付下指定开关的信息
     * @param context 请求对象
     * @param switchInfo 开关信息标记
     */
    fun isPayLoginSwitchEnabled(context: Context,switchInfo: String?): Boolean{
        // This differs from isSwitchEnabled only in reading payCheckMap and payDefaultSwitch
        // instead of switchMap and defaultSwitch.
        val info = ConfigHelper.getSwitchInfo(context)
        return ConfigHelper.getBooleanValue(info.payCheckMap,switchInfo, info.payDefaultSwitch)
    }

    /**
     * 请求APP信息
     * @param context 请求对象
     * @param configCallback 回调接口
     */
    fun requestAppInfo(context: Context, configCallback: AppInfoCallback?) {
        val paramsMap: MutableMap<String,Any> = mutableMapOf()
        // Only platform fields and the sign are sent; no device or session fields are added.
        RequestParams.addPlatformParams(paramsMap, false)
        RequestParams.addSign(paramsMap)
        NetworkClient.getRequest(
            context,
            "uout/appExt/getAppExtInfo",
            paramsMap, { result: ApiResult<JSONObject> ->
            when(result){
                is ApiResult.Success -> {
                    // Only success reaches configCallback: the parsed data is saved to shared
                    // preferences through the application context and then reported with 200. A
                    // failure calls nothing.
                    val data = SwitchInfoParser.parseConfigInfo(result.data)
                    // 存储到SDK中
                    val applicationContext = context.applicationContext
                    SharedPrefsUtils.saveObject(applicationContext,data,"ntAppExtInfo", "sdkConfigParams")
                    configCallback?.onAppInfo(200,data)
                }
                is ApiResult.Failure -> {}
            }

        })
    }

    /**
     * 第三方支付透传，获取后端第三方登录code
     * @param context Activity
     * @param params 透传过来的数据
     * @param callback 结果回调接口
     */
    fun getThirdPartyLoginCode(context: Context, params: String?, callback: (ApiResult<JSONObject>)->Unit){
        // 透传的数据
        val paramsMap = JsonUtils.json2Map(params)
        // When json2Map gives null, a toast is shown and callback is never invoked. This path
        // needs context to be an Activity, because of the cast.
        if (paramsMap == null) {
            ToastUtil.showToast(context as Activity, "The role info is empty!")
            return
        }
        //补全数据
        paramsMap["uid"] = SessionState.deviceId
        // Both session fields overwrite any uid or accessToken keys already present in the
        // passed-in data.
        paramsMap["accessToken"] = SessionState.sessionToken

        RequestParams.addDeviceParams(paramsMap)
        RequestParams.addPlatformParams(paramsMap)
        RequestParams.putIfNotEmpty(paramsMap, "language", LanguageUtil.getLanguage(context))
        // The sign is computed by SignUtil over the complete map, before the sign key itself
        // exists, and then URL-encoded. It must stay after every other put.
        paramsMap["sign"] = UrlUtils.urlEncode(SignUtil.sign(paramsMap))
        NetworkClient.postRequest(
            context,
            "uout/third/pay/user/login/code",
            paramsMap,
            callback,
            true
        )
    }


    /**
     * 请求开关信息
     * @param context 请求对象
     * @param switchId switch id
     * @param result 结果回调接口
     */
    fun requestSwitchInfo(context: Context, switchId: String, result: (ApiResult<JSONObject>) -> Unit){
        val paramsMap = mutableMapOf<String,Any>()
        RequestParams.addPlatformParams(paramsMap)
        RequestParams.addDeviceParams(paramsMap, false)
        // switchId is put before the sign so that the sign is built over it.
        paramsMap["switchId"] = switchId
        RequestParams.addSign(paramsMap)

        // The raw ApiResult goes straight to the caller's result function, with no parsing here.
        NetworkClient.getRequest(
            context,
            "uout/info/get/switchInfo/v2",
            paramsMap,
            result
        )
    }
    /**
     * 角色信息上传
     * @param activity 请求对象
     * @param json 角色信息 json字符串
     */
    fun uploadRoleInfo(activity: Context, json: String) {
        Logger.infoWithTag(TAG, "start uploadRoleInfo")
        // The full role JSON is logged at debug level.
        Logger.debugAll(TAG, "uploadRoleInfo json is ", json)
        val paramsMap : MutableMap<String,Any> = mutableMapOf()
        RequestParams.addPlatformParams(paramsMap)
        RequestParams.addDeviceParams(paramsMap)
        val userId = SessionState.userId
        val uid = SessionState.deviceId
        // All three session values must be non-empty; otherwise the method returns without sending
        // and without any callback.
        if ("" == userId || "" == uid ||  ""==SessionState.sessionToken) {
            Logger.errorWithTag(TAG, "The user info is null! plz check if user login success.")
            return
        }
        RequestParams.addAuthParams(paramsMap, SessionState.sessionToken, uid)
        // cpUid is taken from SessionState.userId, which saveUserInfo set from the login reply's
        // cpUid.
        RequestParams.putIfNotEmpty(paramsMap, "cpUid", userId)

        //角色信息处理，并非必传
        val moreParamsMap = JsonUtils.json2Map(json)
        // The role entries are added after the fixed fields, so a same-named key from json
        // replaces the earlier value.
        if (moreParamsMap != null && moreParamsMap.isNotEmpty()) {
            paramsMap.putAll(moreParamsMap)

            //约束areaId、zoneId
            if (!paramsMap.containsKey(AREA_ID_KEY) && paramsMap.containsKey(ZONE_ID_KEY)) {
                val haveAreaFlagValue = moreParamsMap[ZONE_ID_KEY]
                @Suppress("UNCHECKED_CAST")
                val rawParamsMap = paramsMap as MutableMap<String, Any?>
                rawParamsMap[AREA_ID_KEY] = haveAreaFlagValue
                paramsMap.remove(ZONE_ID_KEY)
            }
        }
        // The sign is added after the rename, so it is built over the final set of keys.
        RequestParams.addEncodedSign(paramsMap)
        // The empty handler means the reply, success or failure, is ignored.
        NetworkClient.postRequest<JSONObject>(activity, "uout/info/report/role", paramsMap,{})
    }

    /**
     * 本应用是否允许发通知
     * @param context 请求对象
     */
    fun areNotificationsEnabled(context: Context): Boolean{
        return SdkInitializer.areNotificationsEnabled(context)
    }


    /**
     * 展示兑换码弹窗
     * @param back 弹窗结果回调接口
     * @param msg 参数说明
     */
    fun showActiveCodeDialog(back: GenericCallBack?, msg:String?){
        // This only passes back and msg to CallBackHolder.INSTANCE; no dialog is opened in this
        // method.
        CallBackHolder.INSTANCE.setCallBackWithTag(back,msg)
    }

    companion object {
        const val TAG = "[CommonService]"

        /**
         * These two keys drive the zoneId-to-areaId rename in uploadRoleInfo.
         */
        const val AREA_ID_KEY = "areaId"
        const val ZONE_ID_KEY = "zoneId"
    }
}
