package webview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.calvero.common.utils.Logger

/**
 * Web client of the SDK's web screens: links of other schemes (sms, tel, market, ...) go to the
 * system, trusted pages get the session cookies before they load, and any SSL error stops the load.
 */
open class BaseWebViewClient(protected val context: Context) : WebViewClient() {

    /**
     * True when the uri was handed to the system and the web view must not load it.
     */
    protected fun handleUri(uri: Uri): Boolean {
        val scheme = uri.scheme
        if (!"http".equals(scheme, true) && !"https".equals(scheme, true)) {
            try {
                val intent = if ("sms".equals(scheme, true)) {
                    Intent(Intent.ACTION_SENDTO, uri)
                } else {
                    Intent(Intent.ACTION_VIEW, uri).apply {
                        addCategory(Intent.CATEGORY_BROWSABLE)
                        component = null
                        selector = null
                    }
                }
                context.startActivity(intent)
            } catch (e: Exception) {
                Logger.errorWithTag(TAG, "handleUri: $uri $e")
            }
            return true
        }
        return false
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        WebUrlUtils.injectCookie(context, url, view)
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        handler.cancel()
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        if (handleUri(request.url)) return true
        WebUrlUtils.injectCookie(context, request.url.toString(), view)
        return super.shouldOverrideUrlLoading(view, request)
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (handleUri(Uri.parse(url))) return true
        WebUrlUtils.injectCookie(context, url, view)
        @Suppress("DEPRECATION")
        return super.shouldOverrideUrlLoading(view, url)
    }

    companion object {
        const val TAG = "[BaseWebViewClient]"
    }
}
