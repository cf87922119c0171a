package webview

import android.content.Context
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebView
import calvero.platform.SessionState
import com.calvero.common.utils.Logger
import com.calvero.common.utils.UrlUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Url checks of the SDK's web screens: hosts of the platform's web centre are trusted (they get
 * the custom params as headers and the session cookies), survey and privacy pages and other hosts
 * show the screen's own header.
 */
object WebUrlUtils {
    private const val TAG = "[WebUrlUtils]"

    /** Trusted hosts: these and their sub domains. */
    private val whiteListHosts = arrayOf("publisher.example")
    private const val SURVEY_HOST = "survey.publisher.example"
    private const val SURVEY_DEV_HOST = "survey-dev.publisher.example"
    private const val PRIVACY_PATH = "publisher.example/privacy"

    /** Cookies are set again with this past date to clear them. */
    private const val EXPIRED_DATE = "Mon, 17 Oct 1970 10:47:11 UTC;"
    private const val COOKIE_LIFE_MS = 3 * 60 * 60 * 1000L

    /** "https://a.b/c?d=1" gives "a.b"; an empty url gives "". */
    fun getHost(url: String?): String {
        if (url.isNullOrEmpty()) {
            Logger.errorWithTag(TAG, "getHost: the url is empty.")
            return ""
        }
        return Uri.parse(url).host ?: ""
    }

    /** The query pairs of a url ("a=1&b=2" after the "?"); pairs without a value are skipped. */
    fun getQueryParams(url: String?): Map<String, String> {
        val map = HashMap<String, String>()
        if (url.isNullOrEmpty() || !url.contains("?")) {
            return map
        }
        val parts = url.split("?")
        for (i in 1 until parts.size) {
            for (pair in parts[i].split("&")) {
                val kv = pair.split("=")
                if (kv.size >= 2 && kv[1].isNotEmpty()) {
                    map[kv[0]] = kv[1]
                }
            }
        }
        return map
    }

    /** True when host is a trusted host or one of its sub domains (case-insensitive). */
    fun isInWhitelist(host: String?): Boolean {
        if (host.isNullOrEmpty()) {
            Logger.errorWithTag(TAG, "isInWhitelist: the host is empty.")
            return false
        }
        val lowerHost = host.lowercase(Locale.ROOT)
        return whiteListHosts.any {
            val allowed = it.lowercase(Locale.ROOT)
            lowerHost == allowed || lowerHost.endsWith(".$allowed")
        }
    }

    /** The screen's own header is shown for survey and privacy pages and for pages outside the trusted hosts. */
    fun shouldShowHeader(url: String): Boolean {
        val host = getHost(url)
        if (SURVEY_HOST == host || url.contains(PRIVACY_PATH) || url.contains(SURVEY_DEV_HOST)) {
            return true
        }
        return !isInWhitelist(host)
    }

    /**
     * Gives a trusted page the session as cookies (cpUid, uid, ntToken) for three hours, after
     * clearing the ones set before. Other hosts get nothing.
     */
    fun injectCookie(context: Context, url: String?, webView: WebView) {
        if (url.isNullOrEmpty()) {
            return
        }
        val host = getHost(url)
        if (!isInWhitelist(host)) {
            Logger.warnWithTag(TAG, "injectCookie: url is not in the white list, no cookie.")
            return
        }
        try {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.setAcceptThirdPartyCookies(webView, true)
            for (allowed in whiteListHosts) {
                for (key in arrayOf("uid", "cpUid", "ntToken")) {
                    cookieManager.setCookie(allowed, "$key=; Domain=$allowed; expires=$EXPIRED_DATE")
                }
            }
            val expires = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("GMT")
            }.format(Date(System.currentTimeMillis() + COOKIE_LIFE_MS))
            val cookies = listOf(
                "cpUid=" + SessionState.userId,
                "uid=" + SessionState.deviceId,
                "ntToken=" + UrlUtils.urlEncode(SessionState.sessionToken)
            )
            for (cookie in cookies) {
                cookieManager.setCookie(host, "$cookie; Domain=$host; expires=$expires")
            }
            cookieManager.flush()
        } catch (e: Exception) {
            Logger.errorWithTag(TAG, "injectCookie: $e")
        }
    }
}
