/*
 * Sends log-related requests through the BaseModel helpers. notifyLogEvent asks the server for a
 * pending log event, posts how many files each group will send through setExpectedUploadNumber,
 * then uploads them with LogUploadManager.uploadEventLogs. uploadFeedbackLogs posts files attached
 * to a feedback message, signed through RsaSignUtil. uploadLogs posts a multipart log body and
 * reports the result to a callback. UploadLogUtil.pending is set when a notify starts, and is
 * cleared on failure, when no upload follows, or when uploadLogs finishes.
 */
package app.upload;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.core.entity.NotifiedLogEvent;
import com.calvero.client.ui.web.PlatWebActivity;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.okhttp.BaseModel;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LogFileUtils;
import com.calvero.common.utils.RsaSignUtil;
import com.calvero.common.utils.SdkLogger;
import com.calvero.common.utils.UrlUtils;

import parse.RequestParams;
import parse.SwitchParser;
import platform.ChannelHolder;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LogUploadModel extends BaseModel {

    public static final String LOG_TAG = "[UploadFileModel]";

    /**
     * The endpoint paths are public and non-final, so they can be reassigned at runtime.
     */
    public static String messagesLoggerPath = "uout/other/upload/faq/messagesLogger";

    public static String uploadLogPath = "uout/other/upload/log";

    public static String notifiedLogEventPath = "uout/other/get/user/log/upload/to/be/notified/event";

    public static String expectedUploadNumberPath = "uout/other/set/user/log/upload/event/expected/number";

    /**
     * Used only by uploadFeedbackLogs, to move a zone id into the area id key.
     */
    public static String AREA_ID_KEY = "areaId";

    public static String ZONE_ID_KEY = "zoneId";


    public void notifyLogEvent(final Context context, String deviceId) {
        // Without a device ID nothing is sent, and pending keeps its previous value.
        if(TextUtils.isEmpty(deviceId)) {
            SdkLogger.errorJoined(LOG_TAG, "deviceId is empty!");
            return;
        }
        // Set before the request; each callback path below resets it, except the one that starts
        // an upload.
        UploadLogUtil.pending =true;

        Map<String,Object> params = new HashMap<>();
        RequestParams.putParam(params,"appId", PlatInfo.getAppId());
        RequestParams.putParam(params,"deviceId", deviceId);
        RequestParams.addNotifyEventParams(params);
        sendSafeApi(notifiedLogEventPath,
                params,
                new BaseCallback(context,false) {

                    @Override
                    public void onFail(int code, String message) {
                        super.onFail(code, message);

                        UploadLogUtil.pending =false;
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        NotifiedLogEvent notifiedLogEvent = SwitchParser.parseNotifiedLogEvent(response);
                        // The event-to-files mapping is built by UploadLogUtil from the parsed
                        // event, and this method only acts on its result.
                        Map<String, List<File>>  fileMap= UploadLogUtil.buildEventFileMap(context,notifiedLogEvent);

                        if(fileMap!=null){
                            int type =notifiedLogEvent.getType();

                            // The type doubles as the event ID: type 0 stops here, while type 7
                            // becomes eventId "7".
                            if(type<=0){
                                UploadLogUtil.pending =false;
                                return;
                            }

                            String eventId= String.valueOf(type);

                            // fileSize counts map keys, which are file groups, not individual
                            // files.
                            int fileSize= fileMap.size();
                            SdkLogger.infoJoined(LOG_TAG, "log event succ:" +fileSize);

                            if (fileSize == 0) {
                                // An empty map still posts an expected count of 0 for the event
                                // before stopping.
                                setExpectedUploadNumber(eventId, fileSize);
                                UploadLogUtil.pending = false;
                                return;
                            }

                            // One expected-count request is posted per group with that group's
                            // file count. Groups of 3 and 2 files send two requests, with 3 and 2,
                            // not one request with 5.
                            Iterator<String> iterator = fileMap.keySet().iterator();
                            while (iterator.hasNext()) {
                                String key =iterator.next();
                                List<File> files = fileMap.get(key);

                                if(files!=null){
                                    SdkLogger.infoJoined(LOG_TAG, "file size:" + files.size());
                                    setExpectedUploadNumber(eventId, files.size());
                                }
                            }

                            // pending stays set on this path. The new manager's throttle does not
                            // apply, because uploadEventLogs does not check it.
                            LogUploadManager uploadManager = new LogUploadManager();
                            uploadManager.uploadEventLogs(context, eventId, fileMap);
                        } else {
                            UploadLogUtil.pending =false;
                        }
                    }
                });
    }


    public  void uploadFeedbackLogs(Activity activity, String questionId, String questionMessagesId, Map<String, List<File>> logFiles){
        // Only a null map is rejected; an empty map is still posted.
        if(logFiles == null){
            SdkLogger.warnJoined(LOG_TAG,"There is no log to upload.");
            return;
        }

        Map<String, Object> params =new HashMap<>();
        params.put("questionId",questionId);
        params.put("questionMessagesId",questionMessagesId);
        params.put("uid", ChannelHolder.getRegion());
        params.put("accessToken",ChannelHolder.getChannel());

        RequestParams.addFeedbackParams(params);
        RequestParams.addCommonParams(params);

        // Only a PlatWebActivity contributes custom JSON. Its keys overwrite any earlier parameter
        // of the same name, because putAll runs after the fixed keys are set.
        if(activity instanceof PlatWebActivity) {
            String customParams = ((PlatWebActivity) activity).getCustomParams();
            Map<String, Object> paramMaps = JsonUtils.jsonToMap(customParams);
            if(paramMaps != null) {
                params.putAll(paramMaps);
                // Rename a zone id to the area id key when no area id was given
                if(!params.containsKey(AREA_ID_KEY) && params.containsKey(ZONE_ID_KEY)) {
                    // Custom {"zoneId":"12"} becomes areaId=12 with zoneId removed. If areaId is
                    // also supplied, zoneId stays as sent.
                    params.put(AREA_ID_KEY, paramMaps.get(ZONE_ID_KEY));
                    params.remove(ZONE_ID_KEY);
                }
            }
        }

        // The sign covers every parameter gathered so far, so all additions must come before this
        // line; anything added afterwards is not covered.
        Map<String, String> signedMap = RsaSignUtil.signParams(params);
        params.put("sign", UrlUtils.toSignString(signedMap));

        // All files are nested under a single logFiles part, keyed by the caller's group names.
        Map<String,Map<String, List<File>>> logBody= new HashMap<>();
        logBody.put("logFiles", logFiles);

        postNestedMultipartSafeApi(messagesLoggerPath,
                params,
                logBody,
                new BaseCallback(activity) {

                    @Override
                    public void onFail(int code, String errorMessage) {
                        super.onFail(code, errorMessage);
                        // The uploading flag is cleared on both outcomes, and no result reaches
                        // the activity beyond the base callback.
                        LogFileUtils.uploading = false;
                        SdkLogger.errorJoined(LOG_TAG,"upload result onFailure.");
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        LogFileUtils.uploading = false;
                        SdkLogger.infoJoined(LOG_TAG,"upload result onSuccess.");
                    }
                });
    }

    /**
     * params are posted exactly as given, with nothing added or signed, through a fresh BaseModel
     * rather than this instance.
     */
    public void uploadLogs(Context context, Map<String,Object> params, Map<String, List<File>> logFiles, GenericCallBack callBack){
        Map<String,Map<String, List<File>>> logBody= new HashMap<>();
        logBody.put("logFiles", logFiles);
        new BaseModel().postNestedMultipartSafeApi(uploadLogPath,
                params,
                logBody,
                new BaseCallback(context) {

                    @Override
                    public void onFail(int code, String errorMessage) {
                        super.onFail(code, errorMessage);
                        LogFileUtils.uploading = false;
                        // Clearing the throttle flag lets the next uploadLog go through without
                        // waiting out the five-minute interval.
                        LogUploadManager.uploadRestricted = false;
                        SdkLogger.errorJoined(LOG_TAG,"Upload error,code is "+ code);
                        if(callBack!=null)
                            callBack.onGenericCallBack(3003,"",false);

                        // pending is reset on both outcomes, whichever flow started the upload.
                        if(UploadLogUtil.pending)
                            UploadLogUtil.pending =false;

                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        LogFileUtils.uploading = false;
                        SdkLogger.infoJoined(LOG_TAG, "upload successfully.");
                        if(callBack!=null)
                            callBack.onGenericCallBack(200,"",true);

                        if(UploadLogUtil.pending)
                            UploadLogUtil.pending =false;

                    }
                });
    }



    /**
     * The post gets a null callback, so its result is never observed. uploadNumber is sent as
     * text, so 3 becomes "3" and a null Integer becomes "null".
     */
    public final void setExpectedUploadNumber(String eventId, Integer uploadNumber){

        if(TextUtils.isEmpty(eventId)) {
            SdkLogger.errorJoined(LOG_TAG, "eventId is empty!");
            return;
        }
        Map<String,Object> params = new HashMap<>();
        RequestParams.putParam(params,"id", eventId);
        RequestParams.putParam(params,"expectedUploadNumber", String.valueOf(uploadNumber));
        RequestParams.addExpectedNumberParams(params);
        postSafeApi(expectedUploadNumberPath,
                params,
                null);
    }

}
