package h5

import android.app.Activity
import android.content.ClipboardManager
import android.webkit.JavascriptInterface
import com.calvero.client.api.CALVERO
import com.calvero.client.api.utils.PlatInfo
import com.calvero.client.api.utils.RUtil
import com.calvero.client.ui.uploadlog.UploadLogUtil
import com.calvero.client.ui.web.PlatWebActivity
import com.calvero.common.utils.DeviceUtils
import com.calvero.common.utils.Logger
import app.ui.ToastUtil
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The JavaScript bridge ("ntAndroidWeb") of the SDK's web screens: what every page may ask of the
 * SDK (custom params, device and app info, a toast, the net check, the log upload, closing the
 * screen). The activity is held weakly, so every call copes with it being gone.
 */
open class BasePlugin(context: Activity) {
    @JvmField
    val activityRef: WeakReference<Activity> = WeakReference(context)

    /** The custom params the screen was opened with ("" when gone). */
    @JavascriptInterface
    open fun getCpCustomParams(): String {
        Logger.info(TAG + "getCpCustomParams...")
        val activity = activityRef.get()
        if (activity != null && !activity.isFinishing && activity is PlatWebActivity) {
            return activity.customParams
        }
        return ""
    }

    @JavascriptInterface
    open fun getDeviceInfo(): String {
        Logger.info(TAG + "getDeviceInfo...")
        val activity = activityRef.get() ?: return ""
        if (activity.isFinishing) return ""
        val json = JSONObject()
        json.put("deviceId", DeviceUtils.getDeviceId(activity))
        json.put("phonePattern", DeviceUtils.getModelAndVersion())
        json.put("clientPlat", DeviceUtils.getOsName())
        return json.toString()
    }

    @JavascriptInterface
    open fun getPlatAppInfo(): String {
        Logger.info(TAG + "getPlatAppInfo...")
        val json = JSONObject()
        json.put("appId", PlatInfo.appId)
        json.put("appChannel", PlatInfo.channelId)
        json.put("isNewUploadLog", "1")
        json.put("loginTypes", getLoginTypes())
        val thirdChannelId = CALVERO.getInstance().callMethod("getHeroChannelId", null, null, null)
        if (thirdChannelId != null) {
            json.put("thirdChannelId", thirdChannelId.toString())
        }
        return json.toString()
    }

    @JavascriptInterface
    open fun showToastForJS(text: String?) {
        Logger.infoWithTag(TAG, "showToastForJS...")
        val activity = activityRef.get() ?: return
        activity.runOnUiThread { ToastUtil.showNormalToast(activity, text) }
    }

    /** The page's "check my network" button: the SDK's manual net check for this question. */
    @JavascriptInterface
    open fun startCheckNet(questionId: String, questionMessagesId: String) {
        Logger.infoWithTag(TAG, "startCheckNet...")
        val activity = activityRef.get() ?: return
        CALVERO.getInstance().getNetToolManager()?.checkNetSdkManual(activity, questionId, questionMessagesId)
    }

    @JavascriptInterface
    open fun toCopy(content: String) {
        Logger.info(TAG + "toCopy...")
        val activity = activityRef.get() ?: return
        if (activity.isFinishing) return
        activity.runOnUiThread {
            try {
                val cmb = activity.getSystemService(Activity.CLIPBOARD_SERVICE) as ClipboardManager
                @Suppress("DEPRECATION")
                cmb.text = content.trim()
                ToastUtil.showNormalToast(
                    activity, content + " " + RUtil.getString(activity, "string_ucenter_tocope_success_toast")
                )
            } catch (e: Exception) {
                Logger.errorWithTag(TAG, "toCopy error:$e")
            }
        }
    }

    /** Uploads the latest logs for a FAQ question. */
    @JavascriptInterface
    open fun uploadLog(questionId: String, questionMessagesId: String, extra: String?) {
        Logger.infoWithTag(TAG, "uploadLog questionId=$questionId questionMessagesId=$questionMessagesId")
        val activity = activityRef.get() ?: return
        UploadLogUtil.uploadLatestLogs(activity, questionId, questionMessagesId)
    }

    /** Uploads the logs written between startTime and endTime (ms) for a FAQ question. */
    @JavascriptInterface
    open fun uploadLog(questionId: String, questionMessagesId: String, startTime: String?, endTime: String?) {
        Logger.infoWithTag(TAG, "uploadLog questionId=$questionId questionMessagesId=$questionMessagesId startTime=$startTime endTime=$endTime")
        val activity = activityRef.get() ?: return
        UploadLogUtil.uploadLogsSince(activity, questionId, questionMessagesId, startTime, endTime)
    }

    @JavascriptInterface
    open fun webClose() {
        Logger.info(TAG + "webClose...")
        val activity = activityRef.get()
        if (activity != null && !activity.isFinishing) {
            activity.finish()
        }
    }

    /** The platform login types the config allows, in a fixed order ("guest,platAccount,inherit"). */
    private fun getLoginTypes(): String {
        val funChannel = PlatInfo.getFunChannels()
        return listOf("guest", "platAccount", "inherit").filter { funChannel.contains(it) }.joinToString(",")
    }

    companion object {
        const val TAG = "[BasePlugin]"
    }
}
