/*
 * Holds the SDK's shared values: status codes, yes/no and one/zero strings, key names and error
 * message texts, most of them as reassignable vars.
 */
package com.calvero.client.website.utils

import kotlin.jvm.JvmField

object SdkConfig {
    @JvmField
    var typeCode = 4
    var androidWebName = "ntAndroidWeb"
    @JvmField
    var successCode = 101
    @JvmField
    var failureCode = -101
    var yesText = "yes"
    var noText = "no"
    @JvmField
    var oneValue = "1"
    var zeroValue = "0"
    var advertiseIdDone = "sdkIsGetAdvertiseIdDone"
    /**
     * const values are inlined at compile time and cannot be reassigned, unlike the var keys.
     */
    const val isScoredKey = "sdkIsScore"
    @JvmField
    var autoLoginKey = "sdkIsAutoLogin"
    @JvmField
    var logoutKey = "sdkLogout"
    /** The pay manager's names for the two keys above. */
    val AUTO_LOGIN_KEY get() = autoLoginKey
    /**
     * Reads logoutKey on every access, so reassigning logoutKey changes LOGOUT_KEY too.
     */
    val LOGOUT_KEY get() = logoutKey
    const val lastScoredTimeKey = "sdkLastTimeShowScored"
    @JvmField
    var doubleServiceCheckedKey = "ntDoubleServiceIsChecked"
    @JvmField
    var orderIdKey = "sdkOrderId"
    var channelInfoFile = "channelInfoFile"
    @JvmField
    var guestLoginTimesKey = "sdkGuestLoginTimes"
    @JvmField
    var uidForResetPassKey = "uidForResetPass"
    @JvmField
    var bindIsFromGameKey = "bindIsFromGame"
    @JvmField
    var isFromGameToPointPayKey = "isFromGameToPointPay"
    const val normalOrderMsg = "normal order"
    const val emptyParamsMsg = "params is empty"
    const val clientErrorMsg = "client error"
    const val serverErrorMsg = "server error"
}
