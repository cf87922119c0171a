/*
 * Sends a channel login request and turns the server reply into an ArticleInfo for an
 * AuthCallback. requestChannelLogin builds parameters with buildAuthParams and puts them to the
 * login endpoint. On success, handleAuthResponse passes the JSON to parseAuthResponse, which fills
 * ArticleInfo, stores three IDs in the static ChannelHolder through saveLoginInfo, then reports
 * success. CommonService later reads those stored IDs for its user requests. Every failure path
 * ends in the same callback's onFailed.
 */
package app.service;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LogFileUtils;
import com.calvero.common.utils.SdkLogger;

import info.ArticleInfo;
import parse.RequestParams;
import platform.ChannelHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthService extends BaseAuthService {
    public static final String TAG = "[AuthService]";

    /**
     * Any exception while building or sending the request, including one from buildAuthParams, is
     * reported as code -1000 "Client Error!" instead of being thrown. Server failures pass their
     * own code and message through.
     */
    public void requestChannelLogin(Activity activity, String token, String userId, String channelName, String sign, Map<String, Object> params, final AuthCallback callback) {
        SdkLogger.infoJoined(TAG, "channelLoginEnter: name = ", channelName);
        SdkLogger.infoWithMode(LogFileUtils.withCallerLine("as") + "LA|", true);
        try {
                SdkLogger.infoWithMode("b|p|", true);
                Map<String, Object> params2 = buildAuthParams(params, token, userId, channelName, sign);
                putSafeApi(getLoginEndpoint(), params2, new BaseCallback(activity) {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        SdkLogger.infoJoined(TAG, "LA|req|succ", channelName);
                        handleAuthResponse(AuthService.this, jsonObject, callback);
                    }
                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        SdkLogger.errorJoined(TAG+"LA|fail " + code, msg);
                        callback.onFailed(code, msg);
                    }
                });
        } catch (Exception e) {
            SdkLogger.errorJoined(TAG+"requestChannelLogin JSONException  ", e.toString());
            callback.onFailed(-1000, "Client Error!");
            e.printStackTrace();
        }
    }

    /**
     * Fields read with getInt, getLong or getString are required: org.json throws JSONException
     * when one is missing or of the wrong type. The whole login then fails with -1000, and nothing
     * is saved to ChannelHolder, because saving comes after every read.
     */
    public final void parseAuthResponse(JSONObject json, AuthCallback callback) {
        try {
            ArticleInfo uidInfo = new ArticleInfo();
            uidInfo.setPageSize(json.getInt("appId"));
            uidInfo.setEndTime(json.getLong("createTime"));
            uidInfo.setTitle(json.getString("deviceId"));
            uidInfo.setDuration(json.getLong("expireTime"));
            String uid = json.getString("id");
            uidInfo.setContent(uid);
            uidInfo.setEnabled(JsonUtils.getBooleanSafe(json, "newUser"));
            long cpUid = json.getLong("cpUid");
            uidInfo.setStartTime(cpUid);
            uidInfo.setAuthor(JsonUtils.getStringSafe(json, "showName"));
            uidInfo.setImageUrl(JsonUtils.getStringSafe(json, "registerChannelId"));
            uidInfo.setFinished(JsonUtils.getBooleanSafe(json, "loginBan"));
            long region = json.getLong("uid");
            uidInfo.setUpdateTime(region);
            uidInfo.setUrl(json.getString("refreshCode"));
            uidInfo.setVisible(JsonUtils.getBooleanSafe(json, "whetherUpgrade"));
            // The IDs are saved first, so the callback can read them from ChannelHolder.
            saveLoginInfo(uid, cpUid, region);
            callback.onSuccess(uidInfo, json);
            LogFileUtils.markSuccess();
        } catch (JSONException e) {
            SdkLogger.errorWithThrowable("[AuthService]transformUid parse auth JSONException, JSONException " + e.toString(), e);
            callback.onFailed(-1000, "Client Error!");
            LogFileUtils.flushFailure(true);
        }
    }

    /**
     * Maps the reply's "id" string to channel, "cpUid" to subChannel and "uid" to region. The two
     * numbers are stored as decimal strings, so 42 becomes "42"; CommonService later sends the
     * region as its uid parameter.
     */
    public static void saveLoginInfo(String channel, long subChannel, long region) {
        ChannelHolder.setChannel(channel);
        ChannelHolder.setSubChannel(String.valueOf(subChannel));
        ChannelHolder.setRegion(String.valueOf(region));
    }

    /**
     * Forwards to the instance parser of the given service; requestChannelLogin passes
     * AuthService.this.
     */
    public static void handleAuthResponse(AuthService authService, JSONObject json, AuthCallback callback) {
        authService.parseAuthResponse(json, callback);
    }

    public static String getLoginEndpoint() {
        return "function/login/enter";
    }

    /**
     * Encodes the string's bytes in the platform default charset. Any exception, such as one from
     * a null input, is logged and yields an empty string.
     */
    public static String encodeBase64(String input) {
        try {
            // 2: no line wrapping
            return new String(Base64.encode(input.getBytes(), 2));
        } catch (Exception e) {
            SdkLogger.errorWithThrowable("gen auth info failed", e);
            return "";
        }
    }

    /**
     * Fills the caller's map in place and returns that same object; a null map gets a fresh
     * HashMap. functionId and authType both carry the static login type, for example "3" after
     * setLoginType(3), or "0" if it was never set. extInfo is added only for a non-null, non-empty
     * sign, and finishPostParams runs once every field is present.
     */
    public static Map<String, Object> buildAuthParams(Map<String, Object> params, String token, String userId, String channelName, String sign) {
        Map<String, Object> result = params == null ? new HashMap<>() : params;
        RequestParams.putCommonParams(result);
        RequestParams.putBaseParams(result);
        RequestParams.putLoginParams(result, token, userId, channelName);
        RequestParams.putParam(result, "functionId", String.valueOf(getLoginType()));
        RequestParams.putParam(result, "authType", String.valueOf(getLoginType()));
        if (!TextUtils.isEmpty(sign)) {
            RequestParams.putParam(result, "extInfo", sign);
        }
        RequestParams.finishPostParams(result);
        return result;
    }

}
