package com.calvero.client.api;

import com.calvero.client.api.callback.BdcServerBeanCallback;
import com.calvero.client.api.entity.RoleInfo;

import java.util.List;

import org.json.JSONObject;

public interface IDataMonitor {
    /**
     * 获取当前的Distinct ID
     *
     * @return distinctId
     */
    String getTEDistinctId();

    String getHeroAdJson();

    String getDeviceId();

    /**
     * @param eventName 事件名称
     * @param eventData 事件数据
     */
    void onEvent(String eventName, String eventData);

    /**
     * 指定渠道发送数据
     */
    void onEventByNeedChannel(List<String> channelNames, String eventName, String eventData);

    /**
     * 通用上报
     */
    void onEvent(RoleInfo roleInfo, String eventName, JSONObject jsonObject);

    /**
     * 创建角色
     */
    void onCreateRole(RoleInfo roleInfo, String token);

    /**
     * 进入角色
     */
    void onEnterGame(RoleInfo roleInfo, String token);

    /**
     * 发送用户成新任务打点方法
     */
    void onNewUserMission(RoleInfo roleInfo, String jsonString);

    /**
     * 角色升级上报
     */
    void onRoleLevelUp(RoleInfo roleInfo, String token);

    /**
     * 角色虚拟货币消耗上报
     *
     * @param moneyType 货币类型
     * @param moneyNum  货币数量
     * @param reason    消耗原因
     */
    void onVirtualCurrencyConsume(RoleInfo roleInfo, String moneyType, int moneyNum, String reason, String goodsType);

    /**
     * 设置获取Heroad信息的回调
     *
     * @param bdcServerBeanCallback 回调
     */
    void setBdcServerBeanCallback(BdcServerBeanCallback bdcServerBeanCallback);

    void teEnableThirdPartySharing(String facebookAppId);

}
