/*
 * Connects the SDK's push interface to the XGPush library. initPush configures vendor channel keys
 * from PlatInfo and registers the device on the UI thread. localPush checks a LocalPushMessage and
 * schedules it as an XG local notification. reportPushToken builds a POST request from several
 * sources: the token that registration produced, the configured access id, the logged-in user from
 * ChannelHolder and the caller's JSON. It therefore sends nothing until registration has yielded a
 * token and a user has logged in; in those cases it logs and returns.
 */
package com.calvero.client.tpns;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import platform.ChannelHolder;

import com.calvero.client.api.entity.LocalPushMessage;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.inner.ITPNS;
import com.calvero.common.okhttp.BaseModel;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.SdkLogger;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.Map;

import parse.RequestParams;

public class TpnsService implements ITPNS {
    private static final String TAG = "[TpnsService]";
    /**
     * Relative endpoint path handed to BaseModel.postPushNotify by reportPushToken.
     */
    private static String REPORT_PUSH_TOKEN_URL =
            "client/user/report";
    @Override
    public void initPush(Context context) {
        // The context must be an Activity. This cast runs before runOnUiThread and outside the
        // try, so any other Context throws ClassCastException straight to the caller.
        Activity activity = (Activity)context;
        // Setup runs later on the UI thread, so initPush returns before registration finishes.
        // Exceptions inside are only logged.
        activity.runOnUiThread(() -> {
            try {
                // Vendor keys are looked up in PlatInfo by name. Note the OPPO app id comes from
                // OPPO_APPKEY and the OPPO app key from OPPO_APPSECRET.
                XGPushConfig.setMiPushAppId(context.getApplicationContext(), PlatInfo.getValue("MI_APPID"));
                XGPushConfig.setMiPushAppKey(
                        context.getApplicationContext(), PlatInfo.getValue("MI_APPKEY"));
                XGPushConfig.setOppoPushAppId(
                        context.getApplicationContext(), PlatInfo.getValue("OPPO_APPKEY"));
                XGPushConfig.setOppoPushAppKey(
                        context.getApplicationContext(), PlatInfo.getValue("OPPO_APPSECRET"));
                XGPushConfig.enableDebug(context, PlatInfo.isDebug());
                XGPushConfig.resetBadgeNum(context.getApplicationContext());
                // Enables the vendor channels whose ids and keys are set around this call.
                XGPushConfig.enableOtherPush(context.getApplicationContext(), true);

                XGPushConfig.setMzPushAppId(
                        context.getApplicationContext(), PlatInfo.getValue(""));
                XGPushConfig.setMzPushAppKey(
                        context.getApplicationContext(), PlatInfo.getValue(""));
                // The registration result arrives asynchronously and is only logged. The token is
                // read later through XGPushConfig.getToken.
                XGPushManager.registerPush(
                        context.getApplicationContext(),
                        new XGIOperateCallback() {
                            @Override
                            public void onSuccess(Object data, int flag) {
                                SdkLogger.infoJoined(TAG, "registerPush success:" + data, "  " + flag);
                            }

                            @Override
                            public void onFail(Object data, int errCode, String msg) {
                                SdkLogger.errorJoined("[TpnsService]", "registerPush onFail:" + data, "  " + errCode, msg);
                            }
                        });
            } catch (Exception e) {
                SdkLogger.errorJoined("[TpnsService]", "initPush error", e.toString());
            }
        });

    }
    @Override
    public void localPush(Context context, LocalPushMessage localPushMessage) {
        // A null message is logged and nothing is scheduled.
        if(localPushMessage==null){
            SdkLogger.errorJoined("[TpnsService]", "local msg is null!");
            return;
        }
        XGLocalMessage xgLocalMessage =  new XGLocalMessage();

        int type = localPushMessage.getType();
        // An out-of-range type is replaced rather than rejected; for example, 0 or 3 becomes 1.
        if (type < 1 || type > 2) {
            SdkLogger.warnJoined("[TpnsService]", "type has to be 1 or 2");
            type = 1;
        }
        xgLocalMessage.setType(type);

        // Title, content, date, hour and min are all required. The first empty one ends the
        // method, and nothing set so far on xgLocalMessage is used.
        String title = localPushMessage.getTitle();
        if (TextUtils.isEmpty(title)) {
            SdkLogger.errorJoined("[TpnsService]", "title is empty!");
            return;
        }
        xgLocalMessage.setTitle(title);

        String content = localPushMessage.getContent();
        if (TextUtils.isEmpty(content)) {
            SdkLogger.errorJoined("[TpnsService]", "content is empty!");
            return;
        }
        xgLocalMessage.setContent(content);

        String date = localPushMessage.getDate();
        if (TextUtils.isEmpty(date)) {
            SdkLogger.errorJoined("[TpnsService]", "date is empty!");
            return;
        }
        xgLocalMessage.setDate(date);

        String hour = localPushMessage.getHour();
        if (TextUtils.isEmpty(hour)) {
            SdkLogger.errorJoined("[TpnsService]", "hour is empty!");
            return;
        }
        xgLocalMessage.setHour(hour);

        String min = localPushMessage.getMin();
        if (TextUtils.isEmpty(min)) {
            SdkLogger.errorJoined("[TpnsService]", "min is empty!");
            return;
        }
        xgLocalMessage.setMin(min);

        // Builder id and style id are passed through without checks.
        xgLocalMessage.setBuilderId(localPushMessage.getBuildId());

        int actionType = localPushMessage.getActionType();
        // An actionType outside 1 to 4 is logged as an error but still continues, as 1; for
        // example, 5 becomes 1.
        if (actionType < 1 || actionType > 4) {
            SdkLogger.errorJoined("[TpnsService]", "actionType not legal!");
            actionType = 1;
        }
        xgLocalMessage.setAction_type(actionType);

        // Optional fields are set only when non-empty, so empty ones leave the XGLocalMessage
        // defaults in place.
        String actionActivity = localPushMessage.getActivity();
        if (!TextUtils.isEmpty(actionActivity)) {
            xgLocalMessage.setActivity(actionActivity);
        }

        String webUrl = localPushMessage.getUrl();
        if (!TextUtils.isEmpty(webUrl)) {
            xgLocalMessage.setUrl(webUrl);
        }

        String actionIntent = localPushMessage.getIntent();
        if (!TextUtils.isEmpty(actionIntent)) {
            xgLocalMessage.setIntent(actionIntent);
        }

        xgLocalMessage.setStyle_id(localPushMessage.getStyleId());

        String rawLight = localPushMessage.getRawPath();
        if (!TextUtils.isEmpty(rawLight)) {
            xgLocalMessage.setRing_raw(rawLight);
        }

        HashMap<String, Object> customContent = localPushMessage.getCustomContent();
        if (customContent != null) {
            xgLocalMessage.setCustomContent(customContent);
        }
        // Hands the filled message to the library for scheduling. Nothing is returned to the
        // caller.
        XGPushManager.addLocalNotification(context, xgLocalMessage);
    }
    @Override
    public void clearLocalPush(Context context){
        SdkLogger.debugJoined("[TpnsService]", "clearLocalPush...");
        XGPushManager.clearLocalNotifications(context);
    }
    @Override
    public void reportPushToken(Context context, String params) {
        // The token stays empty until registerPush has succeeded, so calling this before
        // registration ends here.
        String token = XGPushConfig.getToken(context);
        if(TextUtils.isEmpty(token)){
            SdkLogger.errorJoined("[TpnsService]", "The token is null! plz check the tpns params is correct.");
            return;
        }
        String accessId = PlatInfo.getValue("XG_ACCESS_ID");
        if (TextUtils.isEmpty(accessId)) {
            SdkLogger.errorJoined("[TpnsService]", "The accessId is null! plz check the tpns params is correct.");
            return;
        }
        Map<String,Object> requestData = new HashMap<String,Object>();
        // Base and extra params go in first. The user fields below and the caller's JSON are added
        // after them and can overwrite their keys.
        RequestParams.appendBaseParams(requestData);
        RequestParams.appendExtraParams(requestData);
        String cpUserID = ChannelHolder.getCpUid();
        String userId = ChannelHolder.getUid();
        String sessionId = ChannelHolder.getAccessToken();
        // All three user values must be present, which in practice means a login has completed.
        if(TextUtils.isEmpty(cpUserID)||TextUtils.isEmpty(userId)||TextUtils.isEmpty(sessionId)){
            SdkLogger.errorJoined("[TpnsService]", "The user info is null! plz check if user login success.");
            return;
        }
        RequestParams.putParam(requestData, "accessToken", sessionId);
        RequestParams.putParam(requestData, "uid", userId);
        RequestParams.putParam(requestData, "cpUid", cpUserID);
        RequestParams.putParam(requestData, "xgDeviceToken", token);
        RequestParams.putParam(requestData, "accessId", accessId);

        String language = LanguageUtil.getSupportedLanguage(context);
        RequestParams.putParam(requestData, "language", language);

        // Caller JSON is merged last with putAll, so a key such as "uid" in params replaces the
        // value set above. A null parse adds nothing, and the serverId check below then fails
        // unless an earlier step supplied that key. For example,
        // {"serverId":"1","roleId":"r","uniqueId":"u"} passes all three checks.
        Map<String, Object> mapParams = JsonUtils.jsonToMap(params);
        if(mapParams!=null)
            requestData.putAll(mapParams);
        // The check is containsKey, so a key that maps to null or an empty string still passes.
        if(!requestData.containsKey("serverId")){
            SdkLogger.errorJoined("[TpnsService]", "The serverId is null! plz check the tpns params is correct.");
            return;
        }
        if(!requestData.containsKey("roleId")){
            SdkLogger.errorJoined("[TpnsService]", "The roleId is null! plz check the tpns params is correct.");
            return;
        }
        if(!requestData.containsKey("uniqueId")){
            SdkLogger.errorJoined("[TpnsService]", "The uniqueId is null! plz check the tpns params is correct.");
            return;
        }
        // Runs only after every key, merged ones included, is in place, just before posting.
        RequestParams.finalizeParams(requestData);
        // The third argument is null, and this method returns without observing the outcome.
        new BaseModel().postPushNotify(REPORT_PUSH_TOKEN_URL,requestData,null);
    }
    @Override
    public String getPushToken(Context context) {
        // Returns the library's current token, which may be empty if registration has not
        // succeeded.
        return
                XGPushConfig.getToken(context);
    }

}
