/*
 * Creates payment orders on the server. createPlatOrder throttles repeated requests through the
 * static creatingOrder flag and lastOrderTime, builds the request map with buildOrderParams, and
 * posts it to the trade-creation path. Every outcome reaches the caller through
 * OrderCallBack.onOrderResult, either with a NoticeInfo parsed from the server reply or with one
 * carrying only an error status. The payment notify URL is held in a static field with a plain
 * getter and setter.
 */
package app.service;

import android.app.Activity;

import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.utils.PlatInfo;
import com.calvero.client.core.service.OrderCallBack;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.LogFileUtils;
import com.calvero.common.utils.SdkLogger;

import info.NoticeInfo;
import parse.ConfigUtil;
import parse.RequestParams;
import platform.ChannelHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class OrderService extends BaseAuthService {
    public static final String ORDER_TAG = "[OrderService]";
    public static final String NOTIFY_URL_KEY = "PlatPayNotifyUrl";
    public static final String AD_CHANNEL_KEY = "PlatAdChannelId";
    public static String platNotifyUrl;
    /**
     * Static, so the throttle is shared by every OrderService instance.
     */
    public static AtomicBoolean creatingOrder = new AtomicBoolean(false);
    /**
     * Starts at class-load time; because the flag starts false, the first order is never
     * throttled.
     */
    public static long lastOrderTime = System.currentTimeMillis();
    public static final int CREATE_ORDER_TIMEOUT_MS = 2000;
    public static final int CREATE_ORDER_COUNT = 2;

    public static String getCreateOrderPath() {
        return ApiPaths.TRADE_CREATE_PATH;
    }

    public static String getPlatNotifyUrl() {
        return platNotifyUrl;
    }

    public static void setPlatNotifyUrl(String url) {
        platNotifyUrl = url;
    }

    public void createPlatOrder(int type, String authType, Activity mActivity, long userId, long adChannelId, PayInfo info, OrderCallBack orderCallBack, PayCallBack payCallBack, String extInfo) {
        SdkLogger.infoWithMode(LogFileUtils.withCallerLine("os") + "CPO|", true);
        try {
            SdkLogger.infoWithMode("b|", true);
            long orderTimeDiff = System.currentTimeMillis() - lastOrderTime;
            // Reject a repeated order request made within two seconds.
            if (creatingOrder.get() && orderTimeDiff <= 2000) {
                callbackError(orderCallBack, info, 2070);
                LogFileUtils.flushFailure(false);
                return;
            }
            SdkLogger.infoWithMode("p|", true);
            // Flag and timestamp are updated before the request is sent, so a second tap during
            // the network call is caught.
            creatingOrder.set(true);
            lastOrderTime = System.currentTimeMillis();
            Map<String, Object> params = buildOrderParams(type, authType, userId, Long.valueOf(adChannelId), info, extInfo);
            putSafeApi(getCreateOrderPath(), params, new BaseCallback(mActivity) {
                @Override
                public void onFail(int code, String msg) {
                    // The base callback handles the failure first, then the caller receives the
                    // same code as an order status.
                    super.onFail(code, msg);
                    SdkLogger.error("CPO|fail " + code);
                    OrderService.this.callbackError(orderCallBack, info, code);
                }

                @Override
                public void onSuccess(JSONObject json) {
                    NoticeInfo noticeInfo = ConfigUtil.parseTradeResult(json);
                    if (orderCallBack != null) {
                        orderCallBack.onOrderResult(info, noticeInfo);
                    }
                }
            });
        } catch (Exception e) {
            SdkLogger.errorJoined(ORDER_TAG, "createPlatOrder Exception ", e.toString());
            callbackError(orderCallBack, info, 2010);
        }
    }

    /**
     * Maps PayInfo fields onto the server's parameter names. Shared base, extra and channel
     * parameters are then added on top.
     */
    public static Map<String, Object> buildOrderParams(int type, String authType, long userId, Long adChannelId, PayInfo info, String extInfo) {
        Map<String, Object> paramsMap = new HashMap<>();
        RequestParams.putParam(paramsMap, "cpUid", String.valueOf(userId));
        RequestParams.putParam(paramsMap, "roleId", info.getRoleId());
        RequestParams.putParam(paramsMap, "roleName", info.getRoleName());
        RequestParams.putParam(paramsMap, "goodsId", info.getProductId());
        RequestParams.putParam(paramsMap, "payDescription", info.getProductDesc());
        RequestParams.putParam(paramsMap, "serverId", info.getServerId());
        RequestParams.putParam(paramsMap, "serverName", info.getServerName());
        RequestParams.putParam(paramsMap, "areaId", info.getZoneId());
        RequestParams.putParam(paramsMap, "currencyName", info.getCurrencyName());
        RequestParams.putParam(paramsMap, "cpOrderId", info.getGameTradeNo());
        RequestParams.putParam(paramsMap, "functionId", String.valueOf(type));
        RequestParams.putParam(paramsMap, "authType", authType);
        RequestParams.putParam(paramsMap, "notifyCpUrl", info.getGameCallbackUrl());
        RequestParams.putParam(paramsMap, "extInfo", extInfo);
        RequestParams.putParam(paramsMap, "cpExtInfo", info.getCustomInfo());
        RequestParams.addBaseParams(paramsMap);
        RequestParams.addExtraParams(paramsMap);
        RequestParams.putChannelParams(paramsMap, ChannelHolder.getChannel(), adChannelId);
        String channels = PlatInfo.getChannelName();
        // packageChannels is sent only when the channel name lists more than one channel.
        if (hasMultipleChannels(channels)) {
            RequestParams.putParam(paramsMap, "packageChannels", channels);
        }
        // Runs last so it sees every key added above.
        RequestParams.finalizeParams(paramsMap);
        return paramsMap;
    }

    /**
     * Splits on ";" or ",": "a;b" gives 2 parts and returns true, "a" gives 1 part, and "a;" also
     * gives 1 part because Java drops trailing empty strings. A null argument throws.
     */
    public static boolean hasMultipleChannels(String channels) {
        String[] channelArr = channels.split("[;,]");
        return channelArr.length > 1;
    }

    /**
     * Builds a NoticeInfo carrying only the status; with a null callback the error is dropped
     * silently.
     */
    public final void callbackError(OrderCallBack orderCallBack, PayInfo info, int status) {
        if (orderCallBack != null) {
            NoticeInfo noticeInfo = new NoticeInfo();
            noticeInfo.setStatus(status);
            orderCallBack.onOrderResult(info, noticeInfo);
        }
    }
}
