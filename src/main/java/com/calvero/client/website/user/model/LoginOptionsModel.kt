package com.calvero.client.website.user.model

import com.calvero.client.api.utils.PlatInfo
import com.calvero.common.utils.NtsLog
import model.LoginMethodInfo

/**
 * The login methods each login screen offers, from the configured fun channels (HwFunChannels),
 * in their order. A screen leaves out itself: the account login screen has no platform-account
 * entry, the inherit screen no inherit entry, the bind screen no guest or inherit entry.
 */
class LoginOptionsModel {
    companion object {
        private const val TAG = "[LoginOptionsModel]"
        private const val BIND = "bind"
        private const val PLAT_ACC_LOGIN = "platAccLogin"
        private const val LAST_LOGIN = "lastLogin"
        private const val INHERIT_LOGIN = "inheritLogin"
    }

    /** Bind screen. */
    val loginMethods: List<LoginMethodInfo>
        get() = buildMethods(BIND)

    /** Account (e-mail) login screen. */
    fun getPlatAccountMethods(): MutableList<LoginMethodInfo> = buildMethods(PLAT_ACC_LOGIN)

    /** Inherit login screen. */
    fun getSupportLoginList(): MutableList<LoginMethodInfo> = buildMethods(INHERIT_LOGIN)

    /** Last-login screen. */
    fun loadLoginMethods(): MutableList<LoginMethodInfo> = buildMethods(LAST_LOGIN)

    private fun buildMethods(page: String): MutableList<LoginMethodInfo> {
        val methods = ArrayList<LoginMethodInfo>()
        val channels = PlatInfo.getFunChannels().split(",").map { it.trim() }.filter { it.isNotEmpty() }
        if (channels.isEmpty()) {
            NtsLog.warnWithTag(TAG, "allFunChannelName empty.")
            return methods
        }
        for (channel in channels) {
            when {
                channel == "facebook" -> methods.add(LoginMethodInfo(7, "nt_login_fb", "nt_other_login_facebook_logo"))
                channel == "google" -> methods.add(LoginMethodInfo(3, "nt_login_google", "nt_login_google_signin"))
                channel == "googlegame" -> methods.add(LoginMethodInfo(4, "nt_login_gp", "nt_other_google_login_logo"))
                channel == "guest" && page != BIND ->
                    methods.add(LoginMethodInfo(1, "nt_login_guest", "nt_other_login_guest_logo"))
                channel == "platAccount" && page != PLAT_ACC_LOGIN ->
                    methods.add(LoginMethodInfo(2, "nt_login_nt_account", "nt_login_nt_account"))
                channel == "inherit" && page != INHERIT_LOGIN && page != BIND ->
                    methods.add(LoginMethodInfo(100, "nt_login_inherit_account", "nt_login_introduce"))
            }
        }
        return methods
    }
}
