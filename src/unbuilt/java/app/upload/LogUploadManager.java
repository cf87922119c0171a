/*
 * Coordinates log uploads. uploadLog throttles uploads the user asks for, merges JSON parameters,
 * gathers files through UploadLogUtil and hands them to uploadWithSign. uploadEventLogs sends
 * files for a server-notified event. registerBackgroundUploader makes each return to the
 * foreground ask the server, through LogUploadModel.notifyLogEvent, whether logs are wanted. The
 * static uploadRestricted flag is shared with LogUploadModel, which clears it after a failed
 * upload; lastUploadTime belongs to each manager instance.
 */
package app.upload;

import android.app.Application;
import android.content.Context;

import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.common.utils.AppForegroundMonitor;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.SdkLogger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import parse.RequestParams;

public class LogUploadManager{

    public static final String LOG_TAG = "[UploadLogManager]";

    /**
     * Starts true, so the throttle applies from the first call. LogUploadModel sets it false after
     * a failed upload, and uploadLog sets it true again.
     */
    public static boolean uploadRestricted = true;
    public long lastUploadTime = 0L;
    /**
     * Five minutes in milliseconds: 1000 * 60 * 5 = 300000.
     */
    public long uploadIntervalMillis = 1000 * 60 * 5;


    public static void notifyUploadEvent(final Context context, String deviceId) {
        SdkLogger.warn("log up notify event");
        LogUploadModel logUploadModel = new LogUploadModel();
        logUploadModel.notifyLogEvent(context, deviceId);
    }


    /**
     * Upload log.
     * @param userParams json parameters added to the upload request
     * @param callBack  generic call back
     */

    public void uploadLog(Context context, String userParams, GenericCallBack callBack) {
        Map<String, Object> params = new HashMap<>();

        long currentTimeMillis = System.currentTimeMillis();
        // With the flag on, a call 120000 ms after the last accepted one is rejected, since 120000
        // < 300000. With the flag off, the time check is skipped. A new instance starts at
        // lastUploadTime 0 and so always passes on its first call.
        if (uploadRestricted && currentTimeMillis - lastUploadTime < uploadIntervalMillis) {
            SdkLogger.warnJoined(LOG_TAG, "uploadLog: can NOT upload in 5 min.");

            // The callback receives code 3005 for this rejected case, and nothing is uploaded.
            if(callBack!=null)
                callBack.onGenericCallBack(3005,"",null);

            return;
        } else {
            // The time is stamped before any files are checked, so a call that later finds no logs
            // still starts a new interval.
            lastUploadTime = System.currentTimeMillis();
        }
        uploadRestricted = true;

        // Keys from userParams go into the request; a null parse result adds nothing.
        Map<String, Object> map = JsonUtils.jsonToMap(userParams);
        if(map != null) {
            params.putAll(map);
        }

        List<File> uploadFiles = UploadLogUtil.getUploadFiles(context);
        List<File> sdkLogFiles = UploadLogUtil.getRecentSdkFiles(context);

        // A true result from handleNoLogs ends the call before any upload map is built.
        boolean terminate= UploadLogUtil.handleNoLogs(callBack,uploadFiles,sdkLogFiles);

        if (terminate) {
            return;
        }

        Map<String, List<File>> logFiles = UploadLogUtil.buildUploadMap(uploadFiles, sdkLogFiles);

        UploadLogUtil.uploadWithSign(context, params, callBack,logFiles);
    }

    /**
     * Upload log Files.
     * @param eventId  the eventId
     * @param logFiles the logFiles want to upload
     */
    public void uploadEventLogs(Context context, String eventId, Map<String, List<File>> logFiles) {

        Map<String, Object> params = new HashMap<>();
        // Event uploads skip the throttle used by uploadLog and pass a null callback, so no caller
        // hears the outcome.
        RequestParams.putParam(params, "eventId", eventId);
        UploadLogUtil.uploadWithSign(context, params, null, logFiles);
    }


    /**
     * register app background uploader
     */
    public static void registerBackgroundUploader(final Application application,String deviceId) {
        AppForegroundMonitor appForegroundMonitor = AppForegroundMonitor.getInstance(application);
        appForegroundMonitor.addListener(new AppForegroundMonitor.AppStateListener() {
            @Override
            public void onBackground() {
                SdkLogger.warn("onBecomeBackground..");
            }

            @Override
            public void onForeground() {
                // Each foreground transition sends one notify request, always with the deviceId
                // captured at registration.
                notifyUploadEvent(application.getApplicationContext(),deviceId);
            }
        });
    }

    public void logMessage(String tag, int delay, int maxCount) {
        // Stores tag, delay and maxCount through UploadLogUtil.setUploadParam; no message is
        // written here.
        UploadLogUtil.setUploadParam(tag, delay, maxCount);
    }
}
