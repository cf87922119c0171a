package com.calvero.common.utils

import android.content.Context

/**
 * The network queries under the names the net tool and channels call; the work is done by
 * [NetworkUtils].
 */
object NetworkUtil {

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean = NetworkUtils.hasConnectedNetwork(context)

    /** "wifi", "2G".."5G", "none", ... */
    @JvmStatic
    fun getNetworkType(context: Context): String = NetworkUtils.getNetworkGeneration(context)

    @JvmStatic
    fun isMobileNetwork(context: Context): Boolean = NetworkUtils.isConnectedActive(context)

    @JvmStatic
    fun getNetworkOperator(context: Context): String = NetworkUtils.getNetworkOperator(context) ?: ""

    @JvmStatic
    fun getNetworkOperatorName(context: Context): String = NetworkUtils.getNetworkOperatorName(context) ?: ""

    @JvmStatic
    fun getNetworkOperatorCountry(context: Context): String = NetworkUtils.getNetworkCountryIso(context) ?: ""
}
