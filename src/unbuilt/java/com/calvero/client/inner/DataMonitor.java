package com.calvero.client.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.calvero.client.api.IActivityLifeCycle;
import com.calvero.client.api.IApplicationLifeCycle;
import com.calvero.client.api.callback.BdcServerBeanCallback;
import com.calvero.client.api.entity.PayInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * A monitor receives both the activity and application lifecycle callbacks and the analytics
 * events declared here. Charge and payment events come in two overloads. In FunChannelIml, the
 * "bdc" monitor gets the PayInfo form from logStartPurchase and logGooglePurchase. The monitors
 * matched in the other branches of those methods get the flat-field or JSON-string form.
 * logPlatPointPurchase sends the JSON-string form of onPayFinish to every loaded monitor, "bdc"
 * included, so an implementation may receive either overload. onRegisterComplete and
 * onLoginByMethod receive the name returned by AppConstants.getLoginTypeName, not the numeric
 * login type.
 */
public interface DataMonitor extends IActivityLifeCycle, IApplicationLifeCycle {

    /**
     * app初始化成功
     *
     * @param code
     * @param message
     * @param extra
     */
    void onInitSuccess(int code, String message, String extra);

    /**
     * app初始化失败
     *
     * @param code
     * @param msg
     * @param extra
     */
    void onInitFail(int code, String msg, String extra);

    /**
     * 隐私协议确认
     */
    void onAgree();

    /**
     * 登录成功
     *
     * @param loginType
     * @param userId
     */
    void onLoginSuccess(int loginType, String userId);

    /**
     * 登录失败
     *
     * @param loginType
     * @param code
     * @param msg
     */
    void onLoginFail(int loginType, String code, String msg);

    /**
     * 登录取消
     *
     * @param loginType
     * @param code
     */
    void onLoginCancel(int loginType, String code);

    /**
     * 注册完成
     *
     * @param loginTypeName 登录方式名称
     * @param userName      用户名
     */
    void onRegisterComplete(String loginTypeName, String userName);

    /**
     * 创建角色
     *
     * @param userId
     * @param roleId
     */
    void onCreateRole(String userId, String roleId);

    /**
     * 进入游戏
     *
     * @param userId
     * @param roleId
     */
    void onEnterGame(String userId, String roleId);

    /**
     * 角色等级升级
     *
     * @param userId
     * @param level
     */
    void onRoleLevelUp(String userId, String level);

    /**
     * 充值发起
     *
     * @param orderId
     * @param productId
     * @param price
     * @param currency
     * @param amount
     * @param method
     */
    void onChargeRequest(String orderId, String productId, double price, String currency, double amount, String method);


    /**
     * 添加新手任务
     *
     * @param userId
     * @param missionId
     */
    void onNewUserMission(String userId, String missionId);


    /**
     * 虚拟货币消耗
     *
     * @param userId
     * @param missionId
     */
    void onVirtualCurrencyConsume(String userId, String missionId, int amount, String roleId, String itemName);

    /**
     * 充值成功
     *
     * @param payInfoJson 支付信息的 JSON 字符串
     */
    void onPayFinish(String payInfoJson);

    /**
     * 获取 HeroAd 数据（JSON 字符串）
     */
    String getHeroAdJson();

    /**
     * 获取设备ID
     */
    String getDeviceId();

    /**
     * bdc 上报接口
     *
     * @param serverBeanCallback
     */
    void setBdcServerBeanCallback(BdcServerBeanCallback serverBeanCallback);


    String getTEDistinctId();

    void teEnableThirdPartySharing(String thirdPartyName);


    /**
     * 登录方式上报
     *
     * @param loginTypeName
     */
    void onLoginByMethod(String loginTypeName);

    /**
     * 指定渠道打点。
     *
     * @param channels 参与渠道的列表
     * @param key
     * @param label
     */
    void onEventByNeedChannel(List<String> channels, String key, String label);

    /**
     * 打点.
     *
     * @param key
     * @param label
     */
    void onEvent(String key, String label);

    /**
     * 打点
     *
     * @param eventName
     * @param eventLabel
     * @param eventJson
     */
    void onEvent(String eventName, String eventLabel, JSONObject eventJson);

    /**
     * 任务开始事件
     *
     * @param missionType    任务类型
     * @param missionId      任务ID
     * @param userId         用户ID
     * @param missionContent 任务内容
     */
    void onMissionBegin(String missionType, String missionId, String userId, String missionContent);

    /**
     * 任务成功事件
     *
     * @param missionType    任务类型
     * @param missionId      任务ID
     * @param userId         用户ID
     * @param missionContent 任务内容
     */
    void onMissionSuccess(String missionType, String missionId, String userId, String missionContent);

    /**
     * 任务失败事件
     *
     * @param missionType    任务类型
     * @param missionId      任务ID
     * @param userId         用户ID
     * @param missionContent 任务内容
     */
    void onMissionFail(String missionType, String missionId, String userId, String missionContent);

    /**
     * 充值发起
     *
     * @param payInfo
     */
    void onChargeRequest(PayInfo payInfo);

    /**
     * 支付完成事件
     *
     * @param payInfo
     */
    void onPayFinish(PayInfo payInfo);

    @Override
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Application-level callbacks receive a Context rather than an Activity, so an implementation
     * cannot rely on an Activity being present here.
     */
    @Override
    void onApplicationAttachBaseContext(Context context);

    @Override
    void onApplicationCreate(Context context);

    @Override
    void onApplicationTerminate(Context context);

    @Override
    void onBackPressed(Activity activity);

    @Override
    void onConfigurationChanged(Activity activity, Configuration newConfig);

    @Override
    void onCreate(Activity activity, Bundle savedInstanceState);

    @Override
    void onDestroy(Activity activity);

    @Override
    void onNewIntent(Activity activity, Intent intent);

    @Override
    void onPause(Activity activity);

    @Override
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    @Override
    void onRestart(Activity activity);

    @Override
    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    @Override
    void onResume(Activity activity);

    @Override
    void onSaveInstanceState(Activity activity, Bundle outState);

    @Override
    void onStart(Activity activity);

    @Override
    void onStop(Activity activity);

}
