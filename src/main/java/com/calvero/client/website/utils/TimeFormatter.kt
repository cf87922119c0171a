package com.calvero.client.website.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.calvero.client.api.utils.RUtil
import com.calvero.common.utils.LanguageUtil
import user.UserInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * Input checks of the account screens and the texts they show: last login time, a user's shown
 * name. Each validator answers the message of the first failing check, or null (validateEmail:
 * "") when the input passes.
 */
object TimeFormatter {
    const val TAG = "[HwUtil]"

    /** Passwords must be 6 to 18 characters inclusive. */
    const val MIN_PASSWORD_LENGTH = 6
    const val MAX_PASSWORD_LENGTH = 18

    private val EMAIL_PATTERN: Pattern =
        Pattern.compile("^[a-zA-Z0-9]+([_|\\-|\\.][a-zA-Z0-9]+)*@[a-zA-Z0-9]+([_|\\-|\\.][a-zA-Z0-9]+)*\\.[a-zA-Z]{2,}$")

    /** Reset password: both filled, equal, then the length of the first. */
    @JvmStatic
    fun validatePasswords(context: Activity, password1: String, password2: String): String? {
        return if (TextUtils.isEmpty(password1) || TextUtils.isEmpty(password2)) {
            RUtil.getString(context, "string_reset_password_empty_toast")
        } else if (password1 != password2) {
            RUtil.getString(context, "string_reset_password_not_same_toast")
        } else {
            validatePassword(context, password1)
        }
    }

    @JvmStatic
    fun validateEmail(context: Activity, email: String): String {
        return if (TextUtils.isEmpty(email)) {
            RUtil.getString(context, "string_username_empty_toast")
        } else if (!EMAIL_PATTERN.matcher(email).matches()) {
            RUtil.getString(context, "string_email_format_error_toast")
        } else {
            ""
        }
    }

    /** Account login: the account must be filled (its format is not checked), then the password length. */
    @JvmStatic
    fun validateAccount(context: Activity, username: String, password: String): String? {
        return if (TextUtils.isEmpty(username)) {
            RUtil.getString(context, "string_username_empty_toast")
        } else {
            validatePassword(context, password)
        }
    }

    /** Register / bind / upgrade: an e-mail address, then the password length. */
    @JvmStatic
    fun validateCredentials(context: Activity, email: String, password: String): String? {
        return if (TextUtils.isEmpty(email)) {
            RUtil.getString(context, "string_username_empty_tips_toast")
        } else if (!EMAIL_PATTERN.matcher(email).matches()) {
            RUtil.getString(context, "string_email_format_error_toast")
        } else {
            validatePassword(context, password)
        }
    }

    private fun validatePassword(context: Context, password: String): String? {
        return if (TextUtils.isEmpty(password)) {
            RUtil.getString(context, "string_password_empty_toast")
        } else if (password.length < MIN_PASSWORD_LENGTH) {
            RUtil.getString(context, "string_password_too_short_toast")
        } else if (password.length > MAX_PASSWORD_LENGTH) {
            RUtil.getString(context, "string_password_too_long_toast")
        } else {
            null
        }
    }

    /** "Last login: <date>" in the user's language (nt_last_login_time holds one placeholder). */
    @JvmStatic
    fun formatTime(context: Context, timestamp: Long): String {
        val language = LanguageUtil.getLanguage(context)
        val pattern = if (language == LanguageUtil.LANG_ZH_CN || language == LanguageUtil.LANG_ZH_HK ||
            language == LanguageUtil.LANG_ZH_TW) "yyyy年MM月dd日" else "MMM d | yyyy"
        val time = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timestamp))
        return String.format(RUtil.getString(context, "nt_last_login_time"), time)
    }

    /**
     * The name shown for a user: its showName, else a prefix by login type joined to its cpUid.
     * The result is kept in showName so later calls return it.
     */
    @JvmStatic
    fun formatShowName(context: Context, userInfo: UserInfo): String {
        val showName = userInfo.showName
        if (!showName.isNullOrEmpty()) return showName
        val cpUid = userInfo.cpUid ?: ""
        val name = when (userInfo.loginType) {
            7 -> "Facebook$cpUid"
            3, 4 -> "Google$cpUid"
            else -> RUtil.getString(context, "string_guest_user_show_name_text") + cpUid
        }
        userInfo.showName = name
        return name
    }

    // The callers' other names for formatShowName.
    fun formatUserName(context: Context, userInfo: UserInfo) = formatShowName(context, userInfo)

    fun buildLoginToken(context: Context, userInfo: UserInfo) = formatShowName(context, userInfo)
}
