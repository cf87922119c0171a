/*
 * Stores one player role's profile as private strings plus a numeric sumPay, read back through
 * explicit getters. The fields are filled either by the companion parseJson from a JSONObject or
 * one at a time through the setters. The setters turn null into an empty string, so after them
 * every string field stays non-null. parseJson writes the private fields directly and so skips
 * those setters. Only sumPay is converted to a number, with a fallback of 0.0, and toString lists
 * every field in one bracketed line.
 */
package com.calvero.client.api.entity

import com.calvero.client.api.utils.JSONUtils
import org.json.JSONObject

/**
 * 玩家信息
 */
open class RoleInfo {
    // SDK 用户登录信息的 uid
    private var uid = ""
    // 玩家角色id
    private var roleId = ""
    // 玩家角色标识
    private var roleKey = ""
    // 玩家角色类型
    private var roleType = ""
    // 玩家创建角色时间
    private var roleCreateTime = ""
    // 玩家角色等级
    private var roleLevel = ""
    // 玩家角色 vip 等级
    private var roleVipLevel = ""
    // 玩家角色所在服务器 Id
    private var serverId = ""


    // 玩家角色所在分区 Id
    private var zoneId = ""
    // 玩家角色名字
    private var roleName = ""
    // 玩家角色所在服务器名
    private var serverName = ""
    // 玩家角色所在分区名字
    private var zoneName = ""
    // 玩家角色所在帮会名字
    private var partyName = ""
    // 玩家角色性别
    private var gender = ""
    // 角色余额
    private var balance = ""
    // 第二种角色余额
    private var balanceTwo = ""
    // 玩家累积充值
    var sumPay = 0.00
    // 玩家游戏内年龄
    private var ageInGame = ""
    // 玩家账号在游戏中年龄
    private var accountAgeInGame = ""
    // 玩家角色形象
    private var roleFigure = ""
    // 其他信息
    private var ext = ""

    // 以下 setter 把 null 转为空字符串
    fun setAccountAgeInGame(accountAgeInGame: String?) {
        // Passing null sets the field to "", the same value it starts with, so a caller cannot
        // tell a field set to null from one never set.
        this.accountAgeInGame = accountAgeInGame ?: ""
    }

    fun setAgeInGame(ageInGame: String?) {
        this.ageInGame = ageInGame ?: ""
    }

    fun setBalance(balance: String?) {
        this.balance = balance ?: ""
    }

    fun setBalanceTwo(balanceTwo: String?) {
        this.balanceTwo = balanceTwo ?: ""
    }

    fun setExt(ext: String?) {
        this.ext = ext ?: ""
    }

    fun setGender(gender: String?) {
        this.gender = gender ?: ""
    }

    fun setPartyName(partyName: String?) {
        this.partyName = partyName ?: ""
    }

    fun setRoleCreateTime(roleCreateTime: String?) {
        this.roleCreateTime = roleCreateTime ?: ""
    }

    fun setRoleFigure(roleFigure: String?) {
        this.roleFigure = roleFigure ?: ""
    }

    fun setRoleId(roleId: String?) {
        this.roleId = roleId ?: ""
    }

    fun setRoleKey(roleKey: String?) {
        this.roleKey = roleKey ?: ""
    }

    fun setRoleLevel(roleLevel: String?) {
        this.roleLevel = roleLevel ?: ""
    }

    fun setRoleName(roleName: String?) {
        this.roleName = roleName ?: ""
    }

    fun setRoleType(roleType: String?) {
        this.roleType = roleType ?: ""
    }

    fun setRoleVipLevel(roleVipLevel: String?) {
        this.roleVipLevel = roleVipLevel ?: ""
    }

    fun setServerId(serverId: String?) {
        this.serverId = serverId ?: ""
    }

    fun setServerName(serverName: String?) {
        this.serverName = serverName ?: ""
    }

    fun setUid(uid: String?) {
        this.uid = uid ?: ""
    }

    fun setZoneId(zoneId: String?) {
        this.zoneId = zoneId ?: ""
    }

    fun setZoneName(zoneName: String?) {
        this.zoneName = zoneName ?: ""
    }

    /**
     * The order of entries differs from the declaration order: roleKey comes near the end after
     * roleFigure, and sumPay prints as a Double such as 128.5 or 0.0 rather than as a string.
     */
    override fun toString()="RoleInfo [" +
            "uid=$uid" +
            ", roleId=$roleId" +
            ", roleType=$roleType" +
            ", roleCreateTime=$roleCreateTime" +
            ", roleLevel=$roleLevel" +
            ", roleVipLevel=$roleVipLevel" +
            ", serverId=$serverId" +
            ", zoneId=$zoneId" +
            ", roleName=$roleName" +
            ", serverName=$serverName" +
            ", zoneName=$zoneName" +
            ", partyName=$partyName" +
            ", gender=$gender" +
            ", balance=$balance" +
            ", balanceTwo=$balanceTwo" +
            ", sumPay=$sumPay" +
            ", ageInGame=$ageInGame" +
            ", accountAgeInGame=$accountAgeInGame" +
            ", roleFigure=$roleFigure" +
            ", roleKey=$roleKey" +
            ", ext=$ext" +
        "]"

    /**
     * Each getter returns the stored value as is, so a field that was never set and not filled by
     * parseJson reads as its initial empty string.
     */
    fun getAccountAgeInGame(): String = accountAgeInGame

    fun getAgeInGame(): String = ageInGame

    fun getBalance(): String = balance

    fun getBalanceTwo(): String = balanceTwo

    fun getExt(): String = ext

    fun getGender(): String = gender

    fun getPartyName(): String = partyName

    fun getRoleCreateTime(): String = roleCreateTime

    fun getRoleFigure(): String = roleFigure

    fun getRoleId(): String = roleId

    fun getRoleKey(): String = roleKey

    fun getRoleLevel(): String = roleLevel

    fun getRoleName(): String = roleName

    fun getRoleType(): String = roleType

    fun getRoleVipLevel(): String = roleVipLevel

    fun getServerId(): String = serverId

    fun getServerName(): String = serverName

    fun getUid(): String = uid

    fun getZoneId(): String = zoneId

    fun getZoneName(): String = zoneName

    companion object {
        /**
         * Builds a fresh RoleInfo and copies each key into the private field of the same name,
         * which the companion can reach directly. Because these assignments skip the setters,
         * their null-to-empty step is not applied here, and what is stored is exactly what
         * JSONUtils.getString returns.
         */
        fun parseJson(jsonObject: JSONObject): RoleInfo {
            val mInfo = RoleInfo()
            mInfo.uid = JSONUtils.getString(jsonObject, "uid")
            mInfo.roleId = JSONUtils.getString(jsonObject, "roleId")
            mInfo.roleType = JSONUtils.getString(jsonObject, "roleType")
            mInfo.roleCreateTime = JSONUtils.getString(jsonObject, "roleCreateTime")
            mInfo.roleLevel = JSONUtils.getString(jsonObject, "roleLevel")
            mInfo.roleVipLevel = JSONUtils.getString(jsonObject, "roleVipLevel")
            mInfo.serverId = JSONUtils.getString(jsonObject, "serverId")
            mInfo.zoneId = JSONUtils.getString(jsonObject, "zoneId")
            mInfo.roleName = JSONUtils.getString(jsonObject, "roleName")
            mInfo.serverName = JSONUtils.getString(jsonObject, "serverName")
            mInfo.zoneName = JSONUtils.getString(jsonObject, "zoneName")
            mInfo.partyName = JSONUtils.getString(jsonObject, "partyName")
            mInfo.gender = JSONUtils.getString(jsonObject, "gender")
            mInfo.balance = JSONUtils.getString(jsonObject, "balance")
            mInfo.ageInGame = JSONUtils.getString(jsonObject, "ageInGame")
            mInfo.accountAgeInGame = JSONUtils.getString(jsonObject, "accountAgeInGame")
            mInfo.roleFigure = JSONUtils.getString(jsonObject, "roleFigure")
            mInfo.ext = JSONUtils.getString(jsonObject, "ext")
            mInfo.balanceTwo = JSONUtils.getString(jsonObject, "balanceTwo")
            mInfo.sumPay = JSONUtils.getString(jsonObject, "sumPay").toDoubleOrNull() ?: 0.00
            // roleKey is read last, but each key is read on its own, so moving these reads changes
            // nothing.
            mInfo.roleKey = JSONUtils.getString(jsonObject, "roleKey")
            return mInfo
        }
    }
}
