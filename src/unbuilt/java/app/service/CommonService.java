/*
 * Sends user-level requests (role report, token check, activity query, message count, payment
 * login code) and reads or fetches app switches and extension config. The user requests take their
 * identity from ChannelHolder, which AuthService fills after login: its region goes out as uid,
 * its channel as accessToken and its subChannel as cpUid. Each request fills a map with
 * RequestParams helpers and hands it to putSafeApi, postSafeApi or sendSafeApi, inherited through
 * BaseAuthService. Results reach callers through BaseCallback, or through GenericCallBack codes
 * where 200 means success.
 */
package app.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.entity.CbtActivityInfo;
import com.calvero.client.core.entity.ConfigInfo;
import com.calvero.client.core.entity.SwitchInfo;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.InitUtils;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LanguageUtil;
import com.calvero.common.utils.PrefsObjectUtils;
import com.calvero.common.utils.RsaSignUtil;
import com.calvero.common.utils.SdkLogger;
import com.calvero.common.utils.UrlUtils;

import activation.ActivationConfig;
import parse.ConfigUtil;
import parse.RequestParams;
import parse.SwitchParser;
import platform.AppConstants;
import platform.ChannelHolder;
import ui.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommonService extends BaseAuthService {
    public static final String TAG = "[CommonService]";
    /**
     * Keys swapped by uploadRoleInfo. They are mutable statics, so reassigning either one changes
     * which role fields get renamed.
     */
    public static String areaIdKey = "areaId";
    public static String zoneIdKey = "zoneId";

    /**
     * context must be an Activity, since it is cast for the toast when userRoleInfo yields no map.
     * The sign is computed over the map as it stands, then URL-encoded and added, so any field put
     * after it would not be covered by the signature.
     */
    public void requestThirdPayLoginCode(Context context, String userRoleInfo, BaseCallback callback) {
        Map<String, Object> map = JsonUtils.jsonToMap(userRoleInfo);
        if (map == null) {
            ToastUtil.showToastText((Activity) context, "The role info is empty!");
            return;
        }
        map.put("uid", ChannelHolder.getRegion());
        map.put("accessToken", ChannelHolder.getChannel());
        RequestParams.putCommonParams(map);
        RequestParams.putBaseParams(map);
        RequestParams.putParam(map, "language", LanguageUtil.getSupportedLanguage(context));
        map.put("sign", UrlUtils.encode(RsaSignUtil.signParams(map)));
        String endpoint = "uout/third/pay/user/login/code";
        putSafeApi(endpoint, map, callback);
    }

    public void initUtils(Context context) {
        InitUtils.init(context);
    }

    public boolean isInitialized(Context context) {
        return InitUtils.isInitialized(context);
    }

    /**
     * Returns silently, with no request, unless all three ChannelHolder IDs are non-empty. Role
     * fields are merged with putAll, so a role key equal to a base or user key replaces it. A role
     * string that yields no map still sends the bare request. Example: {"zoneId":"3"} is sent as
     * areaId "3" with zoneId removed, while {"areaId":"1","zoneId":"3"} is sent unchanged.
     */
    public void uploadRoleInfo(Context context, String userRoleInfo) {
        SdkLogger.infoJoined(TAG, "start uploadRoleInfo");
        SdkLogger.debugJoined(TAG, "uploadRoleInfo json is ", userRoleInfo);
        HashMap netParamsMap = new HashMap();
        RequestParams.putBaseParams(netParamsMap);
        RequestParams.putCommonParams(netParamsMap);
        String userName = ChannelHolder.getSubChannel();
        String uid = ChannelHolder.getRegion();
        String token = ChannelHolder.getChannel();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            SdkLogger.errorJoined(TAG, "The user info is null! plz check if user login success.");
            return;
        }
        RequestParams.putParam(netParamsMap, "accessToken", token);
        RequestParams.putParam(netParamsMap, "uid", uid);
        RequestParams.putParam(netParamsMap, "cpUid", userName);
        Map map = JsonUtils.jsonToMap(userRoleInfo);
        if (map != null) {
            netParamsMap.putAll(map);
            // Report zoneId as areaId when no areaId is given
            if (!netParamsMap.containsKey(areaIdKey) && netParamsMap.containsKey(zoneIdKey)) {
                netParamsMap.put(areaIdKey, map.get(zoneIdKey));
                netParamsMap.remove(zoneIdKey);
            }
        }
        RequestParams.finishPostParams(netParamsMap);
        postSafeApi("uout/info/report/role", netParamsMap, new BaseCallback(context) {
            @Override
            public void onSuccess(JSONObject json) {
                SdkLogger.infoJoined(TAG, "uploadRoleInfo onSuccess!");
            }
        });
    }

    /**
     * Reports only a yes/no. Missing login IDs or any server failure give 9999 and false; success
     * gives 200 and true. The server's own code and message are dropped, and callBack may be null.
     */
    public void checkUserToken(Context context, GenericCallBack callBack) {
        HashMap netParamsMap = new HashMap();
        String userName = ChannelHolder.getRegion();
        String token = ChannelHolder.getChannel();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(token)) {
            SdkLogger.errorJoined(TAG, "The user info is null! plz check if user login success.");
            if (callBack != null) {
                callBack.onGenericCallBack(9999, "", false);
            }
            return;
        }
        RequestParams.putParam(netParamsMap, "accessToken", token);
        RequestParams.putParam(netParamsMap, "uid", userName);
        RequestParams.putCommonParams(netParamsMap);
        RequestParams.finishSendParams(netParamsMap);
        String apiName = "uout/common/token/check";
        sendSafeApi(apiName, netParamsMap, new BaseCallback(context) {
            @Override
            public void onSuccess(JSONObject json) {
                if (callBack != null) {
                    callBack.onGenericCallBack(200, "", true);
                }
            }
            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                if (callBack != null) {
                    callBack.onGenericCallBack(9999, "", false);
                }
            }
        });
    }

    /**
     * Sends without any login check. orderNo is not sent; it is only echoed back to the callback.
     */
    public void queryCbtActivity(Context context, String orderNo, GenericCallBack callBack) {
        HashMap netParamsMap = new HashMap();
        RequestParams.putBaseParams(netParamsMap);
        RequestParams.putCommonParams(netParamsMap);
        RequestParams.putUserParams(netParamsMap,ChannelHolder.getChannel(), ChannelHolder.getRegion());
        RequestParams.finishSendParams(netParamsMap);
        String apiName = "uout/cbt/getUserCode";
        sendSafeApi(apiName, netParamsMap, new BaseCallback(context, false) {
            @Override
            public void onSuccess(JSONObject json) {
                CbtActivityInfo result = SwitchParser.parseCbtActivityInfo(json);
                if (callBack != null) {
                    callBack.onGenericCallBack(200, orderNo, result);
                }
            }
            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                CbtActivityInfo result = new CbtActivityInfo();
                result.setCode("");
                result.setAmount(0.0d);
                result.setUid(ChannelHolder.getRegion());
                if (code == -4) {
                    if (callBack != null) {
                        callBack.onGenericCallBack(2110, orderNo, result);
                    }
                } else if (callBack != null) {
                    callBack.onGenericCallBack(code, orderNo, result);
                }
            }
        });
    }

    /**
     * Looks up flag in the stored switch info's event flags, passing its compressed value along.
     * isSecondarySwitchOn does the same with the route flags and the secure value.
     */
    public boolean isSwitchOn(Context context, String flag) {
        SwitchInfo sdkConfig = ConfigUtil.getSwitchInfo(context);
        return ConfigUtil.getBoolean(sdkConfig.getEventFlags(), flag, sdkConfig.getCompressed());
    }

    public boolean isSecondarySwitchOn(Context context, String flag) {
        SwitchInfo sdkConfig = ConfigUtil.getSwitchInfo(context);
        return ConfigUtil.getBoolean(sdkConfig.getRouteFlags(), flag, sdkConfig.getSecure());
    }



    /**
     * Sends only base parameters. On success the parsed ConfigInfo is stored in preferences before
     * callBack hears 200; on failure no code here reaches callBack at all.
     */
    public void fetchAppExtInfo(Context context, ConfigCallBack callBack) {
        HashMap netParamsMap = new HashMap();
        RequestParams.putBaseParams(netParamsMap);
        RequestParams.finishSendParams(netParamsMap);
        String apiName = "uout/appExt/getAppExtInfo";
        sendSafeApi(apiName, netParamsMap, new BaseCallback(context, false) {
            @Override
            public void onSuccess(JSONObject json) {
                ConfigInfo result = SwitchParser.parseConfigInfo(json);
                PrefsObjectUtils.putSerializable(context, result,AppConstants.appExtInfoKey, AppConstants.sdkConfigParamsKey);
                if (callBack != null) {
                    callBack.onConfigResult(200, result);
                }
            }
        });
    }

    /**
     * moduleName is put as switchId after putSwitchQueryParams, and the raw reply goes straight to
     * the caller's callback.
     */
    public void getSwitchInfo(String moduleName, BaseCallback callback) {
        Map<String, Object> map = new HashMap<>();
        RequestParams.putBaseParams(map);
        RequestParams.putSwitchQueryParams(map);
        map.put("switchId", moduleName);
        RequestParams.finishSendParams(map);
        String endpoint = "uout/info/get/switchInfo/v2";
        sendSafeApi(endpoint, map, callback);
    }

    /**
     * Uses the stored channel and region without checking that they are set, and passes the raw
     * reply to callback.
     */
    public void getNewMessageCount(BaseCallback callback) {
        HashMap hashMap = new HashMap();
        RequestParams.putBaseParams(hashMap);
        RequestParams.putCommonParams(hashMap);
        RequestParams.putUserParams(hashMap, ChannelHolder.getChannel(), ChannelHolder.getRegion());
        RequestParams.finishSendParams(hashMap);
        String endpoint = "uout/other/get/faq/newMessageNumber";
        sendSafeApi(endpoint, hashMap, callback);
    }

    /**
     * Registers callback under name in ActivationConfig; nothing here invokes it.
     */
    public void dispatchCallback(GenericCallBack callback, String name) {
        ActivationConfig.setCallback(callback, name);
    }

}
