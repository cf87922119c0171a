package com.calvero.client.api

import com.calvero.client.api.callback.BdcServerBeanCallback
import com.calvero.client.api.entity.RoleInfo
import org.json.JSONObject

/**
 * 数据采集Api
 */
interface IDataMonitor {

    /**
     * Default bodies make this and setBdcServerBeanCallback optional; an implementation that does
     * not override them drops the call silently.
     */
    fun onEvent(json: String, ext: String?){}
    
    fun setBdcServerBeanCallback(callback: BdcServerBeanCallback?){}

    /**
     * 创建角色
     * @param roleInfo
     * @param ext 扩展字段
     */
    fun onCreateRole(roleInfo: RoleInfo?, ext: String?){}

    /**
     * 进入游戏
     * @param roleInfo
     * @param ext 扩展字段
     */
    fun onEnterGame(roleInfo: RoleInfo?, ext: String?){}

    /**
     * 角色等级提升
     * @param roleInfo
     * @param ext 扩展字段
     */
    fun onRoleLevelUp(roleInfo: RoleInfo?, ext: String?)

    /**
     * 新手任务
     * @param roleInfo
     * @param ext 扩展字段
     */
    fun onNewUserMission(roleInfo: RoleInfo?, ext: String?)


     /**
     * 虚拟货币消耗(金币,钻石或者购买某个物品等)
     * @param roleInfo
     * @param virtualCurrencyType
     * @param virtualCurrencyTotal
     * @param itemName
     * @param itemType
     */
    fun onVirtualCurrencyConsume(
        roleInfo: RoleInfo?,
        virtualCurrencyType: String,
        virtualCurrencyTotal: Int,
        itemName: String,
        itemType: String
    )
    /**
     * 统计事件
     * @param roleInfo  用户信息
     * @param eventId  自定义事件ID
     * @param eventBody 自定义事件相关参数内容
     */
    fun onEvent(roleInfo: RoleInfo?, eventId: String, eventBody: JSONObject?)

    /**
     * 打点数据，并发送到指定渠道
     * @param dataChannels 需要发送到的第三方渠道集合
     * @param json 请求的json
     * @param ext 扩展字段
     */
    fun onEventByNeedChannel(
        dataChannels: List<String>,
        json: String,
        ext: String?
    )
    
    /**
     * 获取TE的distinctId
     */
    fun getTEDistinctId(): String{
        // Returns an empty string, never null, when not overridden.
        return ""
    }

    /**
     * 获取appsflyer的uid
     */
    fun getAppsflyerUid(): String?{
        // The return type here, in getDeviceId and in getHeroAdJson allows null, but the default
        // gives an empty string, so callers should treat both as no value.
        return ""
    }


    /**
     * 获取设备id
     */
    fun getDeviceId(): String?{
        return ""
    }

    /**
     * 获取广告归因ID
     */
    fun getHeroAdJson(): String?{
        return ""
    }

    /**
     * 开启TE的第三方数据共享
     * @param accId 用户id
     */
    fun teEnableThirdPartySharing(accId: String?) {}
}
