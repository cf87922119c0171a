/*
 * Hosts a web page named by intent extras in a WebView, with a header, a progress bar and back and
 * close buttons that are looked up by resource name. onCreate runs in a fixed order: register with
 * ActivityStack, apply the language, inflate the views, configure the WebView and its clients,
 * read the url and customParams extras, choose the orientation, then load. Hosts on the whitelist
 * get the BasePlugin JavaScript interface and customParams sent as request headers. JavaScript is
 * turned off in onStop and back on in onResume. ChromeClient swaps fullscreen custom views into
 * the frame, and onActivityResult delivers file chooser results.
 */
package com.calvero.client.ui.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebChromeClient.CustomViewCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.utils.ActivityStack
import com.calvero.common.utils.DeviceUtils
import com.calvero.common.utils.JsonUtils
import com.calvero.common.utils.LanguageUtil
import com.calvero.common.utils.Logger

import org.json.JSONObject

import app.ui.ToastUtil
import h5.BasePlugin

import webview.BaseWebViewClient
import webview.FileChooserChromeClient
import webview.WebUrlUtils

open class PlatWebActivity : Activity() {

    /**
     * Its child is swapped between the WebView and a fullscreen custom view by ChromeClient.
     */
    private lateinit var webFrameLayout: FrameLayout;//装webView的容器
    lateinit var webView: WebView;
    private lateinit var loadingProgressBar: ProgressBar;
    private lateinit var backImageButton: ImageButton;
    private lateinit var closeImageButton: ImageButton;
    private lateinit var titleTextView: TextView;
    private lateinit var headerRelativeLayout: RelativeLayout;

    /**
     * Pending file chooser callbacks for the single-Uri and the Uri-array forms. onActivityResult
     * answers each one once and then clears it.
     */
    var uploadCallback: ValueCallback<Uri>? = null
    var uploadArrayCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Non-null while a fullscreen custom view replaces the WebView; a second show request is
     * refused while it is set.
     */
    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null

    /**
     * Intent extra keys, URL query keys and the values compared against them: portraitValue "1"
     * selects portrait, and autoRotateValue 1 matches the system auto-rotate setting being on.
     */
    private val customParamsKey = "customParams"
    private val hrefUrlKey = "hrefUrl"
    private val orientationKey = "orientation"
    private val isPortraitKey = "isPortrait"
    private val portraitValue = "1"
    private val autoRotateValue= 1

    private var title: String = ""
    private var url: String = ""
    var customParams: String = ""
        private set

    /**
     * The JavaScript name under which BasePlugin is exposed, added only for whitelisted hosts.
     */
    private val jsInterfaceName = "ntAndroidWeb"

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStack.INSTANCE.pushActivity(this)
        try {
            LanguageUtil.changeAppLanguage(this)
            initViews()
        } catch (e: Exception) {
            Logger.error(TAG, "web view $url")
            Logger.errorWithDetail(TAG, "Exception:", e.toString())
            finish()
            return
        }

        // Order matters: the settings and clients must be in place before loadUrl2, and
        // parseIntentExtras must fill url before updateOrientation and loadUrl2 read it.
        configureWebView()
        parseIntentExtras()
        updateOrientation()
        loadUrl2()
    }

    override fun onStop() {
        // JavaScript is off while the screen is not visible; onResume turns it back on.
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = false
        super.onStop()
    }

    override fun onDestroy() {
        // webView is lateinit and stays unassigned if initViews failed before setting it, and
        // reading it would throw, so only super runs.
        if (!::webView.isInitialized) {
            super.onDestroy()
            return
        }
        val parent = webView.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(webView)
        }
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = false
        webView.clearHistory()
        webView.clearAnimation()
        webView.removeAllViews()
        // A failure in destroy is only logged, so super.onDestroy still runs.
        try {
            webView.destroy()
        } catch (ex: Exception) {
            Logger.logMessage("$TAG" + "onDestroy" + ":webview destroy error:$ex")
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The single file is data.data only for RESULT_OK with an Intent; otherwise null is
            // delivered, which tells the page that nothing was picked.
            REQUEST_CODE_FILE -> {
                if (uploadCallback == null) return
                var result: Uri? = null
                if (resultCode == Activity.RESULT_OK && null != data) {
                    result = data.data
                }
                if (uploadCallback != null) uploadCallback!!.onReceiveValue(result)
                uploadCallback = null

            }
            REQUEST_CODE_FILE_ARRAY -> {
                if (uploadArrayCallback == null) return
                // parseResult turns resultCode and data into a Uri array, or null when the pick
                // did not succeed.
                uploadArrayCallback!!.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
                uploadArrayCallback = null
            }
            else -> {
                // Any other request code only shows the upload failure toast.
                ToastUtil.showNormalToast(this, RUtil.getString(this, "string_file_upload_falie_toast"))
            }
        }
    }

    override fun onBackPressed() {
        // Back walks the WebView history first; only when there is no history does the activity
        // handle back itself.
        if (webView.canGoBack()) {
            Logger.debug(TAG, " onBackPressed goBack")
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        val webSettings: WebSettings = webView.settings
        // Re-enables the JavaScript turned off in onStop and hides the system UI each time the
        // screen returns.
        webSettings.javaScriptEnabled = true
        DeviceUtils.hideSystemUi(this)
        super.onResume()
    }

    private fun parseIntentExtras() {
        // Extras replace url and customParams only when present. The title comes from the "title"
        // key of customParams and is shown only if it is non-empty; the returned JSONObject is not
        // used here.
        intent?.apply {
            this.getStringExtra(hrefUrlKey)?.run { url = this }
            this.getStringExtra(customParamsKey)?.run { customParams = this }
            parseCustomParams(customParams)
            if (title.isNotEmpty()) { titleTextView.text = title }
        }
    }

    /**
     * Thin wrappers that forward navigation to the WebView.
     */
    fun goBack2() {
        webView.goBack()
    }

    fun reload2() {
        webView.reload()
    }

    fun canGoBack2():Boolean {
        return webView.canGoBack()
    }

    @SuppressLint("JavascriptInterface")
    private fun initViews() {
        // The layout and view ids are resolved by name at runtime through RUtil. A view that can't
        // be found makes findViewByName throw through !!, which onCreate catches and then
        // finishes.
        setContentView(RUtil.getLayoutId(this, "nt_web"))
        KeyboardLayoutAdjuster.launch(this);

        webFrameLayout = findViewByName("nt_web_fl") as FrameLayout
        webView = findViewByName("nt_web_webview") as WebView
        loadingProgressBar = findViewByName("nt_web_progress") as ProgressBar
        backImageButton = findViewByName("nt_web_back_img") as ImageButton
        closeImageButton = findViewByName("nt_web_close_img") as ImageButton
        titleTextView = findViewByName("nt_web_title_tv") as TextView
        headerRelativeLayout = findViewByName("nt_web_header_rl") as RelativeLayout

        // Same rule as onBackPressed: history first, else finish.
        backImageButton.setOnClickListener {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                finish()
            }
        }

        closeImageButton.setOnClickListener {
            finish()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        // Pages are fetched without the cache, while file access and mixed HTTP/HTTPS content are
        // allowed.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.allowFileAccess = true
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

        // js客户端给网站传变量
        webSettings.userAgentString += "/clientPlat=android/sdkVersion=4.0.22/lang=${LanguageUtil.getLanguage(this)}/"

        // ChromeClient receives the same two request codes that onActivityResult matches.
        webView.webViewClient = WebClient(this)
        webView.webChromeClient = ChromeClient(this, REQUEST_CODE_FILE, REQUEST_CODE_FILE_ARRAY)
    }

    inner class WebClient(mContext: Context) : BaseWebViewClient(mContext) {
        /**
         * Each page start shows the progress bar, and shows the header only when
         * WebUrlUtils.shouldShowHeader accepts the URL; onPageFinished hides the bar again.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            loadingProgressBar.visibility = View.VISIBLE
            Logger.info(TAG + "open web url:" + url)

            if (WebUrlUtils.shouldShowHeader(url)) {
                headerRelativeLayout.visibility = View.VISIBLE
            } else {
                headerRelativeLayout.visibility = View.GONE
            }

        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            Logger.info(TAG + "onPageFinished:open web url:" + url)
            if (loadingProgressBar.visibility != View.GONE){
                loadingProgressBar.visibility = View.GONE
            }
        }

    }

    inner class ChromeClient(activity: Activity, fileRequestCode: Int, fileArrayRequestCode: Int) : FileChooserChromeClient(activity, fileRequestCode, fileArrayRequestCode) {
        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            super.onShowCustomView(view, callback)
            // The WebView is hidden before the check, so a refused duplicate request, answered via
            // onCustomViewHidden, still leaves the WebView hidden while the current custom view
            // keeps showing.
            webView.visibility = View.GONE
            if (customView != null) {
                callback.onCustomViewHidden()
                return
            }
            // The custom view takes the WebView's place in the frame, and the callback is kept for
            // onHideCustomView.
            webFrameLayout.removeView(webView)
            webFrameLayout.addView(view)
            customView = view
            customViewCallback = callback
            webFrameLayout.visibility = View.VISIBLE
        }

        override fun onHideCustomView() {
            super.onHideCustomView()
            // Does nothing when no custom view is showing.
            if (customView == null) {
                return
            }
            customView!!.visibility = View.GONE
            // Reverses onShowCustomView. The WebView is removed before it is re-added, so addView
            // never gets a view that already has a parent, and the stored callback is then
            // notified.
            webFrameLayout.removeView(customView)
            webFrameLayout.removeView(webView)
            customView = null
            webView.visibility = View.VISIBLE
            webFrameLayout.addView(webView)
            if (customViewCallback != null) customViewCallback!!.onCustomViewHidden()
        }
    }

    private fun parseCustomParams(customParams: String?): JSONObject {
        // Returns an empty JSONObject for null, empty or unparsable input. On success it also sets
        // title as a side effect; for example, {"title":"Help"} sets title to Help.
        var customParamsJSONObject = JSONObject()
        try {
            if (!customParams.isNullOrEmpty()) {
                customParamsJSONObject = JSONObject(customParams)
                this.title = JsonUtils.optString(customParamsJSONObject, "title")
            }
        }catch (e: Exception) {
            Logger.error(TAG, "parseCustomParams: Error parsing custom params $customParams - ${e.localizedMessage}")
        }

        return customParamsJSONObject
    }

    private fun updateOrientation() {
        // Precedence: the isPortrait query param wins ("1" gives portrait, any other value user
        // landscape). Otherwise orientation=1 gives portrait. Otherwise the sensor is used when
        // auto-rotate is 1, and user landscape when it is not. Example:
        // ?isPortrait=0&orientation=1 gives landscape, because isPortrait is checked first.
        var params: Map<String, String>? = WebUrlUtils.getQueryParams(url)
        if (params!!.containsKey(isPortraitKey)) {
            requestedOrientation = if (portraitValue == params[isPortraitKey]) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
            }
        } else {
            if (params.containsKey(orientationKey) && portraitValue == params[orientationKey]) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                //获取自动旋转开关状态
                var autoRotate = getAccelerometerRotation()
                requestedOrientation = if (autoRotate == autoRotateValue) {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
                }
            }
        }
    }

    private fun loadUrl2() {
        if (url.isNotEmpty()) {
            // Non-whitelisted hosts load with no extra headers and without the JavaScript
            // interface.
            var headers: Map<String, String> = mutableMapOf()
            val isInWhiteList = WebUrlUtils.isInWhitelist(WebUrlUtils.getHost(url))
            if (isInWhiteList) {
                Logger.debug(TAG, "URL is in the whitelist")
                // Added before loadUrl so that the interface exists for the page being loaded.
                webView.addJavascriptInterface(BasePlugin(this), jsInterfaceName)
                val customParamsJSONObject = parseCustomParams(customParams)
                // customParams is parsed again and turned into the header map by JsonUtils.toMap;
                // a null result falls back to an empty map.
                headers = JsonUtils.toMap(null, customParamsJSONObject) ?: mutableMapOf()
            }

            webView.loadUrl(url, headers)
        } else {
            Logger.error(TAG, "Web URL is empty!")
        }
    }

    private fun getAccelerometerRotation(): Int {
        try {
            // A missing auto-rotate setting counts as 0, which updateOrientation treats as off and
            // so picks user landscape.
            return Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
            return 0
        }
    }

    private fun findViewByName(name: String): View {
        return findViewById<View>(RUtil.getViewId(this, name))!!
    }

    companion object {
        const val TAG = "[PlatWebActivity]"
        /**
         * These values are matched in onActivityResult; they differ so that single-file and
         * multi-file results can be told apart.
         */
        const val REQUEST_CODE_FILE = 1
        const val REQUEST_CODE_FILE_ARRAY = 100
    }
}
