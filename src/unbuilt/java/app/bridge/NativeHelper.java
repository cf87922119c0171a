/*
 * Connects a Cocos game's script layer to the Android activity, the CALVERO SDK, CrashReport and a
 * local log file. Script messages arrive in onScript. A few keys are handled there at once, and
 * every other key is posted to the UI thread and routed by dispatchMessage to SDK calls such as
 * login, pay, ads and push. Results go back through sendToScript, which hops to the game thread
 * and sends a key plus a string, usually a JSON object built by JsonWrapper on the ntEvent or
 * appEvent channel. The host activity must forward its lifecycle callbacks to the methods ending
 * in 2, and most methods share the single json wrapper, parsing into it and clearing it
 * afterwards.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.JsbBridge;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.ExitCallBack;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.IAdsLoadCallback;
import com.calvero.client.api.callback.IAdsShowRewardCallback;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.callback.UserCallBack;
import com.calvero.client.api.entity.LocalPushMessage;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.PayResult;
import com.calvero.client.api.entity.SkuDetailsInfo;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.ThreadPoolManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built once per activity; the constructor registers the instance with JsbBridge, so onScript only
 * receives script messages after construction.
 */
public class NativeHelper implements JsbBridge.ICallback {

        /**
         * Receives the advertising id found by fetchAdId; in this class it is invoked on a
         * thread-pool thread, never on the UI or game thread.
         */
        public interface AdIdCallback {
            void onResult(String adId);
        }

        public final String logTag = "NativeHelper";
        /**
         * Channel for plain app events. The value is either a bare event name such as "onPause"
         * or, from sendSystemInfo, a JSON object.
         */
        public final String appEventChannel = "appEvent";
        /**
         * Channel for SDK results. Every value sent here is a JSON object whose "event" key names
         * the result, for example {"event":"onAdsLoaded","id":"p1"}.
         */
        public final String ntEventChannel = "ntEvent";
        public final Activity activity;

        /**
         * Shared wrapper that holds one JSONObject at a time: parse and start replace whatever it
         * held, and callers clear it in finally blocks so parsed input does not linger into the
         * next message.
         */
        public final JsonWrapper json = new JsonWrapper();
        /**
         * The script's persistent blob, which starts as the empty object "{}". It is held only in
         * this field, so it lasts as long as this instance; setPersistentData replaces it whole
         * and getPersistentData returns it verbatim.
         */
        public String persistentData = "{}";
        /**
         * Open log file writer, or null when no file is open; only openLogFile and closeLogFile
         * assign it.
         */
        public OutputStreamWriter logWriter;

        public NativeHelper(Activity activity) {
                this.activity = activity;
                // From here on, script messages are routed to onScript on this instance.
                JsbBridge.setCallback(this);
        }

        /**
         * Forwards onStop to the SDK. Like the other lifecycle methods ending in 2, it relies on
         * the host activity calling it from the matching Android callback.
         */
        public void onStop2() {
                CALVERO.getInstance().onStop(this.activity);
        }

        public void onLowMemory2() {
                // Only the script hears about low memory; the SDK gets no call from this method.
                sendToScript(appEventChannel, "onLowMemory");
        }

        public void onSaveInstanceState2(Bundle outState) {
                CALVERO.getInstance().onSaveInstanceState(this.activity,outState);
        }

        public void onBackPressed2() {
                // sendToScript only queues the message for the game thread, so the SDK's
                // onBackPressed below may run before the script sees the event.
                sendToScript(appEventChannel, "onBackPressed");
                CALVERO.getInstance().onBackPressed(this.activity);
        }


        /**
         * Unlike its siblings this one has no 2 suffix, but it forwards to the SDK in the same
         * way.
         */
        public void onRestart()
        {
                CALVERO.getInstance().onRestart(this.activity);
        }

        public void onCreate2(Bundle savedInstanceState)
        {
                // The SDK's onCreate runs first and the user callback is registered right after,
                // so init and login results the SDK reports later reach the script through the
                // handlers below.
                CALVERO.getInstance().onCreate(this.activity, savedInstanceState);
                // Each handler turns its arguments into one ntEvent JSON object. For example
                // onInitSuccess(0, "ok", "c1") sends
                // {"event":"onInitSuccess","code":0,"msg":"ok","channelCode":"c1"}.
                CALVERO.getInstance().setUserCallBack(new UserCallBack() {
                        @Override
                        public void onInitSuccess(int code, String message, String channelCode) {
                                sendToScript(ntEventChannel, JsonWrapper.with(
                                        JsonWrapper.with(
                                                JsonWrapper.with(
                                                        json.start("event", "onInitSuccess"), "code", code
                                                ), "msg", message
                                        ), "channelCode", channelCode
                                ).build());
                        }

                        @Override
                        public void onInitFail(int code, String message, String channelCode) {
                                sendToScript(ntEventChannel, JsonWrapper.with(
                                        JsonWrapper.with(
                                                JsonWrapper.with(
                                                        json.start("event", "onInitFail"), "code", code
                                                ), "msg", message
                                        ), "channelCode", channelCode
                                ).build());
                        }

                        @Override
                        public void onLoginSuccess(int code, String message) {
                                // Login success, cancel and logout-finish events carry only code
                                // and msg; init events and onLoginFail also add channelCode.
                                sendToScript(ntEventChannel, JsonWrapper.with(
                                        JsonWrapper.with(
                                                json.start("event", "onLoginSuccess"), "code", code
                                        ), "msg", message
                                ).build());
                        }

                        @Override
                        public void onLoginFail(int code, String message,String channelCode) {
                                sendToScript(ntEventChannel, JsonWrapper.with(
                                        JsonWrapper.with(
                                                JsonWrapper.with(
                                                        json.start("event", "onLoginFail"), "code", code
                                                ), "msg", message
                                ), "channelCode", channelCode
                                ).build());
                        }

                        @Override
                        public void onLoginCancel(int code, String message) {
                                sendToScript(ntEventChannel, JsonWrapper.with(
                                        JsonWrapper.with(
                                                json.start("event", "onLoginCancel"), "code", code
                                        ), "msg", message
                                ).build());
                        }

                        @Override
                        public void onLogoutFinish(int code, String message) {
                                sendToScript(ntEventChannel, JsonWrapper.with(
                                        JsonWrapper.with(
                                                json.start("event", "onLogoutFinish"), "code", code
                                        ), "msg", message
                                ).build());
                        }
                });
        }

        public void onRestoreInstanceState2(Bundle savedInstanceState) {
                CALVERO.getInstance().onRestoreInstanceState(this.activity,savedInstanceState);
        }

        public void onPause2() {
                // As with back-press, the script notification is queued before the SDK call, and
                // the two need not finish in that order.
                sendToScript(appEventChannel, "onPause");
                CALVERO.getInstance().onPause(this.activity);
        }

        public void onResume2() {
                // The script receives the bare string "onResume" on appEvent, not a JSON object.
                sendToScript(appEventChannel, "onResume");
                CALVERO.getInstance().onResume(this.activity);
        }

        public void onStart2() {
                CALVERO.getInstance().onStart(this.activity);
        }

        public void onNewIntent2(Intent intent) {
                CALVERO.getInstance().onNewIntent(this.activity,intent);
        }

        public void onActivityResult2(int requestCode, int resultCode, Intent data) {
                CALVERO.getInstance().onActivityResult(this.activity,requestCode,resultCode,data);
        }

        public void onDestroy2() {
                CALVERO.getInstance().onDestroy(this.activity);
        }

        public void onRequestPermissionsResult2(int requestCode, String[] permissions, int[] grantResults) {
                CALVERO.getInstance().onRequestPermissionsResult(this.activity,requestCode,permissions,grantResults);
        }

        public void onConfigurationChanged2(Configuration newConfig) {
                CALVERO.getInstance().onConfigurationChanged(this.activity,newConfig);
        }

        /**
         * Returns whatever Resources the SDK derives from the given ones, so the caller gets the
         * SDK's view of resources rather than the activity's own.
         */
        public Resources getResources2(Resources resources) {
                return CALVERO.getInstance().getResources(resources);
        }

        /**
         * AdvertisingIdClient.getAdvertisingIdInfo blocks while it talks to Play services, so this
         * must be called off the main thread; the three checked exceptions are passed to the
         * caller unchanged.
         */
        public final AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) throws IOException,
                GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
                return AdvertisingIdClient.getAdvertisingIdInfo(context);
        }

        /**
         * deviceID carries CALVERO's getDeviceId(). The advertising id comes only through getGAID. A
         * null field is left out of the event.
         */
        public final void sendSystemInfo() {
                String deviceModel = CocosHelper.getDeviceModel();
                String GAID = CALVERO.getInstance().getDeviceId();
                String teDistinctID =  CALVERO.getInstance().getTEDistinctId();

                // The result is sent on appEvent as
                // {"event":"getSystemInfo","deviceModel":...,"deviceID":...,"teDistinctID":...},
                // which answers the script's getSystemInfo request.
                sendToScript(appEventChannel, JsonWrapper.with(
                        JsonWrapper.with(
                                JsonWrapper.with(
                                        json.start("event", "getSystemInfo"), "deviceModel", deviceModel
                                ), "deviceID", GAID
                        ), "teDistinctID", teDistinctID
                ).build());
        }

        public final void sendLanguage() {
                String supportedLanguage = LanguageUtil.getSupportedLanguage(activity);
                // The reply uses the request key "getLanguage" itself as the channel and sends the
                // bare language string, not JSON.
                sendToScript("getLanguage", supportedLanguage);
        }

        @Override
        public void onScript(final String key, final String value) {
                // Every incoming message is logged with its key and value before routing, which
                // includes payment and account payloads.
                Log.i(logTag, String.format("FromScript %s %s", key, value));

                // The cases in this switch run on the thread that JsbBridge calls onScript on;
                // only the default branch is moved to the UI thread.
                switch (key) {
                        case "getSystemInfo":
                                sendSystemInfo();
                                break;
                        case "getLanguage":
                                sendLanguage();
                                break;
                        case "getPersistentData":
                                // Replies on the same key with the stored blob; before any
                                // setPersistentData call, that blob is "{}".
                                sendToScript("getPersistentData", persistentData);
                                break;
                        case "setPersistentData":
                                persistentData = value;
                                // A null value acts as a bare acknowledgment that the new blob was
                                // stored.
                                sendToScript("setPersistentData", null);
                                break;
                        case "openURL":
                                CocosHelper.openURL(value);
                                break;
                        case "openLogFile":
                                // The value is used as a file path as-is; the log file is opened
                                // in append mode.
                                openLogFile(value);
                                break;
                        case "writeLogFile":
                                writeLogFile(value);
                                break;
                        case "closeLogFile":
                                closeLogFile();
                                break;
                        case "showToast":
                                showToast(value);
                                break;
                        case "bugly_init":
                                // The value is passed straight through as the second argument to
                                // initCrashReport.
                                CrashReport.initCrashReport(activity.getApplicationContext(), value, false);
                                break;
                        case "bugly_setSceneTag":
                                // The value must parse as a decimal int such as "3"; otherwise
                                // parseInt throws NumberFormatException, and this switch does not
                                // catch it.
                                CrashReport.setUserSceneTag(activity.getApplicationContext(), Integer.parseInt(value));
                                break;
        
                        case "bugly_setInfo":
                                setCrashInfo(value);
                                break;
                        case "bugly_setUserId":
                                CrashReport.setUserId(value);
                                break;
                        case "bugly_postException":
                                try {
                                        // The value must be a JSON object with name, msg and trace
                                        // keys; if any is missing, getString throws, the error is
                                        // logged and no exception is posted.
                                        json.parse(value);
                                        CrashReport.postException(5, json.getString("name"), json.getString("msg"), json.getString("trace"), null);
                                } catch (Exception e) {
                                        Log.e(logTag, e.toString());
                                } finally {
                                        // Cleared even on failure, so a half-parsed object cannot
                                        // leak into the next message handled with the shared
                                        // wrapper.
                                        json.clear();
                                }
                                break;
                        case "bugly_putUserData":
                                try {
                                        // Expects {"key":...,"value":...}; non-string values are
                                        // turned into their string form by getString.
                                        json.parse(value);
                                         String key_ = json.getString("key");
                                         String value_ = json.getString("value");
                                         CrashReport.putUserData(activity.getApplicationContext(), key_, value_);
                                } catch (Exception e) {
                                        Log.e(logTag, e.toString());
                                } finally {
                                        json.clear();
                                }
                                break;
                        default:
                                // All SDK-facing keys go through here: the work is posted to the
                                // UI thread and dispatchMessage routes it there, so onScript
                                // returns before that work runs.
                                activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                                dispatchMessage(key, value);
                                        }
                                });
                                break;
                }
        }

        /**
         * Asynchronous: the message is queued with runOnGameThread, so callers on any thread,
         * including the thread pool in getGAID, return before it is sent, and the log line is
         * written on the game thread.
         */
        public final void sendToScript(final String key, final String value) {
                CocosHelper.runOnGameThread(new Runnable() {
                        @Override
                        public void run() {
                                Log.i(logTag, String.format("SendToScript %s %s", key, value));
                                JsbBridge.sendToScript(key, value);
                        }
                });
        }

        public final void showToast(final String message) {
                // The toast is posted to the UI thread and uses the application context, so it can
                // be called from the game thread.
                activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                Context ctx = activity.getApplicationContext();
                                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
                        }
                });
        }

        /**
         * Asks the SDK whether gift exchange can be shown for the given area id; checkGiftExchange
         * and openGiftChange2 both rely on this answer.
         */
        public final boolean isGiftExchangeOpen(String aeraId) {
                return CALVERO.getInstance().isCanShowGiftExchange(activity, aeraId);
        }

        public final void attentionFbFanPage() {
                // Calls the SDK's generic callMethod entry with the activity as the only argument;
                // no result is forwarded to the script.
                CALVERO.getInstance().callMethod("attentionFbFanPage", new Object[]{activity}, null, "attentionFbFanPage");
        }

        public final void openLogFile(String fileName) {
                try {
                        // Any open writer is closed first, so at most one log file is open at a
                        // time and a second openLogFile switches files.
                        closeLogFile();
                        // Append mode keeps earlier content when the same path is opened again;
                        // opening fails if the path is not writable, and the error is only logged.
                        FileOutputStream fs = new FileOutputStream(fileName, true);
                        logWriter = new OutputStreamWriter(fs, "UTF-8");
                } catch (Exception e) {
                        Log.e(logTag, e.toString());
                }
        }

        public final void writeLogFile(String log) {
                try {
                        // Each entry gets its own newline and is flushed at once, so lines are on
                        // disk even if closeLogFile is never called. If no file is open, the call
                        // on the null writer fails and is only logged.
                        logWriter.write(log);
                        logWriter.write("\n");
                        logWriter.flush();
                } catch (Exception e) {
                        Log.e(logTag, e.toString());
                }
        }

        public final void closeLogFile() {
                try {
                        if (logWriter != null) {
                                logWriter.close();
                                // The writer is set to null only after close succeeds; if close
                                // throws, the field keeps the old writer.
                                logWriter = null;
                        }
                } catch (Exception e) {
                        Log.e(logTag, e.toString());
                }
        }

        public final void setCrashInfo(String json_) {
                Context ctx = activity.getApplicationContext();
                try {
                        // Expects an object with deviceID, deviceModel, appChannel, appVersion and
                        // appPackage. The keys are read in that order, and a missing key throws
                        // and skips the rest: with no appChannel, for example, device id and model
                        // are set but version and package are not.
                        json.parse(json_);

                        String deviceID = json.getString("deviceID");
                        // An empty string leaves the value CrashReport already has unchanged; the
                        // same rule holds for each field below.
                        if (deviceID != null && !deviceID.isEmpty()) {
                                CrashReport.setDeviceId(ctx, deviceID);
                        }

                        String deviceModel = json.getString("deviceModel");
                        if (deviceModel != null && !deviceModel.isEmpty()) {
                                CrashReport.setDeviceModel(ctx, deviceModel);
                        }

                        String appChannel = json.getString("appChannel");
                        if (appChannel != null && !appChannel.isEmpty()) {
                                CrashReport.setAppChannel(ctx, appChannel);
                        }

                        String appVersion = json.getString("appVersion");
                        if (appVersion != null && !appVersion.isEmpty()) {
                                CrashReport.setAppVersion(ctx, appVersion);
                        }

                        String appPackage = json.getString("appPackage");
                        if (appPackage != null && !appPackage.isEmpty()) {
                                CrashReport.setAppPackage(ctx, appPackage);
                        }
                } catch (Exception e) {
                        Log.e(logTag, e.toString());
                } finally {
                        json.clear();
                }
        }

        public final void bindAccount2() {
                // A null callback is passed, so the bind result never reaches the script.
                CALVERO.getInstance().bindAccount(activity,null);
        }

        public final void deleteAccount2( String params) {
                // The SDK's result comes back as {"event":"deleteAccount","code":...,"msg":...};
                // the data object is dropped.
                CALVERO.getInstance().deleteAccount(activity, params, new GenericCallBack() {
                        @Override
                        public void onGenericCallBack(int code, String msg, Object data) {
                                sendToScript(ntEventChannel, JsonWrapper.with(
                                        JsonWrapper.with(
                                                json.start("event", "deleteAccount"), "code", code
                                        ), "msg", msg
                                ).build());
                        }
                });
        }

        public final void loadRewardAds2(String id) {
                // Load results name the ad place under "id"; a failure also carries the SDK's
                // message under "msg".
                CALVERO.getInstance().loadRewardAds(activity, id, new IAdsLoadCallback() {
                        @Override
                        public void onAdsLoaded(String place) {
                                sendToScript(ntEventChannel, JsonWrapper.with(
                                        json.start("event", "onAdsLoaded"), "id", place
                                ).build());
                        }

                        @Override
                        public void onAdsLoadFailed(String place, String msg) {
                                sendToScript(ntEventChannel, JsonWrapper.with(
                                        JsonWrapper.with(
                                                json.start("event", "onAdsLoadFailed"), "id", place
                                        ), "msg", msg
                                ).build());
                        }
                });
        }

        public final void checkGiftExchange( String aeraId) {
                // The flag is sent as the integer 1 or 0, not a JSON boolean, for example
                // {"event":"getIsCanShowGiftExchange","isOpen":1}.
                int isOpen = this.isGiftExchangeOpen(aeraId) ? 1 : 0;
                sendToScript(ntEventChannel, JsonWrapper.with(
                        json.start("event", "getIsCanShowGiftExchange"), "isOpen", isOpen
                ).build());
        }

        public final void getGAID() {
            // The callback runs on a thread-pool thread and fetchAdId calls it only with a
            // non-null id, so a failed lookup sends no getGAID event at all.
            getAdId(activity, new AdIdCallback() {
                @Override
                public void onResult(String adId) {
                    if (adId != null) {
                        Log.i("NativeHelper", "Received adId: " + adId);
                        // A fresh JsonWrapper is built here instead of the shared json field, so
                        // this pool-thread callback does not replace an object another thread may
                        // be building in the shared wrapper.
                        String jsonStr = JsonWrapper.with(new JsonWrapper().start("event", "getGAID"), "adId", adId).build();

                        // The literal "ntEvent" equals ntEventChannel, so the script sees this
                        // reply on the usual SDK result channel.
                        sendToScript("ntEvent", jsonStr);
                    } else {
                        Log.e("NativeHelper", "Failed to get adId");
                    }
                }
            });
        }

        public void getAdId(Context context, AdIdCallback callback) {
            try {
                // init is called before every execute; failures in either are logged and no lookup
                // runs.
                ThreadPoolManager.getInstance().init();
                // The blocking lookup runs on the pool so that neither the UI nor the game thread
                // waits for Play services.
                ThreadPoolManager.getInstance().execute(() -> {
                    fetchAdId(context, callback);
                });
            } catch (Exception e) {
                Log.e("NativeHelper", "getAdIdInit," + e.toString());
            }
        }

        // Looks up the advertising id reflectively, off the UI thread.
        private void fetchAdId(Context context, AdIdCallback callback) {
            try {
                // The first declared method named getAdvertisingIdInfo is used, and the loop
                // breaks after that one invoke whether or not an id came back.
                Method[] methods = AdvertisingIdClient.class.getDeclaredMethods();
                for (Method method : methods) {
                    if ("getAdvertisingIdInfo".equals(method.getName())) {
                        // Invoked with a null receiver because the method is static; the
                        // application context is passed so no activity is kept by the call.
                        Object adIdInfo = method.invoke(null, context.getApplicationContext());
                        if (adIdInfo != null) {
                            // getId is looked up on the runtime class of the returned info object,
                            // and String.valueOf turns its result into the id string.
                            Method method2 = adIdInfo.getClass().getDeclaredMethod("getId");
                            Object result = method2.invoke(adIdInfo);
                            if (result != null) {
                                Log.i("NativeHelper", "adid:" + result);
                                callback.onResult(String.valueOf(result));
                            }
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                Log.e("NativeHelper", "getAdIdInit," + e.toString());
            }
        }

        public final void showRewardAds2(final String id) {

                // Three outcomes go back to the script: onAdsClosed and onAdsShowSuccess carry
                // only the place id, and onAdsShowFailed adds msg.
                CALVERO.getInstance().showRewardAds(activity, id, new IAdsShowRewardCallback() {
                        @Override
                        public void onAdsClosed(String place) {
                                sendToScript(ntEventChannel, JsonWrapper.with(
                                        json.start("event", "onAdsClosed"), "id", place
                                ).build());
                        }

                        @Override
                        public void onAdsShowFailed(String place,int code, String msg) {
                                // The numeric failure code is not forwarded; only the place and
                                // the message reach the script.
                                sendToScript(ntEventChannel, JsonWrapper.with(
                                    JsonWrapper.with(
                                        json.start("event", "onAdsShowFailed"), "id", place
                                    ),
                                    "msg", msg
                                ).build());
                        }

                        @Override
                        public void onUserEarnedReward(String place, String type, int amount) {
                                // The reward type and amount are not forwarded; the script only
                                // learns which place paid out.
                                sendToScript(ntEventChannel, JsonWrapper.with(
                                        json.start("event", "onAdsShowSuccess"), "id", place
                                ).build());
                        }
                });
        }

        public final void setUploadParam2(final String extraInfo) {
                // These defaults survive only when parsing fails before reaching a key. For
                // example, {"prefix":"g-"} with no counts sets the prefix to "g-", maxCount stays
                // 5 and minCount stays 3, and the SDK is still called.
                String prefix = "log-";
                int maxCount = 5;
                int minCount = 3;
                try {
                        json.parse(extraInfo);
                        prefix = json.getString("prefix");
                        maxCount = json.getInt("maxCount");
                        minCount = json.getInt("minCount");
                } catch (Exception e) {
                        Log.e(logTag, e.toString());
                        Log.e(logTag, "ntSetUploadParamError");
                } finally {
                        json.clear();
                }
                // Runs even after a parse error, so the SDK always gets a set of upload
                // parameters.
                CALVERO.getInstance().setUploadParam(prefix, maxCount, minCount);
        }

        public final void uploadLog2(final String extra) {
        // The upload result is reported as {"event":"uploadLog","code":...,"msg":...}; the data
        // object is dropped.
        CALVERO.getInstance().uploadLog(activity, extra, new GenericCallBack() {
                @Override
                public void onGenericCallBack(int code, String msg, Object data) {
                        sendToScript(ntEventChannel,JsonWrapper.with(
                                JsonWrapper.with(
                                        json.start("event", "uploadLog"), "code", code
                                ), "msg", msg
                        ).build());
                }
        });
        }

        public final void openGiftChange2(String customInfo) {
                String zoneId = "";
                try {
                        // Only areaId is read, to pick the zone. On any parse error zoneId stays
                        // "" and the open check below still runs with that empty id.
                        json.parse(customInfo);
                        zoneId = json.getString("areaId");
                } catch (Exception e) {
                        Log.e(logTag, e.toString());
                } finally {
                        json.clear();
                }

                if (this.isGiftExchangeOpen(zoneId)) {
                        // The full customInfo string is passed to the SDK unchanged, and the
                        // result code is only logged, never sent to the script.
                        CALVERO.getInstance().openGiftChange(activity, (code, msg, data) -> {
                        Log.i("NativeHelper", "openGiftChange:" + code);
                        }, customInfo);
                } else {
                Log.i("NativeHelper", "GiftChange is close.");
                }
        }

        public final void openStoreScore() {
                // Generic SDK call with the activity as the only argument and "doScoreTask" as the
                // last argument; nothing is reported back.
                CALVERO.getInstance().callMethod("openStoreScore", new Object[]{activity}, null, "doScoreTask");
        }

        public final void clearLocalPush2() {
                try {
                        // SDK errors are logged rather than passed back into dispatchMessage's
                        // UI-thread task.
                        CALVERO.getInstance().clearLocalPush(activity);
                } catch (Exception e) {
                        Log.e(logTag, e.toString());
                }
        }

        public final void localPush2(String param) {
                LocalPushMessage localPushMessage = new LocalPushMessage();
                try {
                        // Expects title, content, date, hour and min. All five are read as strings
                        // before any setter runs, so one missing key leaves the message
                        // unscheduled.
                        json.parse(param);
                        String title = json.getString("title");
                        String content = json.getString("content");
                        String date = json.getString("date");
                        String hour = json.getString("hour");
                        String min = json.getString("min");

                        localPushMessage.setTitle(title);
                        localPushMessage.setContent(content);
                        localPushMessage.setDate(date);
                        localPushMessage.setHour(hour);
                        localPushMessage.setMin(min);

                        CALVERO.getInstance().localPush(activity, localPushMessage);
                } catch (Exception e) {
                        Log.e(logTag, e.toString());
                } finally {
                        json.clear();
                }
        }

        public final void pay2(String param) {
                PayInfo payInfo = new PayInfo();
                try {
                  // All ten keys are required. A missing one throws, is logged, and the method
                  // returns before pay is called, so the script gets no pay event for bad input.
                  json.parse(param);
                  String roleId = json.getString("roleId");
                  String productId = json.getString("productId");
                  String productName = json.getString("productName");
                  // JSONObject's getDouble also accepts a numeric string, so both 0.99 and "0.99"
                  // give 0.99.
                  Double payAmount = json.getDouble("payAmount");
                  String roleName = json.getString("roleName");
                  String serverId = json.getString("serverId");
                  String gameTradeNo = json.getString("gameTradeNo");
                  String gameCallbackUrl = json.getString("gameCallbackUrl");
                  String customInfo = json.getString("customInfo");
                  String zoneId = json.getString("zoneId");
                
                  payInfo.setRoleId(roleId);
                  payInfo.setProductId(productId);
                  payInfo.setProductName(productName);
                  payInfo.setRoleName(roleName);
                  payInfo.setServerId(serverId);
                  payInfo.setPayAmount(payAmount);
                  payInfo.setGameTradeNo(gameTradeNo);
                  payInfo.setGameCallbackUrl(gameCallbackUrl);
                  payInfo.setCustomInfo(customInfo);
                  payInfo.setZoneId(zoneId);

                } catch (Exception e) {
                  Log.e(logTag, e.toString());
                  // The return still runs the finally block first, so the wrapper is cleared on
                  // this path too.
                  return;
                } finally {
                        json.clear();
                }
                // Every pay outcome sends {"event":<callback name>,"code":...,"msg":...} built
                // from PayResult; the PayInfo handed back by the SDK is not sent.
                CALVERO.getInstance().pay(activity, payInfo, new PayCallBack() {
                        @Override
                        public void onPaySuccess(PayInfo payInfo, PayResult payResult) {
                        sendToScript(ntEventChannel, JsonWrapper.with(
                                JsonWrapper.with(
                                        json.start("event", "onPaySuccess"), "code", payResult.getCode()
                                ), "msg", payResult.getMsg()
                        ).build());
                        }
                
                        @Override
                        public void onPayProgress(PayInfo payInfo, PayResult payResult) {
                        sendToScript(ntEventChannel, JsonWrapper.with(
                                JsonWrapper.with(
                                        json.start("event", "onPayProgress"), "code", payResult.getCode()
                                ), "msg", payResult.getMsg()
                        ).build());
                        }
                
                        @Override
                        public void onPayFail(PayInfo payInfo, PayResult payResult) {
                        sendToScript(ntEventChannel, JsonWrapper.with(
                                JsonWrapper.with(
                                        json.start("event", "onPayFail"), "code", payResult.getCode()
                                ), "msg", payResult.getMsg()
                        ).build());
                        }
                
                        @Override
                        public void onPayCancel(PayInfo payInfo, PayResult payResult) {
                        sendToScript(ntEventChannel, JsonWrapper.with(
                                JsonWrapper.with(
                                        json.start("event", "onPayCancel"), "code", payResult.getCode()
                                ), "msg", payResult.getMsg()
                        ).build());
                        }
                
                        @Override
                        public void onPayOthers(PayInfo payInfo, PayResult payResult) {
                        sendToScript(ntEventChannel, JsonWrapper.with(
                                JsonWrapper.with(
                                        json.start("event", "onPayOthers"), "code", payResult.getCode()
                                ), "msg", payResult.getMsg()
                        ).build());
                        }
                });
        }

        public final void querySkuDetails2(String param) {
                List<String> skuIds = new ArrayList<>();
                String skuType = "";
                String areaId = "";
                try {
                        // Expects {"ids":[...],"skuType":...,"areaId":...}. A missing key or a bad
                        // ids array logs the error and returns without querying, so no result
                        // event is sent.
                        json.parse(param);
                        JSONArray ids = json.getArray("ids");
                        for(int i = 0; i < ids.length(); i++){
                              skuIds.add(ids.getString(i));
                        }
                        skuType = json.getString("skuType");
                        areaId = json.getString("areaId");
                } catch (Exception e) {
                        Log.e(logTag, e.toString());
                        return;
                } finally {
                        json.clear();
                }

                CALVERO.getInstance().querySkuDetails(activity, skuIds, skuType, areaId, new SkuDetailCallback() {
                        @Override
                        public void onSuccess(List<SkuDetailsInfo> skuDetailsInfo) {
                                JSONArray list = new JSONArray();

                                // A product that fails to convert is logged and skipped, and the
                                // rest are still sent; a list of three with one bad entry sends
                                // two.
                                for (SkuDetailsInfo info : skuDetailsInfo) {
                                        try {
                                                JSONObject jsonObject = json.toJson(info);
                                                list.put(jsonObject);
                                        } catch (JSONException e) {
                                                Log.e(logTag, "Error converting SkuDetailsInfo to JSON", e);
                                        }
                                }
                                // info is put as a nested JSON array, not as a string, so the
                                // script receives an array of product objects.
                                sendToScript(ntEventChannel, JsonWrapper.with(
                                        json.start("event", "onQuerySkuDetailsSuccess"), "info", list
                                ).build());
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                                sendToScript(ntEventChannel, JsonWrapper.with(
                                        JsonWrapper.with(
                                                json.start("event", "onQuerySkuDetailsFail"), "code", code
                                        ), "msg", msg
                                ).build());
                        }
                });
        }

       

         public final void exit2(final String extraInfo) {
                // The exit callback is set before exit is called below, because the SDK reports
                // the outcome through this callback.
                CALVERO.getInstance().setExitCallback(new ExitCallBack() {
                        @Override
                        public void doExit() {
                                // Resources are released before finishing the activity, and
                                // System.exit then ends the whole process, so nothing after it
                                // runs.
                                CALVERO.getInstance().releaseResource(activity,extraInfo);
                                activity.finish();
                                // 杀死本进程
                                System.exit(0);
                        }
                    
                        @Override
                        public void onNoChannelExiter() {
                                CALVERO.getInstance().releaseResource(activity,extraInfo);
                                activity.finish();
                                // 杀死本进程
                                System.exit(0);
                        }
                    
                        @Override
                        public void onExitFailed() {
                    
                        }
                    });

                    // extraInfo is passed both here and, through the callback, to releaseResource.
                    CALVERO.getInstance().exit(activity,extraInfo);
        }

        /**
         * Runs on the UI thread, posted from onScript's default branch. Keys not matched here are
         * only logged as warnings and the script gets no reply.
         */
        public final void dispatchMessage(String key, String value) {
                switch (key) {
                case "login":
                        CALVERO.getInstance().login(activity,value);
                        break;
                case "logout":
                        CALVERO.getInstance().logout(activity,value);
                        break;
                case "logoutAnyway":
                        CALVERO.getInstance().logoutAnyway(activity,value);
                        break;
                case "exit":
                        exit2(value);
                        break;
                case "switchAccount":
                        CALVERO.getInstance().switchAccount(activity,value);
                        break;
                case "reportRoleInfo":
                        CALVERO.getInstance().reportRoleInfo(activity,value);
                        break;
                case "loadRewardAds":
                        loadRewardAds2(value);
                        break;
                case "isRewardAdsReady":
                        // Answered at once, with the readiness flag sent as the string "true" or
                        // "false" under "msg" rather than as a boolean.
                        boolean isAdsReady = CALVERO.getInstance().isRewardAdsReady(activity, value);
                        sendToScript(ntEventChannel, JsonWrapper.with(
                                JsonWrapper.with(
                                        json.start("event", "isAdsReady"), "id", value
                                ), "msg", isAdsReady ? "true" : "false"
                        ).build());
                        break;
                case "showRewardAds":
                        showRewardAds2(value);
                        break;
                case "getIsCanShowGiftExchange":
                        checkGiftExchange(value);
                        break;
                case "getGAID":
                        getGAID();
                        break;
                case "uploadLog":
                        uploadLog2(value);
                        break;
                case "setUploadParam":
                        setUploadParam2(value);
                        break;
                case "reportEvent":
                        reportEvent(value);
                        break;
                case "bindAccount":
                        bindAccount2();
                        break;
                case "deleteAccount":
                        deleteAccount2(value);
                        break;
                case "openPlatWeb":
                        openPlatWeb(value);
                        break;
                case "attentionFbFanPage":
                        attentionFbFanPage();
                        break;
                case "showDoubleService":
                        CALVERO.getInstance().showDoubleService(activity,value);
                        break;
                case "openGiftChange":
                        openGiftChange2(value);
                        break;
                case "openStoreScore":
                        openStoreScore();
                        break;
                case "localPush":
                        localPush2(value);
                        break;
                case "clearLocalPush":
                        clearLocalPush2();
                        break;
                case "pay":
                        pay2(value);
                        break;
                case "querySkuDetails":
                        querySkuDetails2(value);
                        break;
                case "teEnableThirdPartySharing":
                        CALVERO.getInstance().teEnableThirdPartySharing(value);
                        break;
                case "OpenFAQWeb":
                        // Keys are matched exactly, so only "OpenFAQWeb" with a capital O reaches
                        // this case; the script's value becomes the last argument of callMethod.
                        CALVERO.getInstance().callMethod("openFAQWeb", new Object[]{activity}, null, value);
                        break;
                default:
                        Log.w(logTag, String.format("unknown message %s %s", key, value));
                        break;
                }
        }

        public final void openPlatWeb(String params) {
                try {
                        // Expects {"url":...,"params":...}; the "params" entry is passed on as the
                        // page title.
                        json.parse(params);
                        String url = json.getString("url");
                        String titleName = json.getString("params");
                        CALVERO.getInstance().openPlatWebActivity(activity, url, titleName);
                } catch (Exception e) {
                        Log.e(logTag, e.toString());
                } finally {
                        json.clear();
                }
        }

        public final void reportEvent(String event) {
                try {
                        // Passes the raw event string with null for the first and third arguments;
                        // SDK errors are only logged.
                        CALVERO.getInstance().onEvent(null,event, null);
                } catch (Exception e) {
                        Log.e(logTag, e.toString());
                }
        }

        /**
         * Fluent builder and reader around one JSONObject. start or parse creates that object, put
         * and the getters work on it, and build or clear drops it. Calls on a wrapper with no
         * current object fail with a NullPointerException.
         */
        private static class JsonWrapper {
                private JSONObject jsonObject;

                public JsonWrapper() {
                }

                public JsonWrapper start(String key, Object value) {
                        // Each start discards any previous object, so nested with(...) chains
                        // always begin from an empty object.
                        jsonObject = new JSONObject();
                        return put(key, value);
                }

                public final JsonWrapper put(String key, Object value) {
                        try {
                                // Errors from JSONObject.put, such as a NaN double, are logged and
                                // the key is skipped, so building never throws. Putting a null
                                // value removes the key.
                                jsonObject.put(key, value);
                        } catch (Exception e) {
                                Log.e("NativeHelper", e.toString());
                        }
                        return this;
                }

                public static JsonWrapper with(JsonWrapper wrapper, String key, Object value) {
                        // Returns the same wrapper, so nested calls keep adding to one object. For
                        // example with(with(start("event","x"),"code",1),"msg","m") gives
                        // {"event":"x","code":1,"msg":"m"}.
                        return wrapper.put(key, value);
                }

                public String build() {
                        // The object is dropped after serializing, so each built event needs a new
                        // start.
                        String result = jsonObject.toString();
                        jsonObject = null;
                        return result;
                }

                // 清理 jsonObject 对象
                public void clear() {
                        jsonObject = null;
                }

                public void parse(String json) throws JSONException {
                        // Throws JSONException for text that is not a JSON object; the previous
                        // object is kept when that happens.
                        this.jsonObject = new JSONObject(json);
                }

                public JSONArray getArray(String key) throws JSONException {
                        JSONArray res = this.jsonObject.getJSONArray(key);
                        return res;
                }

                public boolean getBoolean(String key) throws JSONException {
                        boolean res = this.jsonObject.getBoolean(key);
                        return res;
                }

                public double getDouble(String key) throws JSONException {
                        Double res = this.jsonObject.getDouble(key);
                        return res;
                }

                public int getInt(String key) throws JSONException {
                        int res = this.jsonObject.getInt(key);
                        return res;
                }

                public String getString(String key) throws JSONException {
                        // Throws JSONException when the key is absent; numbers and booleans are
                        // returned in string form.
                        String res = this.jsonObject.getString(key);
                        return res;
                }

                public JSONObject toJson(SkuDetailsInfo productDetails) throws JSONException {

                        // Builds a separate JSONObject and leaves the wrapper's own object
                        // untouched. A getter that returns null leaves its key out, because put
                        // with a null value removes the key.
                        JSONObject json = new JSONObject();
                        json.put("productDescription", productDetails.getProductDescription());
                        json.put("freeTrialPeriod", productDetails.getFreeTrialPeriod());
                        json.put("productIconUrl", productDetails.getProductIconUrl());
                        json.put("introductoryPrice", productDetails.getIntroductoryPrice());
                        json.put("introductoryPriceAmountMicros", productDetails.getIntroductoryPriceAmountMicros());
                        json.put("introductoryPriceCycles", productDetails.getIntroductoryPriceCycles());
                        json.put("introductoryPricePeriod", productDetails.getIntroductoryPricePeriod());
                        json.put("originalJson", productDetails.getOriginalJson());
                        json.put("originalPrice", productDetails.getOriginalPrice());
                        json.put("originalPriceAmountMicros", productDetails.getOriginalPriceAmountMicros());
                        json.put("price", productDetails.getPrice());
                        json.put("priceAmountMicros", productDetails.getPriceAmountMicros());
                        json.put("currencyCode", productDetails.getCurrencyCode());
                        json.put("productId", productDetails.getProductId());
                        json.put("subscriptionPeriod", productDetails.getSubscriptionPeriod());
                        json.put("productName", productDetails.getProductName());
                        json.put("skuType", productDetails.getSkuType());

                        return json;
                }
        }
}
