/*
 * Builds URL query strings from parameter maps, cuts the host out of a URL and UTF-8-encodes
 * values, turning null or empty values into an empty string.
 */
package com.calvero.common.utils

import android.text.TextUtils
import java.net.URLEncoder

object UrlUtils {

    private const val TAG = "[UrlUtils]"
    private const val CHARSET_NAME = "UTF-8"
    private const val PATH_SEPARATOR = "/"

    var methodGet = "GET"
    var methodPost = "POST"
    var methodPostJson = "POST_JSON"

    /**
     * 拼接请求参数，GET 请求以 "?" 开头，其余参数以 "&" 分隔
     */
    fun buildQueryString(method: String, params: Map<String, *>): String {
        val sb = StringBuilder()
        var index = 0
        for ((k, value) in params) {
            val v = urlEncode(value as String?)
            // Only the first pair of a GET gets "?"; every other pair gets "&". Example: a=1, b="x
            // y" gives ?a=1&b=x+y for GET and &a=1&b=x+y otherwise. Keys are not encoded, and
            // values must be String or null or the cast throws.
            if (index == 0 && method == methodGet) {
                sb.append("?")
            } else {
                sb.append("&")
            }
            sb.append(k).append("=").append(v)
            index++
        }
        return sb.toString()
    }

    fun extractHost(strUrl: String): String {
        var strHost = strUrl.substringAfter("//")
        if (strHost.contains(PATH_SEPARATOR)) {
            strHost = strHost.substring(0, strHost.indexOf(PATH_SEPARATOR))
        }
        return strHost
    }

    fun encodeParams(params: Map<String, Any?>?): String {
        // A null map gives an empty string; values pass through toString before encoding, and no
        // leading "?" or "&" is added.
        return params?.entries?.joinToString(separator = "&") { "${it.key}=${urlEncode(it.value?.toString())}" }
            .orEmpty()
    }

    @JvmStatic
    fun urlEncode(str: String?): String {
        return if (TextUtils.isEmpty(str)) "" else try {
            URLEncoder.encode(str, CHARSET_NAME)
        } catch (e: Exception) {
            Logger.error("$TAG" + "toURLEncoded error:" + e)
            ""
        } ?: ""
    }
}
