package webview

import android.app.Activity
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.calvero.client.ui.web.PlatWebActivity
import com.calvero.common.utils.Logger

/**
 * Chrome client of the SDK's web screens: a page's file input opens the system's file picker; the
 * picked file comes back through the activity's onActivityResult under fileRequestCode
 * (one file) or fileArrayRequestCode (several), where PlatWebActivity hands it to the page.
 */
open class FileChooserChromeClient(
    protected val activity: Activity,
    private val fileRequestCode: Int,
    private val fileArrayRequestCode: Int
) : WebChromeClient() {

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        val webActivity = activity as? PlatWebActivity
        webActivity?.uploadArrayCallback?.onReceiveValue(null)
        webActivity?.uploadArrayCallback = filePathCallback
        return try {
            activity.startActivityForResult(fileChooserParams.createIntent(), fileArrayRequestCode)
            true
        } catch (e: Exception) {
            Logger.errorWithTag(TAG, "onShowFileChooser: $e")
            webActivity?.uploadArrayCallback = null
            false
        }
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        super.onShowCustomView(view, callback)
    }

    override fun onHideCustomView() {
        super.onHideCustomView()
    }

    companion object {
        const val TAG = "[FileChooserChromeClient]"
    }
}
