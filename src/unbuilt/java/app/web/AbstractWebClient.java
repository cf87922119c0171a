/*
 * Routes WebView navigation: links whose scheme is not http or https are handed to the system as
 * intents instead of loading in the WebView, and http(s) loads get cookies injected first. Both
 * shouldOverrideUrlLoading overloads call handleUri before anything else, and onPageStarted
 * injects cookies for the page being loaded. Any SSL error cancels the load.
 */
package app.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.calvero.common.utils.SdkLogger;

/**
 * 重写WebViewClient，使H5中的短信、拨号链接，采用系统发送/打开，不采用webview跳转
 */
public class AbstractWebClient extends WebViewClient {

    public static final String TAG = "AbstractWebClient# ";
    public String httpScheme = "http";
    public String httpsScheme = "https";
    public String smsScheme = "sms";

    public Context context;

    public AbstractWebClient(Context ctx) {
        context = ctx;
    }

    /**
     * Returns true when the URI has been dealt with and the WebView must not load it. A null
     * scheme fails both equalsIgnoreCase checks, so it is also sent out as an intent; for example
     * "tel:123" becomes an ACTION_VIEW intent.
     */
    public final boolean handleUri(Uri uri) {
        SdkLogger.debugJoined(TAG, "handleUri:", uri.toString());

        String scheme = uri.getScheme();
        if (!httpScheme.equalsIgnoreCase(scheme) && !httpsScheme.equalsIgnoreCase(scheme)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector leaves the target to be resolved by action,
                // category and data alone.
                intent.setComponent(null);
                intent.setSelector(null);
                context.startActivity(intent);
            } catch (Exception e) {
                SdkLogger.errorJoined(TAG + "handleUri: host https intent exception ", e.toString());
            }
            return true;
        }
        if (scheme.equalsIgnoreCase(smsScheme)) {
            try {
                Intent in = new Intent();
                in.setAction(Intent.ACTION_SENDTO);
                in.setData(uri);
                context.startActivity(in);
            } catch (Exception e) {
                SdkLogger.errorJoined(TAG + "handleUri: host sms intent exception ", e.toString());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
        String src = s;
        // Injects cookies for the URL about to load, in addition to the injection done in
        // shouldOverrideUrlLoading.
        WebUtils.injectCookie(context, src, webView);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        // The handler is cancelled here as well as by the default handling in super, so a page
        // with a certificate error never loads.
        handler.cancel();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // The URL string is built before handleUri runs, but only http(s) URLs reach the cookie
        // injection below.
        if (handleUri(request.getUrl())) return true;
        WebUtils.injectCookie(context, url, view);
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (handleUri(Uri.parse(url)))
            return true;

        WebUtils.injectCookie(context, url, view);
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Adds no handling of its own; load errors get only the default behaviour.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(webView, request, error);
    }
}
