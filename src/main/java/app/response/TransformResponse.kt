/*
 * Mutable holder for a login result: numbers default to 0, flags to false and most strings to
 * null. The properties and functions at the end return the same fields, unchanged, under the names
 * their callers use.
 */
package app.response

data class TransformResponse(
    var code:Int = 0,
    var appId:Int = 0,
    //游戏方账号uid
    var cpUid:Long = 0,
    var createTime:Long = 0,
    var deviceId:String?=null,
    var expireTime:Long = 0,
    var id:String?=null,
    var isNewUser:Boolean = false,
    var uid:Long = 0,
    var showName:String? = null,
    var refreshCode:String?=null,
    var isUpdate:Boolean = false,
    var registerChannelId:String? = null,
    //是否被黑名单拦截
    var isLoginBan:Boolean = false,
) {
    // The names the login presenter reads.
    val idValue: String? get() = id
    val deviceIdValue: String? get() = deviceId
    val createTimeValue: Long get() = createTime
    val expireTimeValue: Long get() = expireTime
    val refreshCodeValue: String? get() = refreshCode
    val showNameValue: String? get() = showName
    /**
     * These are functions, not properties, so callers write getCodeValue() where the block above
     * is read with property syntax.
     */
    fun getCodeValue() = code
    fun getCpUidValue() = cpUid
    fun getRegisterChannelId2() = registerChannelId
}
