/*
 * Room entity for stored accounts: each instance is one accounts row identified by longUid, and
 * the get methods return column values unchanged.
 */
package account

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * longUid is the primary key and also uniquely indexed, so no two rows can share it; defaults on
 * every field give a no-argument constructor.
 */
@Entity(tableName = "accounts", indices = [Index(value =["longUid"],unique = true)])
data class Account(

    var userName:String="",
    var password:String="",
    @PrimaryKey
    var longUid:String="",
    var tokenId:String="",
    var refreshCode:String="",
    var hideInSwitch:Int=0,
    var loginType:Int=0,
    var lastLoginTime:Long=0,
    var inheritAccount:Int=0,
    var registerDeviceId:String="",
    var updateTime:Long=0,

) {
    // The getter names the DAO and the account list call.
    fun getUserNameText() = userName
    fun getPasswordText() = password
    fun getLongUidText() = longUid
    fun getTokenIdText() = tokenId
    fun getRefreshCodeText() = refreshCode
    fun getHideInSwitchFlag() = hideInSwitch
    fun getLoginTypeCode() = loginType
    fun getLastLoginMillis() = lastLoginTime
    /**
     * Declared as a property rather than a function, so Java callers see it as
     * getInheritAccountFlag().
     */
    val inheritAccountFlag: Int get() = inheritAccount
    fun getRegisterDeviceIdText() = registerDeviceId
    fun getUpdateTimeValue() = updateTime
}
