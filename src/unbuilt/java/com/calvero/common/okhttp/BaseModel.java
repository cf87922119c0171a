/*
 * Turns caller requests into calls on the OkHttpManager singleton, and turns the replies back into
 * JSON callbacks. Each public entry point picks an HTTP method constant and a service type. It
 * wraps the caller's BaseCallback in a fresh BaseModelListener inside a DisposeHandle and hands
 * them to OkHttpManager. When a body arrives, BaseModelListener parses it according to the service
 * type: OUT_NET bodies are loose text or JSON, and every other type is a platform envelope with
 * code, result and reason fields. The outcome reaches BaseCallback as onSuccess with a JSONObject
 * or onFail with a code and message, and a null callback is tolerated throughout.
 */
package com.calvero.common.okhttp;

import android.text.TextUtils;

import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.SdkLogger;
import com.calvero.common.utils.UrlUtils;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseModel {
    public static final String TAG = "[BaseModel]";

    /**
     * One instance is created per request. The api path and service type it holds are the ones the
     * request was sent with, so logging and the choice of parser match that request.
     */
    public static class BaseModelListener implements DisposeListener {
        public BaseCallback listener;
        public boolean finished = false;
        public String apiPath;
        public String serviceType;

        public BaseModelListener(BaseCallback baseCallback, String apiPath, String serviceType) {
            listener = baseCallback;
            this.apiPath = apiPath;
            this.serviceType = serviceType;
        }

        @Override
        public void onFailure(OkHttpException e) {
            // The code is passed through unchanged, so the caller sees whatever the transport
            // layer put into the exception, such as a negative client-side code or an HTTP status.
            int code = e.getCode();
            SdkLogger.errorJoined(TAG, apiPath, "fail:" + code, e.getMessage());
            if(listener != null) {
                listener.onFail(code, e.getMessage());
            }
        }

        public final void parsePlatResponse(String response) throws JSONException {
            // A body that is not a JSON object throws JSONException here, which onSuccess turns
            // into onFail(-1000).
            JSONObject object = new JSONObject(response);
            // optInt yields 0 when code is absent or not numeric, so an envelope without a code is
            // treated as success.
            int code = object.optInt("code");
            if(OkHttpManager.getInstance().shouldLog(apiPath))
                SdkLogger.infoJoined(TAG, "PlatResponse " + apiPath, "code:"+code);
            // Example: {"code":0,"result":{"id":5}} delivers {"id":5}; {"code":0,"id":5} has no
            // result and delivers the whole object; {"code":7,"reason":"x"} calls onFail with 7.
            if(code == 0) {
                // Success bodies are logged at debug level for every path except this one.
                if (!Objects.equals(apiPath, "uout/info/get/agreement")) {
                    SdkLogger.debugJoined(TAG, "PlatResponse onSuccess: ", response);
                }
                JSONObject remoteObj;
                if(object.has("result")) {
                    // getJSONObject throws if result is present but is not an object, for example
                    // an array or a string, and that again ends in onFail(-1000).
                    remoteObj = object.getJSONObject("result");
                } else {
                    remoteObj = object;
                }
                if(listener != null) {
                    listener.onSuccess(remoteObj);
                }
            } else {
                SdkLogger.debugJoined(TAG, apiPath, "PlatResponse | fail", response);
                if(listener != null) {
                    // The envelope's own code is handed on, so callers can tell server-side errors
                    // apart by that value.
                    listener.onFail(code, JsonUtils.getStringSafe(object, "reason"));
                }
            }
        }

        public final void parseNotPlatResponse(String response) throws JSONException {
            // Null and empty bodies both land here and are reported as -400 before any parsing.
            if(TextUtils.isEmpty(response)) {
                SdkLogger.errorJoined(TAG, "not plat response | fail.");
                if(listener != null) {
                    listener.onFail(-400, "The response data is empty!");
                }
                return;
            }

            if(OkHttpManager.getInstance().shouldLog(apiPath)) {
                SdkLogger.infoJoined(TAG, "not plat response | succ.");
                SdkLogger.debugJoined(TAG, "parseNotPlatResponse: ", response);
            }
            JSONObject remoteObj;
            if(JsonUtils.isJsonLike(response)) {
                // Keeps the text from the first opening brace to the last closing brace, so a
                // wrapped body such as cb({"a":1}); parses as {"a":1}.
                String jsonStr = response.substring(response.indexOf("{"), response.lastIndexOf("}")+1);
                remoteObj = new JSONObject(jsonStr);
            } else {
                // A body that does not look like JSON is stored whole under the key ip, so the
                // plain text abc becomes {"ip":"abc"}.
                remoteObj = new JSONObject();
                remoteObj.put("ip", response);
            }
            if(listener != null) {
                listener.onSuccess(remoteObj);
            }
        }

        @Override
        public void onSuccess(String response) {
            try {
                // The service type chosen when the request was made decides the parser: sendOutNet
                // leads to parseNotPlatResponse, and every other entry point leads to
                // parsePlatResponse.
                if(ServiceNames.OUT_NET.equals(serviceType)) {
                    parseNotPlatResponse(response);
                } else {
                    parsePlatResponse(response);
                }
            } catch (Exception e) {
                // Any exception from either parser, such as a JSONException from malformed input
                // or a result that is not an object, is reported as onFail(-1000) and then logged.
                if(listener != null) {
                    listener.onFail(-1000, "Client Error!");
                }
                SdkLogger.errorJoined(TAG,"MyDisposeDataListener Exception", e.toString());
            }
        }
    }


    /**
     * Uploads through OkHttpManager.uploadFiles, where fileMap maps a part name to the files sent
     * under it.
     */
    public void postMultipart(String path, Map<String, Object> params, Object tag,
                            String serviceType, Map<String, List<File>> fileMap,
                              BaseCallback baseCallback) {
        OkHttpManager.getInstance().uploadFiles(path, params, fileMap, tag, serviceType,
                new DisposeHandle(new BaseModelListener(baseCallback, path, serviceType)));
    }

    /**
     * Shortcut for postMultipart with no tag and the SAFE_API service type.
     */
    public void postMultipartSafeApi(String path, Map<String, Object> params,
                                     Map<String, List<File>> fileMap,
                                   BaseCallback baseCallback) {
        postMultipart(path, params, null, ServiceNames.SAFE_API, fileMap, baseCallback);
    }

    /**
     * Shortcut for postMultipart with no tag and the DATA_COLLECT service type.
     */
    public void postMultipartDataCollect(String path, Map<String, Object> params,
                                       Map<String, List<File>> fileMap,
                                     BaseCallback baseCallback) {
        postMultipart(path, params, null, ServiceNames.DATA_COLLECT, fileMap, baseCallback);
    }

    /**
     * Like postMultipart, but fileMap has two levels of keys and goes to uploadMultiFiles.
     */
    public void postNestedMultipart(String path, Map<String, Object> params, Object tag,
                              String serviceType, Map<String, Map<String, List<File>>> fileMap,
                              BaseCallback baseCallback) {
        OkHttpManager.getInstance().uploadMultiFiles(path, params, fileMap, tag, serviceType,
                new DisposeHandle(new BaseModelListener(baseCallback, path, serviceType)));
    }

    public void postNestedMultipartSafeApi(String path, Map<String, Object> params,
                                     Map<String, Map<String, List<File>>> fileMap,
                                     BaseCallback baseCallback) {
        postNestedMultipart(path, params, null, ServiceNames.SAFE_API, fileMap, baseCallback);
    }

    /**
     * The send helpers all go through sendRequest, so they are untagged GET requests that differ
     * only in service type.
     */
    public void sendSafeApi(String path, Map<String, Object> params,
                              BaseCallback baseCallback) {
        sendRequest(path, params, null, ServiceNames.SAFE_API, baseCallback);
    }

    public void sendDataCollect(String path, Map<String, Object> params,
                                BaseCallback baseCallback) {
        sendRequest(path, params, null, ServiceNames.DATA_COLLECT, baseCallback);
    }

    public void sendOutNet(String path, Map<String, Object> params, BaseCallback baseCallback) {
        sendRequest(path, params, null, ServiceNames.OUT_NET, baseCallback);
    }

    /**
     * Every request built here uses METHOD_GET, and params are passed to OkHttpManager as given.
     */
    public void sendRequest(String path, Map<String, Object> params, Object tag, String serviceType,
                            BaseCallback baseCallback) {
        OkHttpManager.getInstance().request(UrlUtils.METHOD_GET, path, params, tag, serviceType,
                new DisposeHandle(new BaseModelListener(baseCallback, path, serviceType)));
    }

    /**
     * postSafeApi and putSafeApi are untagged shortcuts for the matching Tagged methods below.
     */
    public void postSafeApi(String path, Map<String, Object> params,
                              BaseCallback baseCallback) {
        postSafeApiTagged(path, params, null, baseCallback);
    }

    public void putSafeApi(String path, Map<String, Object> params,
                            BaseCallback baseCallback) {
        putSafeApiTagged(path, params, null, baseCallback);
    }

    /**
     * Sends with METHOD_POST_JSON rather than METHOD_POST to the SAFE_API service, and passes the
     * tag along when it is non-null.
     */
    public void putSafeApiTagged(String path, Map<String, Object> params, Object tag,
                           BaseCallback baseCallback) {
        OkHttpManager.getInstance().request(UrlUtils.METHOD_POST_JSON, path, params, tag, ServiceNames.SAFE_API,
                new DisposeHandle(new BaseModelListener(baseCallback, path, ServiceNames.SAFE_API)));
    }

    /**
     * Uses METHOD_POST with the PUSH service type and no tag, and its reply is parsed as a
     * platform envelope.
     */
    public void postPushNotify(String path, Map<String, Object> params,
                            BaseCallback baseCallback) {
        OkHttpManager.getInstance().request(UrlUtils.METHOD_POST, path, params, null, ServiceNames.PUSH,
                new DisposeHandle(new BaseModelListener(baseCallback, path, ServiceNames.PUSH)));
    }

    /**
     * Same as putSafeApiTagged except that it uses METHOD_POST instead of METHOD_POST_JSON.
     */
    public void postSafeApiTagged(String path, Map<String, Object> params, Object tag,
                             BaseCallback baseCallback) {
        OkHttpManager.getInstance().request(UrlUtils.METHOD_POST, path, params, tag, ServiceNames.SAFE_API,
                new DisposeHandle(new BaseModelListener(baseCallback, path, ServiceNames.SAFE_API)));
    }

}
