package com.calvero.client.website.utils

import android.content.Context
import com.calvero.client.api.utils.RUtil

/**
 * Turns a platform or client error code into the message shown to the user. Each code has its
 * text under the string name string_error_code_<code> (negative codes as _neg<n>); codes without
 * one show the network text for client transport errors, else the unknown-error text with the
 * code appended.
 */
object ErrorCodeHelper {

    /** Client transport codes (no network, connection, HTTP status, read, empty body, timeout, certificate). */
    private val networkCodes = setOf(-200, -300, -301, -302, -400, -408, -500)

    /** The name the SelriVo pay calls. */
    fun getErrorMsg(context: Context, code: Int): String = getErrorMessage(context, code)

    @JvmStatic
    fun getErrorMessage(context: Context, code: Int): String {
        val name = if (code < 0) "string_error_code_neg${-code}" else "string_error_code_$code"
        val message = RUtil.getString(context, name)
        if (message.isNotEmpty()) return message
        if (code in networkCodes) return RUtil.getString(context, "string_network_error_toast")
        return RUtil.getString(context, "string_unknown_error_toast") + code
    }
}
