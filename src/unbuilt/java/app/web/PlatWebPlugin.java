/*
 * Implements the methods an H5 page calls through the WebView JavaScript bridge; only methods
 * marked @JavascriptInterface are reachable from the page. Each one looks up the host activity
 * through a weak reference so the bridge does not keep it alive. Methods that use the activity's
 * state first check that it exists and is not finishing, and return an empty string when they
 * cannot produce data. The toast, network-check and log-upload methods pass the activity on even
 * if it has been collected.
 */
package app.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Build;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import app.upload.UploadLogUtil;
import com.calvero.client.api.INetTool;
import com.calvero.client.api.CALVERO;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.api.utils.RUtil;
import com.calvero.client.ui.web.PlatWebActivity;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.SdkLogger;

import ui.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

/**
 * H5 插件,使用JavaScriptInterface来使用Javascript,主要用于暴露给JavaScript调用的API。
 * 此类必须与@JavascriptInterface一起使用（API 17+）
 */
public class PlatWebPlugin implements WebPluginApi {
    public static final String TAG = "[PlatWebPlugin]";

    /**
     * Weak so that the WebView holding this plugin does not keep a finished activity from being
     * collected.
     */
    public WeakReference<Activity> activityRef;

    public PlatWebPlugin(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }


    public final void sendFeedback(String action, String tips) {
        Activity activity = activityRef.get();
        UploadLogUtil.uploadRecentLogs(activity, action, tips);
    }

    @Override
    @JavascriptInterface
    public String getCpCustomParams() {
        SdkLogger.info(TAG + "getCpCustomParams...");
        Activity activity = activityRef.get();
        String param = "";
        if (activity != null && !activity.isFinishing()) {
            // Assumes the host is a PlatWebActivity; any other activity makes this cast throw.
            PlatWebActivity webActivity = (PlatWebActivity) activity;
            param = webActivity.getCustomParams();
        }
        return param;
    }

    @Override
    @JavascriptInterface
    public String getDeviceInfo() {
        SdkLogger.info(TAG + "getDeviceInfo...");
        Activity ctx = activityRef.get();
        JSONObject jsonObject = null;
        if (ctx != null && !ctx.isFinishing()) {
            // Device parameters need a live activity; otherwise the page receives an empty string.
            Map<String, Object> deviceParams = WebUtils.addDeviceParams(null, ctx);
            jsonObject = JsonUtils.mapToJsonObjectAny(deviceParams);
        }
        return jsonObject != null ? jsonObject.toString() : "";
    }

    @Override
    @JavascriptInterface
    public String getPlatAppInfo() {
        SdkLogger.info(TAG + "getPlatAppInfo...");
        // Needs no activity, so it answers even after the page's activity has gone.
        Map<String, Object> baseParams = WebUtils.addAppParams(null);
        JSONObject jsonObject = JsonUtils.mapToJsonObjectAny(baseParams);
        return jsonObject != null ? jsonObject.toString() : "";
    }

    @Override
    @JavascriptInterface
    public void showToastForJS(String text) {
        SdkLogger.infoJoined(TAG, "showToastForJS...");
        final Activity activity = activityRef.get();
        ToastUtil.showNormalToastText(activity, text);
    }

    @Override
    @JavascriptInterface
    public void startCheckNet(@NonNull String KEY_arg1, @NonNull String KEY_arg2) {
        SdkLogger.infoJoined(TAG, "startCheckNet...");
        final Activity activity = activityRef.get();
        INetTool netSdkUtils = CALVERO.getInstance().getNetToolManager();
        // When no network tool manager is available, the call does nothing and gives the page no
        // feedback.
        if (netSdkUtils != null) {
            netSdkUtils.checkNetSdkManual(activity, KEY_arg1, KEY_arg2);
        }
    }

    @Override
    @JavascriptInterface
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void toCopy(String content) {
        SdkLogger.info(TAG + "toCopy...");
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            try {
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                // The clipboard gets the trimmed text, while the toast shows the untrimmed text
                // followed by the localized success string.
                cmb.setText(content.trim());
                ToastUtil.showToastText(activity, content + " " + RUtil.getString(activity, "string_ucenter_tocope_success_toast"));
            } catch (Exception e) {
                // Copy failures are logged only in debug builds; otherwise they are dropped
                // silently.
                if (PlatInfo.isDebug()) {
                    SdkLogger.errorJoined(TAG, "toCopy error:" + e.toString());
                }
            }
        }
    }

    @Override
    @JavascriptInterface
    @Deprecated
    public void uploadLog(@NonNull String KEY_arg1, @NonNull String KEY_arg2, String KEY_arg3) {
        // KEY_arg3 is ignored; only the two ids are passed to the recent-log upload.
        SdkLogger.infoJoined(TAG, "uploadLog questionId=", KEY_arg1, "questionMessagesId=", KEY_arg2);
        final Activity activity = activityRef.get();
        UploadLogUtil.uploadRecentLogs(activity, KEY_arg1, KEY_arg2);
    }

    @Override
    @JavascriptInterface
    public void webClose() {
        SdkLogger.info(TAG + "webClose...");
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            Activity ctx = activity;
            // Closing the page finishes the whole host activity.
            ctx.finish();
        }
    }

    @Override
    @JavascriptInterface
    public void uploadLog(@NonNull String KEY_arg1, @NonNull String KEY_arg2, String KEY_arg3, String KEY_arg4) {
        // The four-argument form passes all four values, the last two logged as start and end
        // times, to the ranged log upload.
        SdkLogger.infoJoined(TAG, "uploadLog questionId=", KEY_arg1, "questionMessagesId=", KEY_arg2, "startTime=", KEY_arg3, "endTime=", KEY_arg4);
        final Activity activity = activityRef.get();
        UploadLogUtil.uploadLogsInRange(activity, KEY_arg1, KEY_arg2, KEY_arg3, KEY_arg4);
    }
}
