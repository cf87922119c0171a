/*
 * Routes app lifecycle, account, share and payment calls to the channel SDKs and analytics
 * monitors. Most static methods walk ChannelUtils.getAllChannels() and forward the call to every
 * channel except the website channel. Payment and SKU queries go only to the TapTap channel, and
 * name-based reflective calls go to the first non-website channel. Each loop sits inside one try,
 * so an exception from one channel ends dispatch for the remaining channels and is only logged.
 * Registration and purchase reports go to DataMonitor instances instead, and the purchase reports
 * send whatever PayInfo PayManager holds at the time of the call.
 */
package com.calvero.client.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import platform.AppConstants;

import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.ShareCallBack;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.ShareInfo;
import com.calvero.common.utils.ReportJsonUtils;
import com.calvero.common.utils.SdkLogger;

import java.util.List;

import app.sdk.SdkLoader;
import app.sdkconfig.ChannelUtils;
import pay.PayManager;

public class FunChannelIml {

    /**
     * Sends a call by method name to the first channel that is not the website channel and stops
     * there, so at most one channel handles it, and returns what that channel's handleOpenCall
     * returns. It yields null when no such channel exists or when an exception is thrown; the
     * exception is printed, not rethrown.
     */
    private static Object handleCallMethod(String methodName, Object args, GenericCallBack back, String extra) {
        Object object = null;
        try {
            for (SdkChannel channel : ChannelUtils.getAllChannels()) {
                if (!channel.getChannelName().equals(AppConstants.WEBSITE_CHANNEL)) {
                    object = channel.handleOpenCall(methodName, args, back, extra);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        try {
            for (SdkChannel channel : ChannelUtils.getAllChannels()) {
                // Null entries in the channel list are skipped before their name is read.
                if (null != channel && !channel.getChannelName().equals(AppConstants.WEBSITE_CHANNEL)) {
                    channel.onCreate(activity, savedInstanceState);
                }
            }
        } catch (Exception e) {
            SdkLogger.errorJoined("onCreate", e.toString());
        }
    }

    /**
     * Single-argument variant that reaches the SdkChannel.onCreate(Activity) overload rather than
     * the Bundle form, with the same website-channel filter.
     */
    public static void onCreate(Activity activity) {
        try {
            for (SdkChannel channel : ChannelUtils.getAllChannels()) {
                if (!channel.getChannelName().equals(AppConstants.WEBSITE_CHANNEL)) {
                    channel.onCreate(activity);
                }
            }
        } catch (Exception e) {
            SdkLogger.errorJoined("onCreate", e.toString());
        }
    }

    public static void onApplicationCreate(Context context) {
        try {
            for (SdkChannel channel : ChannelUtils.getAllChannels()) {
                if (!channel.getChannelName().equals(AppConstants.WEBSITE_CHANNEL)) {
                    channel.onApplicationCreate(context);
                }
            }
        } catch (Exception e) {
            SdkLogger.errorJoined("onApplicationCreate", e.toString());
        }
    }

    public static void onResume(Activity activity) {
        try {
            for (SdkChannel channel : ChannelUtils.getAllChannels()) {
                if (!channel.getChannelName().equals(AppConstants.WEBSITE_CHANNEL)) {
                    channel.onResume(activity);
                }
            }
        } catch (Exception e) {
            SdkLogger.errorJoined("onResume", e.toString());
        }
    }

    public static void onStart(Activity activity) {
        try {
            for (SdkChannel channel : ChannelUtils.getAllChannels()) {
                if (!channel.getChannelName().equals(AppConstants.WEBSITE_CHANNEL)) {
                    channel.onStart(activity);
                }
            }
        } catch (Exception e) {
            SdkLogger.errorJoined("onStart", e.toString());
        }
    }

    public static void onPause(Activity activity) {
        try {
            for (SdkChannel channel : ChannelUtils.getAllChannels()) {
                if (!channel.getChannelName().equals(AppConstants.WEBSITE_CHANNEL)) {
                    channel.onPause(activity);
                }
            }
        } catch (Exception e) {
            SdkLogger.errorJoined("onPause", e.toString());
        }
    }

    /**
     * Failures here are printed to the stack trace rather than sent through SdkLogger.
     */
    public static void onStop(Activity activity) {
        try {
            for (SdkChannel channel : ChannelUtils.getAllChannels()) {
                if (!channel.getChannelName().equals(AppConstants.WEBSITE_CHANNEL)) {
                    channel.onStop(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        try {
            for (SdkChannel channel : ChannelUtils.getAllChannels()) {
                if (!channel.getChannelName().equals(AppConstants.WEBSITE_CHANNEL)) {
                    channel.onSaveInstanceState(activity, outState);
                }
            }
        } catch (Exception e) {
            SdkLogger.errorJoined("onSaveInstanceState", e.toString());
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        try {
            for (SdkChannel channel : ChannelUtils.getAllChannels()) {
                if (!channel.getChannelName().equals(AppConstants.WEBSITE_CHANNEL)) {
                    channel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                }
            }
        } catch (Exception e) {
            SdkLogger.errorJoined("onRequestPermissionsResult", e.toString());
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            for (SdkChannel channel : ChannelUtils.getAllChannels()) {
                if (!channel.getChannelName().equals(AppConstants.WEBSITE_CHANNEL)) {
                    channel.onActivityResult(activity, requestCode, resultCode, data);
                }
            }
        } catch (Exception e) {
            SdkLogger.errorJoined("onActivityResult", e.toString());
        }
    }

    /**
     * Each channel is told to log out with an empty fromWhere; with the base SdkChannel this
     * reports onLogoutFinish(200, "") to the stored user callback wrapper, if one is set.
     */
    public static void logout(Activity activity) {
        try {
            for (SdkChannel channel : ChannelUtils.getAllChannels()) {
                if (!channel.getChannelName().equals(AppConstants.WEBSITE_CHANNEL)) {
                    channel.logout(activity, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The boolean that each channel's share returns is ignored here.
     */
    public static void share(Activity activity, ShareInfo info, ShareCallBack callBack) {
        try {
            for (SdkChannel channel : ChannelUtils.getAllChannels()) {
                if (!channel.getChannelName().equals(AppConstants.WEBSITE_CHANNEL)) {
                    channel.share(activity, info, callBack);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filtered to the TapTap channel rather than excluding the website channel; if no channel has
     * that name, nothing happens and the callback is never invoked.
     */
    public static void pay(Activity activity, final PayInfo info, final PayCallBack callBack) {
        try {
            for (SdkChannel channel : ChannelUtils.getAllChannels()) {
                if (channel.getChannelName().equals(AppConstants.TAPTAP_CHANNEL)) {
                    channel.pay(activity, info, callBack);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same TapTap-only filter as pay; the channel's type argument is always an empty string.
     */
    public static void querySkuDetails(Activity activity, List<String> apiNames, String currentTapTapPaymentVersionCode, SkuDetailCallback skuDetailCallback) {
        try {
            for (SdkChannel channel : ChannelUtils.getAllChannels()) {
                if (channel.getChannelName().equals(AppConstants.TAPTAP_CHANNEL)) {
                    channel.querySkuDetails(activity, apiNames, currentTapTapPaymentVersionCode, "", skuDetailCallback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs the bitmap and share info into one Object[] for handleCallMethod;
     * SdkChannel.handleOpenCall passes args to Method.invoke as a single value, so a one-parameter
     * target receives the whole array. Result code 1600 maps to onShareFail and every other code
     * maps to onShareSuccess; with a null shareCallBack the result is dropped.
     */
    public static void fbImageShare(Bitmap bitmap, final ShareInfo shareInfo, final ShareCallBack shareCallBack) {
        SdkLogger.info("handleCallMethod ... fbImageShare");
        handleCallMethod("fbImageShare", new Object[]{bitmap, shareInfo}, new GenericCallBack() {
            @Override
            public void onGenericCallBack(int code, String msg, Object o) {
                if (shareCallBack != null) {
                    if (code == 1600) {
                        shareCallBack.onShareFail(code);
                    } else {
                        shareCallBack.onShareSuccess(code);
                    }
                }
            }
        }, "");
    }

    public static void onDestroy(Activity activity) {
        try {
            for (SdkChannel channel : ChannelUtils.getAllChannels()) {
                if (!channel.getChannelName().equals(AppConstants.WEBSITE_CHANNEL)) {
                    channel.onDestroy(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a registration to every DataMonitor from SdkLoader, turning the numeric login type
     * into its name first.
     */
    public static void uploadRegister(int loginType, String userName) {
        for (DataMonitor monitor : SdkLoader.getDataMonitors()) {
            monitor.onRegisterComplete(AppConstants.getLoginTypeName(loginType), userName);
        }
    }

    /**
     * Only the Facebook login type is reported; any other loginType returns without touching the
     * monitors.
     */
    public static void uploadFacebookLogin(int loginType) {
        if (loginType == AppConstants.facebookLoginType) {
            for (DataMonitor monitor : SdkLoader.getDataMonitors()) {
                monitor.onLoginByMethod(AppConstants.getLoginTypeName(loginType));
            }
        }
    }

    /**
     * Looks up one monitor per configured channel name. "talkingdata" gets the explicit order
     * fields, "bdc" gets PayManager's current PayInfo instead of these arguments, and every other
     * name is skipped. For example, the list [talkingdata, bdc, firebase] notifies two monitors.
     */
    public static void logStartPurchase(String orderId, String productId, double price, String currency, double amount, String method) {
        for (String ch : ChannelUtils.getChannelList()) {
            DataMonitor dataMonitor = ChannelUtils.getDataMonitor(ch);
            if ("talkingdata".equals(ch)) {
                dataMonitor.onChargeRequest(orderId, productId, price, currency, amount, method);
            } else if ("bdc".equals(ch)) {
                dataMonitor.onChargeRequest(PayManager.getInstance().payInfo);
            }
        }
    }

    /**
     * The "firebase", "appsflyer", "talkingdata" and "facebook" monitors receive PayManager's
     * PayInfo serialised to a JSON string. "bdc" receives the PayInfo object through its other
     * onPayFinish overload, and any other name is ignored.
     */
    public static void logGooglePurchase() {
        for (String ch : ChannelUtils.getChannelList()) {
            DataMonitor dataMonitor = ChannelUtils.getDataMonitor(ch);
            if ("firebase".equals(ch) || "appsflyer".equals(ch) || "talkingdata".equals(ch) || "facebook".equals(ch)) {
                dataMonitor.onPayFinish(ReportJsonUtils.toJsonObject(PayManager.getInstance().payInfo).toString());
            } else if ("bdc".equals(ch)) {
                dataMonitor.onPayFinish(PayManager.getInstance().payInfo);
            }
        }
    }

    /**
     * Unlike logGooglePurchase, this reports to every monitor from SdkLoader, and each one
     * receives the JSON-string form.
     */
    public static void logPlatPointPurchase() {
        for (DataMonitor monitor : SdkLoader.getDataMonitors()) {
            monitor.onPayFinish(ReportJsonUtils.toJsonObject(PayManager.getInstance().payInfo).toString());
        }
    }

}
